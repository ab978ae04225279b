/*
 * Shows the help text from resources in one plain text view.
 */
package com.evmemex.game.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evmemex.doubledr.R;

public class HelpServiceActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.help_text);
		setContentView(text);
	}
}
