package io.flutter.embedding.engine;

/**
 * Stand-in for the Flutter engine: it only holds the Dart executor that carries channel messages.
 */
public class a_2 {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor h() {
        return dartExecutor;
    }
}
