/*
 * Pairs an arbitrary data object with an int type tag.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

public class BeanWraper {
    public Object data;
    public int type;
}
