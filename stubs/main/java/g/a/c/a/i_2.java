package g.a.c.a;

import java.util.Map;

/**
 * Stand-in for Flutter's method call: field a is the method name, a(key) one argument.
 */
public class i_2 {
    public final String a;
    private final Map<String, Object> arguments;

    public i_2(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object a(String key) {
        // Null arguments throw NullPointerException here; Flutter's MethodCall.argument returns
        // null for them.
        return arguments.get(key);
    }
}
