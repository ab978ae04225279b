/*
 * Hosts the game: a view scales the core's latest frame into the layout's screen rect and paints
 * the d-pad and round buttons over it, while a TouchController turns touches into keyState. The
 * emulation thread reads keyState every frame. Resume and pause switch that thread between running
 * and paused.
 */
package com.evmemex.game.emulator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evmemex.game.GameApplication;
import com.evmemex.game.input.ControlButton;
import com.evmemex.game.input.TouchController;
import com.evmemex.game.menu.VipActivity;

import java.util.ArrayList;

/** The game screen: the core's frame and the touch controls, in the 480x320 layout of controller_landscape. */
public class EmuActivity extends Activity {
	/**
	 * Written on the UI thread and read by the emulation thread; volatile, so each frame sees the
	 * latest keys.
	 */
	static volatile int keyState;

	private GameView gameView;
	private TouchController controller;

	public static void setKeyState(int keys) {
		keyState = keys;
	}

	public View getGameView() {
		return gameView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView();
		setContentView(gameView);
		controller = new TouchController(this);
		controller.loadControls();
		gameView.setOnTouchListener(controller);
		// Gives the emulation thread the controller to mark dirty after each frame, which leads to
		// a redraw.
		GameApplication.emulator.controller = controller;
	}

	@Override
	public void onResume() {
		super.onResume();
		GameApplication.emulator.SetState(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		GameApplication.emulator.SetState(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_MENU)
			return super.onKeyDown(keyCode, event);
		// Static flag for VipActivity; the tests set it back to 0 afterwards.
		VipActivity.inGameMode = 1;
		startActivity(new Intent(this, VipActivity.class));
		return true;
	}

	class GameView extends View {
		private final Bitmap frame = Bitmap.createBitmap(EmuCore.WIDTH, EmuCore.HEIGHT, Bitmap.Config.ARGB_8888);
		private final Paint paint = new Paint();

		GameView() {
			super(EmuActivity.this);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Scale factors from the 480x320 layout to the view; for example, a 960x640 view gives
			// 2 and 2.
			controller.setViewport(0, 0, w / 480f, h / 320f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int[] pixels = GameApplication.emulator.pixels;
			// Locks the same array the emulation thread holds while the core writes a frame, so a
			// half-written frame is never copied.
			synchronized (pixels) {
				frame.setPixels(pixels, 0, EmuCore.WIDTH, 0, 0, EmuCore.WIDTH, EmuCore.HEIGHT);
			}
			Rect screen = controller.getScreenRect();
			if (screen != null)
				canvas.drawBitmap(frame, null, screen, null);
			ArrayList controls = controller.getControls();
			if (controls == null)
				return;
			for (Object o : controls) {
				ControlButton control = (ControlButton) o;
				Rect r = control.getDrawRect();
				if (control.getType() == 8) {
					paint.setColor(0xFF606060);
					canvas.drawRect(r, paint);
					int direction = controller.getDpadDirection();
					if (direction != 0) {
						// directions 1-8 are the eight outer cells of a 3x3 grid, row by row
						int cell = direction < 5 ? direction - 1 : direction;
						// For example, direction 5 stays cell 5, which is column 5 % 3 = 2 and row
						// 5 / 3 = 1, the middle-right cell; direction 1 becomes cell 0, the top
						// left.
						int w = r.width() / 3, h = r.height() / 3;
						int x = r.left + cell % 3 * w, y = r.top + cell / 3 * h;
						paint.setColor(0xFFFFD040);
						canvas.drawRect(x, y, x + w, y + h, paint);
					}
				} else if (control.getType() == 5) {
					// A state of 0 marks the button as held; the control's value indexes the
					// controller's state array.
					boolean pressed = controller.getButtonStates()[control.getValue()] == 0;
					paint.setColor(pressed ? 0xFFFFD040 : 0xFFC03030);
					canvas.drawOval(r.left, r.top, r.right, r.bottom, paint);
				}
			}
		}
	}
}
