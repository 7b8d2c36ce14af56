// Stand-in for the AMap location SDK (it needs AMap's location server and a key): hands on to the
// platform's LocationManager (network provider for Battery_Saving, else GPS first) and delivers
// each fix, or an error, to the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
            if (option.isOnceLocation()) {
                stopLocation();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        String provider = pickProvider();
        if (provider == null) {
            deliver(new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位服务未开启"));
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(new AMapLocation(last));
                if (option.isOnceLocation()) {
                    return;
                }
            }
            if (!started) {
                started = true;
                locationManager.requestLocationUpdates(provider, 2000, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(provider, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
        }
    }

    private String pickProvider() {
        // Picks one provider and falls back to the other. AMap does otherwise: Battery_Saving uses
        // the network alone, Device_Sensors uses GPS alone, and Hight_Accuracy combines both.
        String[] order = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : order) {
            if (locationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        if (started) {
            started = false;
            locationManager.removeUpdates(platformListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
