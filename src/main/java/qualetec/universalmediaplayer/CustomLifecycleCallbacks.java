package qualetec.universalmediaplayer;

/**
 * Lifecycle of the activity that hosts the players, as LifecycleFragment reports it.
 */
public interface CustomLifecycleCallbacks {
	/**
	 * Each is called from the fragment's matching callback, after its super call.
	 */
	void onStarted();

	void onStopped();

	void onResumed();

	void onPaused();

	void onDestroyed();
}
