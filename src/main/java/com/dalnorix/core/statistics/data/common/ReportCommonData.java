/*
 * Header of every report: device and user fields plus the data type, with an attached DataPocket
 * payload. toString writes the header fields as JSON members without the enclosing braces. getData
 * wraps them in braces, adding the payload's members after a comma when the payload yields
 * non-empty text. Header and payload thus merge into one flat JSON object rather than a nested
 * one.
 */
package com.dalnorix.core.statistics.data.common;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCommonData implements DataPocket {

	private String platform=null;
	private String os=null;
	private String data_type=null;
	private String manufacturers=null;
	private String mac=null;
	private String model=null;
	private String apk_version=null;
	private String system_version=null;
	private String user_account=null;
	private String user_id=null;
	private String ip=null;
			
	private DataPocket mdata=null;

	public ReportCommonData(){}
	
	/**
	 * Sets only the type and payload, and every device and user field stays null.
	 */
	public ReportCommonData(DataPocket pdata,String pdata_type){
		this.data_type = pdata_type;
		this.mdata = pdata;
	}
	
	/**
	 * Replaces the payload and type while keeping all header fields, so one instance can be reused
	 * across reports.
	 */
	public void FillReport(DataPocket pdata,String pdata_type){
		mdata= pdata;
		this.data_type = pdata_type;
	}

	public DataPocket getPersonalData(){
		return mdata;		
	}
	
	public String getPlatform() {
		return platform;
	}


	public void setPlatform(String platform) {
		this.platform = platform;
	}


	public String getOs() {
		return os;
	}


	public void setOs(String os) {
		this.os = os;
	}


	public String getData_type() {
		return data_type;
	}


	public void setData_type(String data_type) {
		this.data_type = data_type;
	}


	public String getManufacturers() {
		return manufacturers;
	}


	public void setManufacturers(String manufacturers) {
		this.manufacturers = manufacturers;
	}


	public String getMac() {
		return mac;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}


	public String getModel() {
		return model;
	}


	public void setModel(String model) {
		this.model = model;
	}


	public String getApk_version() {
		return apk_version;
	}


	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}


	public String getSystem_version() {
		return system_version;
	}


	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}


	public String getUser_account() {
		return user_account;
	}


	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}


	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}

	

	public String toString(){
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are left out of the text
			// instead of appearing as null.
			json.put("platform", platform);
			json.put("os", os);
			json.put("data_type", data_type);
			json.put("manufacturers", manufacturers);
			json.put("mac", mac);
			json.put("model", model);
			json.put("apk_version", apk_version);
			json.put("system_version", system_version);
			json.put("user_account", user_account);
			json.put("user_id", user_id);
			json.put("ip",ip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			// Strips the outer braces, so {"os":"android"} becomes "os":"android", ready to merge
			// with payload members.
			return json.toString().substring(1, json.toString().length()-1);
		
	}


	@Override
	public String getData() {
		String payload = (mdata != null) ? mdata.getData() : null;
		// A payload must yield bare members without braces. For example, header "os":"android" and
		// payload "a":1 give {"os":"android","a":1}, while a null or empty payload gives just the
		// braced header.
		return (payload != null && payload.length() > 0)?("{"+this.toString()+","+payload+"}"):("{"+this.toString()+"}");
	}
	
	
}
