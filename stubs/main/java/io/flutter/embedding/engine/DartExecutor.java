package io.flutter.embedding.engine;

import g.a.c.a.i_2;
import g.a.c.a.j_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's Dart executor, which is also its binary messenger: a call sent
 * by channel name reaches the handler set for that name on the calling thread, and the handler's
 * reply goes to the sender's result.
 */
public class DartExecutor {
    private final Map<String, j_2.MethodCallHandler> handlers = new HashMap<>();

    public DartExecutor h() {
        return this;
    }

    public void setMethodCallHandler(String channel, j_2.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, i_2 call, j_2.d_2 result) {
        // Flutter's send targets Dart; here an unregistered channel throws NullPointerException.
        handlers.get(channel).onMethodCall(call, result);
    }
}
