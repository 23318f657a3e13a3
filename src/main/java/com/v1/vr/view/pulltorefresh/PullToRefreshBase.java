package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.v1.vr.view.pulltorefresh.internal.LoadingLayout;

/**
 * Vertical layout of a header, the refreshable view and a footer. Dragging down while the
 * refreshable view is at its start opens the header; released past the header's height it starts
 * a refresh from the start. Dragging up at the end does the same with the footer, if the mode
 * allows it. A refresh calls the listener and keeps the header (footer) open until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** Pull down at the start only. */
		PULL_FROM_START,
		/** Pull up at the end only. */
		PULL_FROM_END,
		/** Both. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Called for a refresh from either end.
	 */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called for a refresh, with the end it was pulled from.
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header opens by half the distance the finger moves. */
	private static final float FRICTION = 2.0f;

	/**
	 * RESET is closed. PULL_TO_REFRESH is open less than the content height, RELEASE_TO_REFRESH at
	 * least that far. REFRESHING is held open until onRefreshComplete().
	 */
	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	/** PULL_FROM_START or PULL_FROM_END: the end being pulled or refreshed. */
	private Mode mCurrentPull = Mode.PULL_FROM_START;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Makes the view that is refreshed, e.g. a ListView; attrs are those of this view's XML tag.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very start, so pulling down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so pulling up may begin. */
	protected abstract boolean isReadyForPullEnd();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Child order gives the layout from top to bottom: header, wrapper, footer. Header and
		// footer start at height 0, and the wrapper takes the rest through weight 1.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The frame holding the refreshable view (and an empty view, if any). */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Ends the current refresh: the header and footer close.
	 */
	public void onRefreshComplete() {
		// Calling this while nothing is refreshing does nothing.
		if (mState != State.RESET) {
			resetState();
		}
	}

	/**
	 * After delayMillis, opens the header and starts a refresh from the start as if the user had
	 * pulled down (unless a refresh is already running).
	 */
	public void doPullRefreshing(long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The state is checked when the Runnable runs, not when it is posted. A refresh
				// started meanwhile is left alone.
				if (mState != State.REFRESHING) {
					mIsBeingDragged = false;
					startRefreshing(Mode.PULL_FROM_START);
				}
			}
		}, delayMillis);
	}

	private boolean isPullToRefreshEnabled() {
		return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
	}

	private boolean isReadyForPull() {
		return (mMode.permitsPullFromStart() && isReadyForPullStart())
				|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag is recognised, the rest of the gesture is taken from the child.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = event.getX();
				// Both Y values start at the down point. checkForDragStart measures the slop from
				// mLastMotionY.
				mLastMotionY = mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkForDragStart(event);
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch (e.g. only an empty view is shown).
				if (mState != State.REFRESHING && isReadyForPull()) {
					mLastMotionX = event.getX();
					mLastMotionY = mInitialMotionY = event.getY();
					// Returning true keeps the gesture here, so the MOVE events arrive in
					// onTouchEvent.
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					// A drag may not have started yet when the DOWN was taken here rather than
					// intercepted.
					checkForDragStart(event);
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Released past the content height, the pull starts a refresh. Released short
					// of it, both layouts close.
					if (mState == State.RELEASE_TO_REFRESH) {
						startRefreshing(mCurrentPull);
					} else {
						resetState();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void checkForDragStart(MotionEvent event) {
		if (mState == State.REFRESHING) {
			// While refreshing the refreshable view scrolls as usual.
			return;
		}
		float x = event.getX();
		float y = event.getY();
		float dy = y - mLastMotionY;
		float dx = x - mLastMotionX;
		// The move must pass the touch slop and be mostly vertical. Downward opens the start,
		// upward the end, each only if the mode and the list allow it.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mCurrentPull = Mode.PULL_FROM_START;
				mIsBeingDragged = true;
			} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mCurrentPull = Mode.PULL_FROM_END;
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				// Restarting from the current point leaves the slop out of the pull, so the layout
				// opens from 0.
				mInitialMotionY = y;
				mLastMotionY = y;
				mLastMotionX = x;
			}
		}
	}

	private void pullEvent(float y) {
		mLastMotionY = y;
		// A positive diff means moving away from the list edge, which is upward for the footer. A
		// negative diff is clamped to 0. Moving 130 px gives round(130 / 2) = 65. With content 60
		// px at density 1, that is release-to-refresh.
		float diff = mCurrentPull == Mode.PULL_FROM_START ? y - mInitialMotionY : mInitialMotionY - y;
		int distance = Math.round(Math.max(0f, diff) / FRICTION);
		LoadingLayout layout = mCurrentPull == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		setLayoutHeight(layout, distance);
		if (distance >= layout.getContentSize()) {
			// Labels change only when the state changes, not on every move.
			if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			mState = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void startRefreshing(Mode from) {
		mCurrentPull = from;
		mState = State.REFRESHING;
		LoadingLayout layout = from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		LoadingLayout other = from == Mode.PULL_FROM_START ? mFooterLayout : mHeaderLayout;
		// The other end closes first, so only one layout is open while refreshing.
		setLayoutHeight(other, 0);
		other.reset();
		setLayoutHeight(layout, layout.getContentSize());
		layout.refreshing();
		callRefreshListener();
	}

	private void callRefreshListener() {
		// If both listeners are set, only OnRefreshListener is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentPull == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void resetState() {
		mState = State.RESET;
		mIsBeingDragged = false;
		setLayoutHeight(mHeaderLayout, 0);
		setLayoutHeight(mFooterLayout, 0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private static void setLayoutHeight(View layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// This skips a layout request when the height is unchanged; pullEvent calls it on every
		// move.
		if (params.height != height) {
			params.height = height;
			layout.setLayoutParams(params);
		}
	}
}
