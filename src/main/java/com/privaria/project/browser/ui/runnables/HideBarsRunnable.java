package com.privaria.project.browser.ui.runnables;

import com.privaria.project.browser.ui.activities.BarsTimerListener;
import com.privaria.project.browser.ui.activities.MainActivity;

/**
 * The bars timer: sleeps for the given time on its own thread, then, unless cancelled, tells the
 * listener on the main thread (onTimerFinished reads views).
 */
public class HideBarsRunnable implements Runnable {

	private MainActivity activity;
	private BarsTimerListener listener;
	private int duration;
	private volatile boolean cancelled = false;

	public HideBarsRunnable(MainActivity activity, int duration) {
		this.activity = activity;
		this.listener = activity;
		this.duration = duration;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			cancelled = true;
		}
		if (!cancelled) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A timer cancelled while this was queued must not clear its successor.
					if (!cancelled)
						listener.onTimerFinished();
				}
			});
		}
	}
}
