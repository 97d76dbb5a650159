package com.dalnorix.service;

import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.Version;

/**
 * What the start screen answers for InitService: the outcome of the start-up chain.
 */
public interface CallBack {
	void doUpgrade(Version version);

	void doFJYDLogin();

	void doJSDXLogic(UserInfo info);

	void doTheNextThings();

	void doErrorLogic(ErrorCode code);
}
