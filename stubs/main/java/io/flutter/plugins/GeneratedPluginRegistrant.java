package io.flutter.plugins;

import io.flutter.embedding.engine.a_2;

/**
 * Stand-in for Flutter's generated plugin list: this host has no plugins to register.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(a_2 flutterEngine) {
    }
}
