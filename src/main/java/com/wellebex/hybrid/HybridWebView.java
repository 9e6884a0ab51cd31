/*
 * A WebView that remembers a base address and loads pages with request headers, a chosen cache
 * mode and an optional history reset.
 */
package com.wellebex.hybrid;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * The web view of a HybridView.
 */
public class HybridWebView extends WebView {

	private String baseUrl;

	public HybridWebView(Context context) {
		super(context);
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Loads a page with these request headers; a relative address is taken from the base URL.
	 * 
	 * @param clearHistory forget the pages visited before
	 * @param noCache load from the network, not the cache
	 */
	public void showWebPage(String url, boolean clearHistory, boolean noCache, Map<String, String> headers) {
		if (clearHistory) {
			clearHistory();
		}
		// The cache mode stays set on the settings, so it also applies to later loads.
		getSettings().setCacheMode(noCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		// Any url containing "://" counts as absolute; otherwise base and url are joined as they
		// are, so the base needs its own trailing slash.
		if (baseUrl != null && !url.contains("://")) {
			url = baseUrl + url;
		}
		loadUrl(url, headers);
	}
}
