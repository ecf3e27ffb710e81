/*
 * Plays one sound at a time through a single MediaPlayer, loaded either from an app raw resource
 * by name or from a file path. Each load first stops and releases the current player, so only one
 * player exists at a time. The volume is stored and applied again on every Play, so it may be set
 * before anything is loaded. Calls follow the order load, then Play, then Stop or Reset; the int
 * methods return 1 on success and 0 otherwise.
 */
package com.elrevo.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class GAudio
{
  Context m_context;
  MediaPlayer m_mediaPlayer = null;
  double m_volume = 0.5;

  public GAudio(Context context)
  {
    m_context = context;
  }

  private int GIsPlaying() { return ((m_mediaPlayer != null) && m_mediaPlayer.isPlaying()) ? 1 : 0; }
  private int LoadFromResource(String pName)
  {
    if (m_mediaPlayer != null)
    {
      m_mediaPlayer.stop();
      m_mediaPlayer.reset();
      m_mediaPlayer.release();
      m_mediaPlayer = null;
    }
    // The resource is looked up as "package:raw/name"; getIdentifier yields 0 when nothing
    // matches, which leaves the player null and makes the load return 0.
    String identifier = m_context.getPackageName() + ":raw/" + pName;
    int resourceId = m_context.getResources().getIdentifier(identifier, null, null);

    if (resourceId != 0)
      m_mediaPlayer = MediaPlayer.create(m_context, resourceId);
    return (m_mediaPlayer != null) ? 1 : 0;
  }
  private int LoadFromFile(String pPath)
  {
    if (m_mediaPlayer != null)
    {
      m_mediaPlayer.stop();
      m_mediaPlayer.reset();
      m_mediaPlayer.release();
      m_mediaPlayer = null;
    }
    File file = new File(pPath);
    m_mediaPlayer = MediaPlayer.create(m_context, Uri.fromFile(file));
    return (m_mediaPlayer != null) ? 1 : 0;
  }
  private void GSetVolume(double pVolume)
  {
    m_volume = pVolume;
    if (m_mediaPlayer != null)
      m_mediaPlayer.setVolume((float)pVolume, (float)pVolume);
  }
  private void Reset()
  {
    if (m_mediaPlayer != null)
    {
      m_mediaPlayer.reset();
      m_mediaPlayer.release();
      m_mediaPlayer = null;
    }
  }
  private int Play(int repeat)
  {
    if (m_mediaPlayer != null)
    {
      m_mediaPlayer.setVolume((float) m_volume, (float) m_volume);
      // Any nonzero repeat makes the sound loop.
      m_mediaPlayer.setLooping(repeat != 0);
      m_mediaPlayer.start();
      return 1;
    }
    return 0;
  }
  private void Stop()
  {
    if (m_mediaPlayer != null)
    {
      m_mediaPlayer.stop();
      // Prepared again, so that a later Play starts the sound from its beginning.
      try
      {
        m_mediaPlayer.prepare();
      }
      catch (IOException e)
      {
        Reset();
      }
    }
  }
}
