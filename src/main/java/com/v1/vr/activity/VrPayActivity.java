/*
 * Runs the checkout screen for one VR product, which arrives as a serialized VrGoods.DataGood in
 * the launching Intent under "Vrgood". initView fills the product views and shows the allowed
 * payment rows. initData then loads the saved contact into receiveaddress, so it needs initView to
 * have run first. The pay button checks address, login and payment choice, then getPayOrder asks
 * the server for an order. The reply starts either an Alipay call on a worker thread, whose result
 * comes back through mHandler, or a WeChat PayReq, whose result comes back through mOnPayListener;
 * each success path closes the screen.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.entity.MyBillEntity;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.pay.PayResult;
import com.v1.vr.pay.WeixinUtils;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

import java.util.Map;

public class VrPayActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout  receivegoods;
    private TextView receiveaddress;
    private Button button;
    private ImageView img_bill_pic ;
    private TextView vrname;
    private TextView nums;
    private TextView zongprice;
    private TextView nowprice1;
    private RelativeLayout aboutchat,aboutzhifubao;
    private CheckBox wechat,zhifu;
    private EditText company_name;
    private CheckBox fapiao;

    /**
     * Created in initData and used both for the install checks and to send the WeChat request; it
     * stays null until initData runs.
     */
    private IWXAPI mApi;
    private String mDetail;
    private String id;
    private String name;
    private String payprice;
    private ProgressDialog pd;
    /**
     * The three contact fields start from saved preferences and are replaced by the address
     * picker's result; they are sent with the order and shown joined in receiveaddress.
     */
    private String contactname;
    private String contactaddress;
    private String contactphone;
    private MyBillEntity.MyBillInfo myBillInfo;

    /**
     * This listener is registered just before the WeChat request is sent, and it clears its own
     * registration on the first callback, so each payment is reported once. Code 0 closes the
     * screen, -1 and -2 only show a toast, and any other code is ignored.
     */
    private WeixinUtils.OnPayListener mOnPayListener =new WeixinUtils.OnPayListener() {
        @Override
        public void onPayListener(int code) {
            WeixinUtils.setmOnPayListener(null);
            switch (code) {
                case -2:
                    showToast("取消支付");
                    break;
                case -1:
                    showToast("支付失败");
                    break;
                case 0:
                    showToast("支付成功");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_pay);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.vip_bill).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.vip_bill).findViewById(R.id.lay_result).setOnClickListener(this);

        receivegoods = (RelativeLayout) findViewById(R.id.receive_good);
        receiveaddress = (TextView) findViewById(R.id.receiveaddress);

        img_bill_pic = (ImageView) findViewById(R.id.img_bill_pic);
        vrname = (TextView) findViewById(R.id.bill_name);
        nums = (TextView) findViewById(R.id.nums);
        nowprice1 = (TextView) findViewById(R.id.nowprice1);
        zongprice = (TextView) findViewById(R.id.zongprice);

        aboutchat = (RelativeLayout) findViewById(R.id.wechat_about);
        wechat = (CheckBox) findViewById(R.id.payway1);
        aboutzhifubao = (RelativeLayout) findViewById(R.id.zhifuabout);
        zhifu = (CheckBox) findViewById(R.id.payway2);
        // Neither box can be tapped directly. Only a row tap changes them, and each row checks its
        // own box and unchecks the other, so at most one payment method is selected.
        wechat.setClickable(false);
        zhifu.setClickable(false);

        company_name = (EditText) findViewById(R.id.company_name);
        fapiao = (CheckBox) findViewById(R.id.isfapiao);

        button = (Button) findViewById(R.id.button_pay);
        button.setOnClickListener(this);
        aboutchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wechat.setChecked(true);
                zhifu.setChecked(false);
            }
        });

        aboutzhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhifu.setChecked(true);
                wechat.setChecked(false);

            }
        });

        /** * 是否需要发票，勾选后显示公司名称输入框 * */
        fapiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fapiao.isChecked()) {
                    company_name.setVisibility(View.VISIBLE);
                } else {
                    company_name.setVisibility(View.GONE);
                }

            }
        });
        // The caller must put the product in the Intent under "Vrgood"; every view and field
        // filled below is read from this object.
        VrGoods.DataGood good = (VrGoods.DataGood) getIntent().getSerializableExtra("Vrgood");
        ImageLoader.getInstance().displayImage(good.getPic(), img_bill_pic, Constant.IMAGE_OPTIONS_FOR_MY_ORDER);
        // The payment method string is matched by substring: "1" means the WeChat row and "2"
        // means the Alipay row. For example, "1,2" shows both rows with neither box checked, and
        // "2" shows only the Alipay row. If neither digit is present, the rows keep whatever
        // visibility the layout gives them.
        if (good.getPaymethod().contains("1") && good.getPaymethod().contains("2")) {
            aboutzhifubao.setVisibility(View.VISIBLE);
            aboutchat.setVisibility(View.VISIBLE);
        } else if (good.getPaymethod().contains("1")) {
            aboutchat.setVisibility(View.VISIBLE);
            aboutzhifubao.setVisibility(View.GONE);
            // With only one method on offer, its row is made unclickable and its box is checked in
            // advance, so the user can pay without picking anything.
            aboutchat.setClickable(false);
            wechat.setChecked(true);
        } else if (good.getPaymethod().contains("2")) {
            aboutzhifubao.setVisibility(View.VISIBLE);
            aboutchat.setVisibility(View.GONE);
            aboutzhifubao.setClickable(false);
            zhifu.setChecked(true);
        }

        nowprice1.setText(good.getPrice());
        // The price is shown with a currency sign here and without one in nowprice1; the pay
        // button only requires this text to be non-empty.
        zongprice.setText("¥"+ good.getPrice());
        vrname.setText(good.getName());
        id = good.getId();
        mDetail = good.getDes();
        name = good.getName();
        payprice = good.getPrice();

    }

    @Override
    protected void initData() {
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        contactname = PreferencesUtils.getInstance(this).getString("name", "");
        contactaddress = PreferencesUtils.getInstance(this).getString("address", "");
        contactphone = PreferencesUtils.getInstance(this).getString("phone", "");
        // The three parts are joined with no separators, so name "A", address "B" and phone "C"
        // show as "ABC". If all three are empty, the text is empty and the pay button stops at the
        // address prompt.
        receiveaddress.setText(contactname+contactaddress+contactphone);
        receiveaddress.setEms(8);
    }

    /** * 检查手机上是否安装了微信 * */
    private boolean isInstalledWechat() {
        // Both the installed check and the API-support check must pass; the pay button also
        // requires isSupportWechatPay before it orders with "101".
        return mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
    }

    /** * 检查微信是否支持微信支付 * */
    private boolean isSupportWechatPay() {
        // This passes only when the reported WeChat API level is at or above the fixed threshold.
        return mApi.getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * The Alipay SDK call runs on a new thread so the UI thread does not wait on it. Its result
     * map is posted to mHandler as message 0, which is where the toast and finish happen.
     */
    private void getAlipay(final String alipaystr) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(VrPayActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(alipaystr, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void setListener() {
        receivegoods.setOnClickListener(this);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there and not on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则直接认为支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        showToast("支付成功");
                        finish();
                    }
                    else if (TextUtils.equals(resultStatus, "8000"))
                    {
                        showToast("支付结果确认中");
                    }
                    else
                    {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1357 replaces the contact. That path reads data directly, so such
        // a result must come with an Intent carrying name, address and phone.
        if (resultCode == 1357) {
            contactname = data.getStringExtra("name");
            contactaddress = data.getStringExtra("address");
            contactphone = data.getStringExtra("phone");
            receiveaddress.setText(contactname+contactaddress+contactphone);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lay_result:
                finish();
                break;
            case  R.id.receive_good:
                Intent it = new Intent(this,ReceiverAddressActivity.class);
                startActivityForResult(it,1);
                break;
            case R.id.button_pay:
                // The address check runs before the login check, so a user who is not logged in
                // but has no address is asked for an address first.
                if (TextUtils.isEmpty(receiveaddress.getText())) {
                    showToast("请输入收货地址");
                    return;
                }
                if (VrLogininfo.getInstance().isLogin(this)) {

                if(!wechat.isChecked()&&!zhifu.isChecked())
                {
                    showToast("请选择支付方式");
                    return;
                }
                VrLogininfo.getInstance().getUid();
                // If Alipay is checked, the break leaves the whole switch, so the WeChat branch
                // below is skipped.
                if (zhifu.isChecked()) {

                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(zongprice.getText())) {
                        getPayOrder("102");
                    }
                    break;
                    }
                if(wechat.isChecked())
                {


                    // When WeChat is missing or too old, no order is requested; the user only sees
                    // a prompt to install the latest version.
                    if (isInstalledWechat() && isSupportWechatPay()) {
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(zongprice.getText())) {
                            getPayOrder("101");
                        }
                    }else{
                        showToast("请安装最新版微信!");
                    }
                }
                } else {
                    Intent itpay = new Intent(VrPayActivity.this,LoginActivity.class);
                    startActivityForResult(itpay,1);
                }

                break;
        }
    }

    /**
     * 获取支付订单
     * @param payWay 支付方式
     */
    public void getPayOrder(final String payWay) {
        // Each call creates a new dialog, and both response callbacks close it through dismiss.
        pd = new ProgressDialog(this);
        pd.setMessage("正在支付订单...");
        pd.show();

        // The order always carries quantity 1, commodity type "2" and an empty invoice title,
        // along with the current contact fields.
        ParamList parameters = new ParamList();
        ParamList.Parameter parameter1 = new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid());
        ParamList.Parameter parameter2 = new ParamList.Parameter("commodityid", id);
        ParamList.Parameter parameter3 = new ParamList.Parameter("commodityType", "2");//商品类型
        ParamList.Parameter parameter4 = new ParamList.Parameter("commodityNum", "1");
        ParamList.Parameter parameter5 = new ParamList.Parameter("username", contactname);
        ParamList.Parameter parameter6 = new ParamList.Parameter("mobile", contactphone);
        ParamList.Parameter parameter7 = new ParamList.Parameter("invoiceTitle", "");
        ParamList.Parameter parameter8 = new ParamList.Parameter("address", contactaddress);
        parameters.add(parameter1);
        parameters.add(parameter2);
        parameters.add(parameter3);
        parameters.add(parameter4);
        parameters.add(parameter5);
        parameters.add(parameter6);
        parameters.add(parameter7);
        parameters.add(parameter8);
        RequestEngine requestEngine = new RequestEngine();
        requestEngine.getPayOrder(this, VrLogininfo.getInstance().getUid(),
                id, payWay,parameters, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                dismiss();
                if (object != null) {
                    PayOrderEntity payOrderResult = (PayOrderEntity) object;
                    if (payOrderResult != null && payOrderResult.getBody() != null && payOrderResult.getBody().getData() != null) {
                        PayOrderEntity.PayOrder payOrder = payOrderResult.getBody().getData();
                        // An empty result field means the server created the order; any non-empty
                        // result is treated as an error message and shown as-is.
                        if (TextUtils.isEmpty(payOrder.getResult())) {

                            if ("102".equals(payWay)) {
                                //支付宝
                                if (!TextUtils.isEmpty(payOrder.getAlipaystr())) {
                                    getAlipay(payOrder.getAlipaystr());
                                } else {
                                    showToast("服务器生成订单失败");
                                }
                            } else if ("101".equals(payWay)) {
                                //微信
                                if (mApi != null) {
                                    // The listener is registered before sendReq, so the WeChat
                                    // callback reaches mOnPayListener.
                                    PayReq req = WeixinUtils.getPayReq(payOrder);
                                    WeixinUtils.setmOnPayListener(mOnPayListener);
                                    mApi.registerApp("YOUR_WECHAT_APP_ID");
                                    mApi.sendReq(req);
                                }
                            }
                        } else {
                            showToast(payOrder.getResult());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed request only closes the progress dialog; the user gets no message.
                dismiss();
            }
        });
    }

    /**
     * Setting pd to null after closing it makes a second call do nothing, and getPayOrder makes a
     * fresh dialog next time.
     */
    private void dismiss() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd = null;
        }
    }

}
