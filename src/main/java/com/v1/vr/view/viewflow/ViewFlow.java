/*
 * Keeps loaded at most three child views, those of the current adapter position and of its
 * neighbours, laid out one view width apart, and shows the current one by scrolling to its slot. A
 * drag scrolls within these loaded views. On release, snapToScreen runs a Scroller that
 * mScrollStep steps each frame, and onSnapFinished makes the reached view the current position by
 * reloading around it with fillAround. Reloading moves the scroll back to the current view's slot,
 * so the indicator receives offsets counted from position 0. A touch stops the automatic moves,
 * and endTouch schedules them again.
 */
package com.v1.vr.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal flow of full-width pages taken from an Adapter. A swipe (or a fast fling) moves one
 * page; the views of the current page and of one page on each side are kept. Optionally the flow
 * moves to the next page on its own every time span. A FlowIndicator gets the scroll offsets and
 * the page switches.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		/**
		 * Called when the flow has settled on a new page.
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * In pixels per second; a release faster than this moves one page, however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * A snap takes 2 ms per pixel, up to this cap: a 150 px snap takes 300 ms, and a 1080 px page
	 * takes 400 ms.
	 */
	private static final int MAX_SNAP_DURATION = 400;
	/**
	 * Value of mNextScreen while no snap is running.
	 */
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/** Views of adapter positions mFirstPosition, mFirstPosition + 1, ... in order. */
	private final List<View> mLoadedViews = new ArrayList<View>();
	/**
	 * Adapter position of mLoadedViews.get(0), so buffer index i shows adapter position
	 * mFirstPosition + i.
	 */
	private int mFirstPosition;
	/**
	 * 0 at adapter position 0 or with an empty adapter, 1 at any other position.
	 */
	private int mCurrentBufferIndex;
	/**
	 * Kept within 0..count-1 by fillAround, and 0 when the adapter is empty or missing.
	 */
	private int mCurrentAdapterIndex;
	/**
	 * Not used for loading: fillAround always loads one position on each side.
	 */
	private int mSideBuffer = 1;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Buffer index that a running snap is moving to, or INVALID_SCREEN.
	 */
	private int mNextScreen = INVALID_SCREEN;

	private Adapter mAdapter;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Passes reuse = false, so every view is bound again for the new data; fillAround
			// clamps the position if the adapter has shrunk.
			fillAround(mCurrentAdapterIndex, false);
			notifySwitched();
		}

		@Override
		public void onInvalidated() {
			fillAround(mCurrentAdapterIndex, false);
			notifySwitched();
		}
	};
	private FlowIndicator mIndicator;
	private ViewGroup mViewGroup;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Runs once per animation frame until the Scroller finishes, then calls onSnapFinished
			// to settle the page.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				if (!mScroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			onSnapFinished();
		}
	};

	private final Runnable mAutoFlowStep = new Runnable() {
		@Override
		public void run() {
			if (!mAutoFlow) {
				return;
			}
			// Moves only when no drag and no snap is running, and only if a view after the current
			// one is loaded; at the last position it keeps waiting without moving, and it posts
			// itself again in every case.
			if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN
					&& mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Sets the number of real items behind the adapter (which may repeat them endlessly); the
	 * indicator shows that many dots.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * Number of real items, as given to setmSideBuffer.
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	/**
	 * Time between two automatic moves, in milliseconds.
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing the callback before posting leaves one pending step even after repeated starts.
		removeCallbacks(mAutoFlowStep);
		postDelayed(mAutoFlowStep, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mAutoFlowStep);
	}

	/**
	 * The scrolling container (e.g. the list holding this flow as a header) that must not take
	 * over a horizontal swipe on the flow.
	 */
	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		notifySwitched();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Loads position 0 even when the same adapter is set again.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// null when no view is loaded, which is the case for an empty or missing adapter.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		// A running snap is settled first, which may itself reload and notify; the new position
		// then replaces the result.
		cancelSnap();
		fillAround(position, false);
		notifySwitched();
	}

	/**
	 * Loads the views of position and of one position on each side. With reuse, views already
	 * loaded for those positions are kept as they are; otherwise every view is bound again.
	 */
	private void fillAround(int position, boolean reuse) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The old views are copied before they are removed so they can be reused or passed back to
		// the adapter as convertView.
		List<View> old = new ArrayList<View>(mLoadedViews);
		int oldFirst = mFirstPosition;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		if (count == 0) {
			mFirstPosition = 0;
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			scrollTo(0, 0);
			requestLayout();
			return;
		}
		// Example: with count 5 and position 7, position becomes 4, the loaded range is 3..4 and
		// the buffer index is 1.
		position = Math.max(0, Math.min(position, count - 1));
		int first = Math.max(0, position - 1);
		int last = Math.min(count - 1, position + 1);

		View[] views = new View[last - first + 1];
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			int p = oldFirst + i;
			// With reuse, an old view whose position is still in range keeps its view as it is;
			// every other old view goes to the recycled list, in order.
			if (reuse && p >= first && p <= last) {
				views[p - first] = old.get(i);
			} else {
				recycled.add(old.get(i));
			}
		}
		for (int p = first; p <= last; p++) {
			View view = views[p - first];
			if (view == null) {
				View convertView = recycled.isEmpty() ? null : recycled.remove(0);
				view = mAdapter.getView(p, convertView, this);
			}
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Passing true for preventRequestLayout avoids a layout pass per child; a single
			// requestLayout follows at the end.
			addViewInLayout(view, -1, params, true);
			mLoadedViews.add(view);
		}
		mFirstPosition = first;
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - first;
		// getWidth() is 0 before the first layout; onLayout scrolls to this slot again once the
		// width is known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		// Each child gets exactly the flow's width; its height spec passes on the flow's mode and
		// size.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(heightSize, heightMode);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// For a height that is not exact, the tallest child is used, limited by the spec.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(maxChildHeight, heightMeasureSpec);
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			}
			// Slots advance by the flow's width even past a GONE child, so buffer index i always
			// sits at i * width.
			childLeft += width;
		}
		// Re-centres only when idle, so a layout during a drag or a snap does not make the page
		// jump.
		if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Offsets are reported as if all pages from position 0 were laid out side by side.
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				checkStartScroll(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				break;
			default:
				break;
		}
		// Once a horizontal drag has started, this view takes the rest of the gesture from its
		// children.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_STATE_REST) {
					checkStartScroll(ev);
				}
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					float x = ev.getX();
					// Positive when the finger moves left, which scrolls toward the next page.
					int deltaX = (int) (mLastMotionX - x);
					mLastMotionX = x;
					// A drag cannot go past the first or last loaded view; with three views and
					// width 1080, the scroll stays within 0..2160.
					int maxScroll = (getChildCount() - 1) * getWidth();
					int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
					scrollTo(target, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocityX = (int) mVelocityTracker.getXVelocity();
					// A positive velocity means the finger moved right, toward the previous page.
					if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
						snapToScreen(mCurrentBufferIndex - 1);
					} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
						snapToScreen(mCurrentBufferIndex + 1);
					} else {
						snapToDestination();
					}
				}
				endTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					snapToDestination();
				}
				endTouch();
				break;
			default:
				break;
		}
		// Returns true for every event so that the flow keeps receiving a gesture that started on
		// it.
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void onDown(MotionEvent ev) {
		mLastMotionX = ev.getX();
		mLastMotionY = ev.getY();
		// A touch settles a running move at once and holds the automatic moves.
		if (mNextScreen != INVALID_SCREEN) {
			cancelSnap();
		}
		mTouchState = TOUCH_STATE_REST;
		removeCallbacks(mAutoFlowStep);
	}

	private void checkStartScroll(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		float dx = Math.abs(x - mLastMotionX);
		float dy = Math.abs(y - mLastMotionY);
		// Only a move that is mainly horizontal and longer than the touch slop starts a drag;
		// vertical moves are left to the parent.
		if (dx > mTouchSlop && dx > dy) {
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
			// Without setViewGroup, the direct parent is asked not to intercept the rest of the
			// gesture.
			ViewGroup parent = mViewGroup != null ? mViewGroup : (ViewGroup) getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endTouch() {
		// Only a touch that started a drag set the disallow flag, so only such a touch clears it
		// again.
		if (mTouchState == TOUCH_STATE_SCROLLING) {
			ViewGroup parent = mViewGroup != null ? mViewGroup : (ViewGroup) getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
		mTouchState = TOUCH_STATE_REST;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (mAutoFlow) {
			removeCallbacks(mAutoFlowStep);
			// The full delay starts again, so an automatic move comes a whole time span after the
			// finger lifts.
			postDelayed(mAutoFlowStep, mTimeSpan);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest slot: with a width of 1080 and a scroll of 1700, (1700 + 540) /
		// 1080 = 2, so a drag past half a page changes the page.
		int whichScreen = width > 0 ? (getScrollX() + width / 2) / width : mCurrentBufferIndex;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the loaded views; with none loaded, the target is slot 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		removeCallbacks(mScrollStep);
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
		postOnAnimation(mScrollStep);
	}

	/** Ends a running move at its target page. */
	private void cancelSnap() {
		removeCallbacks(mScrollStep);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		onSnapFinished();
	}

	private void onSnapFinished() {
		if (mNextScreen == INVALID_SCREEN) {
			return;
		}
		// Clamped again in case the loaded views changed while the snap ran.
		int newBufferIndex = Math.max(0, Math.min(mNextScreen, mLoadedViews.size() - 1));
		mNextScreen = INVALID_SCREEN;
		// Jumps exactly onto the target slot; this is needed after abortAnimation, which can stop
		// the Scroller part way.
		scrollTo(newBufferIndex * getWidth(), 0);
		int direction = newBufferIndex - mCurrentBufferIndex;
		if (direction != 0) {
			// direction is -1, 0 or +1, since the current view is at most one slot from either end
			// of the loaded range; reuse keeps the target view bound as it is while its neighbours
			// load.
			fillAround(mCurrentAdapterIndex + direction, true);
			notifySwitched();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If automatic moves were on, they start again a full time span after the view is
		// attached.
		if (mAutoFlow) {
			removeCallbacks(mAutoFlowStep);
			postDelayed(mAutoFlowStep, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoFlowStep);
		removeCallbacks(mScrollStep);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// A snap that is still running is settled on its target, so the flow is on a whole page
		// after it is attached again.
		onSnapFinished();
		super.onDetachedFromWindow();
	}
}
