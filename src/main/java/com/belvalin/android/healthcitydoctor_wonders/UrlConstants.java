/*
 * Holds the server base address and page paths for the app's web pages, and joins them into full
 * URLs. The joined fields are computed once at class initialisation from baseUrl's value at that
 * moment, because static initialisers run in textual order. Reassigning baseUrl later changes what
 * CookieHelper uses but not these URLs.
 */
package com.belvalin.android.healthcitydoctor_wonders;

 public class UrlConstants {
  /**
   * Every field is public and non-final, so any class may reassign it at run time.
   */
  public static String baseUrl = "https://203.0.113.10:8780";
    public static String loginPath = "/html/ysd/login/login.html";
    public static String indexPath = "/html/ysd/indexYs.html";
    public static String qyjmPath = "/html/ysd/qyjm/qyjm_index.html";
    public static String centerPath = "/html/ysd/center/selfCenterYs.html";
    public static String orderPath = "/html/ysd/wdyy/order.html";
    public static String ysgrsyPath = "/html/ysd/wdyy/ysgrsy.html";
    public static String yyjcPath = "/html/ysd/jcyy/yyjc.html";
    public static String yycwPath = "/html/ysd/yycw/yycw.html";


    /**
     * login 登录
     */
   public static String loginUrl = baseUrl + loginPath;

    /**
     *
     * qyjmUrl 签约酬金
     */
    public static String qyjmUrl = baseUrl + qyjmPath;

    /**
     * orderUrl 我的预约
     */
    public static String orderUrl = baseUrl + orderPath;

    /**
     *indexUrl 首页
     */
    public static String indexUrl = baseUrl + indexPath;
    /**
     *  个人中心
     */
    public static String  centerUrl  = baseUrl + centerPath;
    /**
     *  预约首页
     */
    public static String  ysgrsyUrl  = baseUrl + ysgrsyPath;
    /**
     *  yyjcUrl 基层预约
     */
    public static String  yyjcUrl  = baseUrl + yyjcPath;
    /*
         *  预约财务
         */
    public static String  yycwUrl  = baseUrl + yycwPath;
}
