/*
 * Starts the whole app under Robolectric and checks, through the entries Engine.log gathers from
 * the native calls, that GSystem reports creation, lifecycle steps, an orientation change and keys
 * in the right order. Each test begins with Engine.start, which runs the activity through setup,
 * so the log already holds GSystemCreated at index 0 and a first GSystemResumed before the test
 * acts.
 */
package com.elrevo.flippixeyecandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrevo.system.Engine;
import com.elrevo.system.GKeyType;
import com.elrevo.system.GViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void start()
	{
		FlipPixEyeCandy activity = Engine.start().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout main = (FrameLayout)content.getChildAt(0);
		GViewGroup group = (GViewGroup)main.getChildAt(0);
		// Both handles are matched by identity, so the engine must have received this very
		// activity and the group inside the content FrameLayout.
		assertEquals("GSystemCreated "+Engine.id(activity)+" "+Engine.id(group), Engine.log().get(0));
		assertTrue(group.getHeight()>0);
	}

	@Test
	public void lifecycle()
	{
		ActivityController<FlipPixEyeCandy> app = Engine.start();
		app.pause().resume().pause().stop().destroy();

		// Index 1 is the resume from setup; then one entry each for pause, resume, pause and
		// destroy, with none for stop.
		assertEquals(Arrays.asList("GSystemResumed", "GSystemPaused", "GSystemResumed", "GSystemPaused", "GSystemDestroyed"),
			Engine.log().subList(1, 6));
	}

	@Test
	public void orientation()
	{
		ActivityController<FlipPixEyeCandy> app = Engine.start();
		GViewGroup group = Engine.topLevel(app.get());
		Configuration config = new Configuration(app.get().getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		app.configurationChange(config);

		// The field and the last log entry must both show the change.
		assertEquals(true, Engine.field(group, "m_landscape"));
		assertEquals("GOrientationChanged 1", Engine.log().get(Engine.log().size()-1));
	}

	@Test
	public void keys()
	{
		FlipPixEyeCandy activity = Engine.start().get();
		int before = Engine.log().size();
		// Back reaches the engine twice: first as GBackKeyPressed, then as a GKeyEvent carrying
		// GKey_Back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// BUTTON_A has no engine key number; the call returns false and leaves no log entry, since
		// the new entries are exactly the three expected.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));

		assertEquals(Arrays.asList("GBackKeyPressed", "GKeyEvent 1 "+GKeyType.GKey_Back, "GKeyEvent 1 "+GKeyType.GKey_Left),
			Engine.log().subList(before, Engine.log().size()));
	}
}
