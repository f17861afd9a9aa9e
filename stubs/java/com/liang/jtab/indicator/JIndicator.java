/*
 * Stand-in for JTabLayout (com.liang), which no registry serves: how the mark under (or behind) the selected tab
 * looks. JTabLayout draws it.
 */
package com.liang.jtab.indicator;

import android.graphics.Color;
import android.view.Gravity;

public class JIndicator {

    private int gravity = Gravity.BOTTOM;
    private int width;
    private float widthScale = 1f;
    private int height = 4;
    private boolean transitionScroll;
    private int radius;
    private int color = Color.DKGRAY;

    /** Every type is drawn the same way here: a bar with rounded corners. */
    public void setType(int type) {
    }

    /** Gravity.BOTTOM draws a line under the tab text, Gravity.CENTER a box behind it. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Width in pixels; 0 takes widthScale times the tab's width. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** true: the mark follows the pager while it is dragged between pages. */
    public void setTransitionScroll(boolean transitionScroll) {
        this.transitionScroll = transitionScroll;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public int getHeight() {
        return height;
    }

    public boolean isTransitionScroll() {
        return transitionScroll;
    }

    public int getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }
}
