/*
 * Robolectric tests that drive the menu screen through the Screens helpers: they click views, then
 * check the popups, the activities started next and the shared statics in GameApplication
 * (playerData, settings, items, emulator). menu(n) opens a MenuActivity with n coins, as
 * spendCoinsRefusesWhenShort shows by reading 3 back. Popups are found as the application's latest
 * popup, so every check reads whatever was shown last. Because coins, settings and extras sit in
 * those statics, each test sets its starting coins through menu(n) rather than relying on an
 * earlier test.
 */
package com.evmemex.game.menu;

import static com.evmemex.game.Screens.click;
import static com.evmemex.game.Screens.content;
import static com.evmemex.game.Screens.menu;
import static com.evmemex.game.Screens.next;
import static com.evmemex.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.Settings;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.help.HelpServiceActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Gives the popup the shadow application recorded last, so after each click this is the newest
	 * popup, not necessarily the one the click came from.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A missing id gives a NullPointerException here, and a view that is not a TextView gives a
	 * ClassCastException, so a bad id fails the test at once.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsCoinsAndTheGiftWhileThereAreNone() {
		MenuActivity menu = menu(0);
		assertEquals("金币：0", text(menu.getWindow().getDecorView(), R.id.MenuCoinNum));
		// The gift popup is only checked after the main looper has run 500 ms of queued tasks, so
		// a popup shown from a task posted with a delay of up to that still passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menu.giftPopup.isShowing());
		click(menu.giftPopup.getContentView(), R.id.GiftLater);
		assertFalse(menu.giftPopup.isShowing());
		menu.showGiftPopup();
		click(menu.giftPopup.getContentView(), R.id.GiftGo);
		next(OfferAppActivity.class);
	}

	@Test
	public void soundButtonFlipsAndKeepsTheSetting() {
		click(menu(0), R.id.MenuSound);
		assertFalse(new Settings(RuntimeEnvironment.getApplication()).isSoundOn());
		// A second menu, built after the click, has to read the stored setting, which is what
		// keeps means here: it shows the pressed icon login_sound_p.
		ImageButton sound = menu(0).findViewById(R.id.MenuSound);
		assertEquals(R.drawable.login_sound_p, shadowOf(sound.getDrawable()).getCreatedFromResId());
		click(sound.getRootView(), R.id.MenuSound);
		assertEquals(R.drawable.login_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playNeedsCoins() {
		MenuActivity menu = menu(0);
		click(menu, R.id.MenuBT);
		View bt = popup().getContentView();
		for (int button : new int[] { R.id.BTVip, R.id.BTServer, R.id.BTClient }) {
			click(bt, button);
			// The newest popup holding ShopBuyPopText marks the buy prompt, so each entry point is
			// shown to ask for coins while the balance is 0.
			assertTrue(popup().getContentView().findViewById(R.id.ShopBuyPopText) != null);
			click(popup().getContentView(), R.id.BuyCancel);
			assertFalse(popup().isShowing());
		}
		click(menu, R.id.MenuSingle);
		assertTrue(popup().getContentView().findViewById(R.id.ShopBuyPopText) != null);
		click(popup().getContentView(), R.id.BuyGo);
		next(OfferAppActivity.class);

		GameApplication.playerData.addCoins(1);
		// runMode is set to 2 first, so the later check for 0 proves that single play resets it
		// rather than that 0 was its starting value.
		BTRunIO.runMode = 2;
		click(menu, R.id.MenuSingle);
		next(EmuActivity.class);
		assertEquals(0, BTRunIO.runMode);
	}

	@Test
	public void tryPrizesAreTakenOnceEach() throws Exception {
		MenuActivity menu = menu(0);
		// The first click waits until the icon's drawable is menu_try_p.
		waitFor(() -> shadowOf(menu.tryVipIcon.getDrawable()).getCreatedFromResId() == R.drawable.menu_try_p);
		click(menu, R.id.MenuTryVip);
		View tries = popup().getContentView();
		assertEquals("再试玩4个应用，开启全部道具", text(tries, R.id.MenuTyrText2));
		assertEquals("去获取", text(tries, R.id.MenuTyrButton1));
		click(tries, R.id.MenuTyrButton1);
		next(OfferAppActivity.class);
		// Going to the wall credits nothing by itself.
		assertEquals(0, GameApplication.playerData.getCoins());

		// Five tries are added in one step, so each of the three prizes can be claimed.
		for (int i = 0; i < 5; i++)
			GameApplication.settings.addTry();
		int[] buttons = { R.id.MenuTyrButton1, R.id.MenuTyrButton2, R.id.MenuTyrButton3 };
		for (int button : buttons) {
			click(menu, R.id.MenuTryVip);
			// tries was taken from the first popup and is read again after each new click, so the
			// menu must reuse one content view for its try popup; a new view per show would leave
			// tries stale.
			assertEquals("领取", text(tries, button));
			click(tries, button);
		}
		assertEquals(10 + 88888, GameApplication.playerData.getCoins());
		assertTrue(GameApplication.items.isGodOpened() && GameApplication.items.isPowerOpened()
				&& GameApplication.items.isJumpOpened());
		// Once all three prizes are taken, the stored count of taken prizes is 7.
		assertEquals(7, GameApplication.settings.getTakenPrizes());
		click(menu, R.id.MenuTryVip);
		for (int button : buttons)
			assertEquals(View.INVISIBLE, tries.findViewById(button).getVisibility());
	}

	@Test
	public void shopSellsEachExtraOnce() {
		click(menu(0), R.id.MenuShop);
		ShopActivity shop = next(ShopActivity.class);
		View root = shop.getWindow().getDecorView();
		// The price shows as minus 9999999, and buying with 0 coins leaves 9999999: 0 minus (minus
		// 9999999) is 9999999. Buying god opens only that extra, so jump stays closed.
		assertEquals("价格：-9999999金币", text(root, R.id.ShopGodPrice));
		click(shop, R.id.ShopGodButton);
		assertEquals(9999999, GameApplication.playerData.getCoins());
		assertTrue(GameApplication.items.isGodOpened());
		assertFalse(GameApplication.items.isJumpOpened());
		assertEquals("已开启", text(root, R.id.ShopGodPrice));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.ShopGodButton).getVisibility());
		click(shop, R.id.ShopBack);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void vipTicksBoughtExtrasAndKeepsThem() {
		MenuActivity menu = menu(5);
		GameApplication.items.openGod();
		click(menu, R.id.MenuBT);
		click(popup().getContentView(), R.id.BTVip);
		VipActivity vip = next(VipActivity.class);
		// God is already open, so its box ticks. Power has not been bought, so its box stays
		// unticked and a prompt to go to the shop appears.
		click(vip, R.id.ProductGod);
		click(vip, R.id.ProductPower);
		assertFalse(((CheckBox) vip.findViewById(R.id.ProductPower)).isChecked());
		assertEquals("该道具还未购买，去商店购买吗？", text(popup().getContentView(), R.id.ShopBuyPopText));
		click(popup().getContentView(), R.id.BuyGo);
		next(ShopActivity.class);
		click(vip, R.id.VipEnterButton);
		// Only god is ticked on entering, and that gives flags 1 and sets god, but not power, on
		// the emulator core.
		assertEquals(1, GameApplication.settings.getVipFlags());
		assertTrue(GameApplication.emulator.core.god);
		assertFalse(GameApplication.emulator.core.power);
		next(EmuActivity.class);
		// A new VipActivity must tick god again from what was stored.
		vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		assertTrue(((CheckBox) vip.findViewById(R.id.ProductGod)).isChecked());
	}

	@Test
	public void helpShowsText() {
		click(menu(0), R.id.MenuHelp);
		assertTrue(((TextView) content(next(HelpServiceActivity.class))).getText().length() > 20);
	}

	@Test
	public void quitStopsTheOfferWallServiceAndTheEmulator() throws Exception {
		Thread emulator = GameApplication.emulator;
		Robolectric.buildActivity(MenuActivity.class).setup().destroy();
		// join returns after at most 2 s, so an emulator thread that ignores the menu's destroy
		// fails the isAlive check rather than hanging the test.
		emulator.join(2000);
		assertFalse(emulator.isAlive());
		assertEquals(PackageChangedService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void spendCoinsRefusesWhenShort() {
		menu(3);
		// Spending is all or nothing: asking for 4 of 3 coins is refused and leaves the balance at
		// 3, while asking for exactly 3 brings it to 0.
		assertFalse(GameApplication.playerData.spendCoins(4));
		assertEquals(3, GameApplication.playerData.getCoins());
		assertTrue(GameApplication.playerData.spendCoins(3));
		assertEquals(0, GameApplication.playerData.getCoins());
	}
}
