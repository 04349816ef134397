/*
 * Declares an empty public class with no members.
 */
package com.selvoza.app10;

public class DataBindingTriggerClass {}
