/*
 * Value holder carrying one tab index, set by the constructor and still writable through its
 * public field.
 */
package com.belvalin.android.healthcitydoctor_wonders.model;

public class TabPosition {
    public int position;

    public TabPosition(int position) {
        this.position = position;
    }

}
