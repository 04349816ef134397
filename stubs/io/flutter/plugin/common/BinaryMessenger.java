// Stand-in for the Flutter embedding's BinaryMessenger: channels register their handlers by name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
