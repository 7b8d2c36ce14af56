/*
 * Hosts one web page in a BridgeWebView and gives that page's JavaScript a set of native handlers.
 * The handlers cover navigation ("forward"), the native title bar ("setHeader"), HTTP proxying
 * ("requestData"), device features and app data ("nativePermission") and deferred reloads
 * ("refreshPage"). The login page also gets "gotoHome". Navigation pushes new instances of this
 * class, or pops the fragment stack, and matches pages by URLs built from UrlConstants.baseUrl.
 * Login data sent by the page is saved through PrefUtil and read back to log in to the chat server
 * through EMClient, after a storage-permission request whose result returns to
 * onPermissionsGranted by request code. The call order is onCreate (url, pageManager), then
 * onCreateView (views, settings), then onActivityCreated (load and register handlers).
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.tracking.TrackingLogger;
import com.belvalin.android.healthcitydoctor_wonders.util.BitmapUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.CacheManager;
import com.belvalin.android.healthcitydoctor_wonders.util.ChannelUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.CookieHelper;
import com.belvalin.android.healthcitydoctor_wonders.util.DateUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.FileUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.ResourceUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.SystemUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.ViewUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.DeviceInfo;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.HttpClient;
import com.belvalin.android.healthcitydoctor_wonders.entity.HeaderEntity;
import com.belvalin.android.healthcitydoctor_wonders.entity.Maps;
import com.belvalin.android.healthcitydoctor_wonders.entity.RefreshPage;
import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.bridge.UnreadCountBridge;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ChatUserManager;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.d.PrefsUtils;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui.MyConversationListActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.MainFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BadgeView;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.LoadingDialog;

import homeland.wanda.com.mylibrary.SDKMainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every pushed page is a plain instance made by newInstance. Subclasses can override
 * onPreHomeTransition, onPostHomeTransition, dispatchVisibility and the other protected setup
 * methods.
 */
public class BaseWebviewFragment extends BaseFragment {
    private static final String TAG = BaseWebviewFragment.class.getSimpleName();
    /**
     * Bound by ButterKnife in onCreateView; onDestroy destroys the view and sets this field to
     * null.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;
    /**
     * Read in onCreateView with default "SD". The value "deqingdoctor" selects the alternate
     * layout and makes syncLoginInfoToWeb send isSavaPass as "true".
     */
    public String channel;

