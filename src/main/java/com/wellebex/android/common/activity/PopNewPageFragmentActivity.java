/*
 * Opens one web page with a navigation bar inside a stacked fragment host, configured from a JSON
 * parameter object. configTabbar reads an optional cache flag, the title and the start URL into a
 * bundle that also names BaseWebviewFragment as the page to host, and registers that page under a
 * hidden tab. Back presses pop the stack until one page remains or the activity is flagged
 * cancellable, and then finish the activity.
 */
package com.wellebex.android.common.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.wellebex.android.base.BaseDownloadCompleteReceiver;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewFragment;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出新页面（带导航栏的WEBVIEW）<br>
 */
public class PopNewPageFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = "PopNewPageFragmentActivity";

    @Override
    protected void configTabbar(JSONObject paramJson) throws JSONException {
        // A missing key keeps the existing cache setting, and a non-boolean value is dropped by
        // the catch.
        if (paramJson != null && paramJson.has("hl_key_fragment_cached")) {
            try {
                setCached(paramJson.getBoolean("hl_key_fragment_cached"));
            } catch (Exception e) {
                //do nothing 
            }
        }

        completeReceiver = new BaseDownloadCompleteReceiver();

        String titleNavi = JsonUtils.getStr(paramJson, "title");
        String url = JsonUtils.getStr(paramJson, "startpage");

        Bundle bundle = new Bundle();
        // Navigation-bar entries go in first, so the keys put after this call overwrite any
        // entries of the same name.
        configNaviBarForWebview(paramJson, bundle);

        bundle.putString("hl_key_url", url);
        bundle.putInt(Constant.LAYOUT_ID, R.layout.common_navibar_layout);
        bundle.putString("title", titleNavi);
        bundle.putString("hl_key_fragment_class", BaseWebviewFragment.class.getName());
        PageView mainpage = getPageView(bundle, R.id.hidden_tab, HybridStackFragment.class);
        configSubBar(mainpage);

    }
   
    @Override
    public void onBackPressed() {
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

	@Override
	public void finishBack() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		super.finishBack();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
