/*
 * Holds the player's options and offer-wall bookkeeping as separate keys in the private "settings"
 * preferences, each read with a default when unset: sound on, zero tries, no prizes taken, no ad
 * click and no VIP flags.
 */
package com.evmemex.game;

import android.content.Context;
import android.content.SharedPreferences;

/** Game settings and offer-wall progress, kept in SharedPreferences. */
public class Settings {
	private final SharedPreferences prefs;

	public Settings(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean isSoundOn() {
		return prefs.getBoolean("sound", true);
	}

	public void setSoundOn(boolean on) {
		prefs.edit().putBoolean("sound", on).apply();
	}

	/** How many offered apps the player has tried. */
	public int getTryCount() {
		return prefs.getInt("tries", 0);
	}

	public void addTry() {
		prefs.edit().putInt("tries", getTryCount() + 1).apply();
	}

	/** Bit i is set once prize i is taken. */
	public int getTakenPrizes() {
		return prefs.getInt("prizes", 0);
	}

	public void markPrizeTaken(int i) {
		// Shift binds tighter than OR, so this sets bit i: for example, i = 3 on 0b0001 gives
		// 0b1001. Java shifts an int by i mod 32, so i belongs in 0 to 31.
		prefs.edit().putInt("prizes", getTakenPrizes() | 1 << i).apply();
	}

	public boolean isFirstAdsClick() {
		return !prefs.getBoolean("adsClicked", false);
	}

	public void markAdsClicked() {
		prefs.edit().putBoolean("adsClicked", true).apply();
	}

	public int getVipFlags() {
		return prefs.getInt("vip", 0);
	}

	public void setVipFlags(int flags) {
		prefs.edit().putInt("vip", flags).apply();
	}
}
