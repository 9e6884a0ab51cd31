package com.wellebex.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.stub.server.FundServer;

import org.junit.Test;

public class AccountProbeTest extends AppTestCase {

	void meLogin(String a, String p) {
		click(R.id.me_tab);
		click(R.id.button_me_login);
		((TextView) host.top().findViewById(R.id.autoCompleteTextView_account_login)).setText(a);
		((TextView) host.top().findViewById(R.id.editText_password)).setText(p);
		click(R.id.button_login);
		host.run(1500);
	}

	void call(String m, String j) {
		HybridView page = ((HybridActivity) host.top()).getHybridView();
		((HybridView.Bridge) shadowOf(page.getWebView()).getJavascriptInterface("hybrid")).call(m, j);
		host.run(300);
	}

	void draw(int... cells) {
		View v = host.top().findViewById(host.top().getClass().getSimpleName().startsWith("Create") ? R.id.gesturepwd_create_lockview : R.id.gesturepwd_unlock_lockview);
		float cs = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (v.getWidth() - 3 * cs) / 2 + (cells[i] % 3 + .5f) * cs;
			float y = (v.getHeight() - 3 * cs) / 2 + (cells[i] / 3 + .5f) * cs;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
		host.run(100);
	}

	@Test
	public void timeout() throws Exception {
		launch(true);
		meLogin("600000000001", "135790");
		System.out.println("P1 TOP " + host.top());
		server.stop();
		server = FundServer.start(18080);
		click(R.id.home_tab);
		click(R.id.asset_tab);
		host.run(1500);
		System.out.println("P1 TOP " + host.top() + " toast=" + lastToast() + " session=" + BaseApplication.getSessionMap());
	}

	@Test
	public void mgmt() throws Exception {
		launch(true);
		meLogin("600000000001", "135790");
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_account);
		System.out.println("P2 TOP " + host.top());
		call("doOpenAccountPasswordManagement", "{}");
		System.out.println("P2 TOP " + host.top());
		click(R.id.account_enable_gesture_switchButton);
		System.out.println("P2 TOP " + host.top());
		View v = host.top().findViewById(R.id.gesturepwd_create_lockview);
		System.out.println("P2 size " + v.getWidth() + "x" + v.getHeight());
		draw(0, 1, 2, 5);
		System.out.println("P2 head " + text(R.id.gesturepwd_create_text));
		draw(0, 1, 2, 5);
		System.out.println("P2 TOP " + host.top() + " toast " + lastToast());
		System.out.println("P2 checked " + ((android.widget.CompoundButton) host.top().findViewById(R.id.account_enable_gesture_switchButton)).isChecked());
		click(R.id.account_modify_gesture_relativeLayout);
		System.out.println("P2 TOP " + host.top());
		draw(0, 1);
		System.out.println("P2 toast " + lastToast());
		host.run(2100);
		draw(0, 1, 2, 4);
		System.out.println("P2 head " + text(R.id.gesturepwd_unlock_text));
		draw(0, 1, 2, 5);
		System.out.println("P2 TOP " + host.top());
	}

	String url() { return shadowOf(((HybridActivity) host.top()).getHybridView().getWebView()).getLastLoadedUrl(); }

	@Test
	public void pages() throws Exception {
		launch(true);
		meLogin("600000000001", "135790");
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_account);
		System.out.println("P3 url " + url());
		android.webkit.WebView wv = ((HybridActivity) host.top()).getHybridView().getWebView();
		call("callFailProcess", "{'code':'ETS-5BP9951','message':'会话超时'}");
		System.out.println("P3 dlg " + dialogMessage());
		call("callFailProcess", "{'code':'ETS-5BP0010','message':'风险'}");
		System.out.println("P3 dlg " + dialogMessage());
		dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		System.out.println("P3 TOP " + host.top() + " session " + BaseApplication.getSessionMap());
	}

	@Test
	public void pages2() throws Exception {
		launch(true);
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_helpcenter);
		System.out.println("P4 url " + url() + " " + host.top());
		android.webkit.WebView wv = ((HybridActivity) host.top()).getHybridView().getWebView();
		call("login", "{'nextAction':'refresh'}");
		System.out.println("P4 TOP " + host.top());
		((TextView) host.top().findViewById(R.id.autoCompleteTextView_account_login)).setText("310104199211160026");
		((TextView) host.top().findViewById(R.id.editText_password)).setText("888888");
		click(R.id.button_login);
		host.run(1500);
		System.out.println("P4 TOP " + host.top() + " reload " + shadowOf(wv).getReloadInvocations() + " dlg " + dialogMessage());
		call("doOpenAccountPasswordManagement", "{}");
		click(R.id.account_password_modify_relativeLayout);
		System.out.println("P4 TOP " + host.top() + " url " + url());
		host.top().finish(); host.run(300);
		host.top().finish(); host.run(300);
		System.out.println("P4 TOP " + host.top() + " url " + url());
		wv = ((HybridActivity) host.top()).getHybridView().getWebView();
		call("logout", "{'message':'确定退出？'}");
		System.out.println("P4 dlg " + dialogMessage());
		dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		System.out.println("P4 TOP " + host.top() + " ev " + shadowOf(wv).getLastLoadedUrl() + " dlg " + dialogMessage() + " s " + BaseApplication.getSessionMap());
	}

	@Test
	public void pages3() throws Exception {
		launch(true);
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_helpcenter);
		call("doDefaultLogin", "{'identitytype':'0','identityno':'310104199211160026','tradepassword':'888888'}");
		host.run(1500);
		System.out.println("P5 url " + url() + " s " + BaseApplication.getSessionMap() + " prefs " + host.top().getSharedPreferences("UserInfo", 0).getAll());
		call("loginIntercept", "{'startpage':'account/setting.html','hsnew':'true','title':'设置','rightbutton':{'type':'loginstatus','title':''}}");
		System.out.println("P5 TOP " + host.top() + " url " + url() + " rb " + text(R.id.textView_navibar_rightbutton));
		click(R.id.relativeLayout_navibar_rightbutton);
		System.out.println("P5 dlg " + dialogMessage());
		dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		System.out.println("P5 TOP " + host.top() + " dlg " + dialogMessage() + " s " + BaseApplication.getSessionMap());
		call("afterLogin", "{'logNumber':'x'}");
	}

	@Test
	public void afterLogin() throws Exception {
		launch(true);
		click(R.id.me_tab);
		click(R.id.relativeLayout_me_helpcenter);
		System.out.println("P6 TOP " + host.top());
		call("afterLogin", "{'logNumber':'600000000001','custType':'1','certType':'0F','rememberAccount':'1','sessionkey':'k'}");
		System.out.println("P6 TOP " + host.top() + " prefs " + host.top().getSharedPreferences("UserInfo", 0).getAll());
	}
}
