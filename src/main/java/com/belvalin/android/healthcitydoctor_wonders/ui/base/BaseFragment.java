package com.belvalin.android.healthcitydoctor_wonders.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment extends SwipeBackFragment implements View.OnClickListener , EasyPermissions.PermissionCallbacks{
    protected String tag = getClass().getSimpleName();
    protected Activity activity;
    /**
     * 是否已首次可见标识位
     */
    protected boolean visibleFlag = false;

    protected double latitude=0;
    protected double longitude=0;
    protected  String city="";
    private int  state=1;


    /**
     * The URI all the photos are extracted to.
     */
    public Uri photoUri;
    /**
     * The file to store the photo
     */
    public File photoFile;

    public static int defaultRequestCode = 0X128;

    /**
     *判断SD卡是否存在
     * */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     *跳转相机
     * */
    public void launchCamera(Uri photoUri,int code) {
        Intent intent = new Intent();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, code);
    }

    /**
     *启动相机
     * */
    public void openCamera() {
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getContext().getApplicationContext(), perms))
            {
                try{
                    if (isSdCardMounted())
                    {
                        photoUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            photoUri= FileProvider.getUriForFile(getContext(), AppApplication.getAppContext().getPackageName() + ".fileprovider", photoFile);
                        }

                        launchCamera(photoUri,294);
                    } else
                    {
                        this.showToast("设备没有SD卡！");
                    }
                }catch (SecurityException e){
                    e.printStackTrace();
                }
            }
            else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                        292,
                        perms);
            }
        } else {
            if (isSdCardMounted()) {
                photoUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getContext(), AppApplication.getAppContext().getPackageName() + ".fileprovider", photoFile);
                }

                launchCamera(photoUri,294);
            } else {
                this.showToast("设备没有SD卡！");
            }
        }
    }

    //注意返回码
    public void requestStoragePermissionAndPick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getContext().getApplicationContext(), perms)) {
                pickImage();
            } else {
                EasyPermissions.requestPermissions(this, "需要读取存储的权限", 293, perms);
            }
        } else {
            pickImage();
        }
    }

    /**
     *从相册选择
     * */
    public void pickImage() {
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg");
        Intent picIntent = new Intent(Intent.ACTION_PICK, null);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        picIntent.setAction(Intent.ACTION_GET_CONTENT);
        picIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(picIntent, 295);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(tag + "------onCreateView");
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * 用于分发可见时间的事件分发
     */
    private void dispatchVisibility(boolean visible) {
        if (visible) {
            if (!visibleFlag) {
                visibleFlag = true;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 当界面第一次可见的时候会被调用{@link #dispatchVisibility(boolean)}
     */
    protected void onFirstVisible() {

    }

    /**
     * 当界面每次可见时会被调用{@link #dispatchVisibility(boolean)}
     */
    protected void onVisible() {
    }

    /**
     * 当界面由可见切换到不可见的时候会被调用{@link #dispatchVisibility(boolean)}
     */
    protected void onInvisible() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setParallaxOffset(0.5F);
        LogUtil.log(tag + "------onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.tag = this.getClass().getSimpleName();
        activity = getActivity();
        LogUtil.log(tag + "------onAttach");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 左侧边缘滑动返回
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        LogUtil.log(tag + "------onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(tag + "------onDestroy");

        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient=null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.log(tag + "------onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.log(tag + "------onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log(tag + "------onHiddenChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatchVisibility(false);
        }
        LogUtil.log(tag + "------onPause");
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchVisibility(true);
        }
        LogUtil.log(tag + "------onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log(tag + "------onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.log(tag + "------onStop");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log(tag + "------onViewCreated");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser);
        }
        LogUtil.log(tag + "------setUserVisibleHint");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtil.log(tag + "------onSupportVisible");
        if(locationClient != null){
            locationClient.startLocation();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtil.log(tag + "------onSupportInvisible");
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        stopLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //当成功同意权限的时候
        Log.d(tag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        switch (requestCode)
        {
            case 290:
                startLocation();
                break;
            case 291:
                Intent intent = new Intent(AppApplication.getAppContext(), CaptureActivity.class);
                startActivityForResult(intent, 291);
                break;
            case 292:
                if (isSdCardMounted()) {
                    photoUri = Uri.fromFile(photoFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(getContext(), AppApplication.getAppContext().getPackageName() + ".fileprovider", photoFile);
                    }
                    launchCamera(photoUri, 294);
                    break;
                }
                this.showToast("设备没有SD卡！");
                break;
            case 293:
                this.requestStoragePermissionAndPick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //当拒绝了权限的时候
        Log.d(tag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    public void stopLocation() {
        //停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(AppApplication.getAppContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //声明定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setHttpTimeOut(20000);
        locationClient.setLocationOption(locationOption);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //启动定位
        locationClient.startLocation();
    }

    //定位
    public void requestLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(AppApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts), 290, permissions);
        }
    }

    //扫码
    public void openScanner() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(AppApplication.getAppContext(), Manifest.permission.CAMERA)) {
            try {
                Intent intent = new Intent(AppApplication.getAppContext(), CaptureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 291);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_ewm), 291, perms);
        }
    }

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    double locationType = loc.getLocationType();
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    city = loc.getCity();
                    LogUtil.logMessage(tag + ",Amap==经度：纬度", "locationType:" + locationType + ",curLatitude:" + latitude + ",curLongitude" + longitude);
                } else {
                    //显示错误信息
                    LogUtil.logDebug("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());

                }
            }
        }
    };

    public void showToast(String msg) {
        Toast.makeText(AppApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
