// Stand-in for the Gridsum video tracker SDK's LiveMetaInfo (an analytics SDK that no registry
// serves): GuoShuangReporter only constructs it.
package com.gridsum.videotracker.entity;

public class LiveMetaInfo {
}
