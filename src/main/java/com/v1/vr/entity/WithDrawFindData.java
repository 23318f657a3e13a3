/*
 * Reply whose body wraps one WithDraw. status is a String code, so callers compare text, not
 * numbers.
 */
package com.v1.vr.entity;

/**
 * State of the latest withdrawal.
 */
public class WithDrawFindData extends BaseEntity<WithDrawFindData.WithDrawBody> {

	public class WithDrawBody {

		private WithDraw withdraw;

		public WithDraw getWithdraw() {
			return withdraw;
		}
	}

	public class WithDraw {

		private String status;	//-1无 0..4

		public String getStatus() {
			return status;
		}
	}
}
