/*
 * Builds its view in code: a full-size RelativeLayout holding a HybridView that carries
 * HybridActivity.HYBRID_VIEW, wrapped as in BaseFragment in a new LinearLayout on each
 * onCreateView. The HybridView is created and loaded only on the first call, and later calls reuse
 * the cached view. handleUrl reads the "hl_key_url" argument. It loads the value directly when it
 * starts with "http" and the network is connected, and a bundled error page when it is not
 * connected; any other value is resolved as a local path through GeneralUtil.getAbsolutePath.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

/**
 * 无标题栏的带webview的Fragment
 * 
 */
public class BaseWebviewWithNoNaviFragment extends BaseFragment {

	private static final String TAG = "BaseWebviewWithNoNaviFragment";
	private HybridView hybridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.container = new LinearLayout(inflater.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		if (view == null) {
			view = new RelativeLayout(inflater.getContext());
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// Any failure here is only logged. The RelativeLayout is still cached and returned,
			// and the HybridView is missing from it if the failure came before the addView.
			try {
				hybridView = new HybridView(inflater.getContext());
				hybridView.setId(HybridActivity.HYBRID_VIEW);
				
				//处理url
				handleUrl(inflater);

				RelativeLayout.LayoutParams hybridViewLayoutpare = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				((ViewGroup) view).addView(hybridView, hybridViewLayoutpare);

			} catch (Exception e) {
				if(GeneralUtil.isPrintLog(activity)){
					Log.e(TAG, "",e);
				}
			}
		}
		this.container.addView(view);
		return this.container;
	}

	// 处理url
	@SuppressLint({ "InlinedApi", "NewApi", "SdCardPath" })
	private void handleUrl(LayoutInflater inflater) throws Resources.NotFoundException {
		String url = getArguments().getString("hl_key_url");
		// A value starting with "https" also matches; a relative value such as "base/index.html"
		// goes to the else branch.
		if (url.startsWith("http")) {
			//控制网络是否连接
			boolean isConnected = GeneralUtil.isNetConnected(activity);
			if(isConnected){
				hybridView.loadUrl(url);
			}else{
				hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(),"base/system-error.html"));
			}
		} else {
			hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(),url));
		}
	}
}
