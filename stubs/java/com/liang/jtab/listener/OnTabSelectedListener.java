/*
 * Stand-in for JTabLayout (com.liang), which no registry serves: told when a tab is selected.
 */
package com.liang.jtab.listener;

public interface OnTabSelectedListener {

    void onTabSelected(int position);

    void onTabReselected(int position);
}
