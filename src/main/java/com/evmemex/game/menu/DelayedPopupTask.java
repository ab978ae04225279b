/*
 * Wraps MenuActivity.showGiftPopup as a Runnable that a handler can post with a delay.
 */
package com.evmemex.game.menu;

/** Shows the menu's gift popup once the menu is on screen. */
final class DelayedPopupTask implements Runnable {
	final MenuActivity activity;

	DelayedPopupTask(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showGiftPopup();
	}
}
