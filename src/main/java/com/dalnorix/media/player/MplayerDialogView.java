package com.dalnorix.media.player;

/**
 * The confirm/cancel dialog of the VOD player; its callers only name its listener.
 */
public class MplayerDialogView {

	public interface IMplayerDialogViewListener {
		void onConfirm();

		void onCancel();
	}
}
