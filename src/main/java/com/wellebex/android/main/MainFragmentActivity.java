/*
 * Hosts a four-tab hybrid main screen. configTabbar builds one page per tab, each backed by
 * HybridStackFragment, and the home and me listeners fire an event on every resume after the
 * first. selectedTabIndex is the shared state: tab listeners, a login result, an intent's
 * pageIndex and the network receiver write or read it, and onSubResume and onNewIntent reapply it
 * to tabBar through mHandler. onInitialize registers a connectivity receiver that onDestroy
 * unregisters, and it starts a version check when the device is online.
 */
package com.wellebex.android.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseDownloadCompleteReceiver;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.service.UpdateOnlineService;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.fragment.AssetTabFragment;
import com.wellebex.android.money.fragment.MeFragment;
import com.wellebex.android.money.fragment.MoneyHomeFragment;
import com.wellebex.android.money.fragment.ProductTabFragment;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 主类
 */
public class MainFragmentActivity extends BaseFragmentActivity {
    private static final String TAG = "MainFragmentActivity";
    private RadioButton home_tab;
    private RadioButton product_tab;
    private RadioButton asset_tab;
    private RadioButton me_tab;


    private boolean isHomeFirstEnter = true;//标记主页是否是第一进去
    private boolean isAssetFirstEnter = true;//标记我的资产是否是第一进去
    private boolean isLoginResultOk;
    private String sessionKey;
    //监听
    private NetStateReceiver netStateReceiver;
    /**
     * Remembered tab: 0 home, 1 product, 2 asset, 3 me, as written by the tab listeners in
     * configTabbar.
     */
    private int selectedTabIndex;

    @Override
    protected void onInitialize() {
        super.onInitialize();

        //网络监听
        netStateReceiver = new NetStateReceiver();
        // CONNECTIVITY_ACTION broadcasts drive NetStateReceiver for as long as the activity lives.
        registerReceiver(netStateReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        //文件下载
        completeReceiver = new BaseDownloadCompleteReceiver();

        update();
    }

    @Override
    protected void configTabbar(JSONObject pageConfig) throws JSONException {

        // Each tab is described by a Bundle holding its layout id and the fragment class name;
        // getPageView pairs it with the radio button id and HybridStackFragment.
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", R.layout.home_activity_layout);
        arguments.putString("hl_key_fragment_class", MoneyHomeFragment.class.getName());
        PageView pageView = getPageView(arguments, R.id.home_tab,
                HybridStackFragment.class);

        /**
         * 首页
         */
        configSubBar(pageView, new DefaultFragmentListener() {

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);

                // The first resume is the initial display and fires nothing. Later resumes send
                // the session's custRole, passed through GeneralUtil.trimNull, to the page.
                if (isHomeFirstEnter) {
                    isHomeFirstEnter = false;
                } else {
                    String custRole = BaseApplication.getSessionMap().get("custRole");
                    JSONObject recordJSONObject = new JSONObject();
                    try {
                        recordJSONObject.put("custRole", GeneralUtil.trimNull(custRole));
                    } catch (Exception ex) {

                    }
                    fireEvent("$.getCustRoleCallBack", recordJSONObject);
                }
            }
        });

        /**
         * 产品
         */
        arguments = new Bundle();
        arguments.putInt("layoutId", R.layout.product_fragment_layout);
        arguments.putString("hl_key_fragment_class", ProductTabFragment.class.getName());
        pageView = getPageView(arguments, R.id.product_tab, HybridStackFragment.class);
        configSubBar(pageView);

