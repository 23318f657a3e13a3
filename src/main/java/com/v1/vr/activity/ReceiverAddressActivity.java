/*
 * Collects a receiver's name, phone, region and street address, prefilled from saved preferences,
 * and returns them to the caller. The region comes from a CustomSelectAddress picker whose data is
 * fetched over the network while the view is built. Submitting requires all four values and a
 * chosen region. It then saves them and finishes with result code 1357, carrying name, phone and
 * region plus street as address.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.AddressData;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.view.CustomSelectAddress;

public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText name;
	private EditText mobile;
	private TextView tv_selectArea;
	private EditText address;
	private Button commit;
	private RelativeLayout receiver_address_selectarea;
	private CustomSelectAddress customSelectAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receiver_address);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.Receiver).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.Receiver).findViewById(R.id.lay_result).setOnClickListener(this);
		receiver_address_selectarea = (RelativeLayout) findViewById(R.id.receiver_address_selectarea);
		tv_selectArea = (TextView) findViewById(R.id.activity_address_area);
		
		name = (EditText) findViewById(R.id.concact_name);
		mobile = (EditText) findViewById(R.id.concactnum);
		address = (EditText) findViewById(R.id.concactaddress);
		
		commit = (Button) findViewById(R.id.button1);
		commit.setOnClickListener(this);
		receiver_address_selectarea.setOnClickListener(this);
		String selectArea = PreferencesUtils.getInstance(this).getString("selectArea", "");
		// A saved region is shown in the darker text colour, the same colour the picker callback
		// applies to a fresh choice.
		if(!TextUtils.isEmpty(selectArea)){
			tv_selectArea.setText(selectArea);
			tv_selectArea.setTextColor(getResources().getColor(R.color.color_404040));
		}
		String saveAddress = PreferencesUtils.getInstance(this).getString("address", "");
		// The saved address is the region text followed by the street part, so the region text is
		// removed to refill the street field. For example, a saved value of A省B市X路1号 with region
		// A省B市 leaves X路1号.
		address.setText(saveAddress.replaceAll(selectArea, ""));
		String sName = PreferencesUtils.getInstance(this).getString("name", "");
		String sPhone = PreferencesUtils.getInstance(this).getString("phone", "");
		name.setText(sName);
		mobile.setText(sPhone);
		// The picker writes the chosen region into the area label, which onClick later reads back
		// as the region.
		customSelectAddress = new CustomSelectAddress(this, new CustomSelectAddress.ResultHandler() {
			@Override
			public void handle(String selectArea) {
				tv_selectArea.setText(selectArea);
				tv_selectArea.setTextColor(getResources().getColor(R.color.color_404040));
			}
		});
		
		requestGetAddressData();
		
	}

	private void requestGetAddressData(){
		// The request URL is the address-data format filled with the product code, with the device
		// id appended.
		String url = String.format(Constant.ADDRESS_DATA, Constant.PRODUCT_CODE) + Constant.DEVICEID;
		RequestManager.getInstance().getRequest(this, url,  AddressData.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				AddressData addressData = (AddressData)object;
				// The fetched regions are handed to the picker, which is then shown on tap.
				customSelectAddress.setAddressData(addressData);
			}

			@Override
			public void onFailure(int code, String message) {	
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button1:
			String ename = name.getText().toString().trim();
			String ephonenum = mobile.getText().toString().trim();
			String selectArea = tv_selectArea.getText().toString().trim();
			String eaddess = address.getText().toString().trim();
			// All trimmed fields must be non-empty. The area label reading 选择地区 counts as no
			// region chosen.
			if (!TextUtils.isEmpty(ename) && !TextUtils.isEmpty(ephonenum)
					&& !TextUtils.isEmpty(eaddess)
					&& !TextUtils.isEmpty(selectArea) && !"选择地区".equals(selectArea)) {
				// The result is attached to the launching intent, which is reused as the result
				// data.
				Intent intent = getIntent();
				intent.putExtra("name", ename);
				intent.putExtra("phone", ephonenum);
				intent.putExtra("address", selectArea + eaddess);
				PreferencesUtils.getInstance(this).putString("name",ename);
				PreferencesUtils.getInstance(this).putString("phone",ephonenum);
				PreferencesUtils.getInstance(this).putString("selectArea",selectArea);
				// The address is saved as region plus street, which matches how initView strips
				// the region back out.
				PreferencesUtils.getInstance(this).putString("address",selectArea + eaddess);
				// Callers match on result code 1357 to read name, phone and address.
				setResult(1357, intent);

				finish();
			} else {
				showToast("为确保能收到货物，请填写所有信息!");
			}
			break;

		case R.id.receiver_address_selectarea:
			customSelectAddress.show();
			break;
			
		case R.id.lay_result:
			finish();
			break;

		default:
			break;
		}
	}

}
