package g.a.c.a;

import io.flutter.embedding.engine.DartExecutor;

/**
 * Stand-in for Flutter's method channel: a name on a messenger, and the handler of its calls.
 */
public class j_2 {
    private final DartExecutor messenger;
    private final String name;

    public j_2(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(MethodCallHandler handler) {
        // Flutter's channel answers a thrown RuntimeException as an error reply; here the
        // exception propagates.
        messenger.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(i_2 call, d_2 result);
    }

    /** The reply to one call: b success, a error, c not implemented. */
    public interface d_2 {
        void b(Object result);

        void a(String errorCode, String errorMessage, Object errorDetails);

        void c();
    }
}
