/*
 * Runs the main menu: it shows the player's coin count, opens popups for networked play, free
 * rewards, buying coins and a first-run gift, and starts the single-player, network, VIP, shop and
 * help screens. Buttons that start play go through hasCoinsOrShowBuy, so they proceed only while
 * the player has coins and otherwise show the buy popup. The popups are built once in onCreate and
 * reused by the click handlers. Reward availability is worked out in onTryButtonClicked from the
 * settings' try count and taken-prize bits, and onMenuTryButttonClicked grants or redirects based
 * on that result.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.account.PlayerData;
import com.evmemex.game.bt.BTRunIO;
import com.evmemex.game.bt.ClientSocketActivity;
import com.evmemex.game.bt.ServerSocketActivity;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.help.HelpServiceActivity;
import com.nd.dianjin.DianJinPlatform;
import com.stats.agent.Analytics;

import java.util.Timer;

public class MenuActivity extends Activity {
	private boolean soundOn;
	
	private TextView coinNumText = null;
	
	private TextView [] tryTexts = new TextView[3];
	private Button [] tryButtons = new Button[3];
	private ViewGroup [] tryLayouts = new ViewGroup[3];
	/**
	 * Set by onTryButtonClicked for each reward row; onMenuTryButttonClicked grants a reward only
	 * when its entry is true.
	 */
	private boolean [] tryAvailable = new boolean[3];
	ImageView tryVipIcon = null;
	boolean giftShown = false;
	
	private PopupWindow btPopup = null; //蓝牙联机对话框
	private PopupWindow tryPopup = null; //试玩品对话框
	private PopupWindow buyPopup = null; //提示购买对话框
	PopupWindow giftPopup = null; //赠送金币对话框
	
    /**
     * Looks the label up again on each call; a layout without it leaves the display unchanged.
     */
    private void updateCoinDisplay() {
    	coinNumText=(TextView)findViewById(R.id.MenuCoinNum);
    	if (coinNumText != null )
      coinNumText.setText((String) getResources().getText( R.string.coin_num) + "" + GameApplication.playerData.getCoins());         
    }
    
    /**
     * 
     * @return 是否需要购买金币，true=不需要，false=已显示购买提示框
     */
    private boolean hasCoinsOrShowBuy(){
    	// Zero or fewer coins counts as having none.
    	if(GameApplication.playerData.getCoins()>0)
    		return true;
    	else{
    	  buyPopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);  
    		return false;
    	}
    }
    
    //赠送金币对话框
    void showGiftPopup(){
    	giftPopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
    }
    
    //蓝牙联机按钮
    public void onBTButtonClicked(View v){
    	btPopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
    }
    
    //取消购买
    public void onCancelBuyClicked(View v){
    	buyPopup.dismiss();
    }
    
    //客户端按钮
    public void onClientButtonClicked(View v){
    	// Network play needs coins just like single play; the dialog closes only when the client
    	// screen actually starts.
    	if(hasCoinsOrShowBuy()){
	    	btPopup.dismiss();
	    	startActivity(new Intent(this, ClientSocketActivity.class));
    	}
    }

