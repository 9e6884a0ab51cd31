/*
 * Wraps a layout, chosen by the "layoutId" argument, in a new full-size LinearLayout on each
 * onCreateView, and keeps the inflated view across view recreations. onDestroyView detaches that
 * view from its wrapper so the next onCreateView can add it again. When a subclass has set
 * receiver, onResume registers it with the host activity and onPause unregisters it; each then
 * calls an empty hook (onSubResume, onSubPause) that subclasses can override.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.Fragment;

/**
 * 基类Fragement 用来统一处理生命周期，功能加强和规范使用，以及统一细节
 * */
public class BaseFragment extends Fragment{
	
	/**
	 * Set in onAttach. onResume and onPause use it to register and unregister the receiver, so it
	 * must be set before they run.
	 */
	protected Activity activity; //当前运行的Activity
	protected LinearLayout container; //父容器
	protected View view;
	/**
	 * Read once per instance. onResume compares it with 8 to choose the intent filter.
	 */
	private int androidSDKVersion=GeneralUtil.getAndroidSDKVersion();
	/**
	 * Null means nothing is registered. A subclass must assign it before onResume for it to be
	 * registered.
	 */
	protected BaseDownloadCompleteReceiver receiver=null;	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.container = new LinearLayout(inflater.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		//如果View已经创建，则不再重新创建，否则多个相同的view将增加到父控件中
		if (view == null) {
			// Bundle.getInt returns 0 when the "layoutId" key is absent.
			int id = getArguments().getInt("layoutId");
			view = inflater.inflate(id, null);
		}
		this.container.addView(view);
		return this.container;
	}

	@Override
	public void onDestroyView() {
		// 移除自身子view
		if (container != null) {
			// The cached view keeps its parent otherwise, and the addView in the next onCreateView
			// would throw IllegalStateException.
			container.removeAllViews();
		}
		super.onDestroyView();
	}
	
	@Override
	@SuppressLint("InlinedApi")
	public void onResume() {
		super.onResume();
		// Above API 8 the receiver listens for DownloadManager completion broadcasts; otherwise it
		// is registered with a filter that has no actions.
		if(androidSDKVersion>8){
		    if(receiver!=null){
		    	activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));// 注册下载监听
		    }
		}else{
			if(receiver!=null){
				activity.registerReceiver(receiver, new IntentFilter());// 注册下载监听  
			}
		}
		onSubResume();
	}
	
	@Override  
    public void onPause() {  
		super.onPause();
		if(receiver!=null){
			activity.unregisterReceiver(receiver);// 反注册下载监听  
		}
		onSubPause();
    }  
	
	protected void onSubResume() {
		
	}
	
	protected void onSubPause() {
		
	}
}
