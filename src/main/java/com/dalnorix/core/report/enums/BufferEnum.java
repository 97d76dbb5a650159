package com.dalnorix.core.report.enums;

/**
 * 缓冲类型。getValue() is the number reported as buffer_type: 1 while the play is being
 * authorized and prepared, 2 for buffering during playback, 3 after a seek (drag), 4 for a seek
 * buffer that ended in the same second it began.
 */
public enum BufferEnum {
	BUFFER_AUTH(1),
	BUFFER_COMMON(2),
	BUFFER_DRAG(3),
	BUFFER_DRAG_EXCEPTION(4);

	private final int value;

	private BufferEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
