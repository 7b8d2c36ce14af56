/*
 * Opens the page that a tapped push notification points to. It first reloads the saved server
 * address into the shared UrlConstants. It then digs a url out of the JSON carried in the "JPush"
 * bundle and hosts a JpushWebFragment with that url. LoginFragment starts this activity with the
 * same "JPush" extra once login reaches the home page.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.jpushui;

import android.os.Bundle;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushActivity extends SwipeBackActivity {

    private JpushWebFragment fragment;

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        // The stored server address wins, and the current baseUrl is kept when none was saved;
        // loginUrl is rebuilt from it on the next line.
        UrlConstants.baseUrl = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.serverurl), UrlConstants.baseUrl);
        UrlConstants.loginUrl = UrlConstants.baseUrl + getString(R.string.loginPath) ;
        LogUtil.logMessage("myip", UrlConstants.baseUrl);
        Bundle bundle = getIntent().getBundleExtra("JPush");
        LogUtil.log("jpushBundle===" + bundle);
        String url = "";
        if(bundle != null  ){
            //获取到Bundle里面的附带参数
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.logMessage("extra===", extra + "---");
            //将附带的参数转换成JSONObject并获取点击通知获得的参数，可根据服务器端发过来的key的不同获取不同的vaule
            try {
                // The value under the key read next is itself a JSON string, so it is parsed a
                // second time; for example {"…key":"{\"params\":{\"url\":\"u\"}}"} yields url u.
                JSONObject   extraJson    =   new JSONObject (extra);

                String type = extraJson.getString("androidNotification extras key");
                LogUtil.logMessage("extraStr===", type + "---");      //获取到通知点击传递过来的数据
                JSONObject  params = new JSONObject(type).getJSONObject("params");
                LogUtil.logMessage("params===", params.toString() + "---");

                url  =  params.getString("url");
                LogUtil.logMessage("url===", url + "---");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // added on first creation.
        if (savedInstanceState == null) {
            fragment =  JpushWebFragment.newInstance(url, false);
            loadRootFragment(R.id.fl_container, fragment);
        }
    }
}
