// Stand-in for the Flutter v1 embedding's PluginRegistry: what GeneratedPluginRegistrant registers plugins with.
package io.flutter.plugin.common;

public interface PluginRegistry {
}
