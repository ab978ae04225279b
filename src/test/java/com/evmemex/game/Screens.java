/*
 * Drives the app as a user would in Robolectric tests: screens come from the menu or from the
 * activity the app last started. waitFor lets the emulator and Bluetooth threads run while it
 * executes their main-looper posts.
 */
package com.evmemex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evmemex.game.menu.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helpers: the screens as the app opens them, and waits on the app's own threads. */
public final class Screens {
	/** The launcher screen, with the player holding the given coins. */
	public static MenuActivity menu(int coins) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Coins are added after setup because playerData exists only once MenuActivity has been
		// created.
		GameApplication.playerData.addCoins(coins);
		return menu;
	}

	public static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, which fails the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	public static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	/** The one view an activity sets as its content. */
	public static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The activity the app started last, which must be of the given type, opened as the app asked. */
	public static <T extends Activity> T next(Class<T> type) {
		// Takes the intent off Robolectric's queue of started activities, so each call sees the
		// next one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for two seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs posts such as runOnUiThread from worker threads, which the paused main looper
			// would otherwise hold back.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
