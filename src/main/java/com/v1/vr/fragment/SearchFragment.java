/*
 * Shows video search results in a grid for a keyword passed in the arguments under "title", with a
 * loading/empty indicator and swipe refresh. onCreate URL-encodes the keyword. onCreateView then
 * binds the views, installs the adapter, marks the state as loading and requests the first page.
 * Each successful response either replaces the grid (page 1) or appends to it, and advances
 * mCurIndex. A later swipe fetches the next page rather than reloading, until the last page is
 * flagged.
 */
package com.v1.vr.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.v1.vr.R;
import com.v1.vr.adapter.SearchAdapter;
import com.v1.vr.entity.SerachEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private GridView listviewserach;
    private SearchAdapter serachAdapter;
    private List<SerachEntity.SerachData> list;
    private EmptyView emptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mrootview;
    private static final String ARG_PARAM = "title";
    private String mKeyword;
    private String mEncodedKeyword;
    /**
     * 1-based index of the next page to request; requestData sends it as the p parameter.
     */
    private int mCurIndex = 1;
    /**
     * Set once a page after the first reaches the server's page count; onRefresh then sends no
     * more requests.
     */
    private boolean mIsLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKeyword = getArguments().getString(ARG_PARAM);
            try {
                // The keyword is URL-encoded once here because requestData appends it directly to
                // the query string. If there are no arguments, mEncodedKeyword stays null and
                // onRefresh never sends a request.
                mEncodedKeyword = URLEncoder.encode(mKeyword,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mrootview = inflater.inflate(R.layout.fragment_search, container, false);
        initView();
        initData();
        setListener();
        return mrootview;
    }

    @Override
    protected void initData() {
        serachAdapter = new SearchAdapter(getActivity());
        if (serachAdapter != null)
            listviewserach.setAdapter(serachAdapter);
        // The loading state stays until the first response sets it to normal, empty or error.
        emptyView.setLoadingState("SearchFragment",EmptyView.LoadingState.LOADING);
        requestData();
    }

    @Override
    protected void initView() {
        emptyView = (EmptyView) mrootview.findViewById(R.id.emptyview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mrootview.findViewById(R.id.swiperefreshlayout);
        listviewserach = (GridView) mrootview.findViewById(R.id.search_lv);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Utils.setColorSchemeResources(mSwipeRefreshLayout);
    }

    public void requestData() {
        //搜索接口
        String url = String.format(Constant.SEARCH_VIDEO_LIST,Constant.PRODUCT_CODE)+Constant.DEVICEID + "&p=" + mCurIndex
                + "&keyword=" + mEncodedKeyword;
        RequestManager.getInstance().getRequest(getActivity(),url,SerachEntity.class,new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                // A non-null response clears the loading state first; it becomes EMPTY below when
                // the page has no items.
                emptyView.setLoadingState("SearchFragment",EmptyView.LoadingState.NORMAL);
                if(object != null){
                    SerachEntity serachEntity = (SerachEntity) object ;
                    if (serachEntity != null &&
                            serachEntity.getBody().getData() != null && serachEntity.getBody().getData().size() > 0) {
                        listviewserach.setVisibility(View.VISIBLE);
                        if (serachAdapter != null) {
                            serachAdapter.setSize(serachEntity.getBody().getCount());
                            // Page 1 replaces the grid contents, while later pages are appended
                            // after the existing ones.
                            if (mCurIndex == 1) {
                                serachAdapter.SetGridData(serachEntity.getBody().getData());
                            } else {
                                serachAdapter.SetMoreGridData(serachEntity.getBody().getData());
                            }
                        }
                        // The page index is advanced only while below the server's page count;
                        // once a last page after the first is reached it is marked so later
                        // refreshes make no further request, while a single page is fetched again.
                        if (mCurIndex < serachEntity.getBody().getPageNum()) {
                            // For a page count of 3: p=1 moves the index to 2, the next swipe
                            // sends p=2 and moves it to 3. The swipe after that sends p=3, which
                            // reaches the count and sets mIsLastPage.
                            mCurIndex++;
                        } else if (mCurIndex > 1) {
                            mIsLastPage = true;
                        }
                    } else {
                        emptyView.setLoadingState("SearchFragment",EmptyView.LoadingState.EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request shows the error state and the server's message.
                emptyView.setLoadingState("SearchFragment",EmptyView.LoadingState.LOADING_ERROR);
                showToast(message);
            }
        });
    }


    @Override
    public void onRefresh() {
        if (Utils.checkConnection(getActivity())){
            //请求关键字搜索视频列表
            try{
                if(mEncodedKeyword!= null){
                    // The spinner is stopped at once rather than when the response arrives, and
                    // the swipe asks for the next page to append instead of reloading page 1.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (!mIsLastPage) {
                        requestData();
                    }
                }
            }catch (Exception e){}
        }
    }
}
