/*
 * Maps the sign-in state: SignState, the BaseEntity payload, holds the switch state, the signed
 * state and two text fields, and the constants name the int codes for those two states.
 */
package com.v1.vr.entity;

public class SignStateEntity extends BaseEntity<SignStateEntity.SignState> {
	/**
	 * Open and signed share the value 1 and closed and unsigned share 0, so compare
	 * sign_switch_state only with the SWITCH constants and sign_state only with the others.
	 */
	public static final int
	/** 签到开关开 */
	SIGN_SWITCH_STATE_OPEN = 1,
	/** 签到开关关 */
	SIGN_SWITCH_STATE_CLOSE = 0,
	/** 未签到 */
	SIGN_UNSTATEED = 0,
	/** 已签到 */
	SIGN_STATEED = 1;

	public class SignState{
		private String sign_give_copy;
		private String sign_copy_explain;
		private int sign_state;
		private int sign_switch_state;
		public int getSign_switch_state() {
			return sign_switch_state;
		}
		public void setSign_switch_state(int sign_switch_state) {
			this.sign_switch_state = sign_switch_state;
		}
		public int getSign_state() {
			return sign_state;
		}
		public void setSign_state(int sign_state) {
			this.sign_state = sign_state;
		}

		public String getSign_give_copy() {
			return sign_give_copy;
		}
		public void setSign_give_copy(String sign_give_copy) {
			this.sign_give_copy = sign_give_copy;
		}
		public String getSign_copy_explain() {
			return sign_copy_explain;
		}
		public void setSign_copy_explain(String sign_copy_explain) {
			this.sign_copy_explain = sign_copy_explain;
		}

	}
}
