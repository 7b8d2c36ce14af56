/*
 * Sends usage-tracking records to the server address stored in the coverUrl preference.
 * sendLoginLog posts device and app details on a background thread and keeps the server's reply in
 * DeviceInfo.logId. recordClickLog and recordArticleLog append entries tagged with that id to the
 * shared DeviceInfo.clickLogs array. scheduleClickLogUpload posts the buffered array, clears it
 * when the server answers with state true, and sends the given handler message again, either after
 * the upload attempt or with the default delay. A handler that calls it again on that message
 * therefore drives a periodic upload. sendLogoutLog reports the end of the session under the same
 * id.
 */
package com.belvalin.android.healthcitydoctor_wonders.tracking;

import android.os.Handler;
import android.text.TextUtils;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.DeviceInfo;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.HttpClient;
import com.belvalin.android.healthcitydoctor_wonders.util.helpers.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据埋点
 */

public class TrackingLogger {

    /**
     * The request runs on a new thread because network I/O cannot run on the main thread. The
     * method returns before logId is set, so records made right after it may carry the previous
     * id.
     */
    public static void sendLoginLog() {

        LogUtil.logMessage("loginMd====", "loginMd");
        try {
            final JSONObject json = new JSONObject();
            json.put("type", "login");
            json.put("os", "Android");
            json.put("osVersion", DeviceInfo.getOsVersion());
            json.put("ManufacturerVersion", DeviceInfo.getManufacturer() + "/" + DeviceInfo.getModel());
            json.put("versionName", DeviceInfo.getAppVersion(AppApplication.getAppContext()));
            json.put("area", "大兴");
            json.put("ssxt", "健康城市医生端");
            json.put("ua", DeviceInfo.userAgent);
            // The base address comes from the coverUrl preference with an empty default, so before
            // that preference is saved the post goes to the bare path.
            String mdUrl = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext()
                    .getResources().getString(R.string.coverUrl), "");
            LogUtil.logMessage("mdUrl==", mdUrl);
            final String url = mdUrl + "/recordLog/recordLoginData";
            LogUtil.logMessage("loginmdurl", url);

            new Thread(new Runnable() {
                @Override
                public void run() {


                    // The raw response string becomes the session id that the later click, article
                    // and logout records carry.
                    DeviceInfo.logId = HttpClient.post(url, "loginData=" + DeviceInfo.encode(json.toString()));
                }
            }).start();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only buffers the entry; nothing is sent until scheduleClickLogUpload runs. The type
     * "article" is what separates it from recordClickLog, which builds the same fields.
     */
    public static void recordArticleLog(String labelName) {
        LogUtil.logMessage("articleClickCount=========", labelName);
        try {
            JSONObject json = new JSONObject();
            json.put("logId", DeviceInfo.logId);
            json.put("bqName", labelName);
            json.put("type", "article");
            json.put("logTime", TimeUtil.getTimeString(0));
            DeviceInfo.clickLogs.put(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordClickLog(String labelName) {
        try {
            JSONObject json = new JSONObject();
            json.put("logId", DeviceInfo.logId);
            json.put("bqName", labelName);
            json.put("type", "click");
            json.put("logTime", TimeUtil.getTimeString(0));
            DeviceInfo.clickLogs.put(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleClickLogUpload(final Handler handler, final int what, int defaultDelay) {

        LogUtil.logMessage("clickMdCommit", DeviceInfo.clickLogs.length() + "," + DeviceInfo.logId);
        // Uploads only when entries are buffered and a session id exists. Otherwise the handler
        // message is just sent again after defaultDelay.
        if (DeviceInfo.clickLogs.length() > 0 && !TextUtils.isEmpty(DeviceInfo.logId)) {

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String responseStr;
                        // The dysj preference is in seconds with a default of 180, so the next run
                        // is scheduled 180000 ms later unless the preference holds another value.
                        int timeLength = ((int) PrefUtil.get(AppApplication.getAppContext(),
                                AppApplication.getAppContext().getString(R.string.dysj), 180)) * 1000;
                        String mdUrl = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext()
                                .getString(R.string.coverUrl), "");


                        final String url = mdUrl + "/recordLog/clickBQ";
                        // The whole array is serialised at this moment and encoded with
                        // DeviceInfo.encode before posting.
                        responseStr = HttpClient.post(url, "recordClick=" + DeviceInfo.encode(DeviceInfo.clickLogs.toString()));
                        try {
                            JSONObject response = new JSONObject(responseStr);
                            // The buffer is replaced with an empty array only on a true state. On
                            // a false state or an unparseable reply the entries stay and go out
                            // again on the next run.
                            if (response.optBoolean("state")) {
                                if (DeviceInfo.clickLogs.length() > 0) {


                                    DeviceInfo.clickLogs = new JSONArray("[]");
                                    LogUtil.logMessage("清除clickMdCommit", DeviceInfo.clickLogs.length() + "");

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reschedules after the upload attempt whether or not it succeeded.
                        handler.sendEmptyMessageDelayed(what, timeLength);

                    }

                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LogUtil.logMessage("dysj", "" + defaultDelay);
            handler.sendEmptyMessageDelayed(what, defaultDelay);
        }


    }

    public static void sendLogoutLog() {


        LogUtil.log("loginoutmd===");
        // Without a session id there is no session to close, so no request is made.
        if (!TextUtils.isEmpty(DeviceInfo.logId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject json = new JSONObject();
                        json.put("logId", DeviceInfo.logId);
                        json.put("type", "loginOut");
                        String mdUrl = (String) PrefUtil.get(AppApplication.getAppContext(), AppApplication.getAppContext()
                                .getResources().getString(R.string.coverUrl), "");

                        // Unlike the other records, this one is sent as a GET, with the JSON
                        // placed unencoded in the query string of the base address.
                        HttpClient.get(mdUrl + "?logData=" + json.toString());
                        LogUtil.log("退出埋点成功");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

    }
}
