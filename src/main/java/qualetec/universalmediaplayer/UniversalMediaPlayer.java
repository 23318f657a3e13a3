/*
 * Connects a native Unity plugin to an Android media player and renders video frames into a
 * SurfaceTexture built on a GL texture that the native side creates. The constructor picks a
 * VLC-backed or platform-backed MediaPlayerBase, registers with one shared lifecycle fragment and
 * listens to the player's events. The native side drives playback through the export methods and
 * nativeCallHandler. exportPlay lazily builds the texture and Surface and resolves the data
 * source, falling back to assets or the expansion zip for missing local files. Player events are
 * queued under the mPlayerStates lock and drained one per exportGetState call, and volume and rate
 * set before the first frame are applied from onFrameAvailable.
 */
package qualetec.universalmediaplayer;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * One instance per native player slot, acting as lifecycle listener, frame listener for its
 * SurfaceTexture and event listener for its player.
 */
public class UniversalMediaPlayer implements CustomLifecycleCallbacks,
		SurfaceTexture.OnFrameAvailableListener, MediaPlayerBase.OnEventListener {

	static {
		// Runs once at class initialization, so the library is loaded before the constructor's
		// nativeInit call.
		System.loadLibrary("UniversalMediaPlayer");
	}

	/**
	 * Matched exactly against each newline-separated option string.
	 */
	private final String PLAY_IN_BACKGROUND_KEY = ":play-in-background";
	/**
	 * Static, so the cache cleanup in onStarted runs once per process however many players exist.
	 */
	private static boolean mApplicationStarted;
	/**
	 * Static, so every instance registers on the same fragment, which the first constructor
	 * creates.
	 */
	private static LifecycleFragment mLifecycleFragment;

	/**
	 * Identifies this player to the native texture calls, and is also handed to MediaPlayerNative.
	 */
	private int mNativeIndex;

	private SurfaceTexture mSurfaceTexture;
	private int mSurfaceTexturePointer;
	private Surface mSurface;
	/**
	 * A 4x4 matrix as 16 floats, refilled on each texture update and passed to native code.
	 */
	private float[] mSurfaceTransformMatrix;	
	/**
	 * Starts true; exportPlay clears it and exportStop sets it. It gates texture updates and
	 * whether Stopped events are queued.
	 */
	private boolean mIsStopped = true;
	/**
	 * -1 means nothing cached; a value of 0 or more waits here until the first counted frame.
	 */
	private int mVolumeCache = -1;
	private float mRateCache = -1;	

	/**
	 * Captured when the instance is created, not looked up again later.
	 */
	private Activity mActivity = UnityPlayer.currentActivity;	
	private MediaPlayerBase mMediaPlayer;
	private Queue<MediaPlayerBase.PlayerState> mPlayerStates;
	private boolean mUseNativePlayer;
	/**
	 * The entry last polled by exportGetState, which the value getters read.
	 */
	private MediaPlayerBase.PlayerState mPlayerState;
	private String[] mPlayerOptions;
	private boolean mPlayInBackground;
	private AssetFileDescriptor mVideoAssetFileDescriptor;
	private Uri mVideoPath;
	/**
	 * Records whether playback was running when onPaused paused it, so that onResumed restarts
	 * only in that case.
	 */
	private boolean mPlayingStateCache;
	/**
	 * Counts frame callbacks received while the player is ready; exportStop resets it to 0.
	 */
	private int mFrameCount;

	public UniversalMediaPlayer(int nativeIndex, boolean useNative, String options) {
		nativeInit();

		mNativeIndex = nativeIndex;
		mUseNativePlayer = useNative;
		// Example: "--opt\n:play-in-background" gives two options; null or "" gives an empty
		// array.
		mPlayerOptions = (options != null && !options.isEmpty()) ? options.split("\n") : new String[] {};
		mSurfaceTransformMatrix = new float[16];
		mPlayerStates = new LinkedList<MediaPlayerBase.PlayerState>();

		// Only the first instance adds the fragment to the content view.
		// FragmentTransaction.commit is asynchronous, so the fragment attaches later.
		if (mLifecycleFragment == null) {
			ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
			mLifecycleFragment = new LifecycleFragment();
			FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
			fragmentTransaction.add(rootView.getId(), mLifecycleFragment);
			fragmentTransaction.commit();
		}
		// Every instance registers, so one fragment relays lifecycle callbacks to all players.
		mLifecycleFragment.AddLifecycleListener(this);		

		//create media player
		if (!useNative) {
			mMediaPlayer = new MediaPlayerVLC(mActivity, mPlayerOptions);
		} else {
			mMediaPlayer = new MediaPlayerNative(mActivity, mNativeIndex);
		}
		//check options for player
		for (String option : mPlayerOptions) {
			if (option.equals(PLAY_IN_BACKGROUND_KEY)) {
				mPlayInBackground = true;
				break;
			}
		}
		//set event listener to player
		mMediaPlayer.setOnEventListener(this);
	}

	@Override
	public void onStarted() {
		// Deletes each top-level entry of the cache directory once per process. File.delete fails
		// on non-empty subdirectories, so those remain.
		if (!mApplicationStarted) {
			File[] tempFiles = mActivity.getCacheDir().listFiles();
			if (tempFiles != null) {
				for (File file : tempFiles) {
					file.delete();
				}
			}

			mApplicationStarted = true;
		}
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onResumed() {
		// Resumes only when onPaused found the player playing.
		if (mMediaPlayer != null && mPlayingStateCache) {
			mMediaPlayer.play();
		}
	}

	@Override
	public void onPaused() {
		// With the play-in-background option, nothing is paused and the cached playing state is
		// left unchanged.
		if (mMediaPlayer != null && !mPlayInBackground) {
			mPlayingStateCache = mMediaPlayer.isPlaying();
			mMediaPlayer.pause();
		}
	}

	@Override
	public void onDestroyed() {
		// Skips when the player is already released, so exportRelease does not run twice.
		if (mMediaPlayer != null && !mMediaPlayer.isReleased()) {
			exportRelease();
		}
	}

	private SurfaceTexture getSurfaceTexture(int texturePointer) {
		// The texture name comes from native code, and this instance becomes the listener that
		// counts frames.
		SurfaceTexture sTexture = new SurfaceTexture(texturePointer);		
		sTexture.setOnFrameAvailableListener(this);
		return sTexture;
	}	

	private AssetFileDescriptor getAssetsFileDescriptor(Uri videoPath) {
		Activity activity = UnityPlayer.currentActivity;
		AssetFileDescriptor tFileDescriptor = null;

		try {
			tFileDescriptor = activity.getAssets().openFd(videoPath.getLastPathSegment());
		} catch (IOException e) {
			Log.d("Unity", "GetAssetsFileDescriptor error: " + e.toString());
		}

		if (tFileDescriptor == null) {
			try {
				int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				// Requests the main expansion file for the current version code with patch version
				// 0. Any failure, including a null result, lands in the catch and leaves the
				// descriptor null.
				ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activity, versionCode, 0);
				ZipResourceFile.ZipEntryRO[] entries = expansionFile.getAllEntries();

				for (ZipResourceFile.ZipEntryRO entry : entries) {
					// Only last segments are compared, so zip directories are ignored and the
					// first match wins.
					if (Uri.parse(entry.mFileName).getLastPathSegment().equals(videoPath.getLastPathSegment())) {
						tFileDescriptor = entry.getAssetFileDescriptor();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return tFileDescriptor;
	}

	/**
	 * Copies the descriptor's bytes into a temporary file that keeps the source's extension. It
	 * returns null when afd is null or the file cannot be created.
	 */
	private File getAssetFile(AssetFileDescriptor afd, Uri path) {
		File tempFile = null;

		if (afd != null) {
			// Strips the last extension: "clip.mp4" becomes "clip".
			String tempFileName = path.getLastPathSegment().replaceFirst("[.][^.]+$", "");
			// File.createTempFile needs a prefix of at least three characters, so "ab" is padded
			// to "abtmp".
			if (tempFileName.length() < 3) {
				tempFileName = tempFileName + "tmp";
			}

			// "clip.mp4" gives ".mp4". Without a dot, lastIndexOf returns -1 and the whole name is
			// used, so "clip" gives ".clip".
			String tempFileNameExt = "." + path.getLastPathSegment().substring(path.getLastPathSegment().lastIndexOf(".") + 1, path.getLastPathSegment().length());

			try {
				tempFile = File.createTempFile(tempFileName, tempFileNameExt);
				tempFile.deleteOnExit();

				FileOutputStream out = new FileOutputStream(tempFile);
				FileInputStream in = afd.createInputStream();

				// Copies in 1 KB chunks until read returns -1.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}

				in.close();
				out.close();
				afd.close();
			} catch (IOException e) {
				Log.e("Unity", "Can't create temporary file for current assets video: " + e.toString());
			}
		}

		return tempFile;
	}

	//native calls
	@SuppressWarnings("unused")
	public void nativeCallHandler(int eventType) {
		// Uses the same monitor as the texture update, frame callback and stop cleanup, so these
		// never interleave.
		synchronized(this) {
			// eventType is an ordinal: 0 is Play and 1 is Update. Any other value throws
			// ArrayIndexOutOfBoundsException.
			NativeCallEvents nativeCallEvents = NativeCallEvents.values()[eventType];
			switch (nativeCallEvents) {
			case Play:
				exportPlay();
				break;
			case Update:
				exportUpdateSurfaceTexture();
				break;
			}
		}
	}

	//native api calls
	@SuppressWarnings("unused")
	public void exportUpdateSurfaceTexture() {
		synchronized(this) {
			// When stopped, exportStop may already have released and nulled the texture under this
			// same lock.
			if (!mIsStopped) {
				mSurfaceTexture.updateTexImage();
				// The matrix is read after updateTexImage because it describes the frame just
				// latched.
				mSurfaceTexture.getTransformMatrix(mSurfaceTransformMatrix);

				setSurfaceTextureMatrix(mNativeIndex, mSurfaceTransformMatrix);
				if (mMediaPlayer != null){
					mMediaPlayer.onUpdate();
				}				
			}
		}
	}

	@SuppressWarnings("unused")
	public void exportSetDataSource(final String value) {
		// Only stores the URI; nothing opens until exportPlay.
		mVideoPath = Uri.parse(value);
	}	

	@SuppressWarnings("unused")
	public boolean exportPlay() {
		boolean result = false;

		// A null or empty path makes exportPlay do nothing and return false.
		if (mVideoPath != null && !mVideoPath.equals(Uri.EMPTY)) {
			// Setup runs on the first play after construction or after exportStop; later calls
			// only resume playback.
			if (mSurfaceTexture == null) {
				//create surface texture
				mSurfaceTexturePointer = genSurfaceTexturePointer(mNativeIndex);
				mSurfaceTexture = getSurfaceTexture(mSurfaceTexturePointer);
				mSurface = new Surface(mSurfaceTexture);

				mMediaPlayer.setVideoSurface(mSurface);

				//missing local file: fall back to assets or the expansion file
				if (mVideoPath.toString().startsWith("file")) {
					File videofile = new File(mVideoPath.toString().replace("file:///", ""));
					if (!videofile.exists()) {
						mVideoAssetFileDescriptor = getAssetsFileDescriptor(mVideoPath);

						if (mVideoAssetFileDescriptor == null) {
							// Returns false with the texture and Surface already attached and
							// mIsStopped still true.
							return result;
						}
					}					
				}

				if (mVideoAssetFileDescriptor == null) {
					mMediaPlayer.setDataSource(mVideoPath);
				}
				else {
					// The descriptor is closed and nulled once handed over, so a later setup uses
					// the URI branch again.
					mMediaPlayer.setDataSource(mVideoAssetFileDescriptor);
					try {
						mVideoAssetFileDescriptor.close();
						mVideoAssetFileDescriptor = null;
					} catch (IOException e) {
						Log.d("Unity", "Error: " + e.toString());
					}
				}				
			}		

			// Cleared before play so the update calls start latching frames at once.
			mIsStopped = false;
			mMediaPlayer.play();
			result = true;
		}

		return result;
	}

	@SuppressWarnings("unused")
	public void exportPause() {
		// Unlike the getters, this has no null check on the player.
		mMediaPlayer.pause();
	}

	@SuppressWarnings("unused")
	public void exportStop() {
		// Set before stopping the player, so a Stopped event it emits passes the check in
		// onEventListener.
		mIsStopped = true;
		mMediaPlayer.stop();
		synchronized(this) {
			// Resets the frame count so that volume and rate are cached again until the next first
			// frame.
			mFrameCount = 0;
			mVolumeCache = -1;
			mRateCache = -1;

			if (mSurfaceTexture != null) {
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
		}
	}

	@SuppressWarnings("unused")
	public void exportRelease() {
		exportStop();
		// exportStop has already torn down the texture and Surface, so this only frees the player
		// itself.
		mMediaPlayer.release();

		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}	

	@SuppressWarnings("unused")
	public boolean exportIsPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}	

	@SuppressWarnings("unused")
	public boolean exportIsReady() {
		return mMediaPlayer != null ? mMediaPlayer.isReady() : false;
	}

	@SuppressWarnings("unused")
	public boolean exportIsSeekable()  {
		return mMediaPlayer != null ? mMediaPlayer.isSeekable() : false;
	}

	@SuppressWarnings("unused")
	public boolean exportIsReleased() {
		// A missing player counts as released.
		return mMediaPlayer != null ? mMediaPlayer.isReleased() : true;
	}

	@SuppressWarnings("unused")
	public long exportDuration() {
		return mMediaPlayer != null ? mMediaPlayer.duration() : 0;
	}	

	@SuppressWarnings("unused")
	public long exportGetTime() {
		return mMediaPlayer != null ? mMediaPlayer.getTime() : 0;
	}

	@SuppressWarnings("unused")
	public void exportSetTime(long value) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setTime(value);
		}		
	}	

	@SuppressWarnings("unused")
	public float exportGetPosition()  {
		return mMediaPlayer != null ?  mMediaPlayer.getPosition() : 0f;
	}

	@SuppressWarnings("unused")
	public void exportSetPosition(float value) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setPosition(value);
		}		
	}

	@SuppressWarnings("unused")
	public float exportGetPlaybackRate() {
		return mMediaPlayer != null ? mMediaPlayer.getPlaybackRate() : 0f;
	}

	@SuppressWarnings("unused")
	public void exportSetPlaybackRate(float value) {
		if (mMediaPlayer != null) {
			// Before the first frame only the last value is kept. Example: setting 2.0 stores
			// mRateCache = 2.0, which is applied once mFrameCount reaches 1.
			if (mFrameCount <= 0) {
				mRateCache = value;
			}
			else {
				mMediaPlayer.setPlaybackRate(value);
			}
		}		
	}	

	@SuppressWarnings("unused")
	public int exportGetVolume() {
		return mMediaPlayer != null ? mMediaPlayer.getVolume() : 0;
	}	

	@SuppressWarnings("unused")
	public void exportSetVolume(int value) {
		if (mMediaPlayer != null){
			// Same caching as the rate. A negative value stored here is never applied, because
			// onFrameAvailable only applies values of 0 or more.
			if (mFrameCount <= 0) {
				mVolumeCache = value;
			}
			else {
				mMediaPlayer.setVolume(value);
			}
		}		
	}

	@SuppressWarnings("unused")
	public int exportVideoWidth() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
	}

	@SuppressWarnings("unused")
	public int exportVideoHeight() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
	}	

	@SuppressWarnings("unused")
	public int exportVideoFrameCount() {
		// This is the count of frame callbacks since the last stop, not the media's total frame
		// count.
		return mFrameCount;
	}	

	@SuppressWarnings("unused")
	public int exportGetState() {
		synchronized(mPlayerStates) {
			int result;
			if (mPlayerStates.size() > 0) {
				// The polled entry stays in mPlayerState. When the queue is empty the previous
				// entry remains, so the value getters still return its values.
				mPlayerState = mPlayerStates.poll();
				result = mPlayerState.GetState().ordinal();
			}
			else {
				// Empty's ordinal tells the caller no event is pending.
				result = MediaPlayerBase.PlayerStates.Empty.ordinal();
			}
			return result;
		}		
	}

	@SuppressWarnings("unused")
	public float exportGetStateFloatValue() {
		synchronized(mPlayerStates) {
			float result;
			if (mPlayerState != null) {
				result = mPlayerState.GetFloatValue();
			}
			else {
				// -1 is returned only before any event has been polled.
				result = -1;
			}
			return result;
		}		
	}

	@SuppressWarnings("unused")
	public long exportGetStateLongValue() {
		synchronized(mPlayerStates) {
			long result;
			if (mPlayerState != null) {
				result = mPlayerState.GetLongValue();
			}
			else {
				result = -1;
			}
			return result;
		}		
	}

	@SuppressWarnings("unused")
	public String exportGetStateStringValue() {
		synchronized(mPlayerStates) {
			String result;
			if (mPlayerState != null) {
				result = mPlayerState.GetStringValue();
			}
			else {
				result = null;
			}
			return result;
		}		
	}	

	@SuppressWarnings("unused")
	public int exportGetAudioTracksLength() {
		if (mMediaPlayer != null){
			return mMediaPlayer.getAudioTracksLength();
		}
		return 0;
	}

	@SuppressWarnings("unused")
	public int exportGetAudioTrackId(int index) {
		return mMediaPlayer != null ? mMediaPlayer.getAudioTrackId(index) : 0;
	}

	@SuppressWarnings("unused")
	public String exportGetAudioTrackName(int index) {
		return mMediaPlayer != null ? mMediaPlayer.getAudioTrackName(index) : "";
	}	

	@SuppressWarnings("unused")
	public int exportGetAudioTrack() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioTrack() : 0;
	}

	@SuppressWarnings("unused")
	public void exportSetAudioTrack(int index) {
		if (mMediaPlayer != null){
			mMediaPlayer.setAudioTrack(index);
		}
	}

	@SuppressWarnings("unused")
	public int exportGetSpuTracksLength() {
		if (mMediaPlayer != null){
			return mMediaPlayer.getSpuTracksLength();
		}
		return 0;
	}

	@SuppressWarnings("unused")
	public int exportGetSpuTrackId(int index) {
		return mMediaPlayer != null ? mMediaPlayer.getSpuTrackId(index) : 0;
	}

	@SuppressWarnings("unused")
	public String exportGetSpuTrackName(int index) {
		return mMediaPlayer != null ? mMediaPlayer.getSpuTrackName(index) : "";
	}		

	@SuppressWarnings("unused")
	public int exportGetSpuTrack() {
		return mMediaPlayer != null ? mMediaPlayer.getSpuTrack() : 0;
	}

	@SuppressWarnings("unused")
	public void exportSetSpuTrack(int index) {
		if (mMediaPlayer != null){
			mMediaPlayer.setSpuTrack(index);
		}
	}

	@SuppressWarnings("unused")
	public boolean exportSetSubtitleFile(String url) {
		return mMediaPlayer != null ? mMediaPlayer.setSubtitleFile(url) : false;
	}

	//events
	@Override
	public void onFrameAvailable(SurfaceTexture ars) {
		synchronized (this) {
			// Frames arriving before the player reports ready are not counted.
			if (mMediaPlayer.isReady()){
				mFrameCount++;			
			}

			//apply volume and rate cached before the first frame
			if (mFrameCount > 0) {
				// A cache of -1 means nothing is pending, and each value is applied once and then
				// cleared.
				if (mVolumeCache >= 0) {
					mMediaPlayer.setVolume(mVolumeCache);
					mVolumeCache = -1;
				}

				if (mRateCache >= 0) {
					mMediaPlayer.setPlaybackRate(mRateCache);
					mRateCache = -1;
				}
			}
		}
	}	

	@Override
	public void onEventListener(MediaPlayerBase.PlayerStates event, Object value) {
		// Events may arrive on the player's thread, so access to the queue is guarded by the same
		// lock as exportGetState.
		synchronized(mPlayerStates) {
			switch(event) {
			case Opening: 
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Opening));
				break;
			case Buffering: 
				if (value != null) {
					// The value must be a Float, or the cast throws ClassCastException.
					mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Buffering, (Float)value));
				}
				else {
					mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Buffering));
				}				
				break;
			case Playing: 
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Playing));
				break;
			case Paused: 
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Paused));
				break;			
			case Stopped: 
				// A Stopped event is queued only while mIsStopped is set, so stops the player
				// reports while playback is active are dropped.
				if (mIsStopped) {
					mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.Stopped));
				}				
				break;
			case EndReached: 
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.EndReached));
				break;			
			case EncounteredError: 
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.EncounteredError));
				break;
			case TimeChanged: 
				if (value != null) {
					// The value must be a Long here.
					mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.TimeChanged, (Long)value));
				}
				else {
					mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.TimeChanged));
				}				
				break;
			case PositionChanged: 
				// Unlike Buffering and TimeChanged, there is no null check, and the value must be
				// a Float.
				mPlayerStates.add(new MediaPlayerBase.PlayerState(MediaPlayerBase.PlayerStates.PositionChanged, (Float)value));
				break;
			}
		}
	}
	
	
	//enums
	private enum NativeCallEvents {		
		/**
		 * Ordinals are used as native event ids, so reordering these constants changes what
		 * nativeCallHandler runs.
		 */
		Play,
		Update
	}

	/**
	 * Native plugin calls
	 */
	private native void nativeInit();
	/**
	 * Returns the GL texture name that the SurfaceTexture is built on.
	 */
	private native int genSurfaceTexturePointer(int nativeIndex);	
	/**
	 * Receives the 16-float transform matrix of the latest latched frame.
	 */
	private native void setSurfaceTextureMatrix(int nativeIndex, float[] value);
	private native void clearMediaPlayerTexture(int nativeIndex);
}
