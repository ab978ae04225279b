/*
 * Turns touches on the game view into a key bitmask for the emulator and tracks which on-screen
 * controls need repainting. loadControls reads the control layout from a raw resource, and
 * setViewport rescales those controls whenever the view geometry changes. Each touch first goes
 * through the TouchInputHandler, then handleTouch hit-tests the point against the controls and
 * updates keyStates[0]. Finally updateKeyStates derives the dpad direction and button states, and
 * the mask is pushed to EmuActivity.setKeyState.
 */
package com.evmemex.game.input;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.evmemex.doubledr.R;
import com.evmemex.game.emulator.EmuActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TouchController implements View.OnTouchListener {
  protected TouchInputHandler touchHandler = new TouchInputHandler();

  /**
   * Viewport translation and scale applied to every control by updateControls; they stay at the
   * identity values until setViewport is called.
   */
  protected int offsetX = 0,offsetY = 0;
  protected float scaleX = 1.0f, scaleY = 1.0f;

  protected ArrayList controls = new ArrayList();
  /**
   * Only index 0 carries the live key bitmask sent to the emulator; the other entries are only
   * ever zeroed.
   */
  protected int[] keyStates = new int[4];

  protected int frameDelay = 30;
  protected boolean dirty = true;

  /**
   * 1 shows the on-screen controls; 3 hides them (getControls returns null, getMenuKey returns -1)
   * and makes onTouch consume events from other views.
   */
  protected int mode = 1;

  /**
   * Per-button flags exposed by getButtonStates, where 1 is released and 0 is pressed;
   * lastButtonStates keeps the last painted value so only changed buttons are invalidated.
   */
  protected int[] buttonStates = new int[4];
  protected int[] lastButtonStates = new int[4];
  
  protected int lastDpad;
  protected int dpadDirection;

  protected boolean touching;

  protected EmuActivity activity = null;

  protected Handler handler = new Handler();
  protected Object lock = new Object();

  /**
   * Bit of the type-3 control currently held; previousKeyMask snapshots it at the start of each
   * handleTouch so a slide onto another button can clear the old bit.
   */
  protected int keyMask;

  protected int previousKeyMask;

  protected Runnable refreshTask = new RepaintTask(this);

  /**
   * Starts every button as released and pushes a zero key state to the emulator before the refresh
   * task is first posted.
   */
  public TouchController(EmuActivity activity) {
    this.activity = activity;
    mode = 1;
    lastDpad = 0;
    dpadDirection = 0;
    
    for ( int i = 0; i < 4; i++ ) buttonStates[i] = lastButtonStates[i] = 1;
    for ( int i = 0; i < 4; i++ ) {
      keyStates[i] = 0;
      EmuActivity.setKeyState(keyStates[i]);
    }

    touchHandler.init(this.activity);
    handler.post(refreshTask);
  } 

  /**
   * Maps a control value to one key bit, e.g. 0 gives 1<<9 = 512 and 4 gives 1<<4 = 16; any other
   * index gives 0, which adds no bit when OR-ed in.
   */
  static int keyMaskFor(int keyIndex) {
	  
    switch( keyIndex) {
    case 0: return 1<<9;
    case 1: return 1<<6;
    case 2: return 1<<7;
    case 3: return 1<<8;
    case 4: return 1<<4;
    case 5: return 1<<5;
    default: return 0;
    }
  }

  /**
   * Applies the current scale and offset to each control and hands the bounds of any type-8
   * control to the touch handler as its dpad area; a null list does nothing.
   */
  private void updateControls(ArrayList newControls) {

    if (newControls == null) return;

    for (int i = 0; i < newControls.size(); i++) {
      ((ControlButton) newControls.get(i)).transform(scaleX, scaleY, offsetX, offsetY);
      if (((ControlButton) newControls.get(i)).getType() == 8) {
        touchHandler.setDpadRect(((ControlButton) newControls.get(i)).getBounds());
      }
    }
  }

  public final int getDpadDirection() {
    return dpadDirection;
  }

  public final void setViewport(int x, int y, float sx, float sy) {
    offsetX = x; 
    offsetY = y;
    scaleX = sx;
    scaleY = sy;
    updateControls(controls);
  }

  /**
   * Only the pointer named by the action index is hit-tested, and only type-3 and type-2 controls
   * react; the method always reports the event as handled.
   */
  protected boolean handleTouch(MotionEvent event) {

    int i;
    int e = event.getAction() & MotionEvent.ACTION_MASK;

    previousKeyMask = keyMask;

    int x = (int) event.getX(event.getActionIndex());
    int y = (int) event.getY(event.getActionIndex());

    switch (e) {
    // Lifting the last finger or a cancelled gesture ends touching, which clears the held bit
    // further down.
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL: 
      touching = false;
      break;

    default:
      touching = true;

      for ( i=0; i < controls.size(); i++) {

        ControlButton control = (ControlButton) controls.get(i);
        if (control.getBounds().contains(x, y) && (control.getType() == 3 || control.getType() == 2)) {

          switch (e) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_POINTER_DOWN:
          case MotionEvent.ACTION_MOVE: 
            // Sliding from one button to another swaps bits: holding value 0 (512) and moving onto
            // value 1 sets keyMask to 64, clears 512, then sets 64. A type-2 control leaves
            // keyMask as it is and only re-applies it.
            if (control.getType() == 3)
              keyMask = keyMaskFor(control.getValue()); 
            if(previousKeyMask != keyMask)
            	keyStates[0] &= (~previousKeyMask);
            keyStates[0] |= keyMask; 
            break;
          // A secondary finger lifting over a type-3 control releases the bit currently held,
          // whichever button set it.
          case MotionEvent.ACTION_POINTER_UP:
            if (control.getType() == 3) {
              keyStates[0] &= (~keyMask);
              keyMask = 0;
            }
            break;
          }

          // only the first matching control under the touch point is handled
          break;
        }

      }// for

    }//switch

    // With no finger down, the bit held before this event is removed and both masks reset, so
    // nothing stays pressed after release.
    if (!touching) {
      keyStates[0] &= (~previousKeyMask);
      previousKeyMask = keyMask = 0;
    }

    // Direction and button states are derived from the updated mask before it is sent, so what is
    // painted matches what the emulator receives.
    updateKeyStates();
    
    EmuActivity.setKeyState(keyStates[0]);

    return true;

  }
 
  public final int[] getButtonStates() {
    return buttonStates;
  }

  public final int getMode() {
    return mode;
  }

  /**
   * Leaving mode 1 zeroes all key states and tells the emulator, so no key stays held while the
   * controls are hidden; returning to mode 1 clears nothing.
   */
  public final void toggleMode() {
    if ( mode == 1) {
      
      for ( int i = 0; i < 4; i++) {
        keyStates[i] = 0;
        EmuActivity.setKeyState(keyStates[i]);
      }
      mode = 3;
    } else {
      mode = 1;
    }
  }

  public final void setFastRepeat(){
    frameDelay = 3;
  }

  public final void markDirty(){ dirty = true; }

  public final ArrayList getControls(){
    if (mode == 1) return controls;
    else return null;
  }

  /**
   * Returns the draw rect of the first type-1 control, or null when there is none.
   */
  public final Rect getScreenRect(){
    if (controls !=null) {
      for (int i=0;i<controls.size(); i++)
        if (((ControlButton) controls.get(i)).getType() == 1)
          return ((ControlButton) controls.get(i)).getDrawRect(); 
    } else return null;

    return null;
  }

  protected final void updateKeyStates(){

    // map the four direction bits to a dpad direction
    switch (keyStates[0] & (1 |2 | 4 | 8)) {
    // Opposite or three-bit combinations fall to the default 0; e.g. bits 1|4 = 5 give direction 1
    // and bit 8 alone gives 5.
    default: dpadDirection = 0;
    break;
    case (1 |4): dpadDirection = 1;
    break;
    case (1 |8): dpadDirection = 3;
    break;
    case (2 |4): dpadDirection = 6;
    break;
    case (2 |8): dpadDirection = 8;
    break;
    case 1: dpadDirection = 2;
    break;
    case 8: dpadDirection = 5;
    break;
    case 4: dpadDirection = 4;
    break;
    case 2: dpadDirection = 7;
    break;
    }
    
    for ( int i = 0, j = 0; i < controls.size(); i++) {
      ControlButton control = ((ControlButton) controls.get(i));
      
      switch (control.getType()) {
      // Only a changed direction repaints the dpad, and only within that control's bounds.
      case 8: if(dpadDirection !=  lastDpad){
                activity.getGameView().invalidate(control.getBounds());
                lastDpad = dpadDirection;
              }
              break;
      case 5: 
      		  // The control's value indexes the four-entry state arrays, so it must be 0 to 3;
      		  // e.g. value 0 with bit 512 set in the mask marks button 0 as pressed (0).
      		  j = control.getValue();
              buttonStates[j] = ( keyStates[0] & keyMaskFor(j)) != 0 ? 0 : 1;
              if (buttonStates[j] != lastButtonStates[j]) {
                activity.getGameView().invalidate(control.getBounds());
                lastButtonStates[j] = buttonStates[j];
              }
              break;
      default: 
      }
    }

  }

  public final TouchInputHandler getTouchHandler(){
    return touchHandler;
  }

  /**
   * In mode 1 returns the value of the first type-7 control; -1 means there is no menu key.
   */
  public final int getMenuKey(){

    if (mode == 1) {
      for (int i = 0; i < controls.size(); i++){
        ControlButton menuButton = ((ControlButton) controls.get(i));
        if (menuButton.getType() == 7) return menuButton.getValue();
      }
    }
    return -1;

  }

  /**
   * Rebuilds the control list from the landscape layout resource, one control per non-empty line
   * of comma-separated integers and at most ten per line. Anything after a '/' in a token is
   * dropped, and what remains must parse as an integer. An I/O error keeps the controls read so
   * far, and the current viewport is applied afterwards.
   */
  public final void loadControls(){
	  
    InputStream ins = this.activity.getResources().openRawResource(R.raw.controller_landscape);
    InputStreamReader reader = new InputStreamReader(ins);

    BufferedReader bufferedReader = new BufferedReader(reader);
    String line = null;
    controls.clear(); 

    try {  
      line = bufferedReader.readLine();

      while (line != null) { 
        int index = 0;
        int[] fields = new int[10];

        StringTokenizer st = new StringTokenizer(line, ",");

        while (st.hasMoreTokens()) {   

          String token = st.nextToken();  
          int comment = token.indexOf("/");    
          if (comment != -1) token = token.substring(0, comment);
          fields[index++] = Integer.parseInt(token.trim());  

        }//while fields     

        line = bufferedReader.readLine();

        if (index != 0) controls.add(new ControlButton(fields));
        
      }   
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try { bufferedReader.close(); } catch (IOException e) { e.printStackTrace(); }
    }
    updateControls(controls);
  }


  @Override
  public boolean onTouch(View view, MotionEvent event) {

    // The touch handler folds the event into the mask first, then handleTouch adds control
    // presses; a down that leaves the mask at zero returns false so the view's own touch handling
    // receives it.
    if (view == this.activity.getGameView()) {

      keyStates[0] = touchHandler.processEvent(event, keyStates[0] );

      this.handleTouch(event);
      boolean skip = (keyStates[0] == 0 && ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN));

      return  (!skip);
    } 
    
    // Events from other views are consumed only while the controls are hidden.
    if (this.mode == 3) {
      return true;
    }       

    return false;
  }
}
