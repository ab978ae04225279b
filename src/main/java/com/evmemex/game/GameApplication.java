/*
 * Builds the app-wide singletons when the process starts: settings and bought extras over
 * SharedPreferences, and the emulation thread, which is started at once but waits paused until the
 * game screen runs it.
 */
package com.evmemex.game;

import android.app.Application;

import com.evmemex.game.account.PlayerData;
import com.evmemex.game.emulator.Emulator;

import java.io.PrintStream;

public class GameApplication extends Application {
	public static Settings settings;
	public static Items items;
	public static PlayerData playerData; // set by MenuActivity
	public static Emulator emulator;
	public static PrintStream log = System.out;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new Settings(this);
		items = new Items(this);
		emulator = new Emulator();
		emulator.start(); // paused until EmuActivity runs it
	}
}