    /**
     * Set on every nativePermission call. callbackName is only overwritten when a call carries
     * callBackMethod, so a call without it keeps the name from an earlier call. Location, photo
     * and onLineTime replies all go to callbackName.
     */
    CallBackFunction permissionCallback;
    String callbackName;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * The full page URL, meaning baseUrl plus the page path, taken from the "URL" argument.
     * Refresh entries, back URLs and the login URL are compared to it with equals, so its exact
     * string form matters.
     */
    public String url = "";
    @BindView(R.id.ll_root)
    protected RelativeLayout llRoot;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_left)
    TextView txtLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.txt_title)
    protected TextView txtTitle;
    @BindView(R.id.ll_title)
     protected RelativeLayout llTitle;

    /**
     * Stays true when the fragment has no arguments; otherwise it comes from the "hasNavigation"
     * argument, and getBoolean yields false if that key is absent.
     */
    public boolean hasNavigationBar = true;
    /**
     * 页面的 FragmentManager：页面出栈后 getFragmentManager() 为 null，出栈循环里还要用
     */
    private FragmentManager pageManager;

    @BindView(R.id.setting_imageview)
     protected ImageView settingImageview;
    @BindView(R.id.img_guide)
  protected   ImageView imgGuide;
    /**
     * Holds only the page pushed last; each push overwrites it.
     */
    private BaseWebviewFragment nextFragment;
    protected Bundle chatBundle;
    protected Bundle pushBundle;

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.rl_et)
    RelativeLayout rlEt;
    @BindView(R.id.ll_default)
    LinearLayout llDefault;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    /**
     * The last HeaderEntity parsed by setHeader, or null until the page calls it. onClick reads it
     * to decide which JavaScript callback each title-bar control fires.
     */
    private HeaderEntity header;
    /**
     * The params object of the most recent forward call, reset to null at the start of each call.
     * The chat-login success path reads it later, so an async login still opens the doctor chat
     * requested by the call that started it.
     */
    private JSONObject params;

    /**
     * Page path from the header's left.backUrl. Once set, back press, swipe and the left arrow pop
     * down to the fragment whose url equals baseUrl + backUrl.
     */
    private String backUrl;
    private BadgeView markBadge;

    protected Activity hostActivity;
    private LoadingDialog loadingDialog;

    private String easeUsername;
    private String easePassword;
    /**
     * These hold the values from the last forward call. The left-arrow branch of onClick reuses
     * refreshUrl and forwardAnimation long after that call.
     */
    private String refreshUrl;
    private String forwardType = "";
    private String toPage = "";
    private boolean forwardHasNavigation = true;
    private String forwardAnimation = "";
    private String easePhoto;
    private String easeNickname;
    /**
     * Mirror of the saved login fields. saveLoginInfo fills them from gotoHome data, and
     * syncLoginInfoToWeb fills them from prefs.
     */
    String username = "";
    String password = "";
    String isSavePass = "";
    String isAutoLogin = "";
    private boolean pendingFlag=true;
    String coverUrl = "";
    /**
     * Starts at 180000 and is replaced by the page's dysj value in saveLoginInfo before being
     * saved under R.string.dysj.
     */
    int timeoutMillis = 180000;
    /**
     * Created as a LocationHandler in onActivityCreated; the location branch of nativePermission
     * posts to it.
     */
    private Handler handler = null;
    public static int requestCodeOne=547;
    public static int requestCodeTwo=548;
    public static int requestCodeThree=549;
    /**
     * Reset to null at the start of each RESULT_OK result, so a failed or unmatched result sends
     * nothing to the page.
     */
    private String avatarBase64;
    /**
     * Only the login page registers this (see initBridge). It first pushes the saved login fields
     * to the page, then waits for gotoHome, whose data holds the login result.
     */
    private void registerGotoHomeHandler() {
        LogUtil.logMessage("===channel===", channel);
        syncLoginInfoToWeb();
        webView.registerHandler("gotoHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logMessage("=====gotoHome====", " " + data);
                // The login flag and data are saved before MainActivity starts and before the chat
                // login runs, so both read the new prefs.
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isLogin), true);
                saveLoginInfo(data);

                //发送登录记录
                TrackingLogger.sendLoginLog();
                TrackingLogger.recordClickLog("工作报告");
                // onResumeTime marks the start of the online-time interval that the onLineTime
                // branch of nativePermission measures later.
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.onResumeTime), DateUtil.formatTime(new Date()));

                // Copies the WebView's cookie for the login URL into prefs, and initWebSettings on
                // later pages restores it. A missing cookie becomes the text "null", because "" +
                // null gives "null".
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String cookie = cookieManager.getCookie(UrlConstants.loginUrl);
                LogUtil.logMessage("cookie", "" + (cookie != null));
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.cookie), "" + cookie);

                String savedUserName = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
                String savedPassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
                // Refreshes the photo and nickname fields so the chat-login success callback can
                // hand them to the chat UI prefs.
                easePhoto = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePhoto), "");
                easeNickname = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeNickname), "");

                // Asks for storage permission first. If it is already granted, the login runs now;
                // otherwise onPermissionsGranted runs it with request code 297.
                loginEaseMobWithPermission();

                LogUtil.logMessage("easePhoto", "" + easePhoto);
                LogUtil.logMessage("easeNickname", "" + easeNickname);

                // MainActivity starts before the host activity finishes, and the two subclass
                // hooks run in between.
                Intent i = new Intent(AppApplication.getAppContext(), MainActivity.class);
                startActivity(i);


                onPreHomeTransition();

                onPostHomeTransition();
                hostActivity.finish();
                // Resets the online-time total to 0 and clears the chat-login marker.
                // loginEaseMobSilently writes the marker again with the chat user name when its
                // login succeeds.
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.onLineTime), 0L);
                PrefUtil.put(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), "");
            }
        });
    }

    /**
     * Reads the chat credentials from prefs and logs in only when both are non-empty, with no UI
     * in either case. On success, isLoginHx holds the chat user name, which handleNativeAction
     * checks to skip another login. On error it calls logout(false).
     */
    private void loginEaseMobSilently() {
        easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
        easePassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
        LogUtil.logMessage("hx==", "" + easeUsername);
        if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
            EMClient.getInstance().login(easeUsername, easePassword, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.i(TAG, "登录聊天服务器成功！");
                    PrefUtil.put(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), easeUsername);
                    LogUtil.logMessage("easeNickname===", "" + easeNickname);
                    // Copies the nickname and photo to the chat module's userName and userHeadImg
                    // preferences, skipping empty values so that earlier values stay.
                    if (!TextUtils.isEmpty(easeNickname)) {
                        PrefsUtils.putPreference(AppApplication.getAppContext(), "userName", easeNickname);
                    }
                    if (!TextUtils.isEmpty(easePhoto)) {
                        PrefsUtils.putPreference(AppApplication.getAppContext(), "userHeadImg", easePhoto);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String error) {
                    Log.i(TAG, "登录聊天服务器失败！" + error);
                    EMClient.getInstance().logout(false);
                }
            });
        }
    }

    /**
     * Serves the easemob native action: the loading dialog is already showing, and every path
     * closes it. On success it opens the doctor chat with the params saved by the forward call
     * that started it.
     */
    private void loginEaseMobWithDialog() {
        easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
        easePassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
        if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
            EMClient.getInstance().login(easeUsername, easePassword, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.i(TAG, "登录聊天服务器成功！");
                    loadingDialog.dismiss();
                    PrefUtil.put(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), easeUsername);
                    openDoctorChat(params);

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String error) {
                    // ui线程中处理界面事件

                    Log.i(TAG, "登录聊天服务器失败！");
                    EMClient.getInstance().logout(false);
                    // The dismiss and toast are posted to the UI thread through hostActivity.
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            showToast("登录聊天服务器失败：" + error);
                        }
                    });
                }
            });
        } else {
            // With no saved credentials only the dialog closes, and no chat opens.
            loadingDialog.dismiss();
        }
    }

    /**
     * Same flow as loginEaseMobWithDialog, but success opens the conversation list, which may
     * first request storage permission itself.
     */
    private void loginEaseMobOpenConversations() {
        easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
        easePassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
        if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
            EMClient.getInstance().login(easeUsername, easePassword, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.i(TAG, "登录聊天服务器成功！");
                    loadingDialog.dismiss();
                    PrefUtil.put(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), easeUsername);
                    openConversationList();
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String error) {
                    // ui线程中处理界面事件
                    EMClient.getInstance().logout(false);
                    Log.i(TAG, "登录聊天服务器失败！" + error);
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            showToast("登录聊天服务器失败：" + error);
                        }
                    });
                }
            });
        } else {
            loadingDialog.dismiss();
        }
    }


    /**
     * The page's navigation entry point. data is JSON with required type and toPage, plus optional
     * hasNavigation, animate, refreshUrl and params. Type "H5" goes to forwardTo; any other type
     * treats toPage as a native action name. Example:
     * {"type":"H5","toPage":"a.html","animate":"pop","refreshUrl":"*"} pops back and reloads the
     * page that is revealed.
     */
    private void registerForwardHandler() {
        webView.registerHandler("forward", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logMessage("====doForward=====", data);
                // The fields are reset before parsing, so values from an earlier call never carry
                // into this one. A missing type or toPage throws JSONException, which is caught,
                // and nothing navigates.
                forwardType = "";
                toPage = "";
                refreshUrl = "";
                forwardAnimation = "";
                forwardHasNavigation = true;

                params = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    forwardType = jsonObject.getString("type");
                    LogUtil.logMessage("doForward", forwardType);
                    toPage = jsonObject.getString("toPage");
                    if (jsonObject.has("hasNavigation")) {
                        forwardHasNavigation = jsonObject.getBoolean("hasNavigation");
                    }

                    if (jsonObject.has("animate")) {
                        forwardAnimation = jsonObject.getString("animate");
                    }
                    if (jsonObject.has("refreshUrl")) {
                        refreshUrl = jsonObject.getString("refreshUrl");
                    }
                    if (jsonObject.has("params")) {
                        params = jsonObject.getJSONObject("params");
                        LogUtil.logMessage("doForward", params.toString());

                    }
                    // The fields are passed on as arguments, but forwardTo's pop branch also reads
                    // the toPage field directly; here both hold the same value.
                    if (forwardType.equals("H5")) {
                        forwardTo(toPage, refreshUrl, forwardHasNavigation, forwardAnimation, params);
                    } else {
                        handleNativeAction(toPage, forwardHasNavigation, forwardAnimation, params);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs whenever this page becomes visible. Each queued RefreshPage whose baseUrl + pageUrl
     * equals this page's url is removed, and this WebView loads baseUrl + refreshUrl. Entries for
     * other pages stay queued until their own page becomes visible.
     */
    private void refreshPendingPages() {
        List<RefreshPage> refreshPageList = AppApplication.getInstance().getRefreshPages();
        LogUtil.logMessage("refreshPageList", "" + refreshPageList.size());
        for (int i = 0; i < refreshPageList.size(); i++) {
            String pageUrl = refreshPageList.get(i).getPageUrl();
            String refreshUrl = refreshPageList.get(i).getRefreshUrl();

            LogUtil.logMessage("refreshPageList", "" + UrlConstants.baseUrl + pageUrl + "," + url);
            LogUtil.logMessage("refreshPageList", "" + url.equals(UrlConstants.baseUrl + pageUrl));
            if (url.equals(UrlConstants.baseUrl + pageUrl)) {
                // The i-- after remove keeps the loop on the element that moved into the freed
                // slot. Example: with entries [A, B] and both matching, removing at 0 gives i =
                // -1, then i++ makes it 0 and B is checked.
                AppApplication.getInstance().getRefreshPages().remove(i--);
                webView.loadUrl(UrlConstants.baseUrl + refreshUrl);
            }
        }
    }

    /**
     * Proxies an HTTP call for the page. The JSON needs type, url, params and callBackMethod, and
     * any missing key ends the call silently. The request runs on a new thread, and the response
     * string is returned by calling the page's callBackMethod handler.
     */
    private void registerRequestDataHandler() {
        webView.registerHandler("requestData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String type = json.getString("type");
                    String url = json.getString("url");
                    String formatData = json.getString("params");
                    String callBackMethod = json.getString("callBackMethod");
                    // The thread and the posted reply use this captured reference, not the field.
                    final BridgeWebView view = webView;
                    new Thread(() -> {
                        // For GET the params string is appended as a query. Example: url "x?a=1"
                        // with params "b=2" gives "x?a=1&b=2", url "x" gives "x?b=2", and empty
                        // params adds nothing. POST sends params as the body to the bare url.
                        String query = formatData.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + formatData;
                        String response = "GET".equalsIgnoreCase(type) ? HttpClient.get(url + query) : HttpClient.post(url, formatData);
                        // view.post moves the callHandler call back to the UI thread, where the
                        // WebView has to be used.
                        view.post(() -> view.callHandler(callBackMethod, response, null));
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches on the type field. The types location, qrCodeScan, camera, photoLibrary,
     * onLineTime, getUnReadMsgCount and version each have their own branch. Location, photo and
     * onLineTime replies go to callbackName; getUnReadMsgCount and version use this call's
     * callBackMethod, which is "" if the key is absent.
     */
    private void registerNativePermissionHandler() {
        webView.registerHandler("nativePermission", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {

                LogUtil.logMessage("nativePermission======", data);
                permissionCallback = callback;

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("type");
                    String callBackMethod = "";
                    if (jsonObject.has("callBackMethod")) {
                        callBackMethod = jsonObject.getString("callBackMethod");
                        callbackName = callBackMethod;
                    }

                    // A known position is sent at once, and location is stopped. Otherwise
                    // defaultRequestCode is posted to LocationHandler, which checks again every
                    // 500 ms.
                    if ("location".equals(type)) {
                        requestLocationPermission();
                        // A latitude of exactly 0 counts as no fix yet.
                        if (latitude != 0) {
                            JSONObject json = new JSONObject();
                            json.put("latitude", "" + latitude);
                            json.put("longitude", "" + longitude);
                            if (callbackName != null) {
                                webView.callHandler(callbackName, json.toString(), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String s) {
                                        LogUtil.logMessage("location==", "" + s);
                                    }
                                });
                            }
                            stopLocation();
                        } else {
                            handler.sendEmptyMessage(defaultRequestCode);
                        }

                    }

                    // Scanner, camera and picker open other screens; their results come back
                    // through onActivityResult, which sends a picked or taken photo to
                    // callbackName.
                    if ("qrCodeScan".equals(type)) {
                        openScanner();
                    }

                    if ("camera".equals(type)) {
                        openCamera();
                    }

                    if ("photoLibrary".equals(type)) {
                        requestStoragePermissionAndPick();
                    }

                    if ("contacts".equals(type)) {

                    }

                    // The reported value is online seconds: (time since onResumeTime + stored
                    // onLineTime) / 1000. Example: a stored 60000 ms and 30 s since onResumeTime
                    // give (30000 + 60000) / 1000 = 90. onResumeTime then becomes now and the
                    // stored total 0, so the next call counts only new time.
                    if ("onLineTime".equals(type)) {

                        String resumeTime = DateUtil.formatTime(new Date());

                        long onLineTime = (long) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.onLineTime), 0L);

                        long timeExpend = DateUtil.elapsedMillis((String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.onResumeTime), "0000-00-00 00:00:00"), DateUtil.formatTime(new Date()));
                        LogUtil.logMessage("timeExpend", "" + timeExpend);
                        LogUtil.logMessage("onLineTime", "" + onLineTime);

                        PrefUtil.put(AppApplication.getAppContext(), getString(R.string.onResumeTime), resumeTime);

                        JSONObject json = new JSONObject();
                        // Integer division, so leftover milliseconds are dropped; 89999 ms reports
                        // 89.
                        json.put("onLineTime", (timeExpend + onLineTime) / 1000);

                        webView.callHandler(callbackName, json.toString(), new CallBackFunction() {
                            @Override
                            public void onCallBack(String s) {
                                LogUtil.logMessage("onLineTime==", "" + s);
                            }
                        });

                        PrefUtil.put(AppApplication.getAppContext(), getString(R.string.onLineTime), 0L);

                    }

                    // Passes the chat-login marker, which is empty when no chat login has
                    // succeeded, to UnreadCountBridge together with the page's callback name.
                    if ("getUnReadMsgCount".equals(type)) {
                        String isLoginHx = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), "");
                        UnreadCountBridge.sendUnreadCount(webView, callBackMethod, isLoginHx);

                    }

                    // Replies {"version": versionName} to this call's callBackMethod.
                    if ("version".equals(type)) {
                        String versionName = SystemUtil.getVersionName(AppApplication.getAppContext());
                        JSONObject json = new JSONObject();
                        json.put("version", versionName);
                        webView.callHandler(callBackMethod,json.toString(),null);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues a refresh for the whole app instead of acting now. The JSON becomes a RefreshPage in
     * AppApplication's list, and the page with the matching url reloads the next time it becomes
     * visible (refreshPendingPages).
     */
    private void registerRefreshPageHandler() {

        webView.registerHandler("refreshPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logMessage("refreshPage====", "" + data);
                RefreshPage refreshPage = new Gson().fromJson(data, RefreshPage.class);
                if (refreshPage != null) {
                    AppApplication.getInstance().getRefreshPages().add(refreshPage);
                }
            }
        });
    }


    /**
     * Maps a stack index in pageManager to the web page shown there. At index 0, unless it is
     * LoginFragment, the root is cast to MainFragment and the page is the tab at the bottom bar's
     * current position. Any other index is cast straight to BaseWebviewFragment.
     */
    private BaseWebviewFragment resolveFragmentAt(int index) {
        Fragment fragment = pageManager.getFragments().get(index);

        BaseWebviewFragment baseWebviewFragment;
        if (index == 0 && !"LoginFragment".equals(fragment.getClass().getSimpleName())) {
            MainFragment mainFragment = (MainFragment) fragment;
            int currentItemPosition = mainFragment.mBottomBar.getCurrentItemPosition();
            baseWebviewFragment = (BaseWebviewFragment) mainFragment.fragments.get(currentItemPosition);
        } else {
            baseWebviewFragment = (BaseWebviewFragment) fragment;
        }
        return baseWebviewFragment;
    }

    /**
     * URL must be complete; forwardTo adds baseUrl before calling this.
     */
    public static BaseWebviewFragment newInstance(String URL, boolean hasNavigation) {
        BaseWebviewFragment fragment = new BaseWebviewFragment();
        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles non-H5 forward targets by toPage name: easemob, getConversationList, login and
     * provideAged. Any other name does nothing.
     */
    private void handleNativeAction(String type, boolean hasNavigationBar, String forwardAnimation, final JSONObject params) {

        // An empty isLoginHx means no chat login yet. In that case it shows a loading dialog,
        // created once and reused, and logs in; the success path opens the chat. If isLoginHx is
        // set, the chat opens now.
        if ("easemob".equals(type)) {
            //登录环信
            String isLoginHx = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), "");
            if (TextUtils.isEmpty(isLoginHx)) {
                Log.i(TAG, "环信未登录！");
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
                }
                loadingDialog.show();
                loginEaseMobWithPermissionDialog();
            } else {
                Log.i(TAG, "环信已经登录！");
                openDoctorChat(params);
            }

        }

        // Same pattern as easemob, but the target is the conversation list, reached through
        // request code 546 when permission is still needed.
        if ("getConversationList".equals(type)) {
            String isLoginHx = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext().getString(R.string.isLoginHx), "");
            if (TextUtils.isEmpty(isLoginHx)) {
                Log.i(TAG, "环信未登录！");
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
                }
                loadingDialog.show();
                loginEaseMobWithPermissionOpenConversations();
            } else {
                Log.i(TAG, "环信已经登录！");
                openConversationList();
            }

        }

        // Logout: it starts LoginActivity with the loginout extra, finishes the host activity and
        // records the logout. It then clears the "password" pref and the save-password and
        // auto-login flags; the saved username stays.
        if ("login".equals(type)) {
            LogUtil.log("loginout===");
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra(AppApplication.getAppContext().getString(R.string.loginout), true);
            getActivity().startActivity(intent);
            getActivity().finish();
            //发送登出记录
            TrackingLogger.sendLogoutLog();
            PrefUtil.put(AppApplication.getAppContext(), "password", "");
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isSavaPass), "");
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isAutoLogin), "");
        }

        // params must contain identifyNum, which is passed to SDKMainActivity as the idCard extra.
        // A missing key throws JSONException, which is caught, and nothing starts.
        if ("provideAged".equals(type)) {
            try {
                String wjToken = params.getString("identifyNum");
                Intent intent = new Intent(getContext(), SDKMainActivity.class);
                LogUtil.logMessage(TAG, "idCard" + wjToken);
                intent.putExtra("idCard", wjToken);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens a one-to-one chat (chatType 1) with docId. Both docId and docName must be in the JSON,
     * or JSONException ends the call.
     */
    private void openDoctorChat(JSONObject jsonObject) {
        try {
            String docId = jsonObject.getString("docId");
            String docName = jsonObject.getString("docName");
            // An empty docId only shows a toast.
            if (docId == null || "".equals(docId)) {
                showToast("医生聊天账号不存在！");
            } else {
                easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
                if (!TextUtils.isEmpty(easeNickname)) {
                    PrefsUtils.putPreference(AppApplication.getAppContext(), "userName", easeNickname);
                }
                if (!TextUtils.isEmpty(easePhoto)) {
                    PrefsUtils.putPreference(AppApplication.getAppContext(), "userHeadImg", easePhoto);
                }
                Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 1);
                bundle.putString("userId", docId);
                // A non-empty docName is saved as the contact's nickname through ChatUserManager
                // and passed as extraUserNike.
                if (!TextUtils.isEmpty(docName)) {
                    bundle.putString("extraUserNike", docName);
                    ChatUserManager chatUserManager = new ChatUserManager(AppApplication.getAppContext());
                    EaseUser easeUser = new EaseUser(docId);
                    easeUser.setNickname(docName);
                    chatUserManager.saveUser(easeUser);
                }
                intent.putExtra("conversation", bundle);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the gotoHome data and saves it. The keys username, password, cover_url, dysj and
     * easemob are required. All reads, including parsing the nested easemob JSON, happen before
     * any write, so a missing key or bad JSON leaves every pref unchanged.
     */
    private void saveLoginInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            username = json.getString("username");
            password = json.getString("password");

            if (json.has("isSavaPass")) {
                isSavePass = json.getString("isSavaPass");
            }

            if (json.has("isAutoLogin")) {
                isAutoLogin = json.getString("isAutoLogin");
            }

            coverUrl = json.getString("cover_url");
            // org.json's getInt also accepts a numeric string, such as "30".
            timeoutMillis = json.getInt("dysj");

            String easeMob = json.getString("easemob");
            // easemob is a JSON string nested inside the JSON. If it is empty, the chat prefs are
            // not written, and the saved chat credentials stay. Subkeys missing from it keep the
            // values the fields already had.
            if (!TextUtils.isEmpty(easeMob)) {
                JSONObject easeMobJson = new JSONObject(easeMob);
                if (easeMobJson.has("username")) {
                    easeUsername = easeMobJson.getString("username");
                }
                if (easeMobJson.has("password")) {
                    easePassword = easeMobJson.getString("password");
                }
                if (easeMobJson.has("photo")) {
                    easePhoto = easeMobJson.getString("photo");
                }
                if (easeMobJson.has("nickname")) {
                    easeNickname = easeMobJson.getString("nickname");
                }

                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.easeUserName), easeUsername);
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.easePassword), easePassword);
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.easePhoto), easePhoto);
                PrefUtil.put(AppApplication.getAppContext(), getString(R.string.easeNickname), easeNickname);
            }
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.username), username);
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.password), password);
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isSavaPass), isSavePass);
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isAutoLogin), isAutoLogin);
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.coverUrl), coverUrl);
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.dysj), timeoutMillis);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    protected void dispatchVisibility(boolean withNavigationBar) {
        llTitle.setVisibility(withNavigationBar ? View.VISIBLE : View.GONE);

    }

    /**
     * Pops pageManager until the page whose url equals baseUrl + backUrl is reached. The loop runs
     * from the second-highest index down to 1, so the root at 0 is never checked. readyToPop true
     * checks index i + 1 and is used by the left arrow and swipe; false checks i and is used by
     * onBackPressedSupport before its own pop.
     */
    private void popBackToUrl(boolean readyToPop) {
        if (!TextUtils.isEmpty(backUrl)) {
            List<Fragment> fragments = pageManager.getFragments();
            // Every entry above the root is cast to BaseWebviewFragment, so only these pages may
            // sit above it.
            for (int i = fragments.size() - 2; i > 0; i--) {
                if (((BaseWebviewFragment) fragments.get(readyToPop ? i + 1 : i)).url.equals(UrlConstants.baseUrl + backUrl)) {
                    break;
                } else {
                    pageManager.popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Runs each time the page becomes visible: queued refreshes first, then the page's payCheck
     * handler is called with "{}".
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshPendingPages();

        JSONObject json = new JSONObject();
        webView.callHandler("payCheck", json.toString(), null);
    }




    /**
     * Three modes, chosen by forwardAnimation. "pop" goes back down the stack and may refresh the
     * revealed page; "present" loads the target into this WebView; any other value pushes a new
     * page. After navigation, params with type "article" and a labelId log an article visit.
     */
    public void forwardTo(String toPage, String refreshUrl, boolean hasNavigationBar, String forwardAnimation, final JSONObject params) {

        // In pop mode, a non-empty toPage field pops pages until one with the same path is on top.
        // Otherwise one page is popped.
        if (forwardAnimation.equals("pop")) {
            List<Fragment> fragments = pageManager.getFragments();
            int position = fragments.size() - 1;
            LogUtil.logMessage("fs==", "" + fragments.size());
            // this.toPage is the field set by the forward handler, not the parameter.
            if (!"".equals(this.toPage)) {
                for (int i = pageManager.getFragments().size() - 1; i >= 0; i--) {
                    String[] split = (UrlConstants.baseUrl + this.toPage).split("\\?");
                    // Only the part before the first '?' is compared. Example: a target of baseUrl
                    // + "list.html?id=3" matches a page at baseUrl + "list.html?id=5".
                    if (resolveFragmentAt(i).url.split("\\?")[0].equals(split[0])) {
                        position = i;
                        break;
                    } else {
                        pageManager.popBackStackImmediate();
                    }
                }
            } else {
                // position started at the old top index, so after one pop it points at the page
                // now on top. Example: 4 fragments give position 3, and after the pop it is 2.
                pop();
                position--;

            }
            LogUtil.logMessage("fs1==", "" + pageManager.getFragments().size() + "," + position);
            // refreshUrl "*" reloads the revealed page's own url; any other non-empty value loads
            // baseUrl + refreshUrl into that page.
            if (!TextUtils.isEmpty(refreshUrl)) {
                if ("*".equals(refreshUrl)) {
                    LogUtil.logMessage("fs*==", "" + refreshUrl);
                    resolveFragmentAt(position).reload();
                } else {
                    LogUtil.logMessage("fsrefresh==", "" + refreshUrl);
                    resolveFragmentAt(position).webView.loadUrl(UrlConstants.baseUrl + refreshUrl);
                }
            }

        } else if (forwardAnimation.equals("present")) {
            // Replaces this page's content in place; no fragment is added.
            webView.loadUrl(UrlConstants.baseUrl + toPage);
        } else {
            LogUtil.log("push====");

            // The new page's URL is baseUrl + toPage, and the navigation flag comes from the
            // forward call.
            nextFragment = BaseWebviewFragment.newInstance(UrlConstants.baseUrl + toPage, hasNavigationBar);

            // With an empty back stack this page is a root or a tab inside MainFragment, so the
            // push goes through startBrotherFragment on LoginFragment or on the parent
            // MainFragment. Otherwise start pushes onto the current stack.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                String simpleName = getFragmentManager().getFragments().get(0).getClass().getSimpleName();
                if ("LoginFragment".equals(simpleName)) {
                    ((LoginFragment) getFragmentManager().getFragments().get(0)).startBrotherFragment(nextFragment);
                } else {
                    LogUtil.logMessage("===MainFragment", "" + simpleName);
                    ((MainFragment) getParentFragment()).startBrotherFragment(nextFragment);
                }
            } else {
                start(nextFragment);
            }
        }

        // Tracking runs whichever navigation mode was used. It needs params with a non-empty type
        // "article" and a labelId.
        try {
            if (params != null) {
                if (params.has("type")) {
                    String type = params.getString("type");
                    if (!TextUtils.isEmpty(type)) {
                        if (params.has("labelId")) {
                            String labelId = params.getString("labelId");
                            if ("article".equals(type)) {
                                TrackingLogger.recordArticleLog(labelId);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 标签页调用；页面没有下拉刷新的控件，没有可开关的
     */
    public void setRefreshEnabled(boolean enabled) {
    }

    /**
     * Loads url again, both at creation and for a "*" refresh. LOAD_NO_CACHE in initWebSettings
     * means this fetches from the network.
     */
    public void reload() {
        LogUtil.log(url);
        webView.loadUrl(url);
    }


    /**
     * Called from onCreateView before the first load. The defaults here apply to every page,
     * including those pushed by forwardTo.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSettings() {

        WebSettings ws = webView.getSettings();
        // DeviceInfo.userAgent keeps the WebView's default string, and the page sees it with "
        // android_appName" appended.
        DeviceInfo.userAgent = ws.getUserAgentString();
        ws.setUserAgentString(DeviceInfo.userAgent + " android_appName");

        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Web databases and the app cache both use CacheManager's cache directory.
        final String cacheDirPath = CacheManager.cacheDir().getAbsolutePath();
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        ws.setDatabasePath(cacheDirPath);
        ws.setAppCachePath(cacheDirPath);
        ws.setAppCacheEnabled(true);

        LogUtil.logMessage("cccccccc", UrlConstants.loginUrl + "," + url);
        // Every page except the login page restores the cookie string saved by gotoHome through
        // CookieHelper. The login page itself starts from cleared session cookies
        // (syncLoginInfoToWeb).
        if (!UrlConstants.loginUrl.equals(url)) {
            String cookie = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.cookie), "");
            CookieHelper.syncCookies(AppApplication.getAppContext(), cookie);
        }

        webView.setDefaultHandler(new DefaultHandler());

        // The progress bar tracks load progress and is hidden at 100.
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }
        });

        // The JS bridge passes its messages through this client's URL handling, so it has to
        // remain the WebView client for registerHandler and callHandler to work.
        webView.setWebViewClient(new BridgeWebViewClient(webView));

    }


    /**
     * LocationHandler is created first, then the url starts loading, then the bridge handlers are
     * registered.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new LocationHandler(getActivity());
        reload();
        initBridge();
    }

    /**
     * gotoHome is registered only when this page is the login URL; the other handlers are
     * registered on every page.
     */
    private void initBridge() {
        if (UrlConstants.loginUrl.equals(url)) {
            registerGotoHomeHandler();
        }

        registerForwardHandler();
        registerSetHeaderHandler();
        registerRequestDataHandler();
        registerNativePermissionHandler();
        registerRefreshPageHandler();
    }


    /**
     * Three independent checks. A scan result with data shows a toast, a RESULT_OK image result is
     * encoded and sent to the page, and a return from the app settings screen shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logMessage("onActivityResult", "resultCode:-1,requestCode:292");
        LogUtil.logMessage("onActivityResult1", "resultCode:" + resultCode + ",requestCode:" + requestCode);

        // 扫码结果
        if (requestCode == 291 && data != null) {
            // The scanner puts its text in the qr_scan_result extra.
            String s = data.getExtras().getString("qr_scan_result");
            showToast(s);
        }



        // 打开拍照或者图片的结果
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result with any other request code leaves avatarBase64 null, so nothing
            // is sent.
            avatarBase64 = null;
            switch (requestCode) {
                case 295:
                    // The picked image's real file path is resolved from data.getData(). On API 24
                    // and later it is wrapped in a content Uri from this app's FileProvider, whose
                    // authority is the package name + ".fileprovider", before the bitmap is
                    // loaded.
                    photoUri = Uri.fromFile(photoFile);
                    Uri uri = Uri.parse(FileUtil.getRealPathFromUri(getContext(), data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 通过FileProvider创建一个content类型的Uri
                        uri = FileProvider.getUriForFile(getContext(), AppApplication.getAppContext().getPackageName() + ".fileprovider", new File(uri.getPath()));
                    }
                    try {
                        Bitmap bitmap = BitmapUtil.loadScaledBitmap(getActivity(), uri);
                        avatarBase64 = BitmapUtil.encodeToBase64(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 294:
                    LogUtil.log("====相机====");
                    // The camera result is read from photoFile, the file the camera was given.
                    photoUri = Uri.fromFile(photoFile);
                    try {
                        Bitmap bitmap = BitmapUtil.loadScaledBitmap(getActivity(), photoUri);
                        avatarBase64 = BitmapUtil.encodeToBase64(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            try {
                LogUtil.logMessage("avatar", avatarBase64);
                JSONObject json = new JSONObject();
                // The reply has the form {"avatar":"data:image/png;base64,<encoded>"}. It goes
                // only to callbackName, and only when encoding succeeded.
                json.put("avatar", "data:image/png;base64," + avatarBase64);
                if (callbackName != null && avatarBase64 != null) {
                    webView.callHandler(callbackName, json.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String s) {
                            LogUtil.logMessage("location==", "" + s);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // DEFAULT_SETTINGS_REQ_CODE is the request code of the AppSettingsDialog opened in
        // onPermissionsDenied.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页返回后提示
            Toast.makeText(AppApplication.getAppContext(), R.string.returned_from_app_settings_to_activity, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Title-bar clicks fire JavaScript callbacks named in the last header. The search field sends
     * its text when the title type is search, the title sends null when the type is title, and
     * both right controls fire the right callback. With header null, no case does anything.
     */
    @OnClick({R.id.et_search, R.id.txt_title, R.id.img_left, R.id.txt_left, R.id.img_right, R.id.txt_right})
    @Override
    public void onClick(View view) {
        HeaderEntity.RightBean right;
        switch (view.getId()) {
            case R.id.et_search:
                LogUtil.logMessage("et_search", "et_search");
                if (header != null && header.getTitleView() != null) {
                    HeaderEntity.TitleViewBean titleView = header.getTitleView();
                    if (titleView.getType() != null && "search".equals(titleView.getType())) {
                        if (titleView.getCallBackMethod() != null && !"".equals(titleView.getCallBackMethod())) {
                            webView.callHandler(titleView.getCallBackMethod(), etSearch.getText().toString(), null);
                        }
                    }
                }
                break;
            case R.id.txt_title:

                if (header != null && header.getTitleView() != null) {
                    HeaderEntity.TitleViewBean titleView = header.getTitleView();
                    if (titleView.getCallBackMethod() != null && (titleView.getType() != null)) {
                        if (titleView.getType() != null && "title".equals(titleView.getType())) {
                            if (titleView.getCallBackMethod() != null && !"".equals(titleView.getCallBackMethod())) {
                                webView.callHandler(titleView.getCallBackMethod(), null, null);
                            }
                        }
                    }
                }
                break;
            case R.id.img_left:
                LogUtil.log("left====");
                if (header != null) {
                    if (header.getLeft() != null) {
                        HeaderEntity.LeftBean left = header.getLeft();
                        if(!TextUtils.isEmpty(left.getType())) {
                            if ("back".equals(left.getType())) {
                                if(!TextUtils.isEmpty(backUrl)){
                                    LogUtil.log("backurl============");
                                 popBackToUrl(true);
                               }else{
                                    pop();
                               }
                            }
                        }
                        if (left.getCallBackMethod() != null && !"".equals(left.getCallBackMethod())) {
                            webView.callHandler(left.getCallBackMethod(), null, null);
                        }
                    } else {
                        // With no left config, and the last forward having animate "pop" plus a
                        // refreshUrl, it walks down from the top popping each page until one whose
                        // url equals baseUrl + refreshUrl, and that page is reloaded. Otherwise it
                        // simply pops.
                        if (!TextUtils.isEmpty(refreshUrl) && "pop".equals(forwardAnimation)) {
                            LogUtil.logMessage("backStackEntryCount", "" + getFragmentManager().getBackStackEntryCount());
                            List<Fragment> fragments = getFragmentManager().getFragments();
                            LogUtil.logMessage("backfragmentssize", "" + fragments.size());
                            for (int i = fragments.size() - 1; i >= 0; i--) {
                                LogUtil.logMessage("url===", "" + ((BaseWebviewFragment) fragments.get(i)).url + "," + refreshUrl);
                                if (((BaseWebviewFragment) fragments.get(i)).url.equals(UrlConstants.baseUrl + refreshUrl)) {
                                    ((BaseWebviewFragment) fragments.get(i)).webView.loadUrl(UrlConstants.baseUrl + refreshUrl);
                                    break;
                                } else {
                                    ((SupportFragment) fragments.get(i)).pop();
                                }
                            }
                        } else {
                            pop();
                        }

                        // Closes the soft keyboard, which may still be up from a search field on
                        // the page being left.
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }

                }

                break;
            case R.id.txt_left:
                // With a left config the text only fires its callback and does not pop. Without
                // one it pops and hides the keyboard.
                if (header != null) {
                    if (header.getLeft() != null) {
                        HeaderEntity.LeftBean left = header.getLeft();
                        if (left.getCallBackMethod() != null && !"".equals(left.getCallBackMethod())) {
                            webView.callHandler(left.getCallBackMethod(), null, new CallBackFunction() {
                                @Override
                                public void onCallBack(String s) {
                                    LogUtil.logMessage("leftcallback", "" + s);
                                }
                            });
                        }
                    } else {
                        pop();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }

                }
                break;
            case R.id.img_right:

                if (header != null && header.getRight() != null) {
                    right = header.getRight();
                    if (right.getCallBackMethod() != null && !"".equals(right.getCallBackMethod())) {
                        webView.callHandler(right.getCallBackMethod(), null, null);
                    }
                }

                break;
            case R.id.txt_right:

                if (header != null && header.getRight() != null) {
                    right = header.getRight();
                    if (right.getCallBackMethod() != null && !"".equals(right.getCallBackMethod())) {
                        webView.callHandler(right.getCallBackMethod(), null, null);
                    }
                }

                break;

        }
    }

    /**
     * pageManager must be taken here, before any pop can detach this page. Without arguments, url
     * stays "" and the bar stays visible.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageManager = getFragmentManager();
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigationBar = getArguments().getBoolean("hasNavigation");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        channel = ChannelUtil.getChannel(_mActivity, "SD");
        int layout;
        if (!TextUtils.isEmpty(channel) && "deqingdoctor".equals(channel)) {
            LogUtil.log("dq===");
            layout = R.layout.fragment_base_webview_dq;
        } else {
            layout = R.layout.fragment_base_webview;
        }

        View view = inflater.inflate(layout, container, false);

        ButterKnife.bind(this, view);

        hostActivity = getActivity();

        LogUtil.logMessage("hasNavigation", "" + hasNavigationBar);
        dispatchVisibility(hasNavigationBar);
        LogUtil.logMessage("sysRuntime", "" + SystemUtil.getLastUsedAppTime());
        LogUtil.logMessage("====count====", "" + getChildFragmentManager().getBackStackEntryCount());
        initWebSettings();


        // The swipe-back wrapper is what getSwipeBackLayout returns later in registerDragListener.
        return attachToSwipeBack(view);
    }


    /**
     * The WebView is detached from its parent before destroy, and the field is then nulled. Queued
     * LocationHandler messages are removed, which ends location polling. The receiver registered
     * in onResume is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            webView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (hostActivity != null) {
            hostActivity.unregisterReceiver(logoutReceiver);
        }

    }

    /**
     * Closes any loading dialog opened for a chat login. If a permission was permanently denied,
     * it opens the app settings screen, whose return onActivityResult reports.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Request codes map to their callers: 297 to loginEaseMobWithPermission, 545 to
     * loginEaseMobWithPermissionDialog, 546 to loginEaseMobWithPermissionOpenConversations and 553
     * to openConversationList. Credentials are read first so the empty check can skip a useless
     * login.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);

            easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
            easePassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
        switch (requestCode) {
            case 297:
                if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
                    loginEaseMobSilently();
                }
                break;
            case 545:
                if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
                    loginEaseMobWithDialog();
                } else {
                    // The easemob action showed the dialog; with no credentials it is closed, and
                    // nothing opens.
                    loadingDialog.dismiss();
                }
                break;
            case 546:
                easeUsername = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
                easePassword = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easePassword), "");
                if (!TextUtils.isEmpty(easeUsername) && !TextUtils.isEmpty(easePassword)) {
                    loginEaseMobOpenConversations();
                } else {
                    loadingDialog.dismiss();
                }
                break;
            // Permission for the conversation list was granted, so the list opens directly.
            case 553:
                Intent intent = new Intent(getContext().getApplicationContext(), MyConversationListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Registers logoutReceiver on the host activity for the "com.wonder.sendBroadCast" action each
     * time the page resumes; onDestroy unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hostActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.wonder.sendBroadCast");
            hostActivity.registerReceiver(logoutReceiver, intentFilter);
        }
    }

    /**
     * On the broadcast it returns to LoginActivity with the loginout extra, finishes the host
     * activity, logs the logout and clears auto-login. Unlike the login native action, it keeps
     * the saved password.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(getContext(), LoginActivity.class);
            i.putExtra(AppApplication.getAppContext().getString(R.string.loginout), true);
            getActivity().startActivity(i);
            getActivity().finish();
            TrackingLogger.sendLogoutLog();
            PrefUtil.put(AppApplication.getAppContext(), getString(R.string.isAutoLogin), "");
        }
    };

    /**
     * Empty hooks called by gotoHome after MainActivity starts and before the host activity
     * finishes; subclasses override them.
     */
    protected void onPreHomeTransition() {
    }

    protected void onPostHomeTransition() {
    }

    /**
     * On API 23 and later both storage permissions are needed. If either is missing, it requests
     * them with code 553, and onPermissionsGranted opens the list. Below API 23 the list opens
     * directly.
     */
    public void openConversationList() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] saveStorageAndLocation = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            if (!EasyPermissions.hasPermissions(getContext().getApplicationContext(), saveStorageAndLocation)) {
                EasyPermissions.requestPermissions(this, "需要读写存储的权限",
                        553, saveStorageAndLocation);
                return;
            } else {
                Intent intent = new Intent(getContext().getApplicationContext(), MyConversationListActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getContext().getApplicationContext(), MyConversationListActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Only write-storage is requested here. A grant arrives as code 297 and runs the silent login.
     */
    public void loginEaseMobWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] saveStorageAndLocation = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (!EasyPermissions.hasPermissions(getContext().getApplicationContext(), saveStorageAndLocation)) {
                EasyPermissions.requestPermissions(this, "需要读取存储的权限",
                        297, saveStorageAndLocation);
                return;
            } else {
                loginEaseMobSilently();
            }
        } else {
            loginEaseMobSilently();
        }

    }

    /**
     * Same check, with code 545. The caller has already shown the loading dialog, and the login
     * path closes it.
     */
    public void loginEaseMobWithPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] saveStorageAndLocation = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (!EasyPermissions.hasPermissions(getContext().getApplicationContext(), saveStorageAndLocation)) {
                EasyPermissions.requestPermissions(this, "需要读取存储的权限",
                        545, saveStorageAndLocation);
                return;
            } else {
                loginEaseMobWithDialog();
            }
        } else {
            loginEaseMobWithDialog();
        }

    }

    /**
     * Same check, with code 546. A grant runs the login that then opens the conversation list.
     */
    public void loginEaseMobWithPermissionOpenConversations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] saveStorageAndLocation = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (!EasyPermissions.hasPermissions(getContext().getApplicationContext(), saveStorageAndLocation)) {
                EasyPermissions.requestPermissions(this, "需要读取存储的权限",
                        546, saveStorageAndLocation);
                return;
            } else {
                loginEaseMobOpenConversations();
            }
        } else {
            loginEaseMobOpenConversations();
        }

    }

    /**
     * Clears session cookies, then sends the saved username, password, isAutoLogin and isSavaPass
     * to the page's initLoginInfo handler as JSON.
     */
    protected void syncLoginInfoToWeb() {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        username = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.username), "");
        password = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.password), "");
        isAutoLogin = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.isAutoLogin), "");
        isSavePass = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.isSavaPass), "");

        // For the deqingdoctor channel, an empty or "false" isSavaPass is sent as "true". Only the
        // field changes, not the stored pref.
        if (TextUtils.isEmpty(isSavePass) || "false".equals(isSavePass)) {
            if ("deqingdoctor".equals(channel)) {
                isSavePass = "true";
            }
        }



        // Keys must match what the page reads; "isSavaPass" is spelled as the page and the prefs
        // use it.
        Map<String, Object> maps = Maps.newHashMapWithExpectedSize(4);
        maps.put("username", username);
        maps.put("password", password);
        maps.put("isAutoLogin", isAutoLogin);
        maps.put("isSavaPass", isSavePass);
        webView.callHandler("initLoginInfo", new Gson().toJson(maps), null);
    }


    /**
     * Sets up the native title bar from the page's JSON. Left, right and title-view parts are each
     * optional, and a missing part leaves its views as they were, except that a missing left part
     * resets the back arrow.
     */
    public void registerSetHeaderHandler() {
        webView.registerHandler("setHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logMessage("=====setHeader====", "" + data);
                if (data != null) {
                    header = new Gson().fromJson(data, HeaderEntity.class);
                    // A missing type counts as "update", which keeps existing controls visible.
                    if (header.getType() == null) {
                        header.setType("update");
                    }

                    // "init" hides every control first, so only the parts given in this header
                    // show.
                    if ("init".equals(header.getType())) {
                        imgLeft.setVisibility(View.GONE);
                        txtLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                        txtTitle.setVisibility(View.GONE);
                        txtRight.setVisibility(View.GONE);
                        rlEt.setVisibility(View.GONE);
                    }

                    HeaderEntity.LeftBean left = header.getLeft();

                    // Without a left config, the back arrow shows only when this FragmentManager
                    // has something to go back to.
                    if (left == null) {
                        if (getFragmentManager().getBackStackEntryCount() != 0) {
                            imgLeft.setVisibility(View.VISIBLE);
                        } else {
                            imgLeft.setVisibility(View.GONE);
                        }

                        imgLeft.setImageDrawable(ViewUtil.tintDrawable(R.drawable.arrow_right, R.color.gray));
                    }

                    // Left types: "title" shows text, "image" shows a drawable or a loaded image,
                    // and "back" shows the tinted arrow.
                    if (header.getLeft() != null) {
                        if ("title".equals(left.getType())) {
                            if (left.getTitle() != null && !"".equals(left.getTitle())) {
                                txtLeft.setVisibility(View.VISIBLE);
                                txtLeft.setText(left.getTitle());
                                imgLeft.setVisibility(View.GONE);
                            }
                        } else if ("image".equals(left.getType())) {
                            // imgName is turned into a drawable by its name. If imgUrl is also
                            // set, Glide replaces that drawable with the loaded image; imgUrl is
                            // only checked inside this branch.
                            if (left.getImgName() != null && !"".equals(left.getImgName())) {
                                imgLeft.setVisibility(View.VISIBLE);
                                txtLeft.setVisibility(View.GONE);
                                LogUtil.logMessage("leftImage", "" + left.getImgName());
                                imgLeft.setImageResource(ResourceUtil.getDrawableId(left.getImgName()));
                                if (left.getImgUrl() != null && !"".equals(left.getImgUrl())) {
                                    imgLeft.setVisibility(View.VISIBLE);
                                    txtLeft.setVisibility(View.GONE);
                                    Glide.with(AppApplication.getInstance()).load(left.getImgUrl()).into(imgLeft);
                                }
                            }

                        } else if ("back".equals(left.getType())) {
                            imgLeft.setVisibility(View.VISIBLE);
                            txtLeft.setVisibility(View.GONE);
                            imgLeft.setImageDrawable(ViewUtil.tintDrawable(R.drawable.arrow_right, R.color.gray));
                        }

                        // Once set, backUrl stays for the life of this page, and the swipe
                        // listener added here pops back to it.
                        if (!TextUtils.isEmpty(left.getBackUrl())) {
                            backUrl = left.getBackUrl();
                            registerDragListener();
                        }

                        // mark puts a small empty badge on the left image; the same applies on the
                        // right.
                        if (left.isMark()) {
                            markBadge = new BadgeView(AppApplication.getAppContext(), imgLeft);
                            markBadge.setText("");
                            markBadge.setTextSize(3);
                            markBadge.show();
                        }
                    }


                    // Right types: "title" needs a non-empty title; "image" uses imgName and,
                    // separately, imgUrl.
                    if (header.getRight() != null) {
                        HeaderEntity.RightBean right = header.getRight();
                        if ("title".equals(right.getType()) && right.getTitle() != null && !"".equals(right.getTitle())) {
                            txtRight.setVisibility(View.VISIBLE);
                            txtRight.setText(right.getTitle());
                        }

                        if ("image".equals(right.getType())) {
                            if (right.getImgName() != null && !"".equals(right.getImgName())) {
                                imgRight.setVisibility(View.VISIBLE);
                                imgRight.setImageResource(ResourceUtil.getDrawableId(right.getImgName()));
                            }
                            if (right.getImgUrl() != null && !"".equals(right.getImgUrl())) {
                                imgRight.setVisibility(View.VISIBLE);
                                Glide.with(AppApplication.getInstance()).load(right.getImgUrl()).into(imgRight);
                            }
                        }

                        if (right.isMark()) {
                            markBadge = new BadgeView(AppApplication.getAppContext(), imgRight);
                            markBadge.setText("");
                            markBadge.setTextSize(3);
                            markBadge.show();

                        }

                    }

                    Resources resources = AppApplication.getAppContext().getResources();

                    // The "title" and "search" types both set the title-bar background; only
                    // "title" also sets the text colour.
                    if (header.getTitleView() != null) {
                        HeaderEntity.TitleViewBean titleView = header.getTitleView();
                        if ("title".equals(titleView.getType())) {
                            llTitle.setBackgroundColor(resources.getColor(R.color.bg_title));
                            txtTitle.setTextColor(resources.getColor(R.color.colorPrimary));
                            if (titleView.getTitle() != null && !"".equals(titleView.getTitle())) {
                                txtTitle.setVisibility(View.VISIBLE);
                                txtTitle.setText(titleView.getTitle());
                            }
                        }

                        if ("search".equals(titleView.getType())) {
                            llTitle.setBackgroundColor(resources.getColor(R.color.bg_title));
                            if (titleView.getPlaceholder() != null && !"".equals(titleView.getPlaceholder())) {
                                rlEt.setVisibility(View.VISIBLE);
                                txtHint.setText(titleView.getPlaceholder());
                            }

                            // With a callback set, the field can't take focus, so a tap reaches
                            // onClick's et_search case.
                            if (titleView.getCallBackMethod() != null) {
                                etSearch.setFocusable(false);
                            }

                            // searchMethods hooks: gaining focus hides llDefault and calls
                            // editingdidbegin with "". The keyboard's search action sends
                            // {"inputValue": trimmed text} to editingdidend.
                            if (titleView.getSearchMethods() != null) {
                                final HeaderEntity.TitleViewBean.SearchMethodsBean searchMethods = titleView.getSearchMethods();
                                etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean hasFocus) {
                                        if (hasFocus) {
                                            llDefault.setVisibility(View.GONE);
                                            if (searchMethods.getEditingdidbegin() != null) {
                                                webView.callHandler(searchMethods.getEditingdidbegin(), "", null);
                                            }
                                        }
                                    }
                                });


                                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Returning false lets the editor also run its default
                                        // action.
                                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                            try {
                                                JSONObject json = new JSONObject();
                                                json.put("inputValue", etSearch.getText().toString().trim());
                                                webView.callHandler(searchMethods.getEditingdidend(), json.toString(), null);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        return false;
                                    }
                                });


                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        LogUtil.logMessage("onTextChanged", "" + charSequence.toString() + "," + etSearch.getText().toString().trim());
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {

                                    }
                                });
                            }
                        }
                    }


                }
            }
        });
    }

    /**
     * Added to the swipe-back layout from onCreateView when setHeader supplies a backUrl.
     */
    protected void registerDragListener() {

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.OnSwipeListener() {
            @Override
            public void onDragScrolled(float fraction) {
                // Once the drag passes 30% of the width (fraction > 0.3), the pages above the
                // backUrl page are popped.
                if (fraction > 0.3) {
                    popBackToUrl(true);
                }
            }

            @Override
            public void onDragStateChange(int dragState) {
                LogUtil.logMessage("onDragStateChange", "" + dragState);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }
        });
    }

    /**
     * With backUrl set, the pages above the target are popped first (readyToPop false), and the
     * default handling then pops as usual.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!TextUtils.isEmpty(backUrl)) {
            popBackToUrl(false);
        }
        return super.onBackPressedSupport();
    }

    /**
     * Polls for a location fix for the location branch of nativePermission, holding the activity
     * only weakly and returning if it is gone.
     */
    class LocationHandler extends Handler {
        WeakReference<Activity> activityRef;

        public LocationHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Each defaultRequestCode message checks latitude. A non-zero value sends {latitude,
         * longitude} as strings to callbackName and stops location; zero re-posts the message
         * after 500 ms.
         */
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == defaultRequestCode) {
                if (latitude != 0) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("latitude", "" + latitude);
                        json.put("longitude", "" + longitude);
                        if (callbackName != null) {
                            webView.callHandler(callbackName, json.toString(), new CallBackFunction() {
                                @Override
                                public void onCallBack(String s) {
                                    LogUtil.logMessage("location==", "" + s);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stopLocation();
                    handler.removeMessages(defaultRequestCode);
                } else {
                    handler.sendEmptyMessageDelayed(defaultRequestCode, 500);
                }
            }
        }
    }
}
