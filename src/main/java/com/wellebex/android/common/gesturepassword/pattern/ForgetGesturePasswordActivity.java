/*
 * Lets a user who cannot draw their gesture pattern prove their identity with the account password
 * instead, and on success removes the saved pattern. The account number and type come from the
 * "UserInfo" shared preferences, and a formatted version of the number is shown. The Next button
 * sends them, together with the typed password, to the login endpoint through BaseAsyncTask. The
 * listener reads the JSON reply: on success it clears the lock and opens the unlock screen, and
 * otherwise it shows an alert.
 */
package com.wellebex.android.common.gesturepassword.pattern;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetGesturePasswordActivity extends BaseActivity{
	
	private TextView textViewAccount;
	private TextView textViewPassword;
	private Button buttonNext;
	private String accountNum;
	private String accountType;
	private String accountShow;

	/**
	 * initView must run before initData, because initData writes to textViewAccount, which stays
	 * null until findViewById assigns it.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extra) {
		setContentView(R.layout.gesturepassword_forget_layout);
		
		initView();
		
		initData();
	}

	private void initView() {
		textViewAccount = (TextView)findViewById(R.id.textView_forget_account);
		textViewPassword = (TextView)findViewById(R.id.textView_forget_password);
		buttonNext = (Button)findViewById(R.id.button_forget_next);
		
		buttonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyAccountPassword();
			}
		});
	}

	/**
	 * Posts the stored account type and number, the typed password and the channel string; the
	 * reply is handled only in the listener, which runs after the task returns.
	 */
	private void verifyAccountPassword() {
		
		final Dialog dialog = GeneralUtil.createLoadingView(this, "正在验证...");
		dialog.show();
		
		String url = GeneralUtil.getUrl("integrate/login.json", ForgetGesturePasswordActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("certificatetype", accountType));
		params.add(new BasicNameValuePair("lognumber", accountNum));
		params.add(new BasicNameValuePair("password", textViewPassword.getText().toString()));
		params.add(new BasicNameValuePair("channel", getResources().getString(R.string.common_channel)));
		
		final BaseAsyncTask loginAsyncTask = new BaseAsyncTask(ForgetGesturePasswordActivity.this);
		loginAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			
			@Override
			public void onReturnAsyncTaskResult() {
				
				// The loading dialog is dismissed before any parsing, so it closes on every
				// outcome, including the exception path.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				String result;
				try {
					result = loginAsyncTask.getAsyncTaskResult();
					// An empty reply is only logged; no alert is shown and the user stays on this
					// screen.
					if (GeneralUtil.isEmpty(result)) {
						if(GeneralUtil.isPrintLog(ForgetGesturePasswordActivity.this)){
							Log.w(HybridActivity.TAG, "结果集为空");
						}
					}else{
						JSONObject result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json, "successful");
						String message = JsonUtils.getStr(result_json, "message");
						if("true".equals(successful)){
							// Once the lock is cleared, the unlock screen's onResume finds no
							// saved pattern and forwards to pattern creation; finish() removes
							// this screen from the back stack.
							BaseApplication.getInstance().getLockPatternUtils().clearLock();
							Intent intent = new Intent(ForgetGesturePasswordActivity.this, UnlockGesturePasswordActivity.class);
							startActivity(intent);
							finish();
						}else{
							// The three specific codes are checked before the general "false"
							// test, so they take priority; for example, successful "false" with
							// code "ETS-5BP9961" shows the fixed message, not the server's. Any
							// other value of successful, such as a missing one, reaches the
							// generic alert.
							String code = JsonUtils.getStr(result_json, "code");
							if("ETS-5BP9961".equals(code)){
								textViewPassword.setText("");
								GeneralUtil.showAlertDialog("您输入的账号或密码不正确，请重新输入", ForgetGesturePasswordActivity.this);
							}else if("ETS-9B118".equals(code)){
								textViewPassword.setText("");
								GeneralUtil.showAlertDialog(message, ForgetGesturePasswordActivity.this);
							}else if("ETS-5AP9999".equals(code)){
								textViewPassword.setText("");
								GeneralUtil.showAlertDialog("请检查您的账户或者密码是否匹配！", ForgetGesturePasswordActivity.this);
							}else if ("false".equals(successful)) {
								textViewPassword.setText("");
								GeneralUtil.showAlertDialog(message, ForgetGesturePasswordActivity.this);
							}else{
								GeneralUtil.showAlertDialog("系统异常，请稍等后再试一下吧~", ForgetGesturePasswordActivity.this);
								if(GeneralUtil.isPrintLog(ForgetGesturePasswordActivity.this)){
									Log.e(HybridActivity.TAG, "未知错误！" + message);
								}
							}
						}
					}
				} catch (Exception e) {
					if(GeneralUtil.isPrintLog(ForgetGesturePasswordActivity.this)){
						Log.e(HybridActivity.TAG, "", e);
					}
					GeneralUtil.showAlertDialog(getResources().getString(R.string.tishi_canNotLogin_login), ForgetGesturePasswordActivity.this);
				}
			}
		});
		loginAsyncTask.execute("post", url, params, this);
	}

	private void initData() {

		// Missing keys fall back to empty strings, and those are what get sent and formatted.
		SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		accountNum = preferences.getString("account", "");
		accountType = preferences.getString("accountType", "");
		
		accountShow = GeneralUtil.formatLogNo(accountNum);
		
		textViewAccount.setText(accountShow);
	}
}
