/*
 * Maps Android key codes onto the engine's own key numbers; GSystem.onKeyEvent runs each key
 * through GetKeyType before passing it to native code. Only the four D-pad directions, Enter, Back
 * and Menu get numbers of their own.
 */
package com.elrevo.system;

import android.view.KeyEvent;

/**
 * The engine's key numbers for the keys the activity passes on.
 */
public class GKeyType
{
	/**
	 * Zero is the value for any unmapped key, so such a key still reaches the engine, as 0, if its
	 * caller forwards it.
	 */
	public static final int GKey_None 	= 0;
	public static final int GKey_Up 	= 1;
	public static final int GKey_Down 	= 2;
	public static final int GKey_Left 	= 3;
	public static final int GKey_Right 	= 4;
	public static final int GKey_Enter 	= 5;
	public static final int GKey_Back 	= 6;
	public static final int GKey_Menu 	= 7;

	// Any other key code gives GKey_None.
	public static int GetKeyType(int keyCode)
	{
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_UP:		return GKey_Up;
		case KeyEvent.KEYCODE_DPAD_DOWN:	return GKey_Down;
		case KeyEvent.KEYCODE_DPAD_LEFT:	return GKey_Left;
		case KeyEvent.KEYCODE_DPAD_RIGHT:	return GKey_Right;
		case KeyEvent.KEYCODE_ENTER:		return GKey_Enter;
		case KeyEvent.KEYCODE_BACK:			return GKey_Back;
		case KeyEvent.KEYCODE_MENU:			return GKey_Menu;
		default:							return GKey_None;
		}
	}
}
