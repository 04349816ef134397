/*
 * Holds one integer constant, _all, set to 0.
 */
package com.selvoza.app10;

public class BR {
    public static final int _all = 0;
}
