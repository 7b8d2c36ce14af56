/*
 * Mutable holder that passes one SupportFragment reference through its public field.
 */
package com.belvalin.android.healthcitydoctor_wonders.model;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentRef {
    public SupportFragment fragment;
}
