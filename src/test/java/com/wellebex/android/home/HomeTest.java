/*
 * Exercises the home tab on a launched app: headline rates and fund code, the banner pager with
 * its dots and slideshow, the deposit button's login and password checks, and the rate boxes that
 * open a bar chart. Network changes go through the shadow ConnectivityManager plus a sticky
 * connectivity broadcast, which is what makes the home tab fetch again. Chart output is read by
 * calling the chart view's onDraw with a recording Canvas. Bar edges and labels are then compared
 * as numbers rather than pixels.
 */
package com.wellebex.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.account.LoginActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.common.activity.PopNewPageFragmentActivity;
import com.wellebex.android.common.util.WindowManager;
import com.wellebex.android.main.MainFragmentActivity;
import com.wellebex.android.money.FundProductCurveFragmentActivity;
import com.wellebex.android.money.MoneyIncomeCylinderActivity;
import com.wellebex.android.money.fragment.MoneyHomeFragment;
import com.wellebex.android.money.view.MoneyIncomeCylinderView;
import com.wellebex.hybrid.manager.ActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The home tab: headline rates, banner, deposit button and the yield/income bar chart. */
public class HomeTest extends AppTestCase {

	/**
	 * Prompt the deposit button and side menu show to a logged-in customer whose password security
	 * is low.
	 */
	private static final String LOW_SECURITY = "亲，您的账户安全等级较低，重新设置一个安全可靠的密码吧~";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the Robolectric application, so network() and the tests act on the same shadowed
	 * manager.
	 */
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);

	/** Switches the network and tells the app, as the system does. */
	private void network(NetworkInfo info) {
		shadowOf(cm).setActiveNetworkInfo(info);
		// The broadcast is sticky, so a receiver registered later still gets the latest state; the
		// 1500 ms run lets the fetch it triggers finish.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(1500);
	}

	/** Fills in and sends the login page the app has opened. */
	private void logIn(String account, String password) {
		assertTrue(host.top() instanceof LoginActivity);
		loginOnPage(account, password);
	}

	private String startpage() throws Exception {
		// The page container gets its parameters as a JSON string extra; startpage is the relative
		// path it loads.
		return new JSONObject(host.top().getIntent().getStringExtra(ActivityManager.KEY_PARAMS)).getString("startpage");
	}

	/**
	 * Turns the banner to a page, sees its dot lit and taps it. The slideshow's tick takes the
	 * pager's lock, so no tick turns the page between the turn and the tap.
	 */
	private void tapPage(ViewPager pager, ViewGroup dots, int page) {
		// host.step runs while the lock is held, so queued work clears first and no slideshow tick
		// can change the page until the tap is done.
		synchronized (pager) {
			host.step();
			pager.setCurrentItem(page);
			// Comparing the resource id proves the dot's background was built from dot_focus, not
			// merely that a background is set.
			assertEquals(R.drawable.dot_focus, shadowOf(dots.getChildAt(page).getBackground()).getCreatedFromResId());
			pager.getChildAt(page).performClick();
		}
		host.run(300);
	}

	private void back() {
		host.top().onBackPressed();
		host.run(300);
	}

	/** Threads that wait on a scheduled executor for their next run (the banner slideshow's). */
	private static int scheduledThreads() {
		int n = 0;
		// Each thread counts once: the break stops at its first matching frame.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The suffix matches the JDK's delay queue, which sits on the stack of any thread
				// idling in a scheduled pool.
				if (frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void headlineShowsTheSplashRates() {
		launch(true);
		assertEquals("稳利货币A", text(R.id.moneyName_textView));
		assertEquals("2.4651%", text(R.id.textView_sevenDaysRatio));
		assertEquals("0.6626", text(R.id.textView_bankRate));
		assertEquals("2025-06-30", text(R.id.home_netadate));
		assertEquals("", text(R.id.textView20));
	}

	@Test
	public void offlineStartToastsThenReconnectFetchesHomePage() {
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Going offline before launch makes the first home fetch fail, so the ratio shows -- and
		// tapping its box stays on the main screen.
		network(null);
		launch(true);
		assertEquals("亲，网络不给力哦~", lastToast());
		assertEquals("--", text(R.id.textView_sevenDaysRatio));
		click(R.id.linearLayout_sevenDaysRatio);
		assertTrue(host.top() instanceof MainFragmentActivity);

		// Restoring the saved NetworkInfo and broadcasting makes the home tab fetch, which fills
		// the rates and sets the app-wide fund code.
		network(online);
		assertEquals("稳利货币A", text(R.id.moneyName_textView));
		assertEquals("2.4651%", text(R.id.textView_sevenDaysRatio));
		assertEquals("0.6626", text(R.id.textView_bankRate));
		assertEquals("000601", BaseApplication.getFundcode());
	}

	@Test
	public void bannerFeedIsCachedAndItsTapsFollowTheirLinks() throws Exception {
		launch(true);
		host.run(1500);
		// The banner feed is cached as JSON under imageData in the imageSource preferences.
		assertTrue(app.getSharedPreferences("imageSource", 0).getString("imageData", "").contains("\"href\":\"funddetail|000621\""));
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) host.top().findViewById(R.id.dotLayout);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());

		// Banner 0 links to an activity page that needs login, so login comes first and the page
		// opens after it.
		tapPage(pager, dots, 0);
		logIn("600000000001", "135790");
		assertTrue(pageUrl().endsWith("app_docRoot/activity/step1.html"));
		back();

		// Banner 1's funddetail link opens the fund curve screen, which loads its own data, hence
		// the extra 1500 ms. Its list holds 5 rows.
		tapPage(pager, dots, 1);
		host.run(1500);
		assertTrue(host.top() instanceof FundProductCurveFragmentActivity);
		assertEquals("成长精选股票", text(R.id.textView_navibar_title));
		assertEquals("1.9865", text(R.id.textView_netValue));
		assertEquals(5, ((ListView) host.top().findViewById(R.id.listView_fundcurve_5daynav)).getCount());
		back();

		tapPage(pager, dots, 2);
		// Banner 2 opens news in the pop container; banner 3 stays on the main screen.
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
		assertEquals("index/news.html", startpage());
		back();

		tapPage(pager, dots, 3);
		assertTrue(host.top() instanceof MainFragmentActivity);
	}

	@Test
	public void fiveBannersTurnForwardAndBack() throws Exception {
		launch(true);
		NetworkInfo online = cm.getActiveNetworkInfo();
		String banner = "{\"src\":\"\",\"href\":\"index/news.html\",\"isOpenUrl\":true}";
		// The server answers the banner path with five identical banners, and the offline-online
		// pair makes the home tab fetch them.
		serveOnly("apps/index.html.js", "[" + String.join(",", Collections.nCopies(5, banner)) + "]");
		network(null);
		network(online);
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// Turning to 1, 2, 1 and then 0 moves both ways over more pages than the default four,
		// ending on the first.
		for (int page : new int[] { 1, 2, 1, 0 }) {
			pager.setCurrentItem(page);
			host.run(300);
		}
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void refreshedBannersTapFromTheFirstAgain() {
		launch(true);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		host.run(300);
		network(null);
		network(online);
		// A refresh resets the pager to page 0, and tapping its first child follows the first
		// banner's link again.
		assertEquals(0, pager.getCurrentItem());
		pager.getChildAt(0).performClick();
		host.run(300);
		assertTrue(host.top() instanceof LoginActivity); // the first banner's activity page asks for a login
	}

	@Test
	public void closingTheAppStopsTheSlideshowAndTheNetworkReceiver() {
		// Counted before launch so threads from the runner or earlier tests don't skew the check.
		int before = scheduledThreads();
		launch(true);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
		pager.setCurrentItem(1); // a turn starts the slideshow with the next banners
		host.run(300);
		// Repeated refreshes must not add slideshow threads: exactly one more scheduled thread
		// than before launch.
		for (int i = 0; i < 2; i++) {
			network(null);
			network(online);
		}
		assertEquals(before + 1, scheduledThreads());
		// Finishing the main screen must stop that executor and unregister the home fragment's
		// receivers. The name check also catches its inner and anonymous classes.
		host.top().finish();
		host.run(500);
		assertEquals(before, scheduledThreads());
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(registered.broadcastReceiver.getClass().getName().startsWith(MoneyHomeFragment.class.getName()));
		}
	}

	@Test
	public void depositAsksLowSecurityCustomerToChangePassword() throws Exception {
		launch(true);
		// This customer's password security is low, so deposit prompts first, and confirming opens
		// the registration form page.
		login("310104199211160026", "888888");
		click(R.id.button);
		assertEquals(LOW_SECURITY, dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("account/account-register-form.html", startpage());
	}

	@Test
	public void depositLogsInFirstThenOpensMoneyInForm() throws Exception {
		launch(true);
		// Logged out, deposit opens login first and the money-in form after it; back then returns
		// to the main screen.
		click(R.id.button);
		logIn("600000000001", "135790");
		assertTrue(host.top() instanceof PopNewPageFragmentActivity);
		assertTrue(pageUrl().endsWith("app_docRoot/syb/money-in-form.html"));
		back();
		assertTrue(host.top() instanceof MainFragmentActivity);
	}

	/** Opens the chart from a rate box and records what its view draws: {bar right edges}, {labels}. */
	private List<Object> chart(int box) {
		// The 1500 ms run lets the chart screen load its data before its view is read.
		click(box);
		host.run(1500);
		ViewGroup bars = (ViewGroup) host.top().findViewById(R.id.scrollView_money_income);
		// The chart view is the scroll view's first child; when there is none, an empty recording
		// is returned.
		return drawn(bars.getChildCount() > 0 ? (MoneyIncomeCylinderView) bars.getChildAt(0) : null);
	}

	/** Records what a chart view (if any) draws: {bar right edges}, {labels}. */
	private static List<Object> drawn(MoneyIncomeCylinderView view) {
		final List<Float> rights = new ArrayList<Float>();
		final List<String> labels = new ArrayList<String>();
		if (view != null) {
			// drawColor is ignored and only drawRect and drawText are recorded.
			view.onDraw(new Canvas() {
				@Override
				public void drawColor(int color) {
				}

				@Override
				public void drawRect(float l, float t, float r, float b, Paint p) {
					// Only rects drawn with a zero stroke width are kept as bars, so stroked
					// outlines are left out.
					if (p.getStrokeWidth() == 0) {
						rights.add(r);
					}
				}

				@Override
				public void drawText(String s, float x, float y, Paint p) {
					// Labels come in draw order, a date then its value for each bar: index 2i is a
					// date and 2i+1 its value.
					labels.add(s);
				}
			});
		}
		List<Object> drawn = new ArrayList<Object>();
		drawn.add(rights);
		drawn.add(labels);
		return drawn;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void rateBoxesOpenMonthBarChartAveragedWithOneBarPerDay() {
		launch(true);
		for (boolean yield : new boolean[] { true, false }) {
			List<Object> drawn = chart(yield ? R.id.linearLayout_sevenDaysRatio : R.id.linearLayout_bankRate);
			assertTrue(host.top() instanceof MoneyIncomeCylinderActivity);
			assertEquals(yield ? "七日年化收益率" : "万份收益", text(R.id.spinner_money_income));
			List<Float> rights = (List<Float>) drawn.get(0);
			List<String> labels = (List<String>) drawn.get(1);
			int days = rights.size();
			// 22 bars, one per day with data, newest first. The first label is the latest date,
			// and label 2*days-2 is the oldest date.
			assertEquals(22, days);
			assertEquals("2025-06-30", labels.get(0));
			assertEquals("2025-05-30", labels.get(2 * days - 2));
			float[] v = new float[days];
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, sum = 0;
			for (int i = 0; i < days; i++) {
				String label = labels.get(2 * i + 1);
				assertEquals(yield, label.endsWith("%"));
				assertTrue(label.matches("\\d+\\.\\d{4}%?"));
				v[i] = Float.parseFloat(label.replace("%", ""));
				min = Math.min(min, v[i]);
				max = Math.max(max, v[i]);
				sum += v[i];
			}
			float shortest = java.util.Collections.min(rights), longest = java.util.Collections.max(rights);
			for (int i = 0; i < days; i++) {
				// Bars scale linearly between min and max. For example, with min 2.0, max 3.0 and
				// value 2.5, both sides give 0.5, so that bar ends halfway between the shortest
				// and longest edges, within 0.001.
				assertEquals((v[i] - min) / (max - min), (rights.get(i) - shortest) / (longest - shortest), 1e-3);
			}
			String average = text(R.id.textView_income_ratio);
			assertEquals(yield, average.endsWith("%"));
			// The shown average is the plain mean of the drawn values; the 0.00011 tolerance
			// allows for four-decimal rounding.
			assertEquals(sum / days, Float.parseFloat(average.replace("%", "")), 0.00011);
			click(R.id.relativeLayout_navibar_leftbutton);
			assertTrue(host.top() instanceof MainFragmentActivity);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void chartDrawsNothingWhenAllRatesAreZero() {
		launch(true);
		// Fund 000611 has only zero rates: no bars are drawn and the average shows 0.0000%.
		BaseApplication.setFundcode("000611");
		assertTrue(((List<Float>) chart(R.id.linearLayout_sevenDaysRatio).get(0)).isEmpty());
		assertEquals("0.0000%", text(R.id.textView_income_ratio));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void chartOfEqualValuesDrawsFullBars() {
		MoneyIncomeCylinderView view = new MoneyIncomeCylinderView(app);
		// Equal values make max minus min zero. Both bars must still reach full length, ending at
		// screen width minus 15 scaled units, rather than being scaled by a zero range.
		view.setInfo(new float[] { 2.4651f, 2.4651f }, new String[] { "2025-06-30", "2025-06-27" }, 2.4651f, 2.4651f, true);
		List<Float> rights = (List<Float>) drawn(view).get(0);
		assertEquals(2, rights.size());
		for (float right : rights) {
			assertEquals(WindowManager.getWidth() - 15 * WindowManager.getScaleWidth(), right, 0.01);
		}
	}

	@Test
	public void rateBoxOfflineShowsToast() {
		launch(true);
		// The network goes away without a broadcast, so only the tap's own check sees it. The
		// chart stays closed and a toast appears instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.linearLayout_bankRate);
		assertTrue(host.top() instanceof MainFragmentActivity);
		assertEquals(app.getString(R.string.tishi_netnotconnect_login), lastToast());
	}
}
