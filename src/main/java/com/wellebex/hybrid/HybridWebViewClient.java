/*
 * Routes main-frame load errors from either WebViewClient callback into one path, which looks up
 * the host activity at the time of the error.
 */
package com.wellebex.hybrid;

import android.annotation.TargetApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.app.HybridActivity;

/**
 * Reports load errors to the host activity's onReceivedError; links load in the page's own web
 * view (WebViewClient's default).
 */
public class HybridWebViewClient extends WebViewClient {

	private final HybridView hybridView;

	public HybridWebViewClient(HybridView hybridView, WebView webView) {
		this.hybridView = hybridView;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The activity is looked up on each error rather than kept, so a view outside a
		// HybridActivity reports nothing.
		HybridActivity activity = hybridView.getHybridActivity();
		if (activity != null) {
			activity.onReceivedError(hybridView.getWebView(), errorCode, description, failingUrl);
		}
	}

	@TargetApi(23)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Sub-resource failures, such as an image or a script, are ignored; only a failed page
		// load is reported, converted to the older signature.
		if (request.isForMainFrame()) {
			onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
		}
	}
}
