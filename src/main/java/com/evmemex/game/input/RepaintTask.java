/*
 * Polls TouchController's dirty flag and reposts itself on its handler, so the view redraws at
 * most once per frameDelay however often frames arrive.
 */
package com.evmemex.game.input;

/** Redraws the game view when the controller is dirty, every frameDelay ms while the game screen lives. */
final class RepaintTask implements Runnable {
	final TouchController controller;

	RepaintTask(TouchController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.dirty) {
			// Cleared before invalidate, so a frame that is marked during the redraw still gets
			// its own redraw.
			controller.dirty = false;
			controller.activity.getGameView().invalidate();
		}
		if (!controller.activity.isFinishing())
			controller.handler.postDelayed(this, controller.frameDelay);
	}
}
