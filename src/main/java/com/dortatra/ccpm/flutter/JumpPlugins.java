/*
 * Exposes a Flutter event channel and keeps the sink of its current Dart listener so native code
 * can push events; init must run before the sink can be non-null.
 */
package com.dortatra.ccpm.flutter;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterView;

/**
 * 原生向 Flutter 发送事件（如未读数角标）的 EventChannel
 */
public class JumpPlugins {
    public static final String CHANNEL = "jump_plugins_child";
    private static EventChannel.EventSink eventSinkChild;

    public static void init(FlutterView flutterView) {
        eventSinkChild = null;
        new EventChannel(flutterView, CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSinkChild = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSinkChild = null;
            }
        });
    }

    public static EventChannel.EventSink getEventSinkChild() {
        // Null until Dart starts listening and again after it cancels, so check before sending.
        return eventSinkChild;
    }
}
