package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.v1.vr.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh ListView; the XML attributes of its tag also apply to the list.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The list is built from the same attrs as the outer view and so takes its XML id. This
		// replaces that id, so the two views never share one.
		lv.setId(android.R.id.list);
		return lv;
	}

	/** Routes the list's own setEmptyView through the pull-to-refresh view. */
	protected class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Any caller of the list's setEmptyView gets the wrapper handling.
			// setEmptyViewInternal is the way back to ListView's own method.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
