/*
 * Declares an empty public class with no fields or methods.
 */
package com.mitano.forbes.adapter;

public class ActivityHeaderPagerAdapter {
}
