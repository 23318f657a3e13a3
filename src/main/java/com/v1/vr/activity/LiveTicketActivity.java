/*
 * Shows the signed-in user's live tickets in a pull-to-refresh list and reloads them from the
 * server on each pull. initData asks the list to refresh, which reaches the same listener a user
 * pull does. When offline, that listener shows the no-network layout; otherwise it calls
 * requestnet. A successful reply with tickets fills the list field and sets a new MyAdapter, which
 * reads that field by position. An empty or missing reply shows the not-found layout.
 */
package com.v1.vr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.Live_ticket_Item;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.MD5;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class LiveTicketActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView lv;
	/**
	 * Holds the tickets from the last non-empty reply. MyAdapter reads this field directly, so it
	 * is assigned before each new adapter is set.
	 */
	private List<Live_ticket_Item.Ticket> list;
	private RelativeLayout rl_notfound;
	private RelativeLayout rl_noweb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_ticket);
	}

	@Override
	protected void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_youhui_lv);
		lv = pullToRefreshListView.getRefreshableView();
		// Only a pull down from the top reloads; there is no pull-up load-more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rl_notfound = (RelativeLayout) findViewById(R.id.rl_not);
		rl_noweb = (RelativeLayout) findViewById(R.id.rl_notnet);
	}

	@Override
	protected void setListener() {
		((TextView) findViewById(R.id.live_title).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.live_title).findViewById(R.id.lay_result).setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no connection the request is skipped, but the refresh header still has to
				// be completed. That is done from a runnable posted 100 ms later, not inline.
				if (!Utils.checkConnection(LiveTicketActivity.this)) {
					rl_noweb.setVisibility(View.VISIBLE);
					pullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (pullToRefreshListView != null) {
								pullToRefreshListView.onRefreshComplete();
							}
						}
					}, 100);
				} else {
					rl_noweb.setVisibility(View.GONE);
					requestnet();
				}
			}
		});
	}

	@Override
	protected void initData() {
		if (pullToRefreshListView != null) {
			// The first load goes through the same refresh listener as a user pull, so the network
			// check applies to it as well.
			pullToRefreshListView.doPullRefreshing(100);
		}
	}

	/**
	 * Builds the GET URL by formatting the product code into the ticket template, then appending
	 * the device id, the uid and a key. The key is the MD5 of the device id, uid and sign key
	 * joined by underscores; for device "d1" and uid "42" it is the digest of "d1_42_" followed by
	 * the sign key.
	 */
	private void requestnet() {
		// key = md5(deviceId_uid_signKey)
		String url = String.format(Constant.VR_LIVE_TICKET_URL, Constant.PRODUCT_CODE) + Constant.DEVICEID + "&uid=" + VrLogininfo.getInstance().getUid() + "&key="
				+ MD5.getMessageDigest(Constant.DEVICEID + "_" + VrLogininfo.getInstance().getUid() + "_" + "YOUR_SIGN_KEY");
		RequestManager.getInstance().getRequest(this, url, Live_ticket_Item.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				// The refresh header is completed whatever the reply holds.
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
				if (object != null) {
					rl_notfound.setVisibility(View.VISIBLE);
				} else {
					rl_notfound.setVisibility(View.GONE);
				}
				Live_ticket_Item livetickets = (Live_ticket_Item) object;
				// Only a reply with at least one ticket hides the not-found layout and replaces
				// the list. Otherwise the previous list and adapter stay in place.
				if (livetickets != null && livetickets.getBody() != null && livetickets.getBody() != null && ((Live_ticket_Item.LiveTicketBody) livetickets.getBody()).getTicket().size() > 0) {
					rl_notfound.setVisibility(View.GONE);
					list = ((Live_ticket_Item.LiveTicketBody) livetickets.getBody()).getTicket();
					lv.setAdapter(new MyAdapter());
				} else {
					rl_notfound.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Row count is the size of the list field. Rows are built from list.get(position), so getItem
	 * and getItemId are not needed for display.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View converview, ViewGroup arg2) {
			ViewHolder vh = null;
			// Rows are recycled: a new row is inflated and its TextViews cached in a ViewHolder
			// tag; a reused row takes them from the tag.
			if (converview == null) {
				converview = View.inflate(LiveTicketActivity.this, R.layout.item, null);
				vh = new ViewHolder();
				vh.ticke_type = (TextView) converview.findViewById(R.id.ticket_state);
				vh.ticketcode = (TextView) converview.findViewById(R.id.my_youhui_number);
				vh.tickettime = (TextView) converview.findViewById(R.id.my_youhui_time);
				converview.setTag(vh);
			} else {
				vh = (ViewHolder) converview.getTag();
			}
			Live_ticket_Item.Ticket ticket = list.get(position);
			vh.ticketcode.setText("编号：" + ticket.getId());
			vh.tickettime.setText("到期时间：" + ticket.getEndtime());
			// Type "0" and "1" each get their own label and colour. Any other non-empty value
			// falls into the third label.
			if (!TextUtils.isEmpty(ticket.getType())) {
				if (ticket.getType().equals("0")) {
					vh.ticke_type.setText("未使用");
					vh.ticke_type.setTextColor(Color.parseColor("#ffba19"));
				} else if (ticket.getType().equals("1")) {
					vh.ticke_type.setText("已使用");
					vh.ticke_type.setTextColor(Color.parseColor("#ffffff"));
				} else {
					vh.ticke_type.setText("已过期");
					vh.ticke_type.setTextColor(Color.parseColor("#4f5f7f"));
				}
			}
			return converview;
		}

		class ViewHolder {
			TextView ticketcode;
			TextView tickettime;
			TextView ticke_type;
		}

	}
}
