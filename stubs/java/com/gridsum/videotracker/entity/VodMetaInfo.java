// Stand-in for the Gridsum video tracker SDK's VodMetaInfo (an analytics SDK that no registry
// serves): the field that GuoShuangReporter fills.
package com.gridsum.videotracker.entity;

public class VodMetaInfo {
	public double videoDuration;
}
