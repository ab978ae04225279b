/*
 * Screen where the player picks which of three items to switch on. Each check box's state is built
 * from whether its item was bought and from saved bit flags, and it is mirrored into
 * productChecked. Leaving through the enter button, or the back button in game mode, saves those
 * choices as flags and turns the chosen items on in the emulator. Tapping an unbought item opens a
 * popup that can lead to the shop.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.emulator.EmuActivity;
import com.stats.agent.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipActivity extends Activity {

	/**
	 * Set to 1 when the screen is opened from a running game; the back button then also applies
	 * the choices, and the enter button finishes instead of starting the emulator screen.
	 */
	public static int inGameMode = 0;

	/**
	 * Maps each check box to 0 when its item is not bought or 1 when it is; onCheckBoxClick
	 * unboxes this value, so refreshProductBoxes must fill in every box before any click.
	 */
	private Map viewStates = new HashMap();
	/**
	 * Indexes 0, 1 and 2 follow the order the boxes are added in onCreate.
	 */
	private boolean[] productChecked = new boolean[3];
	private ArrayList productBoxes = new ArrayList();

	private TextView infoText = null;
	private PopupWindow buyPopup = null;

	private void saveProductFlags() {
		int productFlags = 0;
		// Bit i holds box i, so with boxes 0 and 2 checked the result is 1 | 4 = 5.
		for (int i = 0; i < productChecked.length; i++) {
			if (productChecked[i])
				productFlags |= (0x1 << i);
		}
		GameApplication.settings.setVipFlags(productFlags);
	}

	private void refreshProductBoxes() {
		boolean pBought[] = new boolean[productChecked.length];
		int pOwn[] = new int[productChecked.length];
		pBought[0] = GameApplication.items.isGodOpened();
		pBought[1] = GameApplication.items.isPowerOpened();
		pBought[2] = GameApplication.items.isJumpOpened();
		int pFlag = GameApplication.settings.getVipFlags();

		for (int i = 0; i < productBoxes.size(); i++) {
			// Reads bit i of the saved flags; with flags 5, box 1 reads 0 and boxes 0 and 2 read
			// 1.
			pOwn[i] = ((pFlag >> i ) & 1);
			// An unbought item is greyed and never counts as chosen, whatever its saved bit says.
			if (!pBought[i]) {
				viewStates.put(productBoxes.get(i), 0);
				productChecked[i] = false;
				((CheckBox) productBoxes.get(i)).setTextColor(getResources()
						.getColor(R.color.GRAY));
			} else if (pOwn[i] == 0) {
				viewStates.put(productBoxes.get(i), 1);
				productChecked[i] = false;
				((CheckBox) productBoxes.get(i)).setChecked(false);
				((CheckBox) productBoxes.get(i)).setTextColor(getResources()
						.getColor(R.color.TEXT));
			} else {
				viewStates.put(productBoxes.get(i), 1);
				productChecked[i] = true;
				((CheckBox) productBoxes.get(i)).setChecked(true);
				((CheckBox) productBoxes.get(i)).setTextColor(getResources()
						.getColor(R.color.TEXT));
			}
		}
	}

	public void onBackButtonClicked(View v) {
		// Outside game mode the back button leaves without saving, so any boxes ticked here are
		// dropped.
		if (inGameMode == 1) {
			saveProductFlags();
			if (productChecked[0])
				GameApplication.emulator.emuSetGod();

			if (productChecked[1])
				GameApplication.emulator.emuSetPower();
			if (productChecked[2])
				GameApplication.emulator.emuSetJump();
		}
		finish();
	}

	public void onCancelBuyClicked(View v) {
		buyPopup.dismiss();
	}

	public void onCheckBoxClick(View v) {
		int vType = ((Integer) viewStates.get(v)).intValue();
		// Only bought items can be toggled; any other tap is undone, and the buy popup is shown
		// instead.
		if (vType == 1) {
			productChecked[productBoxes.indexOf(v)] = ((CheckBox) v)
					.isChecked();
			((CheckBox) v).setTextColor(getResources().getColor(R.color.TEXT));
			switch (productBoxes.indexOf(v)) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		} else {
			((CheckBox) v).setChecked(false);
			productChecked[productBoxes.indexOf(v)] = false;
			infoText.setText((String) getResources().getText(
					R.string.vip_buy_info));
			((CheckBox) v).setTextColor(getResources().getColor(R.color.GRAY));
			buyPopup.showAtLocation((View) findViewById(R.id.VipFrame),
					Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip);

		// The boxes must be added before refreshProductBoxes, because its loop runs over this
		// list.
		productBoxes.add((CheckBox) findViewById(R.id.ProductGod));
		productBoxes.add((CheckBox) findViewById(R.id.ProductPower));
		productBoxes.add((CheckBox) findViewById(R.id.ProductJump));

		refreshProductBoxes();

		if (inGameMode == 1)
			((Button) findViewById(R.id.VipEnterButton)).setText((String) getResources()
					.getText(R.string.back_game));

		// 实例化一个弹窗
		View buyPopupView = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopup = new PopupWindow(buyPopupView,
				LayoutParams.WRAP_CONTENT, 184, true);
		buyPopup.setBackgroundDrawable(new BitmapDrawable());
		buyPopup.setAnimationStyle(R.style.PopupAnimation);
		infoText = (TextView) buyPopupView.findViewById(R.id.ShopBuyPopText);
	}

	public void onGotoShopClicked(View v) {
		buyPopup.dismiss();
		startActivity(new Intent(this, ShopActivity.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onResume(this);
		// Refreshing again here picks up items bought in the shop that the popup can open.
		refreshProductBoxes();
	}

	public void onVipEnterButtonClicked(View v) {
		saveProductFlags();
		BTRunIO.runMode = 0;
		// Only checked items are turned on; unchecked ones get no call.
		if (productChecked[0])
			GameApplication.emulator.emuSetGod();
		if (productChecked[1])
			GameApplication.emulator.emuSetPower();
		if (productChecked[2])
			GameApplication.emulator.emuSetJump();

		if (inGameMode == 1)
			finish();
		else {
			startActivity(new Intent(this, EmuActivity.class));
			finish();
		}
	}

}
