/*
 * Builds BitmapDrawable objects from bitmap names through GBitmapCache. Create goes through
 * GetBitmap and its cache, while CreateScaled loads the bitmap at its plain size with LoadBitmap.
 * Both return null when the bitmap cannot be loaded.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GBitmapDrawable extends BitmapDrawable
{
  private GBitmapCache m_bitmap = null;
  /**
   * Each wrapper counts itself in the cache entry's m_refCount, and finalize takes that count back
   * when the wrapper is collected.
   */
  private GBitmapDrawable(GBitmapCache bitmap)
  {
    super(bitmap.m_bitmap);
    m_bitmap = bitmap;
    m_bitmap.m_refCount++;
  }
  @Override
  public void finalize() throws Throwable
  {
    m_bitmap.m_refCount--;
    super.finalize();
  }
  static BitmapDrawable CreateScaled(Context context, String name, boolean sysbitmap, int wantedWidth)
  {
    BitmapDrawable ret = null;
    Bitmap bitmap = GBitmapCache.LoadBitmap(context, name);
    if (bitmap != null)
      ret = new BitmapDrawable(bitmap);
    return ret;
  }

  static BitmapDrawable Create(Context context, String name, boolean sysbitmap, int wantedWidth, int wantedHeight)
  {
    BitmapDrawable ret = null;
    Bitmap bitmap = GBitmapCache.GetBitmap(context, name, sysbitmap, wantedWidth, wantedHeight);
    if (bitmap != null)
      ret = new BitmapDrawable(bitmap);
    return ret;
  }

}
