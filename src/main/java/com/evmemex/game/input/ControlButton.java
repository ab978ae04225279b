/*
 * Holds one control's layout numbers and two rects mapped from them. The touch controller rescales
 * them with transform once the view size is known. The touch code and the drawing both read these
 * same live Rect objects, and the fields array is kept as passed.
 */
package com.evmemex.game.input;

import android.graphics.Rect;

/**
 * One line of controller_landscape: f[0] type, f[1] value, f[2..5] touch bounds, f[6..9] drawn
 * rect, each as left, top, right, bottom in the 480x320 layout space.
 */
public class ControlButton {
	private final int[] fields;
	private final Rect bounds = new Rect(), drawRect = new Rect();

	public ControlButton(int[] f) {
		fields = f;
		transform(1, 1, 0, 0);
	}

	/** Maps both rects from layout space to the view: scaled by sx, sy and moved by ox, oy. */
	public void transform(float sx, float sy, int ox, int oy) {
		map(bounds, 2, sx, sy, ox, oy);
		map(drawRect, 6, sx, sy, ox, oy);
	}

	private void map(Rect r, int i, float sx, float sy, int ox, int oy) {
		// Casting truncates each edge: 140 scaled by 2.5 gives 350, and 141 scaled by 2.5 gives
		// 352.
		r.set(ox + (int) (fields[i] * sx), oy + (int) (fields[i + 1] * sy),
				ox + (int) (fields[i + 2] * sx), oy + (int) (fields[i + 3] * sy));
	}

	public int getType() {
		return fields[0];
	}

	public int getValue() {
		return fields[1];
	}

	public Rect getBounds() {
		return bounds;
	}

	public Rect getDrawRect() {
		return drawRect;
	}
}
