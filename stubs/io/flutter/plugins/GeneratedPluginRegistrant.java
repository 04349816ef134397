// Stand-in for the registrant that the Flutter tool generates: the Dart side here uses no plugin
// beyond the app's own channels, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