        /**
         * 我的资产
         */
        arguments = new Bundle();
        arguments.putInt("layoutId", R.layout.syb_zc_layout);
        arguments.putString("hl_key_fragment_class", AssetTabFragment.class.getName());
        pageView = getPageView(arguments, R.id.asset_tab, HybridStackFragment.class);
        configSubBar(pageView, new DefaultFragmentListener() {

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);

                // This only clears the flag; unlike the home and me tabs, the asset tab fires no
                // event on resume.
                if (isAssetFirstEnter) {
                    isAssetFirstEnter = false;
                }
            }
        });

        /**
         * 我的
         */
        arguments = new Bundle();
        arguments.putInt("layoutId", R.layout.about_me);
        arguments.putString("hl_key_fragment_class", MeFragment.class.getName());

        pageView = getPageView(arguments, R.id.me_tab, HybridStackFragment.class);
        configSubBar(pageView, new DefaultFragmentListener() {
            // Unlike the home and asset flags, this first-enter flag belongs to the listener
            // instance itself.
            private boolean isFirstEnter = true;

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);
                if (isFirstEnter) {
                    isFirstEnter = false;
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        // isLogin is sent as the string "true" or "false", not as a JSON boolean.
                        if (GeneralUtil.isLogin(MainFragmentActivity.this)) {
                            data.put("isLogin", "true");
                        } else {
                            data.put("isLogin", "false");
                        }
                    } catch (Exception ex) {

                    }
                    fireEvent("$.isLogin", data);
                }
            }
        });
        home_tab = (RadioButton) findViewById(R.id.home_tab);
        // Tab click handlers only record the chosen index, so onSubResume and onNewIntent can
        // re-check the same tab later.
        home_tab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedTabIndex = 0;
            }
        });
        product_tab = (RadioButton) findViewById(R.id.product_tab);
        product_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabIndex = 1;
            }
        });
        asset_tab = (RadioButton) findViewById(R.id.asset_tab);
        // A touch listener lets this tab veto selection. When logged out it returns true,
        // consuming the touch so the radio button gets no click, and starts login once, on
        // ACTION_DOWN. When logged in it returns false and normal handling proceeds.
        asset_tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The index is set before the login check, so the asset tab is remembered even
                // when the touch is consumed.
                selectedTabIndex = 2;
                boolean result = false;
                if (!GeneralUtil.isLogin(MainFragmentActivity.this)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        login("{'nextAction':''}");
                    }

                    result = true;
                }

                return result;
            }


        });
        me_tab = (RadioButton) findViewById(R.id.me_tab);
        me_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabIndex = 3;
            }
        });
    }


    @Override
    protected void onSubResume() {

        // Restoring happens only when logged in. Posting through mHandler defers setChecked until
        // after the current resume work, and failures are logged only when isPrintLog allows.
        if(GeneralUtil.isLogin(MainFragmentActivity.this)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabBar.setChecked(selectedTabIndex);
                    } catch (Exception e) {
                        if (GeneralUtil.isPrintLog(MainFragmentActivity.this)) {
                            Log.e(TAG, "", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 6 moves the remembered tab to the asset tab, which
        // the next onSubResume then checks.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            selectedTabIndex = 2;
        }
    }

    /**
     * Handler with no custom message handling; it serves to post the tab-restoring runnables to
     * the thread that created the activity.
     */
    Handler mHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {

            Bundle values = intent.getExtras();
            // Without extras, neither the tab switch nor the timeout check below runs.
            if (values == null) {
                return;
            }

            String index = values.getString("pageIndex");
            if (index != null && !"".equals(index)) {
                // pageIndex is a decimal string; for example, "2" selects the asset tab.
                selectedTabIndex = Integer.parseInt(index);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tabBar.setChecked(selectedTabIndex);
                        } catch (Exception e) {
                            if (GeneralUtil.isPrintLog(MainFragmentActivity.this)) {
                                Log.e(TAG, "", e);
                            }
                        }
                    }
                });
            }

            // 1、登录态超时重新登录
            String typeStartProgram = values.getString("type_start_program");
            // The timeout start type opens login with isTimeOut set, whether or not a pageIndex
            // was present.
            if ("timeout".equals(typeStartProgram)) {
                login("{'nextAction':'','isTimeOut':'true'}");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network receiver was registered in onInitialize.
        unregisterReceiver(netStateReceiver);
    }

    /**
     * 升级
     */
    private void update() {
        if (GeneralUtil.isNetConnected(this)) {
            UpdateOnlineService updateOnlineService = new UpdateOnlineService(MainFragmentActivity.this);
            updateOnlineService.updateSysVersion("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event is handled here; repeats from a held key, and all other
        // keys, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Order matters: an open sliding menu is closed first; then a stack of size one asks
            // before exiting; otherwise back() is called.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else if (tabBar.getStackSize() == 1) {
                confirmExit();
            } else {
                back();
            }
        } else {

            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back key as consumed in all three branches.
        return true;
    }

    /**
     * 用户退出
     */
    private void confirmExit() {
        // The dialog is built inside runOnUiThread, so it is created on the UI thread; that call
        // runs it at once when already on that thread.
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(MainFragmentActivity.this);

                dlg.setMessage(getResources().getString(R.string.exit_promptcontent_common));
                dlg.setTitle(getResources().getString(R.string.exit_prompttitle_common));
                // The dialog is not cancelable, so only its two buttons close it.
                dlg.setCancelable(false);

                dlg.setNegativeButton(getResources().getString(R.string.no_common),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dlg.setPositiveButton(getResources().getString(R.string.yes_common),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The activity is finished first, and then GeneralUtil.exitSystem
                                // is called.
                                MainFragmentActivity.this.finish();
                                GeneralUtil.exitSystem(MainFragmentActivity.this);
                            }
                        });
                dlg.create();
                dlg.show();
            }
        };
        runOnUiThread(uiRunnable);
    }

    /**
     * 网络变化监听
     */
    private class NetStateReceiver extends BroadcastReceiver {

        /**
         * Set when a broadcast reports no usable network, and cleared by the next connected
         * broadcast.
         */
        boolean isChanged = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取网络连接信息
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // A null getActiveNetworkInfo means there is no active network, which is handled the
            // same as an unavailable one.
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 从无网跳转到有网
                // 需要刷新头条推荐数据
                if (isChanged && selectedTabIndex == 1) {
                    fireEvent("$.refreshRecommendDataNet", null);
                }
                isChanged = false;
            } else {
                isChanged = true;
            }
        }
    }

}
