// Stand-in for the Qunar IM SDK's CommonConfig: the application context the SDK was started with.
package com.qunar.im.common;

import android.content.Context;

public class CommonConfig {
    public static Context globalContext;
}
