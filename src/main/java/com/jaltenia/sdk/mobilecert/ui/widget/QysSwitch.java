/*
 * SwitchCompat subclass with no added behaviour; its constructor only passes the context and XML
 * attributes up.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the security settings.
 */
public class QysSwitch extends SwitchCompat {

    public QysSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
