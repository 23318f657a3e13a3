package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.v1.vr.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list or grid: the start is reached when the first item is shown in
 * full, the end when the last one is; an empty list is at both.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows emptyView in place of the list while the list is empty; it is put in the frame of the
	 * list so that it can be pulled as well.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (emptyView != null) {
			ViewParent parent = emptyView.getParent();
			// Nothing is re-added if the view is already in the wrapper. A view with another
			// parent is taken out first, because a view can have only one parent.
			if (parent != wrapper) {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(emptyView);
				}
				wrapper.addView(emptyView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		T refreshableView = getRefreshableView();
		// The internal list and grid send their own setEmptyView back here. Calling
		// setEmptyViewInternal skips that redirect and avoids endless recursion.
		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(emptyView);
		} else {
			refreshableView.setEmptyView(emptyView);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		// Child 0 is the first visible item. With no child laid out yet, the view counts as ready.
		View first = view.getChildAt(0);
		return first == null || first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastPosition = view.getCount() - 1;
		int lastVisible = view.getLastVisiblePosition();
		if (lastVisible < lastPosition) {
			return false;
		}
		// Child indices count from the first visible position. With first visible 5 and last
		// visible 9, the last item is child 4.
		View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
		return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
