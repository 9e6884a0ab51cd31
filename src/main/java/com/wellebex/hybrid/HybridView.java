/*
 * Wraps a HybridWebView and wires it to the HybridActivity found through the context chain. The
 * constructor applies the activity's web settings and adds the bridge, and init then sets the
 * clients so that load errors reach the activity. Bridge calls are looked up by name, through
 * reflection on the activity's class.
 */
package com.wellebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.HybridActivity;

import java.lang.reflect.Method;

/**
 * A page's web view, with its activity's settings. The page can call any public method(String
 * json) of its activity through the JavaScript object "hybrid": hybrid.call("doToast", '{"message":"hi"}').
 * The call runs on the UI thread.
 */
public class HybridView extends FrameLayout {

	/** The name of the bridge object in the page. */
	public static final String BRIDGE = "hybrid";

	private final HybridWebView webView;

	public HybridView(Context context) {
		super(context);
		webView = new HybridWebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Without a HybridActivity in the context, the web view keeps its default settings and
		// gets no bridge.
		HybridActivity activity = getHybridActivity();
		if (activity != null) {
			activity.onPrepareWebView(webView);
			webView.addJavascriptInterface(new Bridge(activity), BRIDGE);
		}
	}

	/** Sets the page's clients up: load errors go to the activity. */
	public void init() {
		// Call this after construction; until then the web view uses its default clients.
		webView.setWebViewClient(new HybridWebViewClient(this, webView));
		webView.setWebChromeClient(new WebChromeClient());
	}

	public HybridWebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void reload() {
		webView.reload();
	}

	/** Goes back one page in the web view's history, if there is one. */
	public void backHistory() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	/** The address that relative pages of showWebPage are taken from. */
	public void setBaseUrl(String baseUrl) {
		webView.setBaseUrl(baseUrl);
	}

	/** @return the activity the view lives in, or null */
	HybridActivity getHybridActivity() {
		Context context = getContext();
		// Unwraps ContextWrapper layers, such as a ContextThemeWrapper around the activity, and
		// stops at the first HybridActivity; a chain without one ends at a plain Context and gives
		// null.
		while (context instanceof ContextWrapper && !(context instanceof HybridActivity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof HybridActivity ? (HybridActivity) context : null;
	}

	/**
	 * The page's way into the activity.
	 */
	public static class Bridge {

		private final Activity activity;

		Bridge(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void call(final String method, final String json) {
			// JavaScript interface methods run on a WebView background thread, so the activity
			// method is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// getMethod finds only public methods, inherited ones included, that take
						// exactly one String; a call named "back" resolves to back(String).
						Method m = activity.getClass().getMethod(method, String.class);
						m.invoke(activity, json);
					} catch (Exception e) {
						if (GeneralUtil.isPrintLog(activity)) {
							Log.e(HybridActivity.TAG, "bridge call " + method, e);
						}
					}
				}
			});
		}
	}
}
