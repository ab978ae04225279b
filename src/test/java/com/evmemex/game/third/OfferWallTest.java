/*
 * Robolectric tests of the link between the menu and the DianJin offer wall. Clicking get-free
 * starts the wall's activity. Activation broadcasts credit coins and tries, and DianJinPlatform's
 * balance and consume calls are answered from the points those activations credited. Analytics
 * calls are counted from the log lines written under the tag "Analytics".
 */
package com.evmemex.game.third;

import static com.evmemex.game.Screens.click;
import static com.evmemex.game.Screens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.account.PlayerData;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	/**
	 * Counts only messages equal to name in full. An event logged with a label is written as
	 * "event label", so it does not match.
	 */
	private static long events(String name) {
		return ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.equals(name)).count();
	}

	/**
	 * idle() runs the queued delivery, so the receiver has run before this returns. Delivery only
	 * happens while PackageChangedService is registered, which is why the tests create that
	 * service first.
	 */
	private static void activated(int result, float points) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(DianJinPlatform.ACTION).putExtra("result", result).putExtra("points", points));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void getFreeOpensTheWallAndSendsTheFirstClickOnce() {
		List<Integer> states = new ArrayList<>();
		DianJinPlatform.setOfferWallStateListener(states::add);
		click(menu(0), R.id.MenuGetFree);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is only recorded, so the wall is built from it here; the extras the
		// menu put on it decide the orientation.
		ActivityController<OfferAppActivity> wall = Robolectric.buildActivity(OfferAppActivity.class, intent).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wall.get().getRequestedOrientation());
		assertFalse(GameApplication.settings.isFirstAdsClick());
		wall.destroy();
		// The listener hears 1 when the wall starts and 0 when it closes, in that order.
		assertEquals(List.of(1, 0), states);

		click(menu(0), R.id.MenuGetFree);
		// Over two clicks, the first-click event is logged once and the general wall event twice.
		assertEquals(1, events("GOTO_ADS_ONE_DIANJIN"));
		assertEquals(2, events("GOTO_DIANJIN_ADS"));
	}

	@Test
	public void activationCreditsRoundedUpPoints() {
		menu(0);
		Robolectric.buildService(PackageChangedService.class).create();
		activated(DianJinPlatform.APP_ACTIVATED_SUCESS, 2.3f);
		// Points are rounded up to whole coins: 2.3 gives 3, while 2.0 adds exactly 2, for 5. The
		// toast still shows the raw 2.3.
		assertEquals(3, GameApplication.playerData.getCoins());
		assertEquals(1, GameApplication.settings.getTryCount());
		assertEquals("获得金币：2.3", ShadowToast.getTextOfLatestToast());
		activated(DianJinPlatform.APP_ACTIVATED_SUCESS, 2.0f);
		assertEquals(5, GameApplication.playerData.getCoins());
		// A failed activation credits nothing and, as the try count stays at 2 after three
		// broadcasts, does not count as a try either.
		activated(DianJinPlatform.APP_ACTIVATED_ERROR, 4f);
		assertEquals(5, GameApplication.playerData.getCoins());
		assertEquals(2, GameApplication.settings.getTryCount());
		// A fresh PlayerData reads 5, so credited coins are stored and not only held in memory.
		assertEquals(5, new PlayerData(RuntimeEnvironment.getApplication()).getCoins());
	}

	@Test
	public void balanceAndConsumeAnswerFromTheActivatedPoints() {
		Context context = RuntimeEnvironment.getApplication();
		menu(0);
		// One-element arrays let the lambdas write results back. Each result is read straight
		// after the call, so the answer must arrive before the call returns.
		float[] balance = new float[1];
		int[] code = new int[1];
		DianJinPlatform.getBalance(context, (c, result) -> balance[0] = (Float) result);
		// The balance is read first rather than taken as zero, and every later check is relative
		// to it.
		float before = balance[0];
		Robolectric.buildService(PackageChangedService.class).create();
		activated(DianJinPlatform.APP_ACTIVATED_SUCESS, 2.5f);
		DianJinPlatform.getBalance(context, (c, result) -> balance[0] = (Float) result);
		assertEquals(before + 2.5f, balance[0], 0.001);

		// Asking for before + 3 when only before + 2.5 is there is refused. Asking for 2 then
		// succeeds and leaves before + 0.5.
		DianJinPlatform.consume(context, before + 3, (c, result) -> code[0] = c);
		assertEquals(DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH, code[0]);
		DianJinPlatform.consume(context, 2, (c, result) -> code[0] = c);
		assertEquals(DianJinPlatform.DIANJIN_SUCCESS, code[0]);
		DianJinPlatform.getBalance(context, (c, result) -> balance[0] = (Float) result);
		assertEquals(before + 0.5f, balance[0], 0.001);

		DianJinPlatform.destroy();
		assertEquals(PackageChangedService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
