/*
 * Base for Robolectric tests that drive the whole app. Before each test a FundServer starts on
 * port 18080 and a Host is made that launches activities and is run after each action so the app
 * can react. Helpers act as a user would (launch, log in, tap views, call the page bridge) and
 * read what is shown: the top activity, the web view's address, toasts and dialogs. serveOnly and
 * restartServer replace the server mid-test on the same port, and stopServer stops whatever is
 * running after each test.
 */
package com.wellebex.android;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvira.android.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.stub.host.Host;
import com.wellebex.stub.server.FundServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its launcher against the stand-in server, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected FundServer server;
	protected Host host;
	/**
	 * Set by serveOnly; stopped together with the server after each test.
	 */
	private HttpServer replier;

	@Before
	public void startServer() throws Exception {
		server = FundServer.start(18080);
		host = new Host(null);
	}

	@After
	public void stopServer() {
		server.stop();
		if (replier != null) {
			replier.stop(0);
		}
	}

	/** From here on the server answers only this path, with this body, and any other with 404. */
	protected void serveOnly(String path, String body) throws IOException {
		// The FundServer is stopped first, so the new HttpServer can bind the same port.
		server.stop();
		replier = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		replier.createContext("/", ex -> {
			// Only an exact path match is answered. Example: with path "fund/list", "/fund/list"
			// gets 200 with the body, while "/fund/list/x" gets 404.
			byte[] reply = ex.getRequestURI().getPath().equals("/" + path) ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
			// A length of -1 tells HttpExchange there is no body. An empty body is also answered
			// with 404, because the status follows the reply's length.
			ex.sendResponseHeaders(reply.length > 0 ? 200 : 404, reply.length > 0 ? reply.length : -1);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		replier.start();
	}

	/** Starts the app; with firstLaunchDone the guide page is skipped, as on a later launch. */
	protected Activity launch(boolean firstLaunchDone) {
		if (firstLaunchDone) {
			// commit writes synchronously, so the flag is stored before the launch reads it.
			RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().putString("isFirstLogin", "false").commit();
		}
		host.launch(StartActivity.class);
		// Returns the activity on top after the launch: the guide, the main page or the start page
		// itself, as StartTest shows.
		host.run(2500);
		return host.top();
	}

	/** Logs in on the login page that the shown page opens (as its login gate does). */
	protected void login(String account, String password) {
		// Opens the login template from the top activity through GeneralUtil.openPage rather than
		// through any control on the page.
		GeneralUtil.openPage(host.top(), "login", null);
		host.run(300);
		loginOnPage(account, password);
	}

	/** Types into the login page shown and taps 登录. */
	protected void loginOnPage(String account, String password) {
		((TextView) host.top().findViewById(R.id.autoCompleteTextView_account_login)).setText(account);
		((TextView) host.top().findViewById(R.id.editText_password)).setText(password);
		click(R.id.button_login);
		host.run(1500);
	}

	/**
	 * Restarts the server, which forgets its sessions; with settings, on a copy of its data whose
	 * server.properties gets these lines added.
	 */
	protected void restartServer(String settings) throws Exception {
		server.stop();
		if (settings != null) {
			Path data = Paths.get("stubs/server/data");
			// The server's own data folder is left untouched; only the copy gets the added lines.
			Path copy = Files.createTempDirectory("fund-data");
			try (Stream<Path> files = Files.walk(data)) {
				// walk visits each folder before its contents, so folders exist before files are
				// copied into them. The root maps to the temp folder itself, which is still empty
				// and can be replaced.
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, copy.resolve(data.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// The leading newline keeps the added lines apart from a last line that has no line
			// end.
			Files.write(copy.resolve("server.properties"), ("\n" + settings + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			// The property is set only around this start and cleared in finally, so a later
			// restart uses the default data again.
			System.setProperty("fundserver.data", copy.toString());
		}
		try {
			server = FundServer.start(18080);
		} finally {
			System.clearProperty("fundserver.data");
		}
	}

	/** @return the web view of the shown page */
	protected WebView webView() {
		HybridActivity page = (HybridActivity) host.top();
		// A FragmentActivity hands out its view through getHybridView; other pages hold it under
		// the id HybridActivity.HYBRID_VIEW.
		HybridView view = page instanceof FragmentActivity ? page.getHybridView() : (HybridView) page.findViewById(HybridActivity.HYBRID_VIEW);
		return view.getWebView();
	}

	/** @return the address (or JavaScript) the shown page's web view loaded last */
	protected String pageUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** The shown page calls method(json) through the bridge, as its script does. */
	protected void call(String method, String json) {
		((HybridView.Bridge) shadowOf(webView()).getJavascriptInterface(HybridView.BRIDGE)).call(method, json);
		host.run(300);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T top(Class<T> type) {
		return type.cast(host.top());
	}

	protected void click(int id) {
		host.top().findViewById(id).performClick();
		host.run(300);
	}

	protected String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** @return the message of the dialog shown last, or null */
	protected String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was already dismissed counts as none.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		if (dialog instanceof AlertDialog) {
			// An AlertDialog's message is read from its shadow; other dialogs are read from their
			// android.R.id.message view, if it is a TextView.
			return shadowOf((AlertDialog) dialog).getMessage().toString();
		}
		View message = dialog.findViewById(android.R.id.message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : null;
	}

	/** Fails while any loading dialog is still shown. */
	protected void assertNoLoadingShown() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// A loading dialog is recognised by its textView_loading_message view; one that is
			// hidden passes.
			assertFalse(shown.isShowing() && shown.findViewById(R.id.textView_loading_message) != null);
		}
	}

	/** Presses a button of the dialog shown last. */
	protected void dialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		host.run(300);
	}
}
