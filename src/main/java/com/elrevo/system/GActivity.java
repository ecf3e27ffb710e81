package com.elrevo.system;

import android.app.Activity;

/**
 * The activity base of the app; the app's activity adds its own lifecycle and key handling.
 */
public class GActivity extends Activity
{
}
