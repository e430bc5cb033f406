package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;

/**
 * Stand-in for the Flutter embedding's activity, which no registry here serves. It creates the
 * engine stand-in and hands it to v, the hook where the app configures its engine.
 */
public class FlutterActivity extends Activity {
    private a_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's activity, this one never runs a Dart entrypoint.
        engine = new a_2();
        v(engine);
    }

    public void v(a_2 flutterEngine) {
    }

    public a_2 getFlutterEngine() {
        return engine;
    }
}
