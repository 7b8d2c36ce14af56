/*
 * Reports device and package facts. getLastUsedAppTime scans usage statistics for the last hour
 * and gives the clock time at which a non-system app was most recently used. getVersionName reads
 * this package's version name.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SystemUtil {
    public static String getLastUsedAppTime() {
        String lastUsedAppTime = null;
        // Runs only on API levels above LOLLIPOP; on older ones the method returns null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, -1);
            Calendar today = Calendar.getInstance();


            UsageStatsManager usageStatsManager = (UsageStatsManager) AppApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries daily buckets from one hour ago to now. Without usage access granted by the
            // user the list may be empty, which leaves the result null.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), today.getTimeInMillis());
            long lastTimeUsed = 0;
            for (UsageStats usageStats : stats) {
                ApplicationInfo app = null;
                try {
                    // A package that can no longer be found throws NameNotFoundException, which is
                    // caught so the scan continues.
                    app = AppApplication.getAppContext().getPackageManager().getApplicationInfo(usageStats.getPackageName(), PackageManager.GET_META_DATA);
                    // FLAG_SYSTEM marks preinstalled system apps, which are skipped, and only a
                    // later lastTimeUsed replaces the current best. User apps last used at
                    // 09:12:00 and 09:40:05 give "09:40:05".
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && usageStats.getLastTimeUsed() > lastTimeUsed) {
                        lastTimeUsed = usageStats.getLastTimeUsed();

                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        lastUsedAppTime = formatter.format(new Date(usageStats.getLastTimeUsed()));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return lastUsedAppTime;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {

            // ---get the package info---
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;

            LogUtil.logInfo("TAG","本软件的版本号。。"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }
}
