/*
 * Keeps the coin balance in a field that is loaded once from the private "player" preferences and
 * written back through save on every change, so memory and storage agree. Offer-wall credit also
 * counts a try in Settings, so GameApplication must have built settings first.
 */
package com.evmemex.game.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmemex.game.GameApplication;
import com.evmemex.game.third.Dianjin;

/** The player's coins, kept in SharedPreferences, and the coin store that earns them. */
public class PlayerData {
	private final SharedPreferences prefs;
	private int coins;
	public final Dianjin coinStore;

	public PlayerData(Context context) {
		prefs = context.getSharedPreferences("player", Context.MODE_PRIVATE);
		coins = prefs.getInt("coins", 0);
		coinStore = new Dianjin(context, this);
	}

	public int getCoins() {
		return coins;
	}

	public void addCoins(int n) {
		coins += n;
		save();
	}

	/** Takes n coins; false, with nothing taken, when the player has fewer. */
	public boolean spendCoins(int n) {
		// For example, with 5 coins, spendCoins(7) returns false and leaves 5, and spendCoins(5)
		// leaves 0.
		if (coins < n)
			return false;
		addCoins(-n);
		return true;
	}

	public boolean shouldShowGift() {
		return coins == 0;
	}

	/** Offer-wall credit: n coins for one more tried app. */
	public void addPoints(int n) {
		GameApplication.settings.addTry();
		addCoins(n);
	}

	public void save() {
		prefs.edit().putInt("coins", coins).apply();
	}
}
