/*
 * Loads bitmaps from absolute file paths or from drawable resources by name, optionally shrinking
 * them, and keeps a small static list of named entries so system bitmaps are decoded once.
 * GetBitmap is the main entry: it checks the list through FindBitmap, falls back to LoadBitmap and
 * records new entries with AddBitmap. Every entry, whether listed or not, adds its estimated byte
 * size to shared counters when it is constructed and removes it in its finalizer. The totals
 * therefore follow live entries rather than list membership.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.util.Vector;

public class GBitmapCache
{
  private static int m_loaded = 0;
  private static int m_loadedBytes = 0;
  private static int m_count = 0;
  /**
   * Estimated bytes of all live entries at four bytes per pixel; for example, a 100 by 50 bitmap
   * adds 20000.
   */
  private static long m_size = 0;
  private static Vector<GBitmapCache> m_cache = null;

  private void SetSize(boolean add)
  {
    int size = m_bitmap.getWidth() * m_bitmap.getHeight() * 4;
    // The finalizer thread updates the counters too.
    synchronized (GBitmapCache.class)
    {
      if (add)
      {
        m_size += size;
        m_count++;
      }
      else
      {
        m_size -= size;
        m_count--;
      }
    }
  }

  Bitmap m_bitmap;
    String m_name;
    public int m_refCount;

    GBitmapCache(Bitmap bitmap, String name)
    {
      m_bitmap = bitmap;
      m_name = name;
      m_refCount = 0;
      SetSize(true);
    }
    @Override
    public void finalize()
    {
      SetSize(false);
  }

  public static GBitmapCache FindBitmap(String name)
  {
    if (m_cache != null)
    {
      for (GBitmapCache bc : m_cache)
      {
        if (name.equals(bc.m_name))
        {
          return bc;
        }
      }
    }
    return null;
  }
  public static GBitmapCache AddBitmap(Bitmap bitmap, String name, boolean sysbitmap)
  {
    // Eviction drops the oldest entry once the list holds more than 20, so it never exceeds 21. It
    // runs even when the new entry is not stored.
    if (m_cache == null)
      m_cache = new Vector<GBitmapCache>();
    else if (m_cache.size() > 20)
      m_cache.remove(0);
    GBitmapCache bc = new GBitmapCache(bitmap, name);
    if (sysbitmap)
      m_cache.add(bc);
    return bc;
  }

  public static Bitmap LoadBitmap(Context context, String name) { return LoadBitmap(context, name, 0, 0); }
  public static Bitmap LoadBitmap(Context context, String name, int wantedWidth, int wantedHeight)
  {
    Bitmap bitmap = null;
    // A leading slash marks a file path; any other name is taken as a drawable resource name.
    if (name.charAt(0) == '/')
    {
      bitmap = BitmapFactory.decodeFile(name);
    }
    else
    {
      String identifier = context.getPackageName() + ":drawable/" + name;
      int resourceId = context.getResources().getIdentifier(identifier, null, null);

      if (resourceId != 0)
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = GSystem.m_bitmapSampleSize;

        // The bounds are decoded first only when no global sample size is set and a size is
        // wanted. For example, an 800 pixel wide image with a wanted width of 300 gets sample size
        // 2, since 300 is at most 400; a wanted width of 500 keeps it at 1.
        if ((sampleSize == 1) && ((wantedWidth != 0) || (wantedHeight != 0)))
        {
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeResource(context.getResources(), resourceId, options);

          int width = options.outWidth;
          int height = options.outHeight;
          if (((wantedWidth != 0) && (wantedWidth <= (width / 2))) || ((wantedHeight != 0) && (wantedHeight <= (height / 2))))
            sampleSize = 2;
          options.inJustDecodeBounds = false;
        }
        options.inSampleSize = sampleSize;
        // Equal source and target densities stop the decoder from rescaling for the screen, so
        // only the sample size changes the dimensions.
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

      }
    }
    return bitmap;
  }
  public static Bitmap LoadBitmapScaled(Context context, String name, int wantedWidth)
  {
    Bitmap bitmap = null;
    if (name.charAt(0) == '/')
    {
      // m_bitmapScaleFactor acts as a percentage: with 50, the density ratio of 50 to 100 halves
      // each dimension.
      if (GSystem.m_bitmapScaleFactor != 100)
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = 100;
        options.inTargetDensity = GSystem.m_bitmapScaleFactor;
        bitmap = BitmapFactory.decodeFile(name, options);
      }
      else
      {
        bitmap = BitmapFactory.decodeFile(name);
      }
    }
    else
    {
      String identifier = context.getPackageName() + ":drawable/" + name;
      int resourceId = context.getResources().getIdentifier(identifier, null, null);

      if (resourceId != 0)
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        int originalWidth = options.outWidth;
        // For example, a 1000 pixel wide resource with a wanted width of 250 decodes at a ratio of
        // 250 to 1000, giving 250 pixels; resources already at or below the wanted width load
        // unscaled.
        if ((originalWidth != 0) && (originalWidth > wantedWidth))
        {
          // Scale down to the wanted width via the density ratio
          BitmapFactory.Options options2 = new BitmapFactory.Options();
          options2.inScaled = true;
          options2.inDensity = originalWidth;
          options2.inTargetDensity = wantedWidth;
          bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options2);

        }
        else
        {
          bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        }
      }
    }
    return bitmap;
  }
  public static Bitmap GetBitmap(Context context, String name, boolean sysbitmap, int wantedWidth, int wantedHeight)
  {
    if (sysbitmap)
    {
      // Cached lookups load at full size and ignore the wanted dimensions. Non-system bitmaps are
      // decoded on every call and are never listed.
      GBitmapCache bc = FindBitmap(name);
      Bitmap bitmap = null;
      if (bc == null)
      {
        bitmap = LoadBitmap(context, name);
        if (bitmap != null)
          GBitmapCache.AddBitmap(bitmap, name, true);
      }
      else
      {
        bitmap = bc.m_bitmap;
      }
      return bitmap;
    }
    else
    {
      return LoadBitmap(context, name, wantedWidth, wantedHeight);
    }
  }
  public static void Clear()
  {
    // Clearing only drops the list's references; the counters fall as each entry is finalized.
    if (m_cache != null)
      m_cache.clear();
  }
}
