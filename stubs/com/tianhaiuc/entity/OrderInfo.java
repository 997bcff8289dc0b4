package com.tianhaiuc.entity;

/**
 * Stand-in for the channel SDK's order entity: keeps what the game sets.
 */
public class OrderInfo {
	private String cpOrderID, goodsID, goodsName, extrasParams;
	private int count;
	private double amount;

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String value) {
		cpOrderID = value;
	}

	public void setGoodsID(String value) {
		goodsID = value;
	}

	public void setGoodsName(String value) {
		goodsName = value;
	}

	public void setCount(int value) {
		count = value;
	}

	public void setAmount(double value) {
		amount = value;
	}

	public void setExtrasParams(String value) {
		extrasParams = value;
	}

	@Override
	public String toString() {
		return "order{id=" + cpOrderID + ", goods=" + goodsID + ":" + goodsName + ", count=" + count + ", amount=" + amount
				+ ", extras=" + extrasParams + "}";
	}
}
