/*
 * Base for statistics collectors. The constructor builds one ReportCommonData header from device
 * facts (app version, the MAC without its dashes, manufacturer, model and OS release) plus fixed
 * ip, os and platform values. A subclass calls completeReport with its own DataPocket and data
 * type. That call first reloads the user account and id from GlobalLogic, then attaches the
 * payload to the same shared header and returns it, so each call replaces the previous payload.
 * Sending is left to reportServer, and clear drops the header and clears the DataReporter
 * singleton.
 */
package com.dalnorix.core.statistics.collectors.base;

import android.os.Build;
import android.util.Log;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.statistics.data.base.DataPocket;
import com.dalnorix.core.statistics.data.common.ReportCommonData;
import com.dalnorix.core.statistics.data.common.ReportType;
import com.dalnorix.core.statistics.reporter.DataReporter;
import com.dalnorix.core.utils.Logger;

public abstract class BaseDataCollector {
	private static String TAG = "BaseDataCollector";
    ReportCommonData mreport = null;
	DataPocket mdata = null;
	
	protected BaseDataCollector(){
		initCommonReport();
	}

	private void initCommonReport(){
		mreport = new ReportCommonData();
		mreport.setApk_version(DeviceInfo.getMGTVVersion());
		// The data type stays null until completeReport supplies one for each report.
		mreport.setData_type(null);
		mreport.setIp("127.0.0.1");
		mreport.setMac(getMac());
		mreport.setManufacturers(android.os.Build.MANUFACTURER);
		mreport.setModel(android.os.Build.MODEL);
		mreport.setOs("android");
		mreport.setPlatform("OTT");
		mreport.setSystem_version(""+android.os.Build.VERSION.RELEASE);
	}
	
	/**
	 * Joins the pieces of DeviceInfo's MAC split on '-', so "AA-BB-CC" becomes "AABBCC". A null
	 * MAC gives an empty string rather than null.
	 */
	public String getMac() {
        String tempMac=DeviceInfo.getMac();
        StringBuffer sb = new StringBuffer();
        if(tempMac!=null){
            String strs[] = tempMac.split("-");
            if (strs!=null&&strs.length>0){
                for (int i=0;i<strs.length;i++){
                    sb.append(strs[i]);
                }
            }
        }
		return sb.toString();
	}
	
	protected ReportCommonData completeReport(DataPocket pdata,String pdata_type){
    	// Runs on every report, so account and id match GlobalLogic at report time rather than at
    	// construction.
    	RefreashUserInfo();
		mreport.FillReport(pdata, pdata_type);
		return mreport;
	}
	
	protected void RefreashUserInfo(){
		mreport.setUser_account(GlobalLogic.getInstance().getUserName());
		mreport.setUser_id(GlobalLogic.getInstance().getUserId());
	}
	
	public abstract void reportServer();
	
	protected void startTask(){
	    // With the report switch off, this only logs and returns.
	    if(!AppFuncCfg.FUNCTION_ENABLE_REPORT){
            Logger.e(TAG,"startReport() FUNCTION_ENABLE_REPORT == false");
	        return;
	    }
	    if(mreport != null && ReportType.ONLINE.equals(mreport.getData_type())) {
	        
	    }
	}

	public void clear(){
		mreport = null;
		DataReporter.getInstance().clear();
	}
	
	/**
	 * Logs the merged report, then the header, then the payload. It expects a payload already
	 * attached, because getData is called on it, and it returns true in every case.
	 */
	public boolean testReportData(ReportCommonData mreport){
		Log.i("Debug_Report_Model",String.valueOf(this.getClass())+":::testReportData===>"+mreport.getData());
		testCommonReportData(mreport);
		testPersonalReportData(mreport.getPersonalData());
		return true;
	}
	
	public boolean testCommonReportData(DataPocket mreport){
		Log.i("Debug_Report_Model",String.valueOf(this.getClass())+":::testCommonReportData===>"+mreport.toString());
		return false;
	}
	
	public boolean testPersonalReportData(DataPocket mreport){
		Log.i("Debug_Report_Model",String.valueOf(this.getClass())+":::testPersonalReportData===>"+mreport.getData());
		return false;
	}
  	
}
