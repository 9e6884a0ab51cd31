/*
 * Opens one web page without a navigation bar inside a stacked fragment host, reading only the
 * start URL from the JSON parameters. Unlike the navigation-bar popup, it sets no title, layout id
 * or cache flag, and it hosts BaseWebviewWithNoNaviFragment. Back presses pop the stack until one
 * page remains or the activity is flagged cancellable, and then finish the activity.
 */
package com.wellebex.android.common.activity;

import android.os.Bundle;

import com.wellebex.android.base.BaseDownloadCompleteReceiver;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewWithNoNaviFragment;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出可无导航栏的WEBVIEW<br>
 */
public class PopNewWebviewWithNoNaviFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void configTabbar(JSONObject paramJson) throws JSONException {
        completeReceiver = new BaseDownloadCompleteReceiver();

        String url = JsonUtils.getStr(paramJson, "startpage");

        Bundle bundle = new Bundle();

        bundle.putString("hl_key_url", url);
        bundle.putString("hl_key_fragment_class", BaseWebviewWithNoNaviFragment.class.getName());
        PageView mainpage = getPageView(bundle, R.id.hidden_tab, HybridStackFragment.class);
        configSubBar(mainpage);

    }
   
    @Override
    public void onBackPressed() {
        // A stack of one means the web page is the only screen left, so back closes the activity.
        if (tabBar.getStackSize() == 1) {
            finishBack();
        } else {
            if (isCancelFragmentActivity) {
                finishBack();
            } else {
                back();
            }
        }
    }
}
