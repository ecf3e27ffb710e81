/*
 * Bridges the Android activity and the native engine. onCreate records the display size, creates
 * GAds, puts a new top-level GViewGroup into the activity's FrameLayout and only then hands that
 * group to the engine. The other instance methods forward pause, resume, destroy, orientation and
 * keys to native methods, turning booleans into 1 or 0 and a nonzero native result into true. The
 * static fields are shared by the whole process: m_context is set in the constructor, so
 * GetScreenWidth and GetScreenHeight need a GSystem built first, and m_topLevel stays null until
 * onCreate, which SetOrientation relies on.
 */
package com.elrevo.system;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * The app's side of the engine: it builds the top-level GViewGroup and passes the activity's
 * lifecycle, orientation and keys on to the engine.
 */
public class GSystem
{
	public static GAds	m_ads 				= null;
	// 1 means no global sample size, 100 no scaling.
	public static int	m_bitmapSampleSize 	= 1;
	public static int	m_bitmapScaleFactor = 100;
	// The display's portrait width and height.
	public static int	m_displayWidth 		= 0;
	public static int	m_displayHeight 	= 0;

	static Context		m_context 			= null;

	GActivity			m_activity;
	FrameLayout			m_mainLayout;
	GViewGroup			m_topLevel 			= null;

	public GSystem(GActivity activity, FrameLayout mainLayout)
	{
		m_activity 	 = activity;
		m_mainLayout = mainLayout;
		m_context 	 = activity;
	}

	public void onCreate()
	{
		DisplayMetrics dm = m_activity.getResources().getDisplayMetrics();
		// Min and max store the size as portrait whatever the rotation: a 1280 x 720 landscape
		// screen gives width 720 and height 1280.
		m_displayWidth  = Math.min(dm.widthPixels, dm.heightPixels);
		m_displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
		m_ads = new GAds(this);

		boolean landscape = m_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		m_topLevel = new GViewGroup(m_activity, 0, true, false, true, landscape, m_displayWidth, m_displayHeight);
		m_mainLayout.addView(m_topLevel);

		// The engine is told only after the group is in the layout.
		GSystemCreated(m_activity, m_topLevel);
	}

	public void onPause()
	{
		GSystemPaused();
	}

	public void onResume()
	{
		GSystemResumed();
	}

	public void onDestroy()
	{
		GSystemDestroyed();
	}

	public void SetOrientation(boolean landscape)
	{
		// The field is updated before the engine hears of the change.
		m_topLevel.m_landscape = landscape;
		GOrientationChanged(landscape ? 1 : 0);
	}

	// True when the engine handled the key.
	public boolean onBackKeyPressed()
	{
		return GBackKeyPressed()!=0;
	}

	public boolean onKeyEvent(boolean down, int keyCode)
	{
		return GKeyEvent(down ? 1 : 0, GKeyType.GetKeyType(keyCode))!=0;
	}

	public static int GetScreenWidth()
	{
		// Unlike m_displayWidth, this reads the current metrics, so it follows rotation.
		return m_context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetScreenHeight()
	{
		return m_context.getResources().getDisplayMetrics().heightPixels;
	}

	public native void GSystemCreated(GActivity activity, GViewGroup topLevel);
	public native void GSystemPaused();
	public native void GSystemResumed();
	public native void GSystemDestroyed();
	public native void GOrientationChanged(int landscape);
	public native int GBackKeyPressed();
	public native int GKeyEvent(int down, int key);
}
