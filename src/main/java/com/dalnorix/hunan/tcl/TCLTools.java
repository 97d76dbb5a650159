/*
 * Static helpers that build a pipe-separated user key from the global user id and web token, read
 * a device model from a key=value text file, and turn an ampersand-separated list of hh:mm:ss
 * times into seconds. The seconds are stored in a TimeMapList under a video id and index, with
 * getTimePlay splitting the list and passing each entry to setTimeToList.
 */
package com.dalnorix.hunan.tcl;

import com.dalnorix.core.domain.TimeMapList;
import com.dalnorix.core.logic.GlobalLogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class TCLTools {

	public static String getUserKey(){
		String userKey = "";
		userKey += "V1" + "|";
		userKey += GlobalLogic.getInstance().getUserId() + "|";
		userKey += GlobalLogic.getInstance().getWebToken();
		return userKey;
	}
	public static String getDevModel(){
		String devMode="";
		try {
            File file = new File("/data/devinfo.txt");
            if(file.exists()) {
                try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                     BufferedReader bf = new BufferedReader(isr)) {
                String str ;
                while((str = bf.readLine())!=null) {
                	if(str.startsWith("devmodel")){
                		// When several lines start with devmodel, the last one wins; the value is
                		// the text after the first '=', with surrounding spaces removed.
                		devMode=str.split("=")[1].trim();
                	}
                }
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return devMode;
	}

	public static void getTimePlay(String iTimePlay,String videoId ,String videoIndex,TimeMapList timeMapList){
		String[] timePlay = iTimePlay.split("&");
		for(int i=0;i<timePlay.length;i++){
			setTimeToList(timePlay[i],videoId,videoIndex,timeMapList);
		}
	}

	private static void setTimeToList(String timePlay, String videoId, String videoIndex,
			TimeMapList timeMapList) {
		String[] iTimePlay = timePlay.split(":");
		int hour = Integer.parseInt(iTimePlay[0]);
		int min = Integer.parseInt(iTimePlay[1]);
		int sec = Integer.parseInt(iTimePlay[2]);

		// For example 01:02:03 gives 3600 + 120 + 3 = 3723 seconds.
		int totalSec = hour*3600+min*60+sec;
		timeMapList.putAll(videoId, videoIndex, String.valueOf(totalSec));
		
	}
}
