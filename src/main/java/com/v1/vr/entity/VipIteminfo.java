/*
 * Declares four private VIP-related string fields and no methods.
 */
package com.v1.vr.entity;

public class VipIteminfo {
	private String vipstate;
	private String viptype;
	private String vipprice;
	private String vippower;
}
