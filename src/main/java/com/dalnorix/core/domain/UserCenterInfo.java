/*
 * Public serializable fields mirror the user centre answer. state and status are strings while err
 * is an int, and toString prints every field for logging.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The user centre answer (N212): the account and its VIP state.
 */
public class UserCenterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String state;
	public String reason;
	public int err;
	public String status;
	public int vipId;
	public String vipName;
	public int viPower;
	public int balance;
	public String loginaccount;
	/**
	 * vipEndDays and vipEndDate are kept side by side, and nothing here checks that they agree.
	 */
	public int vipEndDays;
	public String vipEndDate;
	public int account_type;

	@Override
	public String toString() {
		return "UserCenterInfo [state=" + state + ", reason=" + reason + ", err=" + err
				+ ", status=" + status + ", vipId=" + vipId + ", vipName=" + vipName + ", viPower="
				+ viPower + ", balance=" + balance + ", loginaccount=" + loginaccount
				+ ", vipEndDays=" + vipEndDays + ", vipEndDate=" + vipEndDate + ", account_type="
				+ account_type + "]";
	}
}
