/* Stand-in for the phone that hosts the app: Robolectric runs the app's activities as Android would. */
package com.wellebex.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as the phone would: the activities it starts (each with the app's own Intent) are
 * created on a back stack, a finished one is destroyed and its result handed to the one below,
 * CLEAR_TOP brings an existing activity back with onNewIntent, and the main looper runs the
 * app's messages as they arrive from its threads.
 */
public class Host {

	/** Told of each activity shown. */
	public interface ScreenListener {
		void onShown(Activity activity);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private ScreenListener listener;

	public Host(ScreenListener listener) {
		this.listener = listener;
	}

	/** Starts the app's launcher activity. */
	public Activity launch(Class<? extends Activity> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
		show(intent);
		return top();
	}

	/** @return the activity on top, or null when the app has none left */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper and the app's activity changes for this long in real time (the app's
	 * threads sleep and fetch in real time); the looper's clock follows.
	 */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Runs what is due now: queued messages, started activities, then finished ones. */
	public void step() {
		boolean changed = true;
		while (changed) {
			// Each pass moves the looper's clock 20 ms however little real time has passed. A step
			// with many passes can therefore run it ahead of the wall clock, unlike on a phone.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			changed = false;
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				show(started);
				changed = true;
				continue;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					finish(i);
					changed = true;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent) {
		// An intent without a component is dropped here, whereas Android would resolve it and
		// start the matching activity.
		if (intent.getComponent() == null) {
			// for another app (a call, a file to view): the phone hands it on
			return;
		}
		String className = intent.getComponent().getClassName();
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass().getName().equals(className)) {
					while (stack.size() - 1 > i) {
						stack.get(stack.size() - 1).get().finish();
						finish(stack.size() - 1);
					}
					// For a standard activity without SINGLE_TOP, Android finishes it and starts a
					// new instance with the new intent. Here the same instance gets onNewIntent
					// and is then recreated.
					stack.get(i).newIntent(intent);
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
						stack.get(i).get().recreate();
					}
					notifyShown();
					return;
				}
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
		notifyShown();
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity finished = controller.get();
		boolean wasTop = index == stack.size();
		if (finished.isResumed()) {
			controller.pause();
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			Intent request = finished.getIntent();
			shadowOf(below.get()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			if (!below.get().isFinishing()) {
				below.restart().resume();
			}
		}
		controller.stop().destroy();
		if (wasTop && !stack.isEmpty()) {
			notifyShown();
		}
	}

	private void notifyShown() {
		if (listener != null && top() != null) {
			shadowOf(Looper.getMainLooper()).idle();
			listener.onShown(top());
		}
	}
}
