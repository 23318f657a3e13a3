package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.v1.vr.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh GridView; the XML attributes of its tag also apply to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// The grid is built from the same attrs as the outer view and so takes its XML id. This
		// replaces that id, so the two views never share one.
		gv.setId(android.R.id.list);
		return gv;
	}

	/** Routes the grid's own setEmptyView through the pull-to-refresh view. */
	protected class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Any caller of the grid's setEmptyView gets the wrapper handling.
			// setEmptyViewInternal is the way back to GridView's own method.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
