package dart;

import com.garveno.lowpolycamera.MainActivity;

import g.a.c.a.i_2;
import g.a.c.a.j_2;

import io.flutter.embedding.engine.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays the Flutter UI's Dart side, which is not in this repository. It starts
 * MainActivity under Robolectric, sends each line of the calls file named by -Dcalls on the app's
 * channel, prints each reply, and waits after each call until hasJobs answers false.
 * A line is "method key=value ...": whole numbers are Integer, numbers with a dot Double, true and
 * false Boolean, @path the bytes of that file, anything else a String.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    public static final String CHANNEL = "com.garveno.lowpolycamera.channels";

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor messenger = controller.get().getFlutterEngine().h().h();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, Object> args = new HashMap<>();
            for (int i = 1; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                args.put(pair[0], value(pair[1]));
            }
            System.out.println("> " + line.trim());
            System.out.println(call(messenger, words[0], args));
        }
        controller.pause().stop().destroy();
    }

    private static Object value(String text) throws IOException {
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        if (text.matches("-?\\d*\\.\\d+")) {
            return Double.valueOf(text);
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.startsWith("@")) {
            return Files.readAllBytes(Paths.get(text.substring(1)));
        }
        return text;
    }

    /** Sends one call without waiting for the job it queues. */
    public static Reply send(DartExecutor messenger, String method, Map<String, Object> args) {
        // The reply is read as soon as send returns, where Dart's invokeMethod awaits the answer,
        // so a handler that answers later from another thread leaves value unset.
        Reply reply = new Reply();
        messenger.send(CHANNEL, new i_2(method, args), reply);
        return reply;
    }

    /** Sends one call, then polls hasJobs until it answers false, as MainActivity.addJob asks. */
    public static Reply call(DartExecutor messenger, String method, Map<String, Object> args) throws InterruptedException {
        Reply reply = send(messenger, method, args);
        while ((Boolean) send(messenger, "hasJobs", new HashMap<>()).value) {
            Thread.sleep(5);
        }
        return reply;
    }

    /** One reply: a value, an error, or not implemented. */
    public static class Reply implements j_2.d_2 {
        /**
         * Dart's invokeMethod throws PlatformException for an error reply and
         * MissingPluginException for not implemented; this reply only records which callback ran.
         */
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void b(Object result) {
            value = result;
        }

        @Override
        public void a(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void c() {
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (notImplemented) {
                return "not implemented";
            }
            return errorCode != null ? "error " + errorCode + " " + errorMessage : "ok " + format(value);
        }

        private static String format(Object value) {
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                return "byte[" + bytes.length + "] " + Arrays.toString(Arrays.copyOf(bytes, Math.min(bytes.length, 12)));
            }
            if (value instanceof Map) {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    text.append(text.length() == 0 ? "" : ", ").append(entry.getKey()).append('=').append(format(entry.getValue()));
                }
                return "{" + text + "}";
            }
            if (value != null && value.getClass().isArray()) {
                Object[] items = new Object[Array.getLength(value)];
                for (int i = 0; i < items.length; i++) {
                    items[i] = Array.get(value, i);
                }
                return Arrays.toString(items);
            }
            return String.valueOf(value);
        }
    }
}
