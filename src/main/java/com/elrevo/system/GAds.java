/*
 * Keeps a GSystem reference; when asked for an ad view, it returns null.
 */
package com.elrevo.system;

import android.view.View;

public class  GAds
{
  GSystem m_gsystem;

  public GAds(GSystem gsystem)
  {
    m_gsystem = gsystem;
  }

  public View CreateAdHubView(String AD_ID)
  {
    return null;
  }

}
