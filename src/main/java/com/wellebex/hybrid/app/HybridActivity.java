/*
 * Base of every shell activity: it registers itself with ActivityManager for its lifetime, parses
 * the page JSON extra and leaves building the content to subclasses. The web views it hosts get
 * its settings and error callbacks.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.manager.ActivityManager;

import org.json.JSONObject;

/**
 * A page of the shell. onCreate hands the page JSON given to openPage (null when started by a
 * plain Intent) to renderContentView, before any content is set, and then calls onInitialize.
 */
public abstract class HybridActivity extends Activity {

	public static final String TAG = "Hybrid";
	/** The id of a page's web view. */
	public static final int HYBRID_VIEW = 0x00ff0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, so ActivityManager already holds the activity while renderContentView
		// runs.
		ActivityManager.getInstance().add(this);
		ActivityManager.getInstance().fillTemplateExtras(this);
		JSONObject params = null;
		String json = getIntent().getStringExtra(ActivityManager.KEY_PARAMS);
		if (json != null) {
			try {
				params = new JSONObject(json);
			} catch (Exception e) {
				params = null;
			}
		}
		renderContentView(savedInstanceState, params);
		onInitialize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
	}

	public abstract void renderContentView(Bundle savedInstanceState, JSONObject params);

	/** Runs once after renderContentView, before the page resumes. */
	protected void onInitialize() {
	}

	/**
	 * @return the web view of the page shown, or null when it has none
	 */
	public HybridView getHybridView() {
		return (HybridView) findViewById(HYBRID_VIEW);
	}

	/** A page failed to load in one of this activity's web views. */
	public void onReceivedError(HybridWebView view, int errorCode, String description, String failingUrl) {
	}

	/** The shell's settings for each web view it prepares; overriders call super. */
	public void onPrepareWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// Applied in the HybridView constructor before the bridge is added; JavaScript must be on
		// for the bridge and for fireEvent.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}
}
