package com.belvalin.android.healthcitydoctor_wonders.model;

import me.yokeyword.fragmentation.f;

public class FragmentRef {
    public f fragment;
}
