/*
 * Hosts the app as an activity that loads the native library, gives a new FrameLayout content view
 * to a GSystem, then forwards lifecycle, orientation and key events to it. Every callback after
 * onCreate dereferences m_system, so it must exist from onCreate until onDestroy clears it.
 */
package com.elrevo.flippixeyecandy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elrevo.system.GActivity;
import com.elrevo.system.GSystem;

public class FlipPixEyeCandy 
	extends GActivity
{
	GSystem		m_system 	= null;
	View		m_view   	= null;

	static 
	{
		// Runs once when the class loads, before any instance is created.
		System.loadLibrary("flippix-jni");
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged(newConfig);
		m_system.SetOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);

		FrameLayout mainLayout = new FrameLayout(this);
		setContentView(mainLayout);

		m_system = new GSystem(this, mainLayout);
			m_system.onCreate();
	}

	@Override
	public void onPause() 
	{
		// The system pauses before the base class does, the reverse of onResume.
		m_system.onPause();		
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		m_system.onResume();
	}

	@Override
	public void onDestroy() 
	{
		m_system.onDestroy();
		m_view = null;
		m_system = null;
		super.onDestroy();
	}

	//-----------------------------------------------------------------------------
	private boolean IsControlKey( int keyCode )
	{
		return (keyCode == KeyEvent.KEYCODE_BUTTON_A) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
			|| (keyCode == KeyEvent.KEYCODE_BUTTON_X) || (keyCode == KeyEvent.KEYCODE_BUTTON_Y) 
			|| (keyCode == KeyEvent.KEYCODE_BUTTON_B) || (keyCode == KeyEvent.KEYCODE_BUTTON_Z) 
			|| (keyCode == KeyEvent.KEYCODE_BUTTON_R1) || (keyCode == KeyEvent.KEYCODE_BUTTON_L2) 
			|| (keyCode == KeyEvent.KEYCODE_BUTTON_L1);
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		// Back goes to the system only on its first press, not on auto-repeats; if unhandled it
		// falls through to the general check below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && m_system.onBackKeyPressed())
			return true;

		// Control keys are left to the default handling
		return !IsControlKey(keyCode) && m_system.onKeyEvent(true, keyCode) ? true : super.onKeyDown(keyCode, event);
	}
}
