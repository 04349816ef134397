// Stand-in for the Flutter embedding's EventChannel: the Dart side's "listen" call opens a stream whose
// events go back through that call's reply, until its "cancel" call.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, result::success);
                } else if ("cancel".equals(call.method)) {
                    handler.onCancel(call.arguments);
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
