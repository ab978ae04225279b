/*
 * Keeps the d-pad rect in view coordinates and rebuilds the four direction bits from every pointer
 * in each event, leaving the other key bits as they came in.
 */
package com.evmemex.game.input;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evmemex.game.emulator.EmuActivity;

/** Turns the pointers on the pad into the pad bits: 1 up, 2 down, 4 left, 8 right. */
public class TouchInputHandler {
	private final Rect dpadRect = new Rect();

	public void init(EmuActivity activity) {
		// An empty rect contains no point, so no direction is set until setDpadRect is called.
		dpadRect.setEmpty();
	}

	public void setDpadRect(Rect rect) {
		dpadRect.set(rect);
	}

	public int processEvent(MotionEvent event, int keys) {
		keys &= ~15;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			return keys;
		for (int i = 0; i < event.getPointerCount(); i++) {
			// The finger being lifted still appears in the event and must not count.
			if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())
				continue;
			int x = (int) event.getX(i), y = (int) event.getY(i);
			if (!dpadRect.contains(x, y))
				continue;
			// the pad is a 3x3 grid: the outer columns and rows give the directions
			int w = dpadRect.width() / 3, h = dpadRect.height() / 3;
			if (x < dpadRect.left + w)
				keys |= 4;
			else if (x >= dpadRect.right - w)
				keys |= 8;
			if (y < dpadRect.top + h)
				keys |= 1;
			else if (y >= dpadRect.bottom - h)
				keys |= 2;
		}
		return keys;
	}
}
