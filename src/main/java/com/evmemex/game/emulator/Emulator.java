/*
 * Runs the core on a daemon thread that starts paused, in state 2, until SetState changes it. Each
 * frame reads the touch keys and swaps pads with the Bluetooth peer when linked. The core then
 * draws into pixels under that array's lock, and the controller is marked dirty so the view is
 * redrawn.
 */
package com.evmemex.game.emulator;

import com.evmemex.game.GameApplication;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.input.TouchController;

/** The emulation thread: feeds the pads to the core and runs a frame about every 16 ms. */
public class Emulator extends Thread {
	public final EmuCore core = new EmuCore();
	final int[] pixels = new int[EmuCore.WIDTH * EmuCore.HEIGHT];
	volatile TouchController controller; // the game screen's, set by EmuActivity
	private int state = 2;

	public Emulator() {
		setDaemon(true);
	}

	/** 1 run, 2 pause, 3 quit. */
	public synchronized void SetState(int newState) {
		// Sound is read only on a switch into running, so a changed setting takes effect from the
		// next resume.
		if (newState == 1 && state != 1)
			core.sound = GameApplication.settings.isSoundOn();
		state = newState;
		notifyAll();
	}

	public void emuSetGod() {
		core.god = true;
	}

	public void emuSetPower() {
		core.power = true;
	}

	public void emuSetJump() {
		core.jump = true;
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					while (state == 2)
						wait();
					if (state == 3)
						return;
				}
				// frame runs outside the lock, so SetState never waits for a frame to finish.
				frame();
				// The 16 ms comes on top of the frame's own time, and a linked frame also waits
				// for the peer.
				sleep(16);
			}
		} catch (InterruptedException e) {
			// the thread ends
		}
	}

	private void frame() {
		int own = EmuActivity.keyState;
		int mode = BTRunIO.runMode;
		int peer = mode == 0 ? 0 : BTRunIO.exchange(own);
		// the host is pad 1
		core.pads[0] = mode == 2 ? peer : own;
		core.pads[1] = mode == 2 ? own : peer;
		synchronized (pixels) {
			core.frame(pixels);
		}
		if (controller != null)
			controller.markDirty();
	}
}
