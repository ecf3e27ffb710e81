/*
 * Exercises the engine's services with real threads and Robolectric shadows: GTimer, GAudio over a
 * MediaPlayer, bitmap loading and caching through GBitmapCache, and GBluetooth over a shadow
 * RFCOMM socket. Callbacks reach the tests as log entries counted by count. Because timers and
 * Bluetooth hand their callbacks to the main thread, each check first lets real time pass and then
 * idles the main looper; a callback that is still queued is not yet counted.
 */
package com.elrevo.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;

import com.elrevo.flippixeyecandy.FlipPixEyeCandy;
import com.elrevo.flippixeyecandy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

/** Each service (timer, audio, bitmaps, Bluetooth) as the engine makes and drives it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	FlipPixEyeCandy activity;

	@Before
	public void setUp()
	{
		activity = Engine.start().get();
	}

	/**
	 * Counts exact matches, so a line can be checked to occur once and not more.
	 */
	static int count(String line)
	{
		return Collections.frequency(Engine.log(), line);
	}

	/** Lets real time pass, then runs what reached the main thread. */
	static void after(int ms) throws InterruptedException
	{
		Thread.sleep(ms);
		Engine.idle();
	}

	@Test
	public void timer() throws Exception
	{
		GTimer timer = new GTimer(81);
		// Start with 0 fires once: after 250 ms there is still exactly one timeout.
		timer.Start(20, 0);
		after(150);
		after(100);
		assertEquals(1, count("GTimerTimeout 81"));

		// Start with 1 repeats: every 10 ms gives more than two timeouts in 150 ms.
		timer.Start(10, 1);
		after(150);
		assertTrue(count("GTimerTimeout 81")>2);
	}

	@Test
	public void timerStopAndDestroy() throws Exception
	{
		GTimer timer = new GTimer(82);
		timer.Start(10, 1);
		Thread.sleep(100);
		// What the timer queued before Stop is dropped.
		timer.Stop();
		after(100);
		assertEquals(0, count("GTimerTimeout 82"));

		timer.Start(10, 1);
		Thread.sleep(100);
		// GDestroy also drops what was queued before it.
		Engine.call(timer, "GDestroy");
		after(100);
		assertEquals(0, count("GTimerTimeout 82"));
	}

	@Test
	public void audio()
	{
		// Gives the shadow a 200 ms clip for the resource's URI so that loading it succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"+activity.getPackageName()+"/"+R.raw.skin_sounds_won),
			new ShadowMediaPlayer.MediaInfo(200, 0));
		GAudio audio = new GAudio(activity);
		Engine.call(audio, "GSetVolume", 0.25);
		assertEquals(1, Engine.call(audio, "LoadFromResource", "skin_sounds_won"));
		// Play with 1 makes the player loop, with 0 it does not, as the file test checks.
		assertEquals(1, Engine.call(audio, "Play", 1));

		MediaPlayer player = (MediaPlayer)Engine.field(audio, "m_mediaPlayer");
		// Calls in a wrong state fail as on a device.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(player.isLooping());
		// The volume set before loading is applied to the player that is created later.
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);
		assertEquals(1, Engine.call(audio, "GIsPlaying"));
		Engine.call(audio, "Stop");
		assertEquals(0, Engine.call(audio, "GIsPlaying"));
		// The stopped sound plays again.
		assertEquals(1, Engine.call(audio, "Play", 0));
		assertEquals(1, Engine.call(audio, "GIsPlaying"));
	}

	@Test
	public void audioFileUnknownNameAndReset() throws Exception
	{
		File file = new File(activity.getFilesDir(), "tune.wav");
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(200, 0));
		GAudio audio = new GAudio(activity);

		// An unknown name returns 0, and Play with nothing loaded returns 0.
		assertEquals(0, Engine.call(audio, "LoadFromResource", "nothing"));
		assertEquals(0, Engine.call(audio, "Play", 0));
		assertEquals(1, Engine.call(audio, "LoadFromFile", file.getPath()));
		assertEquals(1, Engine.call(audio, "Play", 0));
		assertFalse(((MediaPlayer)Engine.field(audio, "m_mediaPlayer")).isLooping());
		assertEquals(1, Engine.call(audio, "GIsPlaying"));
		Engine.call(audio, "Reset");
		assertEquals(0, Engine.call(audio, "GIsPlaying"));
		// Reset stops playback and drops the player.
		assertNull(Engine.field(audio, "m_mediaPlayer"));
	}

	/** A copy of a drawable's image file, as a file the engine would name by path. */
	File imageFile(int id) throws Exception
	{
		File file = new File(activity.getFilesDir(), "image.png");
		try( InputStream in = activity.getResources().openRawResource(id); OutputStream out = new FileOutputStream(file) )
		{
			byte[] buffer = new byte[4096];
			// Copies 4096 bytes at a time until read returns -1 at the end of the stream.
			for( int n; (n = in.read(buffer))>0; )
				out.write(buffer, 0, n);
		}
		return file;
	}

	@Test
	public void bitmaps() throws Exception
	{
		// skin_back is 96 x 48, skin_tile 64 x 64.
		Bitmap back = GBitmapCache.LoadBitmap(activity, "skin_back");
		assertEquals(96, back.getWidth());
		assertEquals(48, back.getHeight());
		assertEquals(96, GBitmapCache.LoadBitmap(activity, imageFile(R.drawable.skin_back).getPath()).getWidth());
		// A wanted width of 32 on the 64 pixel tile halves it to 32.
		assertEquals(32, GBitmapCache.LoadBitmap(activity, "skin_tile", 32, 0).getWidth());
		// LoadBitmapScaled brings the 96 pixel image down to 48.
		assertEquals(48, GBitmapCache.LoadBitmapScaled(activity, "skin_back", 48).getWidth());

		Bitmap shared = GBitmapCache.GetBitmap(activity, "skin_tile", true, 0, 0);
		// GetBitmap with true caches the bitmap: the second call returns the same object.
		assertSame(shared, GBitmapCache.GetBitmap(activity, "skin_tile", true, 0, 0));
		assertEquals(96, GBitmapDrawable.Create(activity, "skin_back", false, 0, 0).getBitmap().getWidth());
		// GBitmapDrawable.CreateScaled with 48 still yields the full 96 pixel width.
		assertEquals(96, GBitmapDrawable.CreateScaled(activity, "skin_back", false, 48).getBitmap().getWidth());
	}

	@Test
	public void bitmapSizesAndCache() throws Exception
	{
		assertNull(GBitmapCache.LoadBitmap(activity, "nothing"));
		// Only a wanted size at most half the image halves it.
		assertEquals(64, GBitmapCache.LoadBitmap(activity, "skin_tile", 33, 0).getWidth());
		// A wanted height of 32 halves the tile just as a width does.
		assertEquals(32, GBitmapCache.LoadBitmap(activity, "skin_tile", 0, 32).getHeight());
		// A wanted width above the image's own leaves it at 96; nothing is scaled up.
		assertEquals(96, GBitmapCache.LoadBitmapScaled(activity, "skin_back", 200).getWidth());

		// Scale factor 50 halves a file image with no wanted size, 96 to 48; the static field is
		// reset in finally so later tests see 100.
		GSystem.m_bitmapScaleFactor = 50;
		try
		{
			assertEquals(48, GBitmapCache.LoadBitmapScaled(activity, imageFile(R.drawable.skin_back).getPath(), 0).getWidth());
		}
		finally
		{
			GSystem.m_bitmapScaleFactor = 100;
		}

		// The cache keeps at most 21 system bitmaps, dropping the oldest.
		GBitmapCache.Clear();
		// There are 22 names, one more than the cache holds, so only the first is evicted.
		String[] names = {"skin_back", "skin_tile", "skin_lock", "skin_ok", "skin_hint", "skin_help", "skin_exit", "skin_del",
			"skin_play", "skin_close", "skin_brush", "skin_frame", "skin_hammer", "skin_create", "skin_choose", "skin_options",
			"skin_puzzle", "skin_previous", "skin_forward", "skin_register", "skin_restart", "skin_settings"};
		for( String name : names )
			GBitmapCache.GetBitmap(activity, name, true, 0, 0);
		assertNull(GBitmapCache.FindBitmap("skin_back"));
		assertNotNull(GBitmapCache.FindBitmap("skin_tile"));
		assertNotNull(GBitmapCache.FindBitmap("skin_settings"));
	}

	/**
	 * The standard Bluetooth Serial Port Profile UUID.
	 */
	static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	/**
	 * Makes this device the adapter's one bonded device.
	 */
	BluetoothDevice pairedDevice(String name, String address)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return device;
	}

	static void waitFor(String line) throws InterruptedException
	{
		Engine.waitFor(() ->
		{
			// Idles on each poll so that callbacks queued for the main thread get logged.
			Engine.idle();
			return count(line)>0;
		});
		assertEquals(1, count(line));
	}

	@Test
	public void bluetooth() throws Exception
	{
		BluetoothDevice device = pairedDevice("Pen", "00:11:22:33:44:55");
		// The device's end of the link.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL);
		GBluetooth bluetooth = new GBluetooth();
		// One line for the name and one for the address, each ending in a newline.
		assertEquals("Pen\n00:11:22:33:44:55\n", bluetooth.GetDeviceList());

		// Connect returns 1 at once; the outcome arrives later as ConnectionResult.
		assertEquals(1, bluetooth.Connect("00:11:22:33:44:55"));
		waitFor("ConnectionResult 1");
		// Retried until it succeeds, since the link becomes usable on another thread.
		Engine.waitFor(() -> bluetooth.SendString("ping")==1);
		byte[] sent = new byte[4];
		shadowOf(socket).getOutputStreamSink().read(sent);
		assertEquals("ping", new String(sent));

		// The device sends a line and goes away.
		Thread remote = new Thread(() ->
		{
			try
			{
				shadowOf(socket).getInputStreamFeeder().write("hello".getBytes());
				shadowOf(socket).getInputStreamFeeder().flush();
			}
			catch( Exception e )
			{
				throw new RuntimeException(e);
			}
		});
		remote.start();
		remote.join();
		// The received bytes arrive as one entry, followed by a Disconnected entry.
		waitFor("StringReceived hello");
		waitFor("Disconnected");
	}

	@Test
	public void bluetoothWithoutDevicesOrConnection() throws Exception
	{
		GBluetooth bluetooth = new GBluetooth();
		// With no bonded devices the list is a single line, and sending without a connection
		// returns 0.
		assertEquals("No Devices\n", bluetooth.GetDeviceList());
		assertEquals(0, bluetooth.SendString("ping"));

		BluetoothDevice device = pairedDevice("Pen", "00:11:22:33:44:55");
		// With the device's socket closed, the connection is reported as failed.
		device.createRfcommSocketToServiceRecord(SERIAL).close();
		bluetooth.Connect("00:11:22:33:44:55");
		waitFor("ConnectionResult 0");

		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		bluetooth = new GBluetooth();
		assertEquals("No Bluetooth\n", bluetooth.GetDeviceList());
		// Without Bluetooth support, the list says so and Connect fails at once with 0.
		assertEquals(0, bluetooth.Connect("00:11:22:33:44:55"));
	}
}
