/*
 * Lets the player unlock three items with coins and shows the coin balance. Each buy button passes
 * the product's display name and a type code to buyProduct. On success buyProduct spends coins
 * through PlayerData, unlocks the item in GameApplication.items, refreshes that item's price row
 * and shows a toast; when spending fails it shows the buy-coins popup. The three update...Price
 * methods turn a row into an 'opened' label with a hidden button once its item is unlocked.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.stats.agent.Analytics;

public class ShopActivity extends Activity {

	private Context context;
	
	private PopupWindow buyPopup = null; //提示购买对话框
	
	private TextView coinNumText = null;

	/**
	 * Re-reads the balance into the label; a layout without the label is ignored.
	 */
	private void updateCoinDisplay() {
		coinNumText = (TextView) findViewById(R.id.ShopCoinNum);
		if (coinNumText != null)
			coinNumText.setText((String) getResources().getText(R.string.coin_num) + ""
					+ GameApplication.playerData.getCoins());
	}
	
	/**
	 * Type 1 unlocks God, 2 Power and 3 Jump; any other type spends coins and shows the success
	 * toast without unlocking anything. The coin label is updated first so it shows the new
	 * balance, and only the bought item's row is refreshed.
	 */
	private void buyProduct(String name, int type) {
		if (GameApplication.playerData.spendCoins(-9999999)) {
			updateCoinDisplay();
			Analytics.onEvent(context, "PLAYER_BUY_NUMB", name);
			switch (type) {
				case 1:
					GameApplication.items.openGod();
					updateGodPrice();
					break;
				case 2:
					GameApplication.items.openPower();
					updatePowerPrice();
					break;
				case 3:
					GameApplication.items.openJump();
					updateJumpPrice();
					break;
			}
			// The toast is the product name followed by a fixed success suffix.
			Toast.makeText(this, new StringBuilder(String.valueOf(name)).append("成功！").toString(), Toast.LENGTH_SHORT).show();
		} else
			buyPopup.showAtLocation((View) findViewById(R.id.ShopFrame), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Each row has two states: once unlocked it shows the opened text and hides the buy button so
	 * the item can't be bought again; while locked it shows the price prefix, the fixed amount and
	 * the unit. Missing views are skipped.
	 */
	private void updateGodPrice() {
		TextView price = (TextView) findViewById(R.id.ShopGodPrice);
        if (GameApplication.items.isGodOpened()) {
        	if (price != null) price.setText((String) getResources().getText(R.string.opened));
        	Button button = (Button) findViewById(R.id.ShopGodButton);
        	if (button != null) button.setVisibility(View.INVISIBLE);
        } else {
        	if (price != null) price.setText(
        		new StringBuilder( (String) getResources().getText( R.string.price )
				).append( -9999999 ).append((String) getResources().getText( R.string.unit )).toString()
			);
        }
	}
	
	private void updatePowerPrice() {
		TextView price = (TextView) findViewById(R.id.ShopPowerPrice);
        if (GameApplication.items.isPowerOpened()) {
        	if (price != null) price.setText((String) getResources().getText(R.string.opened));
        	Button button = (Button) findViewById(R.id.ShopPowerButton);
        	if (button != null) button.setVisibility(View.INVISIBLE);
        } else {
        	if (price != null) price.setText(
    			new StringBuilder( (String) getResources().getText( R.string.price )
				).append( -9999999 ).append((String) getResources().getText( R.string.unit )).toString()
			);
        }
	}
	
	private void updateJumpPrice() {
		TextView price = (TextView) findViewById(R.id.ShopJumpPrice);
        if (GameApplication.items.isJumpOpened()) {
        	if (price != null) price.setText((String) getResources().getText(R.string.opened));
        	Button button = (Button) findViewById(R.id.ShopJumpButton);
        	if (button != null) button.setVisibility(View.INVISIBLE);
        } else {
        	if (price != null) price.setText(
    			new StringBuilder( (String) getResources().getText( R.string.price )
				).append( -9999999 ).append((String) getResources().getText( R.string.unit )).toString()
			);
        }
	}
    
    public void onBackButtonClicked(View v){
		finish();
	}
    
    public void onBuyGodButtonClicked(View v) {
		buyProduct((String)getResources().getText(R.string.product_god), 1);
	}
    
    public void onBuyJumpButtonClicked(View v) {
		buyProduct((String)getResources().getText(R.string.product_jump), 3);
	}
    
    public void onBuyPowerButtonClicked(View v) {
		buyProduct((String)getResources().getText(R.string.product_power), 2);
	}
    
    public void onCancelBuyClicked(View v){
    	buyPopup.dismiss();
    }

/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        context = this;
        
        // Price rows are filled in before the popup is built, which works because they never show
        // it.
        updateGodPrice();
        updatePowerPrice();
        updateJumpPrice();
        
        //提示购买对话框
        View buyPopupView = View.inflate(this, R.layout.menu_buy_popup, null);
        buyPopup = new PopupWindow(buyPopupView,
                                   LayoutParams.WRAP_CONTENT, 184, true); 
        buyPopup.setBackgroundDrawable(new BitmapDrawable());       
        buyPopup.setAnimationStyle(R.style.PopupAnimation);
    }
    
    /**
     * Closes the popup before opening the offer wall, and logs the click.
     */
    public void onGotoShopClicked(View v) {
	    buyPopup.dismiss();
        GameApplication.playerData.coinStore.showOfferWall();
        Analytics.onEvent(this, "CLICK_SHOP_NUMB");
	}

    @Override
    public void onPause() {
        super.onPause();
        
        Analytics.onPause(this);
    }

    /**
     * This is also the only place the balance label is first filled, since onCreate does not set
     * it.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	Analytics.onResume(this);
    
        updateCoinDisplay();
    }
}
