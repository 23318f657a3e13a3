/*
 * Footer row whose content is a centred spinner and text, and setState switches that content
 * between four looks: hidden, loading, end of data and error. The state is only stored and
 * displayed. The caller decides when it changes and can read it back through getState.
 */
package com.v1.vr.view.recyclerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Footer row of a paged RecyclerView: empty (Normal), a spinner while the next page loads, a note
 * that there is nothing more, or a network-error note (tap to retry, through the click listener
 * set on this view).
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    /**
     * Each setState call writes this field first and then sets the views again, so setting the
     * same state twice gives the same look.
     */
    private State mState = State.Normal;
    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The view sets its own params so that a footer created in code fills the row's width and
        // wraps its height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mContent = new LinearLayout(context);
        // The minimum of 48 dp (144 px at density 3.0) keeps the row the same height whether or
        // not the spinner is shown.
        mContent.setMinimumHeight((int) (48 * density + 0.5f));
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER_VERTICAL);

        int progressSize = (int) (20 * density + 0.5f);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = (int) (8 * density + 0.5f);
        mContent.addView(mProgressBar, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setTextColor(0xFF999999);
        mContent.addView(mTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        addView(mContent, contentParams);

        // In the Normal state the content is hidden, so a new footer shows nothing until a caller
        // moves it to another state.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mContent.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                mContent.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText("没有更多了");
                break;
            case NetWorkError:
                mContent.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText("网络不给力，点击重试");
                break;
            case Normal:
            default:
                // Normal hides only the content row and leaves the spinner and text as the last
                // state left them; each of the other three cases sets both of them again before
                // the row is shown.
                mContent.setVisibility(View.GONE);
                break;
        }
    }
}
