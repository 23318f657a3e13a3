package com.v1.vr.entity;

/**
 * Delivery details handed over by the web page's bridge call.
 */
public class DeliveryAddress {

	/**
	 * Field names must match the keys of the JSON the page sends.
	 */
	private String param;
	private String address;
	private String mobile;
	private String contacts;

	public String getParam() {
		return param;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContacts() {
		return contacts;
	}
}
