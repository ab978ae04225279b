/*
 * Timer ticks run on the Timer's own thread, so each tick only posts refreshTask through the
 * menu's handler.
 */
package com.evmemex.game.menu;

import java.util.TimerTask;

/** Hands the menu's refresh task to its UI thread on each timer tick. */
final class PeriodicTask extends TimerTask {
	final MenuActivity activity;

	PeriodicTask(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(activity.refreshTask);
	}
}
