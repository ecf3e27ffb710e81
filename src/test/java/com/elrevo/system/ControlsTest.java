/*
 * Drives each control through the reflective calls the engine would make on the top-level group,
 * then checks the resulting Android views and the entries that controls log for their native
 * callbacks. setUp gives that group a scale of two pixels per design unit, and most expected
 * numbers follow from it; a test that builds its own GViewGroup works at pixel scale instead.
 * Engine.idle must run between a call and any check on view geometry, since sizes and positions
 * only appear after the queued layout pass. The second half checks the finer rules the controls
 * rest on: position codes, minimum heights, scrolling, state images, overlays, text styles,
 * multi-touch and file URLs.
 */
package com.elrevo.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.webkit.WebViewClient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrevo.flippixeyecandy.FlipPixEyeCandy;
import com.elrevo.flippixeyecandy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

/** Each control as the engine creates and drives it, then the layout and input rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest
{
	/**
	 * A fresh activity and top-level group for each test.
	 */
	FlipPixEyeCandy activity;
	GViewGroup group;

	@Before
	public void setUp()
	{
		activity = Engine.start().get();
		group = Engine.topLevel(activity);
		// Design 160 x 200 in a 320 x 400 view: design units double.
		Engine.call(group, "SetSize", 0, 400, 160, 200);
	}

	/**
	 * The newest log entry, which is the last native callback that a control made.
	 */
	String last()
	{
		List<String> log = Engine.log();
		return log.get(log.size()-1);
	}

	@Test
	public void layout()
	{
		// Design rect 10,20 50 x 30 doubles to pixels 20,40 100 x 60, which the first assertion
		// checks.
		GTextView text = (GTextView)Engine.call(group, "CreateTextView", 1, 10, 20, 50, 30);
		// GGetRect reports pixels: design 0,100 80 x 50 comes back as 0,200 160 x 100.
		GViewGroup box = (GViewGroup)Engine.call(group, "CreateContainerView", 2, 0, 100, 80, 50, 0);
		// Arguments are red, green, blue and alpha, so 255,0,0,255 is opaque red.
		Engine.call(group, "SetBgColor", 255, 0, 0, 255);
		Engine.call(group, "SetBackgroundImage", "skin_helpbg");
		Engine.idle();

		assertArrayEquals(new int[]{20, 40, 100, 60}, new int[]{text.getLeft(), text.getTop(), text.getWidth(), text.getHeight()});
		assertArrayEquals(new int[]{0, 200, 160, 100}, (int[])Engine.call(box, "GGetRect"));
		assertSame(text, Engine.call(group, "GFindViewById", 1));
		assertEquals(Color.RED, ((ColorDrawable)group.getBackground()).getColor());
		// The background image becomes an ImageView at child index 0, behind the controls.
		assertNotNull(((ImageView)group.getChildAt(0)).getDrawable());

		// A page built at 320 x 400 pixels; SetContentView with design 160 x 200 must show it at
		// the group's full 320 pixel width.
		GViewGroup page = new GViewGroup(activity, 9, true, false, false, false, 320, 400);
		Engine.call(group, "SetContentView", page, 160, 200);
		Engine.idle();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(320, page.getWidth());

		// GRelease removes every child, the background image included.
		Engine.call(group, "GRelease");
		assertEquals(0, group.getChildCount());
	}

	@Test
	public void button()
	{
		GButton button = (GButton)Engine.call(group, "CreateButton", 11, 5, 10, 20, 50, 20);
		Engine.idle();
		button.performClick();
		// A click reports the button's handle to the engine.
		assertEquals("GButtonClicked 11", last());

		// With its control handle set to 0 the button no longer reports clicks, so the log stays
		// the same length.
		Engine.call(button, "SetControl", 0);
		int before = Engine.log().size();
		button.performClick();
		assertEquals(before, Engine.log().size());
	}

	@Test
	public void textView()
	{
		GTextView text = (GTextView)Engine.call(group, "CreateTextView", 1, 10, 20, 50, 30);
		Engine.call(text, "GSetText", "Score 10");
		Engine.call(text, "GSetImage", "skin_tile", 1, 0x22, 0);
		Engine.idle();

		assertEquals("Score 10", Engine.call(text, "GGetText"));
		// The image lives in a FrameLayout placed just before the text view and sized to its 100
		// pixel width.
		FrameLayout frame = (FrameLayout)group.getChildAt(group.indexOfChild(text)-1);
		ImageView image = (ImageView)frame.getChildAt(0);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(100, frame.getWidth());

		// Hiding the text hides its image; showing the text after GClearImage leaves the image
		// hidden.
		Engine.call(text, "GSetVisibility", 0);
		assertEquals(View.INVISIBLE, image.getVisibility());
		Engine.call(text, "GSetVisibility", 1);
		Engine.call(text, "GClearImage");
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, text.getVisibility());

		// Unstretched, the image keeps its size and sits where the gravity says: bottom right.
		Engine.call(text, "GSetImage", "skin_tile", 0, 0x44, 0);
		Engine.idle();
		// A left edge above 0 shows the image is narrower than the frame, so it was not stretched.
		assertTrue(image.getLeft()>0);
		assertEquals(frame.getWidth(), image.getRight());
		assertEquals(frame.getHeight(), image.getBottom());
	}

	@Test
	public void editText()
	{
		// Design height 5 would be 10 pixels, but the edit gets m_minEditHeight instead; width 80
		// doubles to 160, and the last argument 1 makes it single line.
		GEditText edit = (GEditText)Engine.call(group, "CreateEditText", 21, 10, 10, 80, 5, 1);
		Engine.idle();

		assertTrue(edit.isSingleLine());
		assertEquals(GViewGroup.m_minEditHeight, edit.getHeight());
		assertEquals(160, edit.getWidth());
	}

	@Test
	public void listView()
	{
		GListView list = (GListView)Engine.call(group, "CreateListView", 31, 0, 0, 80, 100);
		Engine.idle();

		assertSame(group, list.getParent());
		// The engine's handle is kept on the view; design height 100 becomes 200 pixels.
		assertEquals(31, Engine.field(list, "m_pListView"));
		assertEquals(200, list.getHeight());
	}

	@Test
	public void slider()
	{
		GSlider slider = (GSlider)Engine.call(group, "CreateSlider", 41, 0, 0, 100, 20);
		Engine.idle();
		Engine.call(slider, "GSetPosition", 50);
		// The callback carries the slider's handle and the new position.
		assertEquals("GSliderChanged 41 50", last());

		Engine.call(slider, "GSetMax", 10);
		// Lowering the maximum to 10 clamps the progress to 10 without another callback, so the
		// last entry still reads 50.
		assertEquals(10, slider.getProgress());
		assertEquals("GSliderChanged 41 50", last());

		// A drag to the middle of the 200 pixel track.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 10, 0));
		// Releasing at x 100 on a 200 pixel track with maximum 10 gives progress 5, which is
		// reported.
		assertEquals(5, slider.getProgress());
		assertEquals("GSliderChanged 41 5", last());
	}

	@Test
	public void customView()
	{
		// Last argument 0 gives a plain GCustomView; 1 gives the surface-backed one used in
		// animatedCustomView.
		GCustomView view = (GCustomView)Engine.call(group, "CreateCustomView", 51, 0, 0, 50, 40, 0);
		Engine.idle();
		view.draw(new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)));
		// GPaint receives a GDCCanvas, the handle 51 and the pixel size 100 x 80.
		assertTrue(last(), last().matches("GCustomView.GPaint com.elrevo.system.GDCCanvas@\\w+ 51 100 80"));

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		// After handle and coordinates come three numbers; a lone pointer going down reads 0 0 3.
		assertEquals("GCustomView.GTouchEvent 51 12 34 0 0 3", last());

		// Clearing the flag first means only the GInvalidate call below can set it.
		shadowOf(view).clearWasInvalidated();
		Engine.call(view, "GInvalidate");
		assertTrue(shadowOf(view).wasInvalidated());
	}

	@Test
	public void webView()
	{
		GWebView web = (GWebView)Engine.call(group, "CreateWebView", 71, 0, 0, 160, 200);
		Engine.call(web, "GSetUrl", "https://example.org/a", 1);
		assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.org/a", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/a");
		List<String> log = Engine.log();
		assertEquals("GPageStarted 71 https://example.org/a", log.get(log.size()-2));
		assertEquals("GPageFinished 71", last());
	}

	@Test
	public void adView()
	{
		int children = group.getChildCount();
		Engine.call(group, "CreateAdView", 1, 4, "id");
		Engine.call(group, "CreateAdView", 0, 0, "id");
		Engine.idle();

		assertEquals(children, group.getChildCount());
	}

	@Test
	public void animatedCustomView() throws Exception
	{
		// Last argument 1 makes the surface-backed view whose frames come from its own thread.
		final GCustomViewSurface surface = (GCustomViewSurface)Engine.call(group, "CreateCustomView", 61, 0, 0, 80, 100, 1);
		// The device's surface, drawn into a bitmap.
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder()
		{
			final Canvas canvas = new Canvas(Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888));

			@Override
			public Canvas lockCanvas()
			{
				return canvas;
			}
		};
		surface.surfaceCreated(holder);
		// surfaceCreated starts the drawing; frames are counted from GPaint entries.
		Engine.waitFor(() -> frames()>0);

		Engine.call(surface, "GSuspend", 1);
		int suspended = frames();
		Thread.sleep(100);
		// With GSuspend 1 no frame is drawn during 100 ms.
		assertEquals(suspended, frames());
		Engine.call(surface, "GSuspend", 0);
		Engine.waitFor(() -> frames()>suspended);
		// While suspended, a partial redraw still paints the surface.
		Engine.call(surface, "GSuspend", 1);
		int before = frames();
		Engine.call(surface, "GInvalidateRect", 0, 0, 10, 10);
		// The partial redraw has logged exactly one frame by the time the call returns.
		assertEquals(before+1, frames());
		Engine.call(surface, "GSuspend", 0);

		surface.surfaceDestroyed(holder);
		// surfaceDestroyed ends the loop; m_running going false shows the draw thread has stopped.
		Engine.waitFor(() -> !(Boolean)Engine.field(surface, "m_running"));
		assertTrue(last().startsWith("GCustomViewSurface.GPaint com.elrevo.system.GDCCanvas@"));
	}

	/**
	 * Counts every GCustomViewSurface.GPaint entry in the whole log.
	 */
	static int frames()
	{
		int n = 0;
		for( String line : Engine.log() )
			if( line.startsWith("GCustomViewSurface.GPaint") )
				n++;
		return n;
	}

	// Layout and input rules

	@Test
	public void centreAndBottomCodesInAnUnscaledGroup()
	{
		GViewGroup page = new GViewGroup(activity, 9, true, false, false, false, 320, 400);
		Engine.call(group, "SetContentView", page, 160, 200);
		// X -10001 centres and y -10002 aligns to the bottom: (320-100)/2 = 110 and 400-40 = 360,
		// with the 100 x 40 size unscaled.
		GButton button = (GButton)Engine.call(page, "CreateButton", 12, 6, -10001, -10002, 100, 40);
		Engine.idle();

		assertArrayEquals(new int[]{110, 360, 100, 40}, (int[])Engine.call(button, "GGetRect"));
	}

	@Test
	public void topLevelMinimumHeight()
	{
		// Measured with only 10 pixels, a top-level group is given the portrait display height
		// less 100, or in landscape the portrait width less 100.
		GViewGroup top = new GViewGroup(activity, 0, true, false, true, false, 0, 0);
		top.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		assertEquals(GSystem.m_displayHeight-100, top.getMeasuredHeight());

		top.m_landscape = true;
		top.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		assertEquals(GSystem.m_displayWidth-100, top.getMeasuredHeight());
	}

	@Test
	public void scrollableContainer()
	{
		// Last argument 1 makes the container scrollable: its scroll view, not the box, sits in
		// the group, and the box takes the content's unscaled 400 x 600.
		GViewGroup box = (GViewGroup)Engine.call(group, "CreateContainerView", 2, 0, 0, 80, 50, 1);
		box.setVisibility(View.VISIBLE);
		GViewGroup content = new GViewGroup(activity, 0, true, false, false, false, 0, 0);
		Engine.call(box, "SetContentView", content, 400, 600);
		Engine.idle();
		Engine.call(box, "GScroll", 30, 200);
		Engine.idle();

		assertSame(box.m_scrollView, group.getChildAt(0));
		assertEquals(600, box.getHeight());
		assertEquals(400, box.getWidth());
		// GScroll takes x then y: 30 goes to the horizontal scroller, 200 to the vertical one.
		assertEquals(200, box.m_scrollView.getScrollY());
		assertEquals(30, box.m_horzScrollView.getScrollX());
	}

	@Test
	public void buttonStateImages()
	{
		GButton button = (GButton)Engine.call(group, "CreateButton", 11, 5, 10, 20, 50, 20);
		// Names are normal, pressed, a missing image, then selected; the missing one adds no
		// state, leaving three, and an empty state set matches none.
		Engine.call(button, "GSetButtonImages", "skin_brush", "skin_brush_highlight", "nothing", "skin_brush_selected", 0);
		Engine.idle();

		StateListDrawable states = (StateListDrawable)button.getBackground();
		assertEquals(3, states.getStateCount());
		assertEquals(R.drawable.skin_brush_selected, imageFor(states, android.R.attr.state_selected, android.R.attr.state_enabled));
		assertEquals(R.drawable.skin_brush, imageFor(states, android.R.attr.state_enabled));
		assertEquals(R.drawable.skin_brush_highlight, imageFor(states, android.R.attr.state_pressed));
		assertEquals(-1, states.findStateDrawableIndex(new int[]{}));
	}

	/**
	 * Finds the drawable the list picks for a state set and returns the resource it was decoded
	 * from.
	 */
	static int imageFor(StateListDrawable states, int... state)
	{
		BitmapDrawable image = (BitmapDrawable)states.getStateDrawable(states.findStateDrawableIndex(state));
		return shadowOf(image.getBitmap()).getCreatedFromResId();
	}

	@Test
	public void buttonOverlay()
	{
		GButton button = (GButton)Engine.call(group, "CreateButton", 11, 5, 10, 20, 50, 20);
		// skin_checkmark is 64 x 64: the overlay is 32 x 32.
		Engine.call(button, "GSetOverlay", "skin_checkmark", "r-5b+3", 0);
		// The overlay is the child right after its button.
		ImageView overlay = (ImageView)group.getChildAt(group.indexOfChild(button)+1);
		GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams)overlay.getLayoutParams();
		// Code r-5b+3 puts the 32 x 32 overlay against the button's right and bottom edges, then 5
		// left and 3 down: x 10+50-32-5 = 23, y 20+20-32+3 = 11.
		assertArrayEquals(new int[]{10+50-32-5, 20+20-32+3, 32, 32}, new int[]{lp.m_x, lp.m_y, lp.width, lp.height});
		Engine.call(button, "GSetOverlay", "skin_checkmark", "LT", 0);
		lp = (GViewGroup.LayoutParams)overlay.getLayoutParams();
		// LT puts it outside the button's left and top edges: x 10-32, y 20-32.
		assertArrayEquals(new int[]{10-32, 20-32}, new int[]{lp.m_x, lp.m_y});
		Engine.call(button, "GSetOverlay", "skin_checkmark", "", 0);
		lp = (GViewGroup.LayoutParams)overlay.getLayoutParams();
		// An empty code gives x 10+9, y 20-6.
		assertArrayEquals(new int[]{10+9, 20-6}, new int[]{lp.m_x, lp.m_y});

		// The overlay follows both the button's enabled state and its visibility.
		Engine.call(button, "GEnable", 0);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertTrue(!button.isEnabled());
		Engine.call(button, "GEnable", 1);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Engine.call(button, "GSetVisibility", 0);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		Engine.call(button, "GSetVisibility", 1);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// Moving the button keeps the overlay's offset, in laid-out pixels.
		Engine.idle();
		int dx = overlay.getLeft()-button.getLeft(), dy = overlay.getTop()-button.getTop();
		Engine.call(button, "GSetRect", 100, 120, 60, 30);
		Engine.idle();
		assertArrayEquals(new int[]{100, 120, 100+dx, 120+dy}, new int[]{button.getLeft(), button.getTop(), overlay.getLeft(), overlay.getTop()});

		// Once the image is cleared, enabling and showing the button leave the overlay hidden.
		Engine.call(button, "GClearImage");
		Engine.call(button, "GEnable", 1);
		Engine.call(button, "GSetVisibility", 1);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void buttonText()
	{
		GButton button = (GButton)Engine.call(group, "CreateButton", 11, 5, 10, 20, 50, 20);
		Engine.call(button, "GSetText", "Play");
		// Red in the low byte, alpha in the high byte.
		Engine.call(button, "GSetTextColors", 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0x80FFFFFF);

		// The four colours are for normal, pressed, selected and disabled; a pressed state without
		// enabled picks the disabled one.
		ColorStateList colours = button.getTextColors();
		assertEquals("Play", button.getText().toString());
		assertEquals(Color.RED, colours.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
		assertEquals(Color.GREEN, colours.getColorForState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected, android.R.attr.state_enabled}, 0));
		assertEquals(Color.BLUE, colours.getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, 0));
		assertEquals(0x80FFFFFF, colours.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
	}

	@Test
	public void textViewImageNames()
	{
		GTextView text = (GTextView)Engine.call(group, "CreateTextView", 1, 10, 20, 50, 30);
		// The .9 suffix is dropped when finding the resource, so this loads skin_frame.
		Engine.call(text, "GSetImage", "skin_frame.9", 0, 0, 0);
		ImageView image = (ImageView)Engine.field(text, "mImage");
		Drawable frame = image.getDrawable();
		assertEquals(R.drawable.skin_frame, shadowOf(frame).getCreatedFromResId());

		Engine.call(text, "GSetImage", "nothing", 0, 0, 0);
		Engine.call(text, "GSetImage", "nothing.9", 0, 0, 0);
		Engine.call(text, "GSetImage", "", 0, 0, 0);
		// Unknown names, with or without .9, and an empty name keep the previous image and add no
		// child: the group still holds only the frame and the text view.
		assertSame(frame, image.getDrawable());
		assertEquals(group.getChildCount(), 2);
	}

	@Test
	public void textStyle()
	{
		GTextView text = (GTextView)Engine.call(group, "CreateTextView", 1, 10, 20, 50, 30);
		// Red, green, blue, alpha: 0,0,255,255 is opaque blue.
		Engine.call(text, "GSetTextColor", 0, 0, 255, 255);
		// Radius, dx, dy, then black at alpha 128, which gives shadow colour 0x80000000.
		Engine.call(text, "GSetDropShadow", 2.0, 1.0, 3.0, 0, 0, 0, 128);
		Engine.call(text, "SetFontStyle", Typeface.BOLD);
		Engine.call(text, "GSetEllipsis");

		assertEquals(Color.BLUE, text.getCurrentTextColor());
		assertArrayEquals(new float[]{2, 1, 3}, new float[]{text.getShadowRadius(), text.getShadowDx(), text.getShadowDy()}, 0);
		assertEquals(0x80000000, text.getShadowColor());
		assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
		assertEquals(TextUtils.TruncateAt.END, text.getEllipsize());
	}

	@Test
	public void multiTouch()
	{
		GCustomView view = (GCustomView)Engine.call(group, "CreateCustomView", 51, 0, 0, 50, 40, 0);
		int before = Engine.log().size();
		touch(view, MotionEvent.ACTION_DOWN, 1);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
		touch(view, MotionEvent.ACTION_POINTER_UP, 2);
		touch(view, MotionEvent.ACTION_UP, 1);

		// Each event logs one entry for every pointer, in index order; the third number is the
		// pointer id; the fourth is 0 for the pointer going down, 1 for the one going up, 2 for
		// one that stays; the last is 1 on the first entry, 2 on the last, 3 when the event has
		// only one.
		assertEquals(java.util.Arrays.asList(
			"GCustomView.GTouchEvent 51 10 20 0 0 3",
			"GCustomView.GTouchEvent 51 10 20 0 2 1", "GCustomView.GTouchEvent 51 30 40 1 0 2",
			"GCustomView.GTouchEvent 51 10 20 0 1 1", "GCustomView.GTouchEvent 51 30 40 1 2 2",
			"GCustomView.GTouchEvent 51 10 20 0 1 3"), Engine.log().subList(before, Engine.log().size()));

		// After GClearCtl, touches reach the engine no more.
		Engine.call(view, "GClearCtl");
		touch(view, MotionEvent.ACTION_DOWN, 1);
		assertEquals(before+6, Engine.log().size());
	}

	/**
	 * Builds an event whose pointers have ids 0, 1 and so on at 10,20, 30,40 and onwards.
	 */
	static void touch(View view, int action, int pointers)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for( int i = 0; i<pointers; i++ )
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10+20*i;
			coords[i].y = 20+20*i;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void webFileUrls()
	{
		GWebView web = (GWebView)Engine.call(group, "CreateWebView", 71, 0, 0, 160, 200);
		WebViewClient client = shadowOf(web).getWebViewClient();
		Engine.call(web, "GSetAsset", "help.html", 0);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		Engine.call(web, "GSetFile", "/sdcard/game/a.html", 0);
		assertEquals("file:///sdcard/game/a.html", shadowOf(web).getLastLoadedUrl());
		// The pages the WebView has been through.
		shadowOf(web).pushEntryToHistory("file:///android_asset/help.html");
		shadowOf(web).pushEntryToHistory("file:///sdcard/game/a.html");
		// The navigation queries return 1 or 0, not a boolean.
		assertEquals(1, Engine.call(web, "GCanGoBack"));
		Engine.call(web, "GGoBack");
		assertEquals(1, Engine.call(web, "GCanGoForward"));
		Engine.call(web, "GGoForward");
		assertEquals(0, Engine.call(web, "GCanGoForward"));

		// A file URL is taken over: it loads without its query and returns true, yet the page
		// start reports the URL with the query.
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/game/b.html?level=2"));
		assertEquals("file:///sdcard/game/b.html", shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, "file:///sdcard/game/b.html", null);
		assertEquals("GPageStarted 71 file:///sdcard/game/b.html?level=2", last());
		client.onPageFinished(web, "file:///sdcard/game/b.html");
		// A web URL is left to the WebView and reported as it is.
		assertTrue(!client.shouldOverrideUrlLoading(web, "https://example.org/?a=1"));
		client.onPageStarted(web, "https://example.org/?a=1", null);
		assertEquals("GPageStarted 71 https://example.org/?a=1", last());

		Engine.call(web, "GReleaseWebView");
		int before = Engine.log().size();
		client.onPageStarted(web, "https://example.org/", null);
		client.onPageFinished(web, "https://example.org/");
		// After GReleaseWebView, page callbacks log nothing.
		assertEquals(before, Engine.log().size());
	}
}
