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
			controller.dirty = false;
			controller.emulator.getGameView().invalidate();
		}
		if (!controller.emulator.isFinishing())
			controller.handler.postDelayed(this, controller.frameDelay);
	}
}
