/*
 * Video playback payload: URL, start and end times, lists of play ranges, buffering intervals and
 * pauses, and an optional inner DataPocket. The add methods create each list on first use, so a
 * list stays null until something is added. toString emits bare JSON members. The scalar fields go
 * through org.json with the braces stripped, and the three lists are serialized by Gson and
 * appended as raw members. getData puts the inner pocket's text first, so the result fits as a
 * payload for ReportCommonData.
 */
package com.dalnorix.core.statistics.data.common;

import com.google.gson.Gson;
import com.dalnorix.core.statistics.data.base.DataPocket;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideoCommonData implements DataPocket{
	private String play_url=null;
	private String play_start_time=null;
	private String play_end_time=null;
	protected ArrayList<PlayRange> play_range=null;
	protected ArrayList<PlayBuffer> play_buffering=null;
	protected ArrayList<PlayPause> play_pause=null;
	private String play_pause_times=null;
	
	private DataPocket mdata = null;
	private Gson gson=null;
	public ReportVideoCommonData(){}
	
	public ReportVideoCommonData(DataPocket pdata){
		this.mdata = pdata;
	}
	
	
	public void FillReportTV(DataPocket pdata){
		this.mdata = pdata;
	}
	
	public String getPlay_url() {
		return play_url;
	}


	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}


	public String getPlay_start_time() {
		return play_start_time;
	}


	public void setPlay_start_time(String play_start_time) {
		this.play_start_time = play_start_time;
	}


	public String getPlay_end_time() {
		return play_end_time;
	}


	public void setPlay_end_time(String play_end_time) {
		this.play_end_time = play_end_time;
	}

	public String getPlay_pause_times() {
		return play_pause_times;
	}

	public void setPlay_pause_times(String play_pause_times) {
		this.play_pause_times = play_pause_times;
	}

	public void addPlayRange(PlayRange playRange) {
		if(play_range == null)
			play_range = new ArrayList<PlayRange>();
		play_range.add(playRange);
	}

	public void addPlayPause(PlayPause playPause) {
		if(play_pause == null)
			play_pause = new ArrayList<PlayPause>();
		play_pause.add(playPause);
	}

	public void addPlayBuffer(PlayBuffer playBuffer) {
		if(play_buffering == null)
			play_buffering = new ArrayList<PlayBuffer>();
		play_buffering.add(playBuffer);
	}
	
	public ArrayList<PlayRange> getPlay_range() {
		return play_range;
	}


	public void setPlay_range(ArrayList<PlayRange> play_range) {
		this.play_range = play_range;
	}


	public ArrayList<PlayBuffer> getPlay_buffering() {
		return play_buffering;
	}


	public void setPlay_buffering(ArrayList<PlayBuffer> play_buffering) {
		this.play_buffering = play_buffering;
	}


	public ArrayList<PlayPause> getPlay_pause() {
		return play_pause;
	}


	public void setPlay_pause(ArrayList<PlayPause> play_pause) {
		this.play_pause = play_pause;
	}


	public String toString(){
		// A new Gson instance is created on each call and stored in the field.
		gson = new Gson();
		JSONObject json = new JSONObject();
		try {
			json.put("play_url", play_url);
			json.put("play_start_time", play_start_time);
			json.put("play_end_time", play_end_time);
			// The pause count is recomputed from the list on every call, overwriting any value
			// given to setPlay_pause_times. With no pause list, the count becomes an empty string.
			if(play_pause != null)
				play_pause_times = ""+play_pause.size();
			else
				play_pause_times="";
			json.put("play_pause_times", play_pause_times);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Strips the braces as in ReportCommonData, so the list members below can be appended
		// after a comma.
		String s=json.toString().substring(1, json.toString().length()-1);	
		// Gson writes each element's fields by reflection and skips null fields by default. A null
		// list becomes the text null, so "play_range":null still appears.
		String play_range_json = gson.toJson(play_range);
		String s1=",\"play_range\":"+play_range_json;
		String play_buffering_json = gson.toJson(play_buffering);
		String s2=",\"play_buffering\":"+play_buffering_json;	
		String play_pause_json = gson.toJson(play_pause);
		String s3=",\"play_pause\":"+play_pause_json;
		return s+s1+s2+s3;
	}




	@Override
	public String getData() {
		// Inner text and this text are joined by a comma, for example "a":1 and "play_url":"u"
		// give "a":1,"play_url":"u". The result has no braces, because ReportCommonData adds them.
		return (mdata != null)?(mdata.getData()+","+this.toString()):(""+this.toString());
	}
}
