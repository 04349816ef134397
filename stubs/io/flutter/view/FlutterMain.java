// Stand-in for the Flutter v1 embedding's FlutterMain: there is no Dart snapshot or engine library to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
