package com.wellebex.android.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.hybrid.HybridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ExploreTest extends AppTestCase {
	WebView wv() { return ((BaseFragmentActivity) host.top()).getHybridView().getWebView(); }
	void call(String m, String j) { ((HybridView.Bridge) shadowOf(wv()).getJavascriptInterface("hybrid")).call(m, j); host.run(300); }
	void p(String s) { System.out.println("XX " + s + " | top=" + host.top().getClass().getSimpleName() + " dialog=" + dialogMessage() + " toast=" + lastToast() + " url=" + shadowOf(wv()).getLastLoadedUrl()); }
	@Test
	public void run() throws Exception {
		launch(true);
		click(R.id.relativeLayout11);
		p("opened");
		call("startLoading", "{'message':'加载中'}"); p("startLoading");
		call("handleLoading", "{}"); p("handleLoading while loading");
		call("stopLoading", "{}"); p("stop");
		call("handleLoading", "{}"); p("handleLoading");
		call("doConfirm", "{'message':'确认?','jsOkCallback':'ok','jsOkArgv':\"{'a':'1'}\"}"); p("confirm");
		dialogButton(-1); p("confirm ok");
		call("callPhone", "{'number':'95555','message':'拨打?'}"); p("callPhone");
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("XX intent " + i);
		call("beforeLogin", "{}"); p("beforeLogin");
		call("checkVersion", "{}"); p("checkVersion");
		((HybridView.Bridge) shadowOf(wv()).getJavascriptInterface("hybrid")).call("connectionOtherApp", "{}");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("XX other " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		host.run(2000); p("other app");
		host.top().finish(); host.run(300); p("back");
		call("doAlert", "{'message':'改密','jspage':'account-modifyPasswork'}"); p("alert");
		dialogButton(-1); p("alert ok");
	}
}
