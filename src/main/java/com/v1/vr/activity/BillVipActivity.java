/*
 * Shows an order summary for either a membership plan or a live-ticket purchase passed in the
 * launching Intent, lets the user choose WeChat or Alipay, and starts the payment. initData fills
 * the screen and the shared fields sid, name, price, type and num from the Intent extras. onClick
 * checks login, address and payment method before getPayOrder asks the server for an order. The
 * server's reply goes either to a background Alipay call, whose result comes back through
 * mHandler, or to the WeChat API, whose result arrives via mOnPayListener. On success both paths
 * refresh the user's data with FlushData and open MainActivity.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.pay.PayResult;
import com.v1.vr.pay.WeixinUtils;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

import java.util.Map;

public class BillVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both when creating mApi in initData and when registering again just before sendReq in
     * getPayOrder, so both places stay tied to the same id.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private RelativeLayout wechat_rl;
    private RelativeLayout zhifubao_rl;
    private CheckBox payway1;
    private CheckBox payway2;
    private Button button_pay;
    private TextView pricecount;//订单金额
    private TextView taocantype;//套餐类型
    private TextView timedate;//会员有效期
    private TextView vipdes;//会员简介
    private TextView countname;//用户名
    private RelativeLayout rl_address;//该头部布局的最外层布局，用来控制它的平台的显示与却隐藏
    private TextView vr_address;//需要填写的地址
    private TextView wechatTip;
    private TextView alipayTip;
    private String sid;//用户选择的套餐唯一标示，用来取订单的
    private String name;//用户选择的套餐名称
    private String mdetail;//用户选择的套餐简介
    /**
     * For a membership this is the plan price as received; for tickets initData stores the total
     * (unit price times num) as a double's string form.
     */
    private String price;//用户选择的套餐金额
    /**
     * Holds type1 or type2 after initData; stays 0 if the Intent's "type" extra matches neither,
     * and onClick then takes its non-membership branch.
     */
    private int type;//用户选择的是会员（type1）还是电影票（type2）
    /**
     * Set only for tickets; it multiplies the unit price in initData and is sent as commodityNum
     * in getPayOrder.
     */
    private int num;//用户电影票的张数
    /**
     * The three contact fields start from stored preferences with "" as the default, are replaced
     * by the address picker in onActivityResult, and are sent with the order only when none of
     * them is null.
     */
    private String contactname;
    private String contactaddress;
    private String contactphone;
    /**
     * Stays null for tickets or when the plan's flag is empty; onClick asks for an address only
     * when it equals "1".
     */
    private String have_address;

    /**
     * Codes compared with the Intent's "type" extra; they also choose commodityType "4" or "5" in
     * getPayOrder.
     */
    private int type1 = 10001;
    private int type2 = 10002;

    /**
     * Created in initData; isInstalledWechat, isSupportWechatPay and the WeChat branch of
     * getPayOrder all depend on it.
     */
    private IWXAPI mApi;

    /**
     * Replaced by a new dialog on each getPayOrder call and set back to null by dismiss.
     */
    private ProgressDialog pd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_vip_info);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.vip_bill).findViewById(R.id.tv_title)).setText(getTitle());
        // The title bar's back area is routed to onClick, which finishes the activity.
        findViewById(R.id.vip_bill).findViewById(R.id.lay_result).setOnClickListener(this);
        wechatTip = (TextView) findViewById(R.id.wechat_tip);
        alipayTip = (TextView) findViewById(R.id.zhifu_tip);
        countname = (TextView) findViewById(R.id.countname);
        wechat_rl = (RelativeLayout) findViewById(R.id.wechat_rl);
        payway1 = (CheckBox) findViewById(R.id.paywayone);
        zhifubao_rl = (RelativeLayout) findViewById(R.id.zhifu_rl);
        payway2 = (CheckBox) findViewById(R.id.payway2);
        button_pay = (Button) findViewById(R.id.button_pay_1);
        pricecount = (TextView) findViewById(R.id.pricenum);
        taocantype = (TextView) findViewById(R.id.type_taocan);
        timedate = (TextView) findViewById(R.id.timedate);
        vipdes = (TextView) findViewById(R.id.vipdes);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        vr_address = (TextView) findViewById(R.id.vr_address);
        rl_address.setOnClickListener(this);
        // The checkboxes ignore direct taps; the two row listeners below check one and uncheck the
        // other, so at most one method is selected.
        payway1.setClickable(false);
        payway2.setClickable(false);
        wechat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payway1.setChecked(true);
                payway2.setChecked(false);
            }
        });
        zhifubao_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payway2.setChecked(true);
                payway1.setChecked(false);
            }
        });
        button_pay.setOnClickListener(this);
    }


    /**
     * 根据传入的会员套餐或电影票填充订单信息
     */
    @Override
    protected void initData() {
        // 将该app注册到微信
        mApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);

        countname.setText(VrLogininfo.getInstance().getLocalUserName());

        // Because "" is the default, these are non-null at this point, so getPayOrder sends the
        // contact parameters even when they are empty.
        contactname = PreferencesUtils.getInstance(this).getString("name", "");
        contactaddress = PreferencesUtils.getInstance(this).getString("address", "");
        contactphone = PreferencesUtils.getInstance(this).getString("phone", "");

        Intent it = getIntent();
        // Defaults to 0 when the extra is missing; then neither branch runs, sid and price stay
        // null and the pay button does nothing.
        int types = it.getIntExtra("type", 0);
        if (types == type1) {
            OpenVipInfo.Vipinfo vipinfo = (OpenVipInfo.Vipinfo) it.getSerializableExtra("type1");
            // An empty flag leaves have_address null and the row's visibility unchanged, which
            // onClick treats like "0" (no address required).
            if (!vipinfo.getAddress_have().equals("")) {
                have_address = vipinfo.getAddress_have();
                // "0" hides the address row; any other non-empty value shows it prefilled with the
                // stored name, address and phone joined without separators.
                if (vipinfo.getAddress_have().equals("0")) {
                    rl_address.setVisibility(View.GONE);
                } else {
                    rl_address.setVisibility(View.VISIBLE);
                    vr_address.setText(contactname + contactaddress + contactphone);
                }
            }
            // The pay-method string is searched for "1" (WeChat row) and "2" (Alipay row) as
            // substrings. With both, both rows show and nothing is pre-checked, so the user must
            // choose; with one, only that row shows, it is pre-checked and its row click is
            // disabled; with neither, no box is checked and onClick asks the user to choose.
            if (vipinfo.getPaymethod().contains("1") && vipinfo.getPaymethod().contains("2")) {
                zhifubao_rl.setVisibility(View.VISIBLE);
                wechat_rl.setVisibility(View.VISIBLE);
            } else if (vipinfo.getPaymethod().contains("1")) {
                wechat_rl.setVisibility(View.VISIBLE);
                zhifubao_rl.setVisibility(View.GONE);
                wechat_rl.setClickable(false);
                payway1.setChecked(true);
            } else if (vipinfo.getPaymethod().contains("2")) {
                zhifubao_rl.setVisibility(View.VISIBLE);
                wechat_rl.setVisibility(View.GONE);
                zhifubao_rl.setClickable(false);
                payway2.setChecked(true);
            }
            pricecount.setText("¥" + vipinfo.getPrice());
            taocantype.setText(vipinfo.getName());
            timedate.setText("会员有效期:" + vipinfo.getExpiretime_text());
            vipdes.setText(vipinfo.getDes());
            // sid becomes the commodityid of the order request and must be non-empty for onClick
            // to start payment.
            sid = vipinfo.getId();
            name = vipinfo.getName();
            mdetail = vipinfo.getDes();
            price = vipinfo.getPrice();
            type = type1;
        }

        if (types == type2) {
            // Tickets never ask for a delivery address.
            rl_address.setVisibility(View.GONE);
            OpenVipInfo.Live_tikt ticket = (OpenVipInfo.Live_tikt) it.getSerializableExtra("type2");
            num = it.getIntExtra("num", 0);
            // The count is widened to double so the displayed amount is a decimal product, e.g.
            // unit price "10" with num 3 shows "¥30.0".
            double nums = num;
            pricecount.setText("¥" + Double.valueOf(ticket.getPrice()).doubleValue() * nums);
            taocantype.setText(ticket.getName());
            timedate.setText(ticket.getExpiretime() + "天");
            vipdes.setText("使用此商品支持观看付费直播");
            sid = ticket.getId();
            name = ticket.getName();
            mdetail = ticket.getDes();
            // The same product is kept as a string, so the example above stores price "30.0";
            // onClick only checks that it is non-empty.
            price = (Double.valueOf(ticket.getPrice()) * nums) + "";
            type = type2;
        }
    }

    /**
     * 判断手机是否安装微信客户端
     * @return
     */
    private boolean isInstalledWechat() {
        // Both the install check and the SDK's API-support check must pass; onClick also requires
        // isSupportWechatPay before a WeChat order is made.
        return mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
    }

    /**
     * 判断微信客户版本是不是支持支付功能
     * @return
     */
    private boolean isSupportWechatPay() {
        // 支持支付的最低微信 SDK 版本
        return mApi.getWXAppSupportAPI() >= 570425345;
    }


    /**
     * Runs the Alipay SDK call on a new thread instead of the main thread, and sends the result
     * map back through mHandler so the toasts and the follow-up steps run on the UI thread.
     */
    private void getAlipay(final String alipaystr) {

        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(BillVipActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(alipaystr, true);
                Message msg = new Message();
                // what 0 is the only case mHandler handles.
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });

        payThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the address picker with request code 1234; onActivityResult accepts its reply
            // by result code 1357 and does not check the request code.
            case R.id.rl_address:
                Intent it = new Intent(this, ReceiverAddressActivity.class);
                startActivityForResult(it, 1234);
                break;
            case R.id.button_pay_1:

                // Checks run in this order: login, then for a membership whose have_address is "1"
                // a non-empty address line, then a selected method. "102" orders go to Alipay and
                // "101" orders to WeChat. If sid or price is empty, nothing happens and no message
                // is shown.
                if(VrLogininfo.getInstance().isLogin(this)){
                    if (type == type1) {
                        if ("1".equals(have_address)) {
                            if (!TextUtils.isEmpty(vr_address.getText())) {
                                if (payway1.isChecked() || payway2.isChecked()) {
                                    String uid = VrLogininfo.getInstance().getUid();
                                    if (payway2.isChecked()) {
                                        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                            getPayOrder("102", type);

                                        }
                                    } else if(payway1.isChecked()){
                                        // WeChat must be installed, report API support and meet
                                        // the version threshold; otherwise the user gets a toast
                                        // and no order is requested.
                                        if (isInstalledWechat() && isSupportWechatPay()) {
                                            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                                getPayOrder("101", type);
                                            }
                                        } else {
                                            showToast("请安装最新版微信!");
                                        }
                                    }
                                } else {
                                    showToast("请选择支付方式");
                                }
                            } else {
                                showToast("请输入收货地址！");
                            }
                        } else {
                            // Membership without a required address: the same method checks as the
                            // ticket branch below, with no address check.
                            if (payway1.isChecked() || payway2.isChecked()) {
                                String uid = VrLogininfo.getInstance().getUid();
                                if (payway2.isChecked()) {
                                    if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                        getPayOrder("102", type);
                                    }
                                } else if(payway1.isChecked()){
                                    if (isInstalledWechat() && isSupportWechatPay()) {
                                        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                            getPayOrder("101", type);
                                        }
                                    } else {
                                        showToast("请安装最新版微信!");
                                    }
                                }

                            } else {
                                showToast("请选择支付方式");
                            }
                        }

                    } else {
                        // Tickets, and any unrecognized type, skip the address check entirely.
                        if (payway1.isChecked() || payway2.isChecked()) {
                            String uid = VrLogininfo.getInstance().getUid();
                            if (payway2.isChecked()) {
                                if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                    getPayOrder("102", type);
                                }
                            } else if(payway1.isChecked()){
                                if (isInstalledWechat() && isSupportWechatPay()) {
                                    if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(price)) {
                                        getPayOrder("101", type);
                                    }
                                } else {
                                    showToast("请安装最新版微信!");
                                }
                            }
                        } else {
                            showToast("请选择支付方式");
                        }
                    }
                }else{
                    showToast("请先登录");
                }



                break;
            case R.id.lay_result:
                finish();
                break;
        }
    }

    /**
     * 获取订单信息
     */

    public void getPayOrder(final String Payway, int paytype) {

        // A progress dialog covers the request; both the success and failure callbacks call
        // dismiss to close it.
        pd = new ProgressDialog(this);
        pd.setMessage("正在支付订单...");
        pd.show();
        ParamList parameters = new ParamList();
        // The uid is sent inside the parameter list and also passed separately to
        // engine.getPayOrder.
        ParamList.Parameter em1 = new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid());

        ParamList.Parameter em2 = new ParamList.Parameter("commodityid", sid);


        ParamList.Parameter em3;
        ParamList.Parameter em4;

        // A membership always orders quantity "1" with commodityType "4"; anything else sends "5"
        // with num, e.g. 3 tickets send commodityNum "3".
        if (paytype == type1) {
            em3 = new ParamList.Parameter("commodityType", "4");
            em4 = new ParamList.Parameter("commodityNum", "1");
        } else {
            em3 = new ParamList.Parameter("commodityType", "5");
            em4 = new ParamList.Parameter("commodityNum", num + "");
        }
        parameters.add(em1);
        parameters.add(em2);
        parameters.add(em3);
        parameters.add(em4);
        // All three contact fields must be non-null to be added; a null from a reply without
        // extras in onActivityResult drops all three.
        if (contactname != null && contactphone != null && contactaddress != null) {
            ParamList.Parameter em5 = new ParamList.Parameter("username", contactname);
            ParamList.Parameter em6 = new ParamList.Parameter("mobile", contactphone);
            ParamList.Parameter em7 = new ParamList.Parameter("address", contactaddress);
            parameters.add(em5);
            parameters.add(em6);
            parameters.add(em7);
        }
        RequestEngine engine = new RequestEngine();
        engine.getPayOrder(BillVipActivity.this, VrLogininfo.getInstance().getUid(),sid,Payway,parameters, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object response, int pageCount, String cursor) {
                // The dialog closes before the response is inspected, so it is gone whatever the
                // outcome.
                dismiss();
                if (response != null) {
                    PayOrderEntity result = (PayOrderEntity) response;
                    if (result != null && result.getBody() != null && result.getBody().getData() != null) {
                        PayOrderEntity.PayOrder orderBody = result.getBody().getData();
                        // An empty result field means the order was created; a non-empty one is
                        // shown as a toast and no payment starts.
                        if (TextUtils.isEmpty(orderBody.getResult())) {
                            if ("102".equals(Payway)) {
                                // Alipay needs the order string from the server; without it the
                                // user is told that order creation failed.
                                if (!TextUtils.isEmpty(orderBody.getAlipaystr()))
                                    getAlipay(orderBody.getAlipaystr());
                                else
                                    showToast("服务器生成订单失败");
                            } else if ("101".equals(Payway)) {
                                if (mApi != null) {
                                    // The listener is set before sendReq so the payment result can
                                    // reach this activity through mOnPayListener.
                                    final PayReq req = WeixinUtils.getPayReq(orderBody);
                                    // 设置 监听
                                    WeixinUtils.setmOnPayListener(mOnPayListener);
                                    // 再一次注册app到 微信
                                    mApi.registerApp(WECHAT_APP_ID);
                                    // 真正发起支付，并且会回调 onResp
                                    mApi.sendReq(req);
                                }
                            }
                        } else {
                            showToast(orderBody.getResult());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request only closes the dialog and shows no message.
                dismiss();
            }
        });
    }


    /**
     * Clears itself from WeixinUtils first, so each payment is handled once. Status 0 counts as
     * success and triggers FlushData and ReturnMyFragment, -1 is failure, -2 is cancellation, and
     * any other value is ignored.
     */
    private WeixinUtils.OnPayListener mOnPayListener = new WeixinUtils.OnPayListener() { // 微信支付回调
        @Override
        public void onPayListener(int resultStatus) {
            WeixinUtils.setmOnPayListener(null);
            switch (resultStatus) {
                case 0:
                    showToast("支付成功");
                    FlushData();
                    ReturnMyFragment();
                    break;
                case -1:
                    showToast("支付失败");
                    break;
                case -2:
                    showToast("取消支付");
                    break;
            }
        }
    };

    /**
     * Created when the activity is built, so it uses the main thread's looper and handleMessage
     * runs on the UI thread. It receives the map posted by getAlipay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // PayResult is built from the map returned by authTask.authV2; only its status
                    // decides the outcome here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The same success steps as the WeChat path: refresh the user's data, then
                        // open MainActivity.
                        showToast("支付成功");
                        FlushData();
                        ReturnMyFragment();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");
                        }
                    }
                    break;
                }
            }
        }

    };

    /**
     * 从地址选择界面获得返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1357 from the address picker updates the contact; a cancel or any other
        // code keeps the previous values.
        if (resultCode == 1357) {
            contactname = data.getStringExtra("name");
            contactaddress = data.getStringExtra("address");
            contactphone = data.getStringExtra("phone");
            // Unlike initData, a missing extra here is stored as null and shows as "null" in the
            // text.
            vr_address.setText(contactname + "" + contactaddress + "" + contactphone);

        }
    }

    /**
     * Can be called more than once: it closes the dialog only while it is showing and then drops
     * the reference.
     */
    private void dismiss() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd = null;
        }
    }


    /**
     * After payment, fetches the user's info again with the saved token so the new membership
     * state is stored locally. On status "1" it saves any returned token, marks the user as logged
     * in, saves VrLogininfo and posts a message with arg1 1000 to VrApplication's flush handler if
     * one is set.
     */
    private void FlushData(){
        final String token = PreferencesUtils.getInstance(this).getString("token", "");

        // USERINFO_BY_TOKEN is formatted with PRODUCT_CODE, then the device id and the token query
        // are appended directly.
        String url = String.format(Constant.USERINFO_BY_TOKEN, Constant.PRODUCT_CODE) + Constant.DEVICEID + "&token=" + token;
        RequestManager.getInstance().getRequest(this, url, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                RequestData2 result = (RequestData2) object;
                if (result.getBody().getStatus().equals("1")) {
                    // If the server returns no token, the old token stays in preferences.
                    if (!TextUtils.isEmpty(result.getBody().getToken())) {
                        PreferencesUtils.getInstance(BillVipActivity.this).putString("token", result.getBody().getToken());
                    }
                    VrLogininfo.getInstance().setIsLogin(true);
                    VrLogininfo.getInstance().saveInstance(BillVipActivity.this);

                    Handler mHandler = VrApplication.getFlushHandler();
                    if (mHandler != null) {
                        Message messg = Message.obtain();
                        messg.arg1 = 1000;
                        mHandler.sendMessage(messg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed refresh shows the request's message; the payment itself has already
                // succeeded.
                showToast(message);
            }
        });
    }

    /**
     * Starts MainActivity with a plain Intent and no flags; this method does not finish the
     * current activity.
     */
    private void ReturnMyFragment(){
        Intent it = new Intent(BillVipActivity.this, MainActivity.class);
        startActivity(it);
    }
}
