/*
 * Shows a list of ActionItem titles in a PopupWindow above an anchor view, using one of two
 * layouts picked at construction: a plain list, or a mode layout whose three image buttons swap
 * the shown list between the 2D, 3D and 360 item lists. Callers fill the lists (addAction or
 * setItems2D/3D/360), set listeners, then call show(anchor), which rebuilds the adapter through
 * populateActions when the list is marked dirty and places the window. A list click flags the
 * close as non-system, dismisses, updates selection flags and reports the item; any other close
 * notifies the close listener. In the mode layout mActionItems is repointed at one of the three
 * mode lists, so addAction and cleanAction then edit that mode list itself.
 */
package com.v1.vr.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.BaseActivity;
import com.v1.vr.entity.ActionItem;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示在锚点控件上方的弹出菜单
 */
public class PopupMenuControl extends PopupWindow {

    protected final int LIST_PADDING = 10;

    private Rect mRect = new Rect();

    /**
     * Filled by getLocationOnScreen in show: index 0 is the anchor's screen x, index 1 its screen
     * y.
     */
    private final int[] mLocation = new int[2];

    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Set by addAction, by cleanAction and on every show in the mode layout; cleared by
     * populateActions. show rebuilds the adapter only while it is set.
     */
    private boolean mIsDirty;

    /**
     * 0 is Gravity.NO_GRAVITY, so the x and y passed to showAtLocation in show are taken as screen
     * coordinates from the top-left corner.
     */
    private int popupGravity = 0;

    /**
     * 标志是否为系统调用
     */
    private boolean isSystem = true;

    /**
     * While this is null, list clicks do nothing at all: the window is not dismissed and no
     * selection changes.
     */
    private OnItemOnClickListener mItemOnClickListener;

    /**
     * Called from dismiss only when the close did not come from a list click.
     */
    private OnWindowCloseListener mWindowCloseListener;

    /**
     * Both layouts hold their list under the id lv_list, so this field works the same in either
     * mode.
     */
    private ListView mListView;

    /**
     * A new anonymous adapter is created on each populateActions; it stays null until the first
     * show, so refresh does nothing before then.
     */
    private BaseAdapter mAdapter;

    private Context mContext;

    /**
     * The list the adapter reads at bind time; in the mode layout it is the same object as
     * mItems2D, mItems3D or mItems360.
     */
    private List<ActionItem> mActionItems = new ArrayList<ActionItem>();

    /**
     * videoModel is "" in the plain layout; in the mode layout it is the mode just committed, e.g.
     * "1" after the 3D button and an item click.
     */
    public interface OnItemOnClickListener {
        /**
         * 选中操作
         *
         * @param actionItem item的内容
         * @param position   点击item的位置
         * @param videoModel 播放模式
         */
        public void onItemClick(ActionItem actionItem, int position, String videoModel);
    }

    public interface OnWindowCloseListener {
        /**
         * popupWindow消失窗口
         *
         * @param popupMenu
         */
        public void onDimiss(PopupMenuControl popupMenu);
    }

    /**
     * 2d
     */
    private List<ActionItem> mItems2D = new ArrayList<>();
    /**
     * 3d
     */
    private List<ActionItem> mItems3D = new ArrayList<>();
    /**
     * 360
     */
    private List<ActionItem> mItems360 = new ArrayList<>();

    /**
     * 当前的播放模式：0 为360，3 为2D，1和2 为3D
     */
    private String mCurVideoModel = "3";

    /**
     * 模式按钮选中的播放模式，点击列表项后生效
     */
    private String mOldVideoModel = "3";

    /**
     * 2d
     */
    private ImageView mIvMode2d;
    /**
     * 3d
     */
    private ImageView mIvMode3d;
    /**
     * 360
     */
    private ImageView mIvMode360;

    /**
     * 模式选择界面
     */
    public static final String MODE_TYPE = "1";

