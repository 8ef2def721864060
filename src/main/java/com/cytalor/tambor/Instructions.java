/*
 * Activity that, when created, shows the instructions layout as its whole content; it keeps no
 * state and handles no input.
 */
package com.cytalor.tambor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that shows how to play: shake the phone to drum, tap the cymbal.
 */
public class Instructions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.instructions);	//cargo el xml con la imagen de las instrucciones
	}
}
