// Stand-in for the Xiaomi game SDK's purchase info; toString shows it in the stand-in's log.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

	private String cpOrderId, cpUserInfo;
	private int amount;

	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

	public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }

	public void setAmount(int amount) { this.amount = amount; }

	@Override
	public String toString() {
		return "cpOrderId=" + cpOrderId + " cpUserInfo=" + cpUserInfo + " amount=" + amount;
	}
}
