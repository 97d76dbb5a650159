package com.dalnorix.hunan.aoshi;

import android.view.KeyEvent;

/**
 * Keys of the AoShi box's remote control: the programme up/down keys (as key codes and, for the
 * remotes that send no key code for them, as raw scan codes) and the collect key.
 */
public class AoShiKeyCode {
	public static final int PREV_PROGRAM = KeyEvent.KEYCODE_CHANNEL_DOWN;
	public static final int NEXT_PROGRAM = KeyEvent.KEYCODE_CHANNEL_UP;
	/** Linux input codes KEY_CHANNELDOWN / KEY_CHANNELUP */
	public static final int PREV_PROGRAM_SCANCODE = 0x193;
	public static final int NEXT_PROGRAM_SCANCODE = 0x192;
	public static final int COLLECT = KeyEvent.KEYCODE_BOOKMARK;
}
