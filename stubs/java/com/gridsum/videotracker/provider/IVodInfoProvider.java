// Stand-in for the Gridsum video tracker SDK's IVodInfoProvider (an analytics SDK that no registry
// serves): the callback that GuoShuangReporter implements.
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider {
	double getFramesPerSecond();

	double getBitrate();

	double getPosition();
}
