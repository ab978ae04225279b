package com.evmemex.game.emulator;

import java.util.Arrays;

/**
 * Stand-in for the emulation core, which is not part of this source: it keeps the two pads, the
 * extras and the sound flag, and each frame is one plain colour that follows pad 1.
 */
public class EmuCore {
	public static final int WIDTH = 256, HEIGHT = 240;
	public final int[] pads = new int[2];
	public volatile boolean god, power, jump, sound;

	public void frame(int[] pixels) {
		Arrays.fill(pixels, 0xFF000000 | pads[0] * 0x050A0F);
	}
}
