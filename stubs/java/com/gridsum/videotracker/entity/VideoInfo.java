// Stand-in for the Gridsum video tracker SDK's VideoInfo (an analytics SDK that no registry serves):
// the fields that GuoShuangReporter fills.
package com.gridsum.videotracker.entity;

public class VideoInfo {
	public String VideoID;
	public String VideoName;
	public String VideoOriginalName;
	public String VideoTVChannel;
	public String VideoUrl;
	public String Cdn;
	public String extendProperty3;
	public String extendProperty4;
	public String extendProperty5;

	public VideoInfo(String videoId) {
		VideoID = videoId;
	}
}
