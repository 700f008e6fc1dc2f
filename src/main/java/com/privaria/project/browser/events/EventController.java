package com.privaria.project.browser.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands download events to every registered listener, on the main thread, since listeners show
 * toasts.
 */
public final class EventController {

	private static EventController instance = null;

	private final List listeners = new ArrayList();

	private Handler mainHandler;

	private EventController() {
	}

	public static synchronized EventController getInstance() {
		if (instance == null)
			instance = new EventController();
		return instance;
	}

	public synchronized void addListener(DownloadEventListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(DownloadEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls each listener's onEvent at once on the main thread, or posts the calls there from any
	 * other thread (e.g. a download thread).
	 */
	public void fire(final String event, final Object data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyListeners(event, data);
		} else {
			synchronized (this) {
				if (mainHandler == null)
					mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListeners(event, data);
				}
			});
		}
	}

	private void notifyListeners(String event, Object data) {
		List copy;
		synchronized (this) {
			copy = new ArrayList(listeners);
		}
		for (int i = 0; i < copy.size(); i++)
			((DownloadEventListener) copy.get(i)).onEvent(event, data);
	}
}
