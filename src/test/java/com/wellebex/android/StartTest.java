/*
 * Tests the launch path. The first launch copies the bundled pages, reads the fund and its rate,
 * and shows the guide; later launches open the main page on its home tab. With no server, a
 * network toast is shown. A newer app version copies the pages again, and a failed copy shows an
 * error dialog that closes the start page when confirmed.
 */
package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.RadioButton;

import com.ralvira.android.R;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.main.MainFragmentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	@Test
	public void firstLaunchShowsGuideThenGuideButtonOpensMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File docRoot = app.getDir("docRoot", Context.MODE_PRIVATE);
		// system.conf is already in the doc root before any activity is launched.
		assertEquals("docRoot=app_docRoot\n", new String(Files.readAllBytes(new File(docRoot, "system.conf").toPath()), "UTF-8"));

		GuidePageActivity guide = (GuidePageActivity) launch(false);
		// The first launch records that it has happened.
		assertEquals("false", app.getSharedPreferences("UserInfo", 0).getString("isFirstLogin", null));
		// the splash copied the bundled pages and fetched the house fund's rates
		assertTrue(new File(docRoot, "base/system-error.html").exists());
		assertEquals("1.0", app.getSharedPreferences("Version", 0).getString("resourceVersion", null));
		assertEquals("000601", BaseApplication.getFundcode());
		assertEquals("稳利货币A", BaseApplication.getSessionMap().get("fundname"));
		// Only the rate's form is checked, digits with a decimal point, since its value comes from
		// the server.
		assertTrue(BaseApplication.getSessionMap().get("incomeratio").matches("\\d+\\.\\d+"));

		click(R.id.button_enterprogram);
		// The guide closes itself when it opens the main page.
		assertTrue(guide.isFinishing());
		assertTrue(host.top() instanceof MainFragmentActivity);
	}

	@Test
	public void laterLaunchOpensMainOnHomeTab() {
		MainFragmentActivity main = (MainFragmentActivity) launch(true);
		assertTrue(((RadioButton) main.findViewById(R.id.home_tab)).isChecked());
	}

	@Test
	public void splashWithoutServerShowsNetworkToast() {
		server.stop();
		launch(true);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tishi_netError_login), lastToast());
	}

	@Test
	public void newerVersionWithThreeOrTwoDigitPartsCopiesThePages() {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		SharedPreferences version = app.getSharedPreferences("Version", 0);
		// Each pair is the stored resource version, then the app's version name, and the second
		// must count as newer. 1.0.1 has an extra part, and 1.10 beats 1.9 only when parts compare
		// as numbers.
		String[][] cases = { { "1.0", "1.0.1" }, { "1.9", "1.10" } };
		for (String[] c : cases) {
			version.edit().putString("resourceVersion", c[0]).commit();
			info.versionName = c[1];
			launch(true);
			// A stored version raised to the app's version shows the newer version was taken up.
			assertEquals(c[1], version.getString("resourceVersion", null));
		}
	}

	@Test
	public void startErrorStaysShownUntilConfirmed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a file stands where the bundled pages' folder goes, so they cannot be copied
		new File(app.getDir("docRoot", Context.MODE_PRIVATE), "base").createNewFile();
		StartActivity start = (StartActivity) launch(true);
		// The error dialog stays on the start page until its positive button is pressed.
		assertEquals(app.getString(R.string.error_start), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(start.isFinishing());
	}
}
