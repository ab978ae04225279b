/*
 * Records which paid extras the player has unlocked, one boolean per extra in the private "items"
 * preferences; an extra is only ever switched on here, and an unset one reads as not bought.
 */
package com.evmemex.game;

import android.content.Context;
import android.content.SharedPreferences;

/** The bought extras, kept in SharedPreferences. */
public class Items {
	private final SharedPreferences prefs;

	public Items(Context context) {
		prefs = context.getSharedPreferences("items", Context.MODE_PRIVATE);
	}

	private void open(String name) {
		// apply writes to disk later, but reads made afterwards in this process already see the
		// new value.
		prefs.edit().putBoolean(name, true).apply();
	}

	public void openGod() {
		open("god");
	}

	public void openPower() {
		open("power");
	}

	public void openJump() {
		open("jump");
	}

	public boolean isGodOpened() {
		return prefs.getBoolean("god", false);
	}

	public boolean isPowerOpened() {
		return prefs.getBoolean("power", false);
	}

	public boolean isJumpOpened() {
		return prefs.getBoolean("jump", false);
	}
}
