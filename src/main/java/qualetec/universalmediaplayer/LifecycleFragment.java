/*
 * Passes the hosting activity's lifecycle on to each registered CustomLifecycleCallbacks. Each
 * override first runs the Fragment superclass method, then notifies the listeners in the order
 * they were added.
 */
package qualetec.universalmediaplayer;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view, added to the Unity activity so the players hear of its start, stop,
 * resume, pause and destruction.
 */
public class LifecycleFragment extends Fragment {

	/**
	 * Listeners are only ever added, never removed, and a listener added twice hears each event
	 * twice.
	 */
	private final List<CustomLifecycleCallbacks> mListeners = new ArrayList<CustomLifecycleCallbacks>();

	public void AddLifecycleListener(CustomLifecycleCallbacks listener) {
		mListeners.add(listener);
	}

	@Override
	public void onStart() {
		super.onStart();
		for (CustomLifecycleCallbacks listener : mListeners) {
			listener.onStarted();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		for (CustomLifecycleCallbacks listener : mListeners) {
			listener.onStopped();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		for (CustomLifecycleCallbacks listener : mListeners) {
			listener.onResumed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for (CustomLifecycleCallbacks listener : mListeners) {
			listener.onPaused();
		}
	}

	@Override
	public void onDestroy() {
		// Listeners hear of destruction only after the fragment's own onDestroy has run.
		super.onDestroy();
		for (CustomLifecycleCallbacks listener : mListeners) {
			listener.onDestroyed();
		}
	}
}
