package com.dalnorix.core.logic;

import static org.junit.Assert.assertEquals;

import com.dalnorix.core.domain.CollectListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play records that the detail pages and the play history show. */
@RunWith(RobolectricTestRunner.class)
public class UserCPLLogicTest {

	private static CollectListItem record(String videoId, int index, int playedTime) {
		CollectListItem item = new CollectListItem();
		item.video_id = videoId;
		item.video_index = index;
		item.played_time = playedTime;
		return item;
	}

	@Test
	public void twoEpisodesPlayedInOneSessionLeaveTheLaterOneAsLastPlayed() {
		UserCPLLogic logic = UserCPLLogic.getInstance();
		logic.addPlayRecordLocal(record("s1", 0, 600));
		logic.addPlayRecordLocal(record("s1", 1, 120));
		// The server keeps one record a video: the later episode's.
		ArrayList<CollectListItem> server = new ArrayList<CollectListItem>();
		server.add(record("s1", 1, 120));
		logic.refreshPlayRecordList(server);
		assertEquals(1, logic.GetLastPlayRecord("s1"));
		assertEquals(1, logic.getPlayRecordList().size());
	}
}
