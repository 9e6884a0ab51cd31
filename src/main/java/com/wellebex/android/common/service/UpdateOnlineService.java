/*
 * Checks the server for a newer app build and offers to download it, or else refreshes the local
 * web resources in the background. updateSysVersion posts the platform, client version and channel
 * to the lastVersion endpoint, and its callback parses the JSON reply. If the client is current or
 * newer, it hands off to onlineUpdateResources, which works on a new thread. That thread either
 * downloads a newer resource zip through updateFile, or loads a check file and falls back to
 * updateFile when that check errors. If the server version is higher, a non-cancelable dialog
 * offers to download the new package.
 */
package com.wellebex.android.common.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.adapter.UCServiceAdapterListener;
import com.wellebex.android.common.update.HybridException;
import com.wellebex.android.common.update.UpdateAndCheckService;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description: <在线（网络）升级业务>
 */
public class UpdateOnlineService {
	
	private static final String TAG = "UpdateOnlineService";
	
	/**
	 * Used for resources, preferences, system services and the update dialog; showing an
	 * AlertDialog requires an Activity context.
	 */
	private Context context;
	
	/**
	 * Recreated on the background thread on every onlineUpdateResources call and then handed to
	 * updateFile.
	 */
	private UpdateAndCheckService service;
	
	/**
	 * Read once at construction; it chooses between DownloadManager and handing the URL to another
	 * app.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	
	public UpdateOnlineService(Context context_) {
		this.context = context_;
	}
	
	/**
	 * The json argument is only tested for emptiness: a non-empty value makes the up-to-date case
	 * show a toast. The request is asynchronous, and this method returns at once.
	 */
	public void updateSysVersion(final String json) {    
		final String clientVersion = GeneralUtil.getSysVersion(context);
		String url = GeneralUtil.getUrl("system/common/lastVersion.json", context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", context.getResources().getString(R.string.common_channel)));
		params.add(new BasicNameValuePair("clientVersion", clientVersion));
		params.add(new BasicNameValuePair("channel", context.getResources().getString(R.string.common_channel)));
		final BaseAsyncTask checkVersionAsyncTask = new BaseAsyncTask(context);
		checkVersionAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
			@Override
			public void onReturnAsyncTaskResult() {
				try {
					String result = checkVersionAsyncTask.getAsyncTaskResult();
					// An empty reply ends quietly, with no toast or log.
					if (GeneralUtil.isEmpty(result)) {
						return;
					}
					
					JSONObject result_json = new JSONObject(result);
					String successful = JsonUtils.getStr(result_json, "successful");
					
					String message = JsonUtils.getStr(result_json, "message");
					//升级
					if("true".equals(successful)){
						//检查更新资源
						JSONObject results = JsonUtils.getJSON(result_json, "versionResult");
						final String updateUrl = JsonUtils.getStr(results, "updateUrl");//升级文件地址
						String updateMessage = JsonUtils.getStr(results, "updateMessage");//升级备注
						// Missing version fields default to "1.0", while a local resource version
						// that was never stored reads as "0".
						String serviceVersion = JsonUtils.getStr(results, "version", "1.0");//服务器返回的新版本
						String singBtn = JsonUtils.getStr(results, "singBtn");
						String serviceResourceVersion = JsonUtils.getStr(results, "resourceVersion", "1.0");//服务器返回的新版本资源[h5及css等资源]
						final SharedPreferences preferences = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
						String clientResourceVersion = preferences.getString("resourceVersion", "0");//本地资源版本
						// Equal strings take this branch without comparing, and a client that
						// compares higher also refreshes resources only. If the strings differ but
						// compareVersion returns 0, neither branch runs.
						if(clientVersion.equals(serviceVersion) || GeneralUtil.compareVersion(clientVersion, serviceVersion) > 0) {
							onlineUpdateResources(serviceResourceVersion, preferences, clientResourceVersion);
							if (!GeneralUtil.isEmpty(json)) {
								GeneralUtil.showToast(context, "当前版本已是最新版！");
							}
						} else if(GeneralUtil.compareVersion(clientVersion, serviceVersion) < 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							// Every space is stripped, and literal backslash-n sequences in the
							// text become real line breaks.
							updateMessage = updateMessage.replace(" ", "");
							updateMessage = updateMessage.replace("\\n", "\n");
							builder.setMessage(updateMessage);
							builder.setPositiveButton(context.getResources().getString(R.string.updateversion_common), new DialogInterface.OnClickListener() {

								@Override
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										dialog.dismiss();
										// Above Constant.ANDROID_SDK_8, the system DownloadManager
										// fetches the file; otherwise the URL is opened with
										// ACTION_VIEW so another app handles it.
										if (androidSDKVersion > Constant.ANDROID_SDK_8) {
											DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
											DownloadManager.Request downTask = new DownloadManager.Request(Uri.parse(updateUrl));
											downTask.setTitle(context.getResources().getString(R.string.app_name));
											downTask.setDescription(context.getResources().getString(R.string.update_desc));
											// setShowRunningNotification is the pre-Honeycomb call
											// for keeping the progress notification visible.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
											downTask.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
											}
											else{
												downTask.setShowRunningNotification( true);
											}
											// The file name is the URL text after the last slash;
											// e.g. a/b/v2.apk gives v2.apk, and any query string
											// stays in the name.
											String urlName = updateUrl.substring(updateUrl.lastIndexOf("/")+1);
											// The target is the app_name_en folder under external
											// storage, created when it is missing.
											File newFileDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name_en));
											if (!newFileDir.exists()) {
												newFileDir.mkdirs();
											}
											File newFile = new File(newFileDir.getPath() + "/" +urlName);
											Uri dpath = Uri.fromFile(newFile);
											downTask.setDestinationUri(dpath);
											downTask.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
											// This only enqueues the download; completion is not
											// observed here.
											dm.enqueue(downTask);  
	                                    } else {
	                                    	Uri uri = Uri.parse(updateUrl);
				                           	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			                            	context.startActivity(intent);
	                                    }
									} catch (Exception e) {
										if (GeneralUtil.isPrintLog(context)) {
								    		Log.e(TAG, "", e);
										}
										GeneralUtil.showToast(context, "文件下载失败！");
									}
								}
							});
							// The ignore button is added only when singBtn is not "true"; together
							// with setCancelable(false), a "true" value leaves updating as the
							// only way to close the dialog.
							if(!"true".equals(singBtn)){
								builder.setNeutralButton(context.getResources().getString(R.string.ignoreupdate_common), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
								
							}
							builder.setCancelable(false);
							builder.show();
						}
					} else if("false".equals(successful)){
						if (GeneralUtil.isPrintLog(context)) {
				    		Log.i(TAG, "successful:false");
						} 
					} else {
						if (GeneralUtil.isPrintLog(context)) {
				    		Log.e(TAG, context.getResources().getString(R.string.error_unknown_common) + message);
						}
					}
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(context)) {
			    		Log.e(TAG, "", e);
					}
				}
			}
		});
		checkVersionAsyncTask.execute("post", url, params);
	}
	/**
	 * 检查更新资源
	 * @param serviceResourceVersion
	 * @param preferences
	 * @param clientResourceVersion
	 */
	private void onlineUpdateResources(final String serviceResourceVersion,
			final SharedPreferences preferences, final String clientResourceVersion) {
		// The resource work runs on a new unmanaged thread that nothing joins or cancels; its
		// errors are only logged.
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					
					service = new UpdateAndCheckService(context, "hybrid/www", false);//资源地址
					// A strictly newer server resource version downloads the zip directly.
					// Otherwise the check file is loaded, and only its error callback triggers a
					// full download.
					if(GeneralUtil.compareVersion(serviceResourceVersion, clientResourceVersion) > 0){
						updateFile(serviceResourceVersion, preferences, service);
						
					} else{
						String url = GeneralUtil.getFileAccessUrl("system/update/html/checkfile.xml?channel="+context.getResources().getString(R.string.common_channel), context);
						UCServiceAdapterListener checkFilelistener = new UCServiceAdapterListener() {
							@Override
							public void onError(HybridException error) {
								updateFile(serviceResourceVersion, preferences, service);
							}
						};
						service.loadCheckFile( url , null, checkFilelistener );
					}
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(context)) {
			    		Log.e(TAG, "", e);
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 下载资源升级包
	 * @param serviceResourceVersion
	 * @param preferences
	 * @param service
	 */
	private void updateFile(final String serviceResourceVersion,
			final SharedPreferences preferences, UpdateAndCheckService service) {
		try {
			
			UCServiceAdapterListener updateFilelistener = new UCServiceAdapterListener();
			// The zip is named after the server resource version; e.g. version 1.2 requests
			// system/update/html/1.2.zip with the channel parameter.
			String url = GeneralUtil.getFileAccessUrl("system/update/html/" + serviceResourceVersion + ".zip?channel="+context.getResources().getString(R.string.common_channel), context);
			service.loadUpdateFile( url , null, serviceResourceVersion, updateFilelistener);
			// resourceVersion is written as soon as loadUpdateFile returns, without consulting
			// updateFilelistener; an exception from that call skips the write, and later checks
			// compare against this stored value.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("resourceVersion", serviceResourceVersion);
			edit.commit();
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context)) {
	    		Log.e(TAG, "", e);
			}
		}
	}
}