/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        // A fresh PlayerData is created each time the menu is created and shared through
        // GameApplication with the other screens.
        GameApplication.playerData = new PlayerData(this);
        // Without settings the sound flag stays false, but the icon is not switched to the muted
        // image.
        if ( GameApplication.settings != null ) {
	        soundOn = GameApplication.settings.isSoundOn();
	        if (!soundOn) {
	              ImageButton sound = (ImageButton) findViewById(R.id.MenuSound);
	              sound.setImageResource(R.drawable.login_sound_p);
	        }
        }
        
        updateCoinDisplay();
        
        /** 赠送金币对话框 */
        View giftPopupView = View.inflate(this, R.layout.menu_gift_popup, null);
        // All popups are focusable with fixed heights; unlike the other three, the gift popup gets
        // no background drawable.
        giftPopup = new PopupWindow(giftPopupView,
      		LayoutParams.WRAP_CONTENT, 300, true);
        giftPopup.setAnimationStyle(R.style.PopupAnimation);
        
        //蓝牙联机对话框
        View btPopupView = View.inflate(this, R.layout.menu_bt_popup, null);
        btPopup = new PopupWindow(btPopupView,
                                   LayoutParams.WRAP_CONTENT, 184, true);   
        btPopup.setBackgroundDrawable(new BitmapDrawable());       
        btPopup.setAnimationStyle(R.style.PopupAnimation);
        
        //免费获取金币对话框
        View tryPopupView = View.inflate(this, R.layout.menu_try_popup, null);
        tryPopup = new PopupWindow(tryPopupView,
                                   LayoutParams.WRAP_CONTENT, 300, true);   
        tryPopup.setBackgroundDrawable(new BitmapDrawable());       
        tryPopup.setAnimationStyle(R.style.PopupAnimation);
        // Rows and buttons are looked up in the inflated popup view rather than the activity,
        // because the popup content is not part of the menu's view hierarchy.
        tryTexts[1]=(TextView)tryPopupView.findViewById(R.id.MenuTyrText2);
        tryTexts[2]=(TextView)tryPopupView.findViewById(R.id.MenuTyrText3);
        tryButtons[0]=(Button)tryPopupView.findViewById(R.id.MenuTyrButton1);
        tryButtons[1]=(Button)tryPopupView.findViewById(R.id.MenuTyrButton2);
        tryButtons[2]=(Button)tryPopupView.findViewById(R.id.MenuTyrButton3);
        tryLayouts[0]=(ViewGroup) tryPopupView.findViewById(R.id.MenuTyr1);
        tryLayouts[1]=(ViewGroup) tryPopupView.findViewById(R.id.MenuTyr2);
        tryLayouts[2]=(ViewGroup) tryPopupView.findViewById(R.id.MenuTyr1);
        
        //提示购买对话框
        View buyPopupView = View.inflate(this, R.layout.menu_buy_popup, null);
        buyPopup = new PopupWindow(buyPopupView,
                                   LayoutParams.WRAP_CONTENT, 184, true); 
        buyPopup.setBackgroundDrawable(new BitmapDrawable());       
        buyPopup.setAnimationStyle(R.style.PopupAnimation);
               
        
        tryVipIcon = (ImageView) findViewById(R.id.MenuTryVip);
        
        // handler and refreshTask are assigned before the daemon timer starts running PeriodicTask
        // every 500 ms after a 500 ms delay. Because the timer is a daemon, it does not keep the
        // process alive. The gift popup below is posted 500 ms later because showing a popup
        // before the activity window is attached fails.
        handler = new Handler();
        refreshTask = new TryImageToggler(this);
        Timer timer = new Timer(true);
        timer.schedule(new PeriodicTask(this), 500, 500);
        
        //显示免费通知
        if(GameApplication.playerData.shouldShowGift())
          new Handler().postDelayed(new DelayedPopupTask(this), 500);
    }
    
    @Override
    public void onDestroy()    {
    	// Shuts down the offer platform and sets the emulator state to 3 before killing the whole
    	// process, so no part of the app outlives the menu.
    	DianJinPlatform.destroy();
    	GameApplication.emulator.SetState(3);
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    public void onGetFreeButtonClicked(View v) {
    	Analytics.onEvent(this, "CLICK_FREE_NUMB");
    	GameApplication.playerData.coinStore.showOfferWall();
    }
    
    public void onGiftGoButtonClicked(View v){
    	giftPopup.dismiss();
    	Analytics.onEvent(this, "CLICK_FIRST_NUMB");
    	GameApplication.playerData.coinStore.showOfferWall();
    }
    
    public void onGiftLaterButtonClicked(View v){
    	giftPopup.dismiss();
    }
    
    public void onGotoShopClicked(View v) {
	    buyPopup.dismiss();
        GameApplication.playerData.coinStore.showOfferWall();
	}
    
    public void onHelpButtonClicked(View v){
    	startActivity(new Intent(this, HelpServiceActivity.class));
    }
    
    /**
     * Each reward button either grants its prize and records it with markPrizeTaken(i), or, when
     * it is unavailable, logs the click and opens the offer wall; the popup closes in both cases.
     * This relies on tryAvailable having been set when the popup was opened through
     * onTryButtonClicked.
     */
    public void onMenuTryButttonClicked(View v){
    	if(v.getId()==R.id.MenuTyrButton1){
	    	if(tryAvailable[0]){
	    		GameApplication.playerData.addCoins(10);
	    		updateCoinDisplay();
	    		Toast.makeText(this, getString(R.string.prize_text1), Toast.LENGTH_SHORT).show();
	    		GameApplication.settings.markPrizeTaken(0);
	    	}else{
	    		Analytics.onEvent(this, "CLICK_AWARD_ONE_NUMB");
	    		GameApplication.playerData.coinStore.showOfferWall();
	    	}
    	}else if(v.getId()==R.id.MenuTyrButton2){
    		if(tryAvailable[1]){
    			GameApplication.items.openGod();
	    		GameApplication.items.openPower();
	    		GameApplication.items.openJump();
	    		Toast.makeText(this, getString(R.string.prize_text2), Toast.LENGTH_SHORT).show();
	    		GameApplication.settings.markPrizeTaken(1);
    		}else{
    			Analytics.onEvent(this, "CLICK_AWARD_FOUR_NUMB");
    			GameApplication.playerData.coinStore.showOfferWall();
    		}
    	}else if(v.getId()==R.id.MenuTyrButton3){
    		if(tryAvailable[2]){
    			GameApplication.playerData.addCoins(88888);
	    		updateCoinDisplay();
	    		Toast.makeText(this, getString(R.string.prize_text3), Toast.LENGTH_SHORT).show();
	    		GameApplication.settings.markPrizeTaken(2);
    		}else{
    			Analytics.onEvent(this, "CLICK_AWARD_FIVE_NUMB");
    			GameApplication.playerData.coinStore.showOfferWall();
    		}
    	}
    	
    	tryPopup.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        Analytics.onPause(this);
    }

    /**
     * The coin label is redrawn on return because other screens, such as the shop, change the
     * balance.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	Analytics.onResume(this);
    
        updateCoinDisplay();
    }
    
    public void onServerButtonClicked(View v){
    	if(hasCoinsOrShowBuy()){
	    	btPopup.dismiss();
	    	startActivity(new Intent(this, ServerSocketActivity.class));
    	}
    }
    
    public void onShopButtonClicked(View v){
    	startActivity(new Intent(this, ShopActivity.class));
    }
    
    public void onSingleButtonClicked(View v){
    	if(hasCoinsOrShowBuy()){
	    	BTRunIO.runMode=0;
	    	startActivity(new Intent(this, EmuActivity.class));
    	}
    }
    
    /**
     * Flips the flag, stores it in the settings, then swaps the icon; login_sound_p is the muted
     * image, as onCreate also uses it when sound is off.
     */
    public void onSoundButtonClicked(View v) {
        soundOn = !soundOn;
        GameApplication.settings.setSoundOn(soundOn);       
        
        ImageButton sound = (ImageButton)findViewById(R.id.MenuSound);
        if (soundOn) sound.setImageResource(R.drawable.login_sound);
        else sound.setImageResource(R.drawable.login_sound_p);

    }

    /**
     * Fills in the reward popup each time it opens. Set bits of the taken-prize value hide the
     * matching buttons, e.g. 5 hides buttons 0 and 2. With try count c, rows 2 and 3 show
     * max(4-c,0) and max(5-c,0) still needed. Rewards unlock in order at c>=1, c>=4 and c>=5, so
     * c=4 makes the first two available and shows 1 left for the third.
     */
    public void onTryButtonClicked(View v) {
      int oldGetVip = GameApplication.settings.getTryCount();
      int getCoin=GameApplication.settings.getTakenPrizes();
      for(int i=0;i<3;i++)
    	  if((1<<i&getCoin)!=0)
    		  tryButtons[i].setVisibility(View.INVISIBLE);
    	
      tryTexts[1].setText(String.format(getString(R.string.try_text2), Math.max(4-oldGetVip, 0)));
      tryTexts[2].setText(String.format(getString(R.string.try_text3), Math.max(5-oldGetVip, 0)));
      if(oldGetVip<=0){
    	  tryButtons[0].setText(getString(R.string.gift_go));
    	  tryAvailable[0]=false;
      }else{
    	  tryButtons[0].setText(getString(R.string.try_get));
    	  tryAvailable[0]=true;
    	  if(oldGetVip<4){
        	  tryButtons[1].setText(getString(R.string.gift_go));
        	  tryAvailable[1]=false;
        	  
          }else{
        	  tryButtons[1].setText(getString(R.string.try_get));
        	  tryAvailable[1]=true;
        	  if(oldGetVip<5){
        		  tryButtons[2].setText(getString(R.string.gift_go));
            	  tryAvailable[2]=false;
            	  
        	  }else{
        		  tryButtons[2].setText(getString(R.string.try_get));
            	  tryAvailable[2]=true;
        	  }
          }
      }
      
      tryPopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
    }
    
    /**
     * Sets VipActivity.inGameMode to 0 on this menu path before the VIP screen opens.
     */
    public void onVipButtonClicked(View v){
    	if(hasCoinsOrShowBuy()){
	    	btPopup.dismiss();
	    	VipActivity.inGameMode=0;
	        startActivity(new Intent(this, VipActivity.class));
    	}
    }
    
    Handler handler;
	Runnable refreshTask;
}
