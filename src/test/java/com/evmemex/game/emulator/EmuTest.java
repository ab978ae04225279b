/*
 * Runs the game screen as a single player and checks the whole input path. Touches on the scaled
 * controls become bits in keyState, and the emulation thread copies them into pads[0]. A second
 * finger presses and lifts its own key. The controls and frame are drawn where the layout puts
 * them, the menu key reaches the extras, and pausing really stops frames.
 */
package com.evmemex.game.emulator;

import static com.evmemex.game.Screens.click;
import static com.evmemex.game.Screens.menu;
import static com.evmemex.game.Screens.next;
import static com.evmemex.game.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.input.ControlButton;
import com.evmemex.game.input.TouchInputHandler;
import com.evmemex.game.menu.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class EmuTest {
	private static EmuActivity play() {
		click(menu(1), R.id.MenuSingle);
		return next(EmuActivity.class);
	}

	private static Rect control(int type, int value) {
		// The bounds are in view coordinates, already scaled by the controller's viewport.
		for (Object o : GameApplication.emulator.controller.getControls()) {
			ControlButton control = (ControlButton) o;
			if (control.getType() == type && control.getValue() == value)
				return control.getBounds();
		}
		throw new AssertionError("no control " + type);
	}

	private static void touch(EmuActivity game, int action, Rect r, float fx, float fy) {
		// fx and fy pick a point as a fraction of the rect; for example, 0.1 and 0.1 land in the
		// top-left cell.
		game.getGameView().dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, r.left + r.width() * fx, r.top + r.height() * fy, 0));
	}

	@Test
	public void touchesReachTheCore() throws Exception {
		EmuActivity game = play();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				game.getPackageManager().getActivityInfo(game.getComponentName(), 0).screenOrientation);
		Rect pad = control(8, 0);
		touch(game, MotionEvent.ACTION_DOWN, pad, 0.1f, 0.1f);
		assertEquals(1, GameApplication.emulator.controller.getDpadDirection());
		// In single play the emulator copies keyState into pads[0] on its own thread, hence the
		// wait.
		waitFor(() -> GameApplication.emulator.core.pads[0] == (1 | 4));
		touch(game, MotionEvent.ACTION_UP, pad, 0.1f, 0.1f);
		assertEquals(0, EmuActivity.keyState);

		Rect b = control(3, 2);
		// The type 3 control of value 2 sets key bit 7 and button state 2 to 0 while it is held.
		touch(game, MotionEvent.ACTION_DOWN, b, 0.5f, 0.5f);
		assertEquals(1 << 7, EmuActivity.keyState);
		assertArrayEquals(new int[] { 1, 1, 0, 1 }, GameApplication.emulator.controller.getButtonStates());
		waitFor(() -> GameApplication.emulator.core.pads[0] == 1 << 7);
		touch(game, MotionEvent.ACTION_UP, b, 0.5f, 0.5f);
		assertEquals(0, EmuActivity.keyState);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, GameApplication.emulator.controller.getButtonStates());
	}

	private static void touch(EmuActivity game, int action, Rect r0, Rect r1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = r0.left + 1;
		coords[0].y = r0.top + 1;
		coords[1].x = r1.centerX();
		coords[1].y = r1.centerY();
		// Puts 1 in the action's pointer index, so the second finger is the one going down or up.
		game.getGameView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void secondFingerPressesAndLiftsItsKey() {
		EmuActivity game = play();
		Rect pad = control(8, 0), b = control(3, 2);
		touch(game, MotionEvent.ACTION_DOWN, pad, 0, 0);
		// Pointer 0 sits just inside the pad's top-left corner, which gives up-left, 1 | 4;
		// pointer 1 sits on the button's centre.
		touch(game, MotionEvent.ACTION_POINTER_DOWN, pad, b);
		assertEquals(1 | 4 | 1 << 7, EmuActivity.keyState);
		// Only the lifted pointer is skipped, so the pad's up-left survives.
		touch(game, MotionEvent.ACTION_POINTER_UP, pad, b);
		assertEquals(1 | 4, EmuActivity.keyState);
	}

	/**
	 * Native graphics mode, so drawing into a Bitmap yields real pixels to read back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void controlsAreReadAndScaledToTheView() {
		EmuActivity game = play();
		int w = game.getGameView().getWidth(), h = game.getGameView().getHeight();
		assertTrue(w > 0 && h > 0);
		// The layout d-pad 0,180,140,320 is scaled; for example, in a 960x640 view it becomes
		// 0,360,280,640.
		assertEquals(new Rect(0, (int) (180 * h / 320f), (int) (140 * w / 480f), h), control(8, 0));
		assertEquals(new Rect((int) (120 * w / 480f), 0, (int) (360 * w / 480f), (int) (225 * h / 320f)),
				GameApplication.emulator.controller.getScreenRect());
		assertEquals(11, GameApplication.emulator.controller.getControls().size());

		Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		game.getGameView().draw(new Canvas(shown));
		Rect button = control(5, 0), screen = GameApplication.emulator.controller.getScreenRect();
		// An idle round button is painted red; a held one would be yellow.
		assertEquals(0xFFC03030, shown.getPixel(button.centerX(), button.centerY()));
		assertEquals(GameApplication.emulator.pixels[0], shown.getPixel(screen.centerX(), screen.centerY()));
	}

	@Test
	public void padRegions() {
		TouchInputHandler handler = new TouchInputHandler();
		handler.init(null);
		Rect pad = new Rect(0, 0, 90, 90);
		handler.setDpadRect(pad);
		// Rows run top to bottom: 5 is up-left, 1 | 4; 10 is down-right, 2 | 8; the centre is 0.
		int[][] expected = { { 5, 1, 9 }, { 4, 0, 8 }, { 6, 2, 10 } };
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				assertEquals(expected[row][col] | 1 << 7, handler.processEvent(
						MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, col * 30 + 15, row * 30 + 15, 0), 1 << 7));
		// x = 95 is past the pad's right edge, so only the non-direction bit 7 is left.
		assertEquals(1 << 7, handler.processEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 95, 5, 0), 1 << 7));
	}

	@Test
	public void menuKeyOpensTheExtrasAndBackSwitchesThemOn() {
		EmuActivity game = play();
		GameApplication.items.openJump();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		VipActivity vip = next(VipActivity.class);
		assertEquals("返回游戏", ((Button) vip.findViewById(R.id.VipEnterButton)).getText().toString());
		click(vip, R.id.ProductJump);
		assertTrue(((CheckBox) vip.findViewById(R.id.ProductJump)).isChecked());
		click(vip, R.id.VipBack);
		assertTrue(GameApplication.emulator.core.jump);
		// Jump is stored as flag 4 in the VIP flags.
		assertEquals(4, GameApplication.settings.getVipFlags());
		assertTrue(vip.isFinishing());
		// inGameMode is static, so it goes back to 0 for later tests.
		VipActivity.inGameMode = 0;
	}

	@Test
	public void pauseWaitsAndResumeRuns() throws Exception {
		// Sound is read on the switch to running, so it must be off before the screen resumes.
		GameApplication.settings.setSoundOn(false);
		ActivityController<EmuActivity> game = Robolectric.buildActivity(EmuActivity.class).setup();
		assertFalse(GameApplication.emulator.core.sound);
		EmuActivity.setKeyState(8);
		waitFor(() -> GameApplication.emulator.core.pads[0] == 8);
		game.pause();
		// WAITING means the thread is in the wait() in run; sleeping between frames would show as
		// TIMED_WAITING.
		waitFor(() -> GameApplication.emulator.getState() == Thread.State.WAITING);
		EmuActivity.setKeyState(2);
		// A running loop would get several frames in this time, so pads[0] staying at 8 shows that
		// none ran.
		Thread.sleep(100);
		assertEquals(8, GameApplication.emulator.core.pads[0]);
		game.resume();
		waitFor(() -> GameApplication.emulator.core.pads[0] == 2);
	}
}
