/*
 * Shows the account-security screen. It has a row that opens the password-change or password-setup
 * web page, a switch that turns gesture unlock on or off, and a row for changing the gesture.
 * Clicks reach onClick. The password row builds page parameters in the static params field and
 * passes them to loginIntercepted, which opens the page at once when logged in, or sends the user
 * to login and sets isJump. On each resume, onSubResume syncs the switch and the modify row with
 * the stored gesture state, replays the cached page once after a login, and closes the screen
 * while no login is present.
 */
package com.wellebex.android.money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.gesturepassword.pattern.UnlockGesturePasswordActivity;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.widget.switchbutton.SwitchButton;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户密码
 * 包含密码修改，手势启用，手势修改
 *
 */
public class AccountPasswordManagementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG      = AccountPasswordManagementActivity.class.getSimpleName();

    private RelativeLayout      navibarLeftbuttonrelativeLayout, passwordModifyRelativeLayout,
                                enableGestureRelativeLayout, modifyGestureRelativeLayout;
    private SwitchButton        enableGestureSwitchButton;
    private View                modifyGestureLine;
    /**
     * Built in onClick and read again in onSubResume after a login detour; being static, it is
     * shared by all instances of this activity.
     */
    private static JSONObject   params;
    /**
     * Set only when the password row is tapped while logged out; onSubResume clears it before
     * replaying, so the deferred page opens once.
     */
    private boolean             isJump;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonobject) {

        // The layout must be set before initView looks up its views, or every findViewById would
        // return null.
        setContentView(R.layout.account_password_management);
        initView();
    }

    private void initView() {

        navibarLeftbuttonrelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_navibar_leftbutton);
        passwordModifyRelativeLayout = (RelativeLayout) findViewById(R.id.account_password_modify_relativeLayout);
        enableGestureRelativeLayout = (RelativeLayout) findViewById(R.id.account_enable_gesture_relativeLayout);
        modifyGestureRelativeLayout = (RelativeLayout) findViewById(R.id.account_modify_gesture_relativeLayout);
        enableGestureSwitchButton = (SwitchButton) findViewById(R.id.account_enable_gesture_switchButton);
        modifyGestureLine = findViewById(R.id.modify_gesture_line);

        // 点击事件监听
        navibarLeftbuttonrelativeLayout.setOnClickListener(this);
        passwordModifyRelativeLayout.setOnClickListener(this);
        enableGestureRelativeLayout.setOnClickListener(this);
        modifyGestureRelativeLayout.setOnClickListener(this);
        enableGestureSwitchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.relativeLayout_navibar_leftbutton:
                back();
                break;

            case R.id.account_password_modify_relativeLayout:
                //因为跳转新页面写在onResume里，为了实现处于未登录状态时，登录后直接跳转到修改密码页面，在此将参数缓存
                params = new JSONObject();
                try {
                    params.put("title", "修改密码");
                    params.put("leftbuttonstatus",  "show");

                    if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
                        //如果custRole为A，表示是刚开户的用户需要跳到设置密码页面
                        params.put("startpage",  "account/account-register-form.html");
                    } else {
                        //如果已登录并且已经设置了密码，直接跳到密码修改页面
                        params.put("startpage",  "account/account-passwordChange.html");
                    }
                } catch (JSONException e) {
                    // When building the parameters fails, params is null, and that null is what
                    // loginIntercepted passes to the page opener.
                    params = null;
                }
                loginIntercepted();
                break;

            case R.id.account_enable_gesture_switchButton:
                // A checked switch opens the gesture screen with the "close" extra set. An
                // unchecked one first writes an Account("true","false") record and then opens the
                // same screen with no extras.
                if(enableGestureSwitchButton.isChecked()){
                    Intent intent = new Intent(AccountPasswordManagementActivity.this, UnlockGesturePasswordActivity.class);
                    intent.putExtra("close", true);
                    startActivity(intent);
                }else{
                    // A Handler created here is bound to the main thread, so the database write
                    // and the launch run after the current click handling returns.
                    new Handler().post(new Runnable() {
                        public void run() {
                            Account account = new Account("true","false");
                            AccountDBOperator.insertOrUpdate(AccountPasswordManagementActivity.this, account);
                            Intent intent = new Intent(AccountPasswordManagementActivity.this, UnlockGesturePasswordActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;

            case R.id.account_modify_gesture_relativeLayout:
                //修改手势密码
                Intent intent = new Intent(AccountPasswordManagementActivity.this, UnlockGesturePasswordActivity.class);
                // The "modify" extra tells the gesture screen it was opened from the
                // change-gesture row.
                intent.putExtra("modify", true);
                startActivity(intent);
                break;

        }
    }

    /**
     * 登录拦截
     */
    private void loginIntercepted() {

        if(!GeneralUtil.isLogin(this)){
            // 判断是否登录，如果没有登录，跳转到登录页面
            isJump = true;
            // The "startpage" action cached here is the one onSubResume checks before replaying
            // params after login.
            CacheUtil.setNextAction("startpage");
            GeneralUtil.openPage(this, "login", null, null);
        }else{
            // 判断是否登录，如果已登录，跳转到 参数指定的 页面.
            GeneralUtil.openPage(this, "popNewPage", params);
        }
    }

    @Override
    protected void onSubResume() {

        super.onSubResume();
        // This runs on every resume, so returning from the gesture screen refreshes the UI.
        // Gesture active gives a checked switch with the modify row and its divider shown;
        // inactive unchecks the switch and hides both.
        if(GeneralUtil.isLogin(this)){
            if(GeneralUtil.isGestureActived(this)){
                enableGestureSwitchButton.setChecked(true);
                modifyGestureRelativeLayout.setVisibility(View.VISIBLE);
                modifyGestureLine.setVisibility(View.VISIBLE);
            }else{
                enableGestureSwitchButton.setChecked(false);
                modifyGestureRelativeLayout.setVisibility(View.GONE);
                modifyGestureLine.setVisibility(View.GONE);
            }

            if (isJump) {
                isJump = false;
                String nextAction = CacheUtil.getNextAction();

                // custRole is checked again after login and can switch the start page to the
                // registration form; otherwise the page chosen in onClick is kept.
                if ("A".equals(BaseApplication.getSessionMap().get("custRole"))) {
                    //如果custRole为A，表示是刚开户的用户需要跳到设置密码页面
                    try {
                        params.put("startpage",  "account/account-register-form.html");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only the "startpage" action set by loginIntercepted reopens the page; any other
                // cached action is ignored here.
                if ("startpage".equals(nextAction)) {
                    // 跳转到 参数指定的 页面.
                    GeneralUtil.openPage(this, "popNewPage", params);
                }
            }
        }else{
            // With no login the screen closes on every resume, including a return from the login
            // page without logging in.
            back();
        }
    }
}