    /**
     * "" for the plain layout, MODE_TYPE for the mode layout; show uses it to decide whether to
     * reselect the list and icons from the current mode.
     */
    private String mType = "";

    /**
     * 列表界面的item
     */
    private class PlaceHolder {
        /**
         * Cached in the row view's tag so recycled rows skip findViewById.
         */
        private TextView title;
    }

    /**
     * 构造Popup window
     *
     * @param context
     */
    public PopupMenuControl(Context context) {
        // Wrap-content size and an empty type give the plain list layout.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, "");
    }

    /**
     * type 为 MODE_TYPE 时显示模式选择界面
     *
     * @param context
     * @param width
     * @param height
     */
    public PopupMenuControl(Context context, int width, int height, String type) {
        mContext = context;
        // Focusable, outside-touchable and a non-null background together let taps outside the
        // popup and the back key close it; older platform versions close on outside touch only
        // when a background is set.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Any other type, including null, falls to the plain layout, because
        // MODE_TYPE.equals(null) is false.
        if (MODE_TYPE.equals(type)) {
            mType = type;
            initModeUI();
        } else {
            mType = "";
            initUI();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        setContentView(inflater.inflate(R.layout.popup_menu_bg, null));
        mListView = (ListView) getContentView().findViewById(R.id.lv_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int position, long id) {
                // position indexes mActionItems directly; the row layout adds no header rows that
                // would shift it.
                ActionItem item = mActionItems.get(position);
                if (mItemOnClickListener != null && !item.mIsLine) {    //line不许点击
                    // Clearing isSystem before dismiss keeps dismiss from calling the close
                    // listener; dismiss sets it back to true afterwards.
                    isSystem = false;
                    dismiss();
                    // Selection flags change after the window is closed, and notifyDataSetChanged
                    // makes the chosen row yellow the next time it is shown.
                    setSelectedItem(position);
                    mAdapter.notifyDataSetChanged();
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position, "");
                }
            }
        });
    }

    /**
     * 选中指定位置的item，其余都设置为未选中
     *
     * @param position
     */
    private void setSelectedItem(int position) {
        // A position at or past the end leaves every flag as it was; with 3 items, position 3
        // changes nothing.
        if (mActionItems == null) {
            return;
        }
        if (mActionItems.size() > position) {
            for (int index = 0; index < mActionItems.size(); index++) {
                ActionItem item = mActionItems.get(index);
                if (index == position) {
                    item.mIsSelected = true;
                } else {
                    item.mIsSelected = false;
                }
            }
        }
    }

    /**
     * Clears the selected flag on every 2D item; the 3D and 360 methods below do the same for
     * their own lists.
     */
    private void setSelected2DItem() {
        if (mItems2D == null || mItems2D.size() <= 0) {
            return;
        }
        for (int index = 0; index < mItems2D.size(); index++) {
            ActionItem item = mItems2D.get(index);
            item.mIsSelected = false;
        }
    }

    private void setSelected3DItem() {
        if (mItems3D == null || mItems3D.size() <= 0) {
            return;
        }
        for (int index = 0; index < mItems3D.size(); index++) {
            ActionItem item = mItems3D.get(index);
            item.mIsSelected = false;
        }
    }

    private void setSelected360Item() {
        if (mItems360 == null || mItems360.size() <= 0) {
            return;
        }
        for (int index = 0; index < mItems360.size(); index++) {
            ActionItem item = mItems360.get(index);
            item.mIsSelected = false;
        }
    }

    /**
     * 模式类型选择UI
     */
    private void initModeUI() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.popup_menu_mode_bg, null);
        setContentView(v);
        mListView = (ListView) v.findViewById(R.id.lv_list);
        mIvMode2d = (ImageView) v.findViewById(R.id.iv_mode_2d);
        mIvMode3d = (ImageView) v.findViewById(R.id.iv_mode_3d);
        mIvMode360 = (ImageView) v.findViewById(R.id.iv_mode_360);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int position, long id) {
                // Example: committed mode "3" and the user taps the 3D button ("1" pending, list =
                // mItems3D), then row 2. All 2D flags are cleared, mCurVideoModel becomes "1", 3D
                // row 2 is selected and "1" is reported. Mode "2" counts as 3D via the else
                // branch.
                ActionItem item = mActionItems.get(position);
                if (mItemOnClickListener != null && !item.mIsLine) {    //line不许点击
                    isSystem = false;
                    dismiss();
                    /*清除原模式的选中状态*/
                    if ("0".equals(mCurVideoModel)) {
                        setSelected360Item();
                    } else if ("3".equals(mCurVideoModel)) {
                        setSelected2DItem();
                    } else {
                        setSelected3DItem();
                    }
                    mCurVideoModel = mOldVideoModel;
                    setSelectedItem(position);
                    // No notifyDataSetChanged is needed here, because show rebuilds the adapter on
                    // every open in this layout.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position, mCurVideoModel);
                }
            }
        });
        mIvMode2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons change before the empty check, so tapping a mode that has no items
                // highlights it but keeps the previous list and pending mode.
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_press);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_default);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_default);
                if (mItems2D == null || mItems2D.size() <= 0) {
                    return;
                }
                // "3" is the 2D code. It stays pending in mOldVideoModel until an item is clicked;
                // closing without a click leaves mCurVideoModel as it was.
                mOldVideoModel = "3";
                mActionItems = mItems2D;
                populateActions();
            }
        });

        mIvMode3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_default);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_press);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_default);
                if (mItems3D == null || mItems3D.size() <= 0) {
                    return;
                }
                // The 3D button always picks "1", even though "2" is also read as 3D elsewhere.
                mOldVideoModel = "1";
                mActionItems = mItems3D;
                populateActions();
            }
        });

        mIvMode360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_default);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_default);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_press);
                if (mItems360 == null || mItems360.size() <= 0) {
                    return;
                }
                mOldVideoModel = "0";
                mActionItems = mItems360;
                populateActions();
            }
        });
    }

    /**
     * 显示弹出列表界面
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        // Each open in the mode layout resets the icons and the shown list from the committed
        // mode, not the pending one.
        if (MODE_TYPE.equals(mType)) {
            if ("0".equals(mCurVideoModel)) {
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_default);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_default);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_press);
                mActionItems = mItems360;
            } else if ("3".equals(mCurVideoModel)) {
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_press);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_default);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_default);
                mActionItems = mItems2D;
            } else if ("1".equals(mCurVideoModel) || "2".equals(mCurVideoModel)) {
                mIvMode2d.setImageResource(R.mipmap.icon_mode_2d_default);
                mIvMode3d.setImageResource(R.mipmap.icon_mode_3d_press);
                mIvMode360.setImageResource(R.mipmap.icon_mode_360_default);
                mActionItems = mItems3D;
            }
            // Forces populateActions on every open in the mode layout, so a list swapped in by a
            // button or mode change is always bound.
            mIsDirty = true;
        }
        if (mIsDirty) {
            populateActions();
        }
        // Centres the popup horizontally over the anchor and puts its bottom edge at the anchor's
        // top. With WRAP_CONTENT, the offset is computed from the measured content size.
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getWidth is WRAP_CONTENT (-2) here unless a fixed size was passed, so the measured size
        // is used.
        int popupWidth = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int popupHeight = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        // Example: anchor x 100, width 40, popup width 120 gives x = 100 - (120 - 40) / 2 = 60;
        // anchor y 500 and popup height 200 give y = 300.
        showAtLocation(view, popupGravity, mLocation[0] - (popupWidth - view.getWidth()) / 2, mLocation[1] - popupHeight);
    }

    @Override
    public void dismiss() {
        // mContext must be an Activity; either branch restores the window alpha to 1 before the
        // popup closes.
        if (mContext instanceof BaseActivity) {//获得Context的状态，需要修改到原先的状态
            WindowManager.LayoutParams lp = (((BaseActivity) mContext).getWindow().getAttributes());
            lp.alpha = 1f;
            ((BaseActivity) mContext).getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = (((Activity) mContext).getWindow().getAttributes());
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
        /**判断是系统消除还是手动消除*/
        if (isSystem && mWindowCloseListener != null) {
            isSystem = true;
            mWindowCloseListener.onDimiss(this);
        }

        // Reset so that the next close counts as a system close unless a list click clears it
        // again.
        isSystem = true;
        super.dismiss();
    }

    private void populateActions() {
        // The adapter reads mActionItems each time it binds a row, so it follows whichever list
        // the field points at when rows are drawn.
        mIsDirty = false;
        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                PlaceHolder placeHolder;
                if (view == null) {
                    // Inflates a new row only when no recycled view is offered; otherwise the
                    // cached holder is reused.
                    view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_item, null);
                    placeHolder = new PlaceHolder();
                    placeHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    view.setTag(placeHolder);
                } else {
                    placeHolder = (PlaceHolder) view.getTag();
                }

                ActionItem actionItem = mActionItems.get(i);
                placeHolder.title.setText(actionItem.mTitle);
                // Selected items show in yellow and all others in the default item colour, so at
                // most one row in a list looks chosen after setSelectedItem.
                if (actionItem.mIsSelected) {
                    placeHolder.title.setTextColor(mContext.getResources().getColor(R.color.yellow));
                } else {
                    placeHolder.title.setTextColor(mContext.getResources().getColor(R.color.recommend_item_more_font_selecter));
                }
                return view;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public Object getItem(int i) {
                return mActionItems.get(i);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * 增加actionitem，并标记需要重新加载列表
     *
     * @param action
     */
    public void addAction(ActionItem action) {
        // Null is ignored. In the mode layout this appends to whichever mode list mActionItems
        // currently points at.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public List<ActionItem> getItems2D() {
        return mItems2D;
    }

    /**
     * Appends to the 2D list rather than replacing it; the getter returns the live list itself.
     */
    public void setItems2D(ActionItem action) {
        if (action != null) {
            mItems2D.add(action);
        }
    }

    public List<ActionItem> getItems3D() {
        return mItems3D;
    }

    /**
     * Appends a non-null item to the 3D list, which is shown for modes "1" and "2".
     */
    public void setItems3D(ActionItem action) {
        if (action != null) {
            mItems3D.add(action);
        }
    }

    public List<ActionItem> getItems360() {
        return mItems360;
    }

    /**
     * Appends a non-null item to the 360 list, which is shown for mode "0".
     */
    public void setItems360(ActionItem action) {
        if (action != null) {
            mItems360.add(action);
        }
    }

    public String getCurVideoModel() {
        return mCurVideoModel;
    }

    public void setCurVideoModel(String videoMode) {
        // Sets pending and committed modes together, so the next show opens on this mode's list
        // and icon.
        mOldVideoModel = videoMode;
        this.mCurVideoModel = videoMode;
    }

    /**
     * 当数据为空时清除
     */
    public void cleanAction() {
        // A list with items is cleared and marked for rebuild.
        if (!mActionItems.isEmpty()) {
            // In the mode layout this empties the aliased mode list itself; an empty list is left
            // untouched and not marked dirty.
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 跟进位置获取actionItem
     *
     * @param position
     * @return
     */
    public ActionItem getAction(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 获取所有的item
     *
     * @return
     */
    public List<ActionItem> getAllActions() {
        // Returns the live list, so callers' changes show up after refresh or the next rebuild.
        return this.mActionItems;
    }

    /**
     * 设置监听事件
     *
     * @param onItemOnClickListener
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        // Must be set for list clicks to close the popup and report anything.
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 设置窗口监听事件
     *
     * @param mWindowCloseListener
     */
    public void setWindowCloseListener(OnWindowCloseListener mWindowCloseListener) {
        // Receives closes that did not come from a list click.
        this.mWindowCloseListener = mWindowCloseListener;
    }

}
