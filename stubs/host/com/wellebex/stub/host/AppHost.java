/* Stand-in for the phone that runs the app: the README's start command (mvn test -Dtest=AppHost). */
package com.wellebex.stub.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.android.StartActivity;
import com.wellebex.stub.server.FundServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server, creates the app from its manifest and launches StartActivity, then
 * runs it (for -Dhost.seconds, 20 by default). For each screen it prints the activity's class and
 * the texts shown, and writes target/screens/NN-Class.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private int screens;

	@Test
	public void run() throws Exception {
		FundServer server = FundServer.start(18080);
		try {
			Host host = new Host(new Host.ScreenListener() {
				@Override
				public void onShown(Activity activity) {
					print(activity);
				}
			});
			host.launch(StartActivity.class);
			host.run(Long.getLong("host.seconds", 20) * 1000);
			if (host.top() != null) {
				print(host.top());
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
			}
		} finally {
			server.stop();
		}
	}

	private void print(Activity activity) {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getName() + texts);
		// A decor view that was never laid out has width 0, which Bitmap.createBitmap rejects, so
		// such a screen is printed but gets no screenshot.
		if (root.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.out.println("   screenshot " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
