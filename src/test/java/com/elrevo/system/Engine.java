package com.elrevo.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrevo.flippixeyecandy.FlipPixEyeCandy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the engine's part in tests: starts the app and calls what JNI would call. */
public class Engine
{
	public static ActivityController<FlipPixEyeCandy> start()
	{
		return Robolectric.buildActivity(FlipPixEyeCandy.class).setup();
	}

	/** The top-level group that GSystem put in the activity's FrameLayout. */
	public static GViewGroup topLevel(FlipPixEyeCandy activity)
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (GViewGroup)((FrameLayout)content.getChildAt(0)).getChildAt(0);
	}

	/** Runs what the main thread has queued, layout passes included. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Waits up to 3 seconds for what another thread does. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for( int i = 0; i<300 && !done.getAsBoolean(); i++ )
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	/** What reached the engine's stand-in, one entry a call. */
	public static List<String> log()
	{
		List<String> lines = new ArrayList<>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag("flippix-jni") )
			lines.add(item.msg);
		return lines;
	}

	public static String id(Object o)
	{
		return o.getClass().getName()+"@"+Integer.toHexString(System.identityHashCode(o));
	}

	/** Calls a method whatever its access, as JNI does, picking the overload that fits the arguments. */
	public static Object call(Object target, String name, Object... args)
	{
		for( Class<?> c = target.getClass(); c!=null; c = c.getSuperclass() )
			for( Method m : c.getDeclaredMethods() )
				if( m.getName().equals(name) && fits(m.getParameterTypes(), args) )
					try
					{
						m.setAccessible(true);
						return m.invoke(target, args);
					}
					catch( Exception e )
					{
						throw new RuntimeException(e);
					}
		throw new IllegalArgumentException(name);
	}

	/** Reads a field whatever its access. */
	public static Object field(Object target, String name)
	{
		for( Class<?> c = target.getClass(); c!=null; c = c.getSuperclass() )
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			}
			catch( NoSuchFieldException e )
			{
			}
			catch( IllegalAccessException e )
			{
				throw new RuntimeException(e);
			}
		throw new IllegalArgumentException(name);
	}

	private static boolean fits(Class<?>[] types, Object[] args)
	{
		if( types.length!=args.length )
			return false;
		for( int i = 0; i<types.length; i++ )
		{
			Class<?> t = types[i];
			if( t.isPrimitive() )
				t = t==int.class ? Integer.class : t==boolean.class ? Boolean.class : t==double.class ? Double.class : Float.class;
			if( args[i]!=null && !t.isInstance(args[i]) )
				return false;
		}
		return true;
	}
}
