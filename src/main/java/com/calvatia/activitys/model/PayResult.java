/*
 * Holds one payment outcome as plain strings plus an optional list of NeedPlug entries, and builds
 * it from a JSON object through getPayResultFromJSON. The five string keys are read first and are
 * required, while the mayNeed array is parsed in its own try block, so its absence or a bad entry
 * never stops the object from being built.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResult implements Serializable {

	private static final long serialVersionUID = -2119918922733164759L;
	private String name;
	private String needPay; //应该支付
	private String realPay; //实际支付
	private String buyWay; //购买方法单项或者组合支付
	private String payWay; //购买之后支付方式
	private ArrayList<NeedPlug> mayNeed;
	
	public PayResult() {}

	public PayResult(String name, String needPay, String realPay,
			String buyWay, String payWay, ArrayList<NeedPlug> mayNeed) {
		this.name = name;
		this.needPay = needPay;
		this.realPay = realPay;
		this.buyWay = buyWay;
		this.payWay = payWay;
		this.mayNeed = mayNeed;
	}
	
	/**
	 * Throws JSONException if any of name, needPay, realPay, buyWay or payWay is missing; mayNeed
	 * ends up null when its key is missing or its array is empty, never an empty list.
	 */
	public static PayResult getPayResultFromJSON(JSONObject jo) throws JSONException {
		String name = jo.getString("name");
		String needPay = jo.getString("needPay");
		String realPay = jo.getString("realPay");
		String buyWay = jo.getString("buyWay");
		String payWay = jo.getString("payWay");
		ArrayList<NeedPlug> mayNeed = null;
		try {
			// 可能需要的插件列表，可缺省
			JSONArray ja = jo.getJSONArray("mayNeed");
			if(ja != null && ja.length() > 0){
				mayNeed = new ArrayList<NeedPlug>();
				for(int i = 0, l = ja.length(); i < l; i++){
					mayNeed.add(NeedPlug.getNeedPlugFromJSON(ja.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PayResult payResult = new PayResult(name, needPay, realPay, buyWay, payWay, mayNeed);
		return payResult;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}

	public String getRealPay() {
		return realPay;
	}

	public void setRealPay(String realPay) {
		this.realPay = realPay;
	}

	public String getBuyWay() {
		return buyWay;
	}

	public void setBuyWay(String buyWay) {
		this.buyWay = buyWay;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public ArrayList<NeedPlug> getMayNeed() {
		return mayNeed;
	}

	public void setMayNeed(ArrayList<NeedPlug> mayNeed) {
		this.mayNeed = mayNeed;
	}

	@Override
	public String toString() {
		return "PayResult [name=" + name + ", needPay=" + needPay
				+ ", realPay=" + realPay + ", buyWay=" + buyWay + ", payWay="
				+ payWay + ", mayNeed=" + mayNeed + "]";
	}
}
