/*
 * Base for hybrid activities that adds analytics calls, a download-complete receiver tied to the
 * resume/pause cycle, a single loading dialog that the web page shows and hides, and one dialog
 * for server business errors. Subclasses set receiver and override onSubResume/onSubPause, which
 * run after the base registration or unregistration. startLoading, stopLoading and handleLoading
 * share loadingView, so at most one dialog stays referenced. renderContentView is left to
 * subclasses.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;
import com.ralvira.android.R;

import org.json.JSONObject;

/**
 * @ClassName: BaseActivity
 * @Description：基础Activity
 */
public abstract class BaseActivity extends HybridActivity {

	/**
	 * Read once per instance; above 8 the receiver listens for
	 * DownloadManager.ACTION_DOWNLOAD_COMPLETE.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	protected BaseDownloadCompleteReceiver receiver = null;
	private boolean isLoginResultOk = false;
	private Dialog loadingView;

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		// Registration here is matched by unregistration in onPause, and both check that receiver
		// is non-null, so receiver should not change between the two calls.
		if (androidSDKVersion > 8) {
			if (receiver != null)
				registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} else {
			if (receiver != null)
				registerReceiver(receiver, new IntentFilter());
		}
		// The subclass hook runs last, after the receiver is registered.
		onSubResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		if (receiver != null)
			unregisterReceiver(receiver);
		onSubPause();
	}
	
	protected void onSubResume(){};
	protected void onSubPause(){};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 页面被回收后恢复时，退出应用
		GeneralUtil.exitSystem(this);
	}
	
	/**
	 * 弹出等待圈，参数为含message字段的JSON
	 * @param msg
	 */
	public void startLoading(String msg){
		JSONObject json = null;
		try {
			// If msg is not valid JSON, the error is ignored and json stays null before the
			// message lookup.
			json = new JSONObject(msg);
		} catch (Exception e) {
		} 
		String message = JsonUtils.getStr(json, "message");
		// A dialog still shown from an earlier call is closed first, so stopLoading closes the
		// only one left.
		if (loadingView != null) {
			loadingView.dismiss();
		}
		loadingView = GeneralUtil.createLoadingView(this, message);
		loadingView.show();
	}
	
	/**
	 * 关闭等待圈
	 * @param json
	 */
	public void stopLoading(String json){
		// Repeated calls do nothing once loadingView has been cleared.
		if(loadingView != null){
			loadingView.dismiss();
			loadingView = null;
		}
	}
	
	/**
	 * 等待圈异常处理：终端等待圈关闭（或不显示）时，利用js方法取消前端请求
	 * @param json
	 */
	public void handleLoading(String json){
		// A dialog that exists but is hidden counts the same as none, because isShowing is checked
		// as well as null.
		if(loadingView == null || !loadingView.isShowing()){
			getHybridView().loadUrl("javascript:cancelRequest()");
		}
	}

	@Override
	public void onReceivedError(HybridWebView v, int errorCode, String description, String failingUrl) {
		try {
			// A failed page load replaces the view with the bundled error page; if building that
			// path fails, the error is only logged.
			v.loadUrl(GeneralUtil.getAbsolutePath(this, "base/system-error.html"));
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this))
				Log.e(TAG, "", e);
		}
	}

	/**
	 * 后台业务异常处理
	 * 
	 * @param msg
	 */
	public void callFailProcess(String msg) {
		try {
			// Both code and message must be present; getString throws on a missing key, and the
			// catch below then logs it without showing any dialog.
			JSONObject param = new JSONObject(msg);
			final String code = param.getString("code");
			final String message = param.getString("message");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Code ETS-5BP0001 gets a fixed text with two buttons; every other code shows the
			// server message with one confirm button.
			if ("ETS-5BP0001".equals(code)) {
				builder.setMessage("您为我公司代销客户，请开立示例公司直销账户并绑定支付银行卡后购买，尊享低至前端申购4折、后端申购1折的优惠费率！");
				builder.setPositiveButton(getResources().getString(R.string.common_act_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JSONObject param = new JSONObject();
						try {
							param.put("title", "开通直销账户");
							param.put("startpage", "setting-account-netopen.html");
							param.put("leftbuttonstatus", "hidden");
							param.put("animation", "right");
							param.put("hsnew", "true");
							JSONObject btn = new JSONObject();
							btn.put("title", "取消");
							btn.put("type", "cancel");
							param.put("rightbutton", btn);
						} catch (Exception e) {
							// A failed build passes null to openPage instead of a partial
							// parameter set.
							param = null;
						}
						GeneralUtil.openPage(BaseActivity.this, "popNewPage", param);
						GeneralUtil.inAnim(BaseActivity.this);
					}
				});
				builder.setNeutralButton(getResources().getString(R.string.common_zsbk), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				builder.setMessage(message);
				// For these two codes the fixed text overrides the server message set just above.
				if ("ETS-5BC0231".equals(code) || "ETS-5BC0232".equals(code)) {
					builder.setMessage("该用户已存在，请登录！");
				}
				builder.setPositiveButton(getResources().getString(R.string.confirm_common), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The confirm button closes the dialog for every code; only ETS-5BP9951,
						// ETS-5BP0011 and ETS-5BP0010 then trigger a further action.
						if ("ETS-5BP9951".equals(code)) {
							GeneralUtil.logTimeoutInit(BaseActivity.this, "timeout");
						} else if ("ETS-5BP0011".equals(code)) {
							JSONObject param = new JSONObject();
							try {
								param.put("title", "客户信息修改");
								param.put("startpage", "setting-account-modify-form.html");
								param.put("leftbuttonstatus", "hidden");
								param.put("animation", "right");
								param.put("hsnew", "true");
							} catch (Exception e) {
								param = null;
							}
							GeneralUtil.openPage(BaseActivity.this, "popNewPage", param);
							GeneralUtil.inAnim(BaseActivity.this);
						} else if ("ETS-5BP0010".equals(code)) {
							JSONObject param = new JSONObject();
							try {
								param.put("title", "风险评估");
								param.put("startpage", "account/account-riskAssessment-index.html");
								param.put("leftbuttonstatus", "show");
								param.put("animation", "right");
								param.put("hsnew", "true");
							} catch (Exception e) {
								param = null;
							}
							GeneralUtil.openPage(BaseActivity.this, "popNewPage", param);
							GeneralUtil.inAnim(BaseActivity.this);
						}
					}
				});
			}
			// Not cancelable, so the dialog closes only through one of its buttons.
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(this)) {
				Log.e(TAG, getResources().getString(R.string.error_common), e);
			}
		}
	}

	@Override
	public abstract void renderContentView(Bundle savedInstanceState, JSONObject params);
}
