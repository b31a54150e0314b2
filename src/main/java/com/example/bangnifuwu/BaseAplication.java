/*
 * Holds the state of the order in progress, which the pages pass to one another through the single
 * Application instance instead of through intent extras. A picker page writes a value and raises
 * its flag, and the order page reads both in onResume. Every string starts empty, so a read before
 * any write never returns null. Nothing is persisted, so all of it is lost if the process dies.
 * Dingdan_xiangqingActivity resets most of the per-order flags and strings each time it opens.
 */
package com.example.bangnifuwu;

import android.app.Application;

/**
 * 全局数据：登录的手机号、下单时各页面选择的地址/时间/阿姨/优惠券/备注、支付信息
 */
public class BaseAplication extends Application {

	/**
	 * Sent as customer_id by both the add-address request and the order request.
	 */
	private String tel = "";
	private String city = "";
	private String service_id = "";
	/**
	 * Filled from the service info response and sent as service_id with the order; it is a
	 * separate field from service_id above.
	 */
	private String si_id = "";
	private String merchant_code = "";
	/**
	 * Chosen service date; when set through the order page's own picker it has the form
	 * yyyy-MM-dd. While it is empty, the order page refuses to submit.
	 */
	private String service_riqi = "";
	/**
	 * Service duration in hours, stored as text, for example "2".
	 */
	private String service_time = "";
	/**
	 * time1 to time4 are written together by the order page's setTime. time1 is the label shown on
	 * screen, time2 and time4 both hold the start as HH:mm, and time3 holds the end. The order
	 * sends time4 as the start and time3 as the end.
	 */
	private String time1 = "";
	private String time2 = "";
	private String time3 = "";
	private String time4 = "";
	private String staff_name = "";
	private String staff_telphone = "";
	/**
	 * Written by MapActivity from the geocoded address and read by the address form and by the
	 * order request.
	 */
	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";
	private String mCurrentAreaName = "";
	private String menpaihao = "";
	private String lianxiTel = "";
	/**
	 * Longitude and latitude as decimal text from MapActivity, sent as abscissa and ordinate when
	 * an address is added. dingjingdu and dingweidu receive the same values at the same moment.
	 */
	private String jingdu = "";
	private String weidu = "";
	private String dingjingdu = "";
	private String dingweidu = "";
	/**
	 * Coupon code and amount. The amount must be numeric text, because the order page's heji
	 * parses it with Double.parseDouble whenever youhui is true.
	 */
	private String youhuima = "";
	private String youhuijine = "";
	private String beizhuString = "";
	private String id = "";
	private String price = "";
	private String plugin_name = "";
	/**
	 * Raised by MapActivity when a location is confirmed and lowered again by FwdzActivity once it
	 * has read it, so each confirmation is consumed only once.
	 */
	private boolean checked;
	private boolean toDingdan;
	private boolean zhongzhi;
	/**
	 * ayiname, isbeizhu, choosetime and youhui tell the order page whether the matching staff,
	 * memo, time and coupon values belong to the current order. The page only displays or sends a
	 * value while its flag is set.
	 */
	private boolean ayiname;
	private boolean isbeizhu;
	private boolean choosetime;
	/**
	 * Raised by FwdzActivity once an address has been saved. The order page will not submit
	 * without it and resets it for each new order.
	 */
	private boolean success;
	private boolean youhui;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getSi_id() {
		return si_id;
	}

	public void setSi_id(String si_id) {
		this.si_id = si_id;
	}

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public String getService_riqi() {
		return service_riqi;
	}

	public void setService_riqi(String service_riqi) {
		this.service_riqi = service_riqi;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime3() {
		return time3;
	}

	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getTime4() {
		return time4;
	}

	public void setTime4(String time4) {
		this.time4 = time4;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getStaff_telphone() {
		return staff_telphone;
	}

	public void setStaff_telphone(String staff_telphone) {
		this.staff_telphone = staff_telphone;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentAreaName() {
		return mCurrentAreaName;
	}

	public void setmCurrentAreaName(String mCurrentAreaName) {
		this.mCurrentAreaName = mCurrentAreaName;
	}

	public String getMenpaihao() {
		return menpaihao;
	}

	public void setMenpaihao(String menpaihao) {
		this.menpaihao = menpaihao;
	}

	public String getLianxiTel() {
		return lianxiTel;
	}

	public void setLianxiTel(String lianxiTel) {
		this.lianxiTel = lianxiTel;
	}

	public String getJingdu() {
		return jingdu;
	}

	public void setJingdu(String jingdu) {
		this.jingdu = jingdu;
	}

	public String getWeidu() {
		return weidu;
	}

	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}

	public String getDingjingdu() {
		return dingjingdu;
	}

	public void setDingjingdu(String dingjingdu) {
		this.dingjingdu = dingjingdu;
	}

	public String getDingweidu() {
		return dingweidu;
	}

	public void setDingweidu(String dingweidu) {
		this.dingweidu = dingweidu;
	}

	public String getYouhuima() {
		return youhuima;
	}

	public void setYouhuima(String youhuima) {
		this.youhuima = youhuima;
	}

	public String getYouhuijine() {
		return youhuijine;
	}

	public void setYouhuijine(String youhuijine) {
		this.youhuijine = youhuijine;
	}

	public String getBeizhuString() {
		return beizhuString;
	}

	public void setBeizhuString(String beizhuString) {
		this.beizhuString = beizhuString;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPlugin_name() {
		return plugin_name;
	}

	public void setPlugin_name(String plugin_name) {
		this.plugin_name = plugin_name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isToDingdan() {
		return toDingdan;
	}

	public void setToDingdan(boolean toDingdan) {
		this.toDingdan = toDingdan;
	}

	public boolean isZhongzhi() {
		return zhongzhi;
	}

	public void setZhongzhi(boolean zhongzhi) {
		this.zhongzhi = zhongzhi;
	}

	public boolean isAyiname() {
		return ayiname;
	}

	public void setAyiname(boolean ayiname) {
		this.ayiname = ayiname;
	}

	public boolean isIsbeizhu() {
		return isbeizhu;
	}

	public void setIsbeizhu(boolean isbeizhu) {
		this.isbeizhu = isbeizhu;
	}

	public boolean isChoosetime() {
		return choosetime;
	}

	public void setChoosetime(boolean choosetime) {
		this.choosetime = choosetime;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isYouhui() {
		return youhui;
	}

	public void setYouhui(boolean youhui) {
		this.youhui = youhui;
	}
}
