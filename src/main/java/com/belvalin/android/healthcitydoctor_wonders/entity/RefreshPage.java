/*
 * Data pair parsed from a page: a page's address and the address to reload for it.
 */
package com.belvalin.android.healthcitydoctor_wonders.entity;

/**
 * 页面再显示时要刷新的地址 (refreshPage)
 */
public class RefreshPage {
    private String pageUrl;
    private String refreshUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }
}
