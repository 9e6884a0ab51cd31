/*
 * Drives the launch screen. When the network is up it fires a home-page data request whose results
 * land in the application session map. Meanwhile a background thread either refreshes bundled
 * resources or waits two seconds, then posts OK or ERROR to a Handler. On OK the Handler routes to
 * the guide page on first launch, or to the main page otherwise; on ERROR it shows a dialog. The
 * request and the thread run independently, and navigation does not wait for the request.
 */
package com.wellebex.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.AlertDialogueCallBack;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.util.WindowManager;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.android.common.update.UpdateAndCheckService;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 启动页
 */

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {

	private final int MESSAGE_RESULT_OK = 1;
	private final int MESSAGE_RESULT_ERROR = 2;

	private SharedPreferences sharedPreferences;
	private Handler myHandler;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject pageParamsJson) {
		setContentView(R.layout.start_layout);
		WindowManager.init(this);// 设置window

		// Any failure while starting the request is swallowed, so startup continues without the
		// session data.
		if (GeneralUtil.isNetConnected(this)) {
			try {
				getMoneyIncomeRatio();
			} catch (Exception e) {
			}
		}

		// The Handler binds to the looper of the thread that creates it. It must be assigned
		// before the worker starts at 137, because the worker dereferences myHandler when it
		// finishes.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_RESULT_OK:
					JSONObject obj = new JSONObject();
					try {
						obj.put("tabbarselected", "0");
					} catch (Exception e) {
						obj = null;
					}
					// isFirstLogin also assigns the sharedPreferences field, and the editor below
					// relies on that. This call must therefore stay before the edit.
					if (isFirstLogin()) {
						GeneralUtil.openPage(StartActivity.this, "guidePage",
								null);
						// 将isFirstLogin数据状态改为“false”
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						// Any value other than "true" makes later launches skip the guide. commit
						// writes synchronously before this activity finishes.
						editor.putString("isFirstLogin", "false");
						editor.commit();
					} else {
						GeneralUtil.openPage(StartActivity.this, "main", obj);
					}
					StartActivity.this.finish();
					break;
				case MESSAGE_RESULT_ERROR:
					// The dialog callback finishes the activity, so a failed start leaves no
					// screen behind.
					GeneralUtil.showAlertDialog(getResources().getString(
							R.string.error_start), StartActivity.this, new AlertDialogueCallBack() {
						public void doCallBack() {
							StartActivity.this.finish();
						}
					});
					break;
				default:
					break;
				}
			};
		};
		MyThread startThread = new MyThread();// 创建线程
		new Thread(startThread).start();// 启动新线程
	}

	private void copySystemConf() {
		InputStream is = getResources().openRawResource(R.raw.system);
		String docRootPath = getApplicationContext().getFilesDir().getParent()
				+ "/app_docRoot/";// 获取输出路径
		File docRootDir = new File(docRootPath);// 判断路径是否存在
		if (!docRootDir.exists()) {
			docRootDir.mkdir();
		}
		File systemFile = new File(docRootPath + "system.conf");// 判断文件是否重复
		if (systemFile.exists()) {
			systemFile.delete();
		}
		try {// 拷贝
			FileOutputStream fos = new FileOutputStream(docRootPath
					+ "system.conf");
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断app是否第一次登陆
	 */
	private boolean isFirstLogin() {
		// A missing key falls back to "true", so a fresh install counts as a first launch.
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String isFirstLogin = sharedPreferences.getString("isFirstLogin",
				"true");
		// Only the exact string "true" counts; "TRUE" or an empty string means not first launch.
		if ("true".equals(isFirstLogin)) {// 第一次登陆
			return true;
		}
		return false;
	}

	/**
	 * 获取首页货基收益数据
	 */
	private void getMoneyIncomeRatio() {
		String url = GeneralUtil.getUrl(
				"account/main/homePage.json", this);
		final BaseAsyncTask queryApplyAsyncTask = new BaseAsyncTask(this);
		queryApplyAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			public void onReturnAsyncTaskResult() {
				JSONObject result_json = null;
				try {
					String result = queryApplyAsyncTask.getAsyncTaskResult();
					// An empty response only shows a toast, and the session map keeps whatever it
					// held before.
					if (GeneralUtil.isEmpty(result)) {
						GeneralUtil.showToast(StartActivity.this, getResources().getString(
									R.string.tishi_netError_login));
					} else {
						result_json = new JSONObject(result);
						String successful = JsonUtils.getStr(result_json,
								"successful");
						String message = JsonUtils
								.getStr(result_json, "message");
						if ("true".equals(successful)) {
							String fundname = JsonUtils.getStr(result_json,
									"fundname");
							String incomeratio = JsonUtils.getStr(result_json,
									"incomeratio");
							// The server field "hfincomeratio" is stored under the session key
							// "incomeunit", so readers of the session map must use that key.
							String incomeunit = JsonUtils.getStr(result_json,
									"hfincomeratio");
							String date = JsonUtils
									.getStr(result_json, "navdate");

							BaseApplication.getSessionMap().put("fundname",
									fundname);
							BaseApplication.getSessionMap().put("incomeratio",
									incomeratio);
							BaseApplication.getSessionMap().put("incomeunit",
									incomeunit);
							BaseApplication.getSessionMap().put("date", date);

							// 获得用户货基Fundcode
							String fundcode = JsonUtils.getStr(result_json,
									"fundcode");
							BaseApplication.getInstance().setFundcode(fundcode);

						} else if ("false".equals(successful)) {
							// A "false" flag shows the server's message. Any other value,
							// including a missing flag, shows the generic error dialog.
							GeneralUtil.showAlertDialog(message,
									StartActivity.this);
						} else {
							GeneralUtil.showAlertDialog("未知错误！",
									StartActivity.this);
						}
					}
				} catch (Exception e) {
					// JSON parse errors are logged only when logging is enabled, and are otherwise
					// silent.
					if (GeneralUtil.isPrintLog(StartActivity.this)) {
						Log.e(HybridActivity.TAG, "", e);
					}
				}
			}
		});
		queryApplyAsyncTask.execute("get", url, null);
	}

	class MyThread implements Runnable {// 线程

		@Override
		public void run() {
			Message msg = new Message();// 获取消息
			// The message defaults to OK and switches to ERROR only when something below throws.
			msg.what = MESSAGE_RESULT_OK;
			try {

				String clientVersion = GeneralUtil
						.getSysVersion(StartActivity.this);// 获取当前版本号

				SharedPreferences preferences = getSharedPreferences("Version",
						MODE_PRIVATE);
				String clientResourceVersion = preferences.getString(
						"resourceVersion", "0");// 获取资源版本

				// Versions compare part by part: "1.2" > "1.1" and "1.10" > "1.9" copy, and the
				// stored default "0" makes a first run copy.
				if (GeneralUtil.compareVersion(clientVersion,
						clientResourceVersion) > 0) {
					// Copying replaces the two-second wait, so launch lasts as long as the copy
					// does.
					copyFiles(clientVersion, preferences);

				} else {
					Thread.sleep(2000);// 延时两秒则表示加载成功
				}
			} catch (Exception e) {
				// This also catches an interruption during the sleep, which then shows the error
				// dialog.
				msg.what = MESSAGE_RESULT_ERROR;
			}
			myHandler.sendMessage(msg);// 发送消息
		}

		private void copyFiles(String clientVersion,
				SharedPreferences preferences) {// 从asset中拷贝资源
			new UpdateAndCheckService(
					StartActivity.this, "hybrid/www",
					true);
			SharedPreferences.Editor editor = preferences.edit();
			// The new version is recorded only after the service constructor returns. If it
			// throws, the stored version stays old and the next launch tries the copy again.
			editor.putString("resourceVersion", clientVersion);
			editor.commit();// 提交保存
		}

	}
}
