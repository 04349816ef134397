/*
 * Marker interface with no methods, used as a model type tag.
 */
package com.jaltenia.sdk.mobilecert.mvp;

public interface BaseModel {
}
