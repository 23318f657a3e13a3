/*
 * Full-area placeholder that switches between a spinner, an icon with a title and message, or
 * nothing at all, according to a LoadingState. Callers drive it through setLoadingState, which
 * also decides whether tapping the view calls the registered OnReloadListener. A freshly built
 * view starts in LOADING.
 */
package com.v1.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.utils.NetworkUtils;

public class EmptyView extends LinearLayout implements View.OnClickListener {

    public enum LoadingState{
        EMPTY,
        NET_NOT_AVAILABLE,
        LOADING,
        LOADING_ERROR,
        NORMAL
    }
    public interface OnReloadListener{
        public void onReloadClick();
    }

    private OnReloadListener listener;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private CircularProgress progress;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(context.getResources().getColor(R.color.white));

        inflate(context, R.layout.view_empty, this);

        ivIcon = (ImageView) findViewById(R.id.view_empty_tip_icon);
        tvTitle = (TextView) findViewById(R.id.view_empty_tip_title);
        tvContent = (TextView) findViewById(R.id.view_empty_tip_content);
        progress = (CircularProgress) findViewById(R.id.view_empty_tip_progress);

        setLoadingState("",LoadingState.LOADING);
    }

    public void setOnReloadListener(OnReloadListener listener){
        this.listener = listener;
    }

    public void setLoadingState(String type, LoadingState state) {
        setLoadingState(type, state, false);
    }

    /**
     * clickAgain turns the whole view into a reload button. Without it, any earlier click handler
     * is removed, except that LOADING_ERROR always re-enables it below.
     */
    public void setLoadingState(String type, LoadingState state, boolean clickAgain) {
        if (clickAgain) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }

        // Made visible first so that every state except NORMAL, which hides it again, shows up
        // even after an earlier NORMAL.
        setVisibility(View.VISIBLE);
        switch (state) {
            case EMPTY:
                progress.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                setEmpty(type);
                break;
            case NET_NOT_AVAILABLE:
                progress.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.mipmap.notfound);
                tvTitle.setText(R.string.empty_view_net_not_availabe_title);
                tvContent.setText(R.string.empty_view_net_not_availabe_content);
                break;
            case LOADING:
                progress.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                tvTitle.setText(R.string.empty_view_loading);
                tvContent.setText("");
                break;
            case LOADING_ERROR:
                progress.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                // With no network this falls through to NET_NOT_AVAILABLE, whose two-argument form
                // clears the click handler. The setOnClickListener call after this if must
                // therefore stay after it to keep tap-to-reload.
                if (!NetworkUtils.isNetworkAvailable()) {
                    setLoadingState(type, LoadingState.NET_NOT_AVAILABLE);
                } else {
                    ivIcon.setImageResource(R.mipmap.nonet);
                    tvTitle.setText(R.string.empty_view_loading_eror_title);
                    tvContent.setText(R.string.empty_view_loading_eror_content);
                }
                setOnClickListener(this);
                break;
            case NORMAL:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The type argument is not used; every EMPTY state shows the same icon and no-data text.
     */
    private void setEmpty(String type) {
        ivIcon.setImageResource(R.mipmap.nonet);
        tvTitle.setText(R.string.no_data);
        tvContent.setText("");
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the view itself count, since it registers a listener only on itself. With
        // no OnReloadListener set, a click in a clickable state throws.
        if (v == this) {
            if (listener == null) {
                throw new RuntimeException("The OnReloadListener is null!!!");
            }else {
                listener.onReloadClick();
            }
        }
    }
}
