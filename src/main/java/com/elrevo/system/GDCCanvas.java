package com.elrevo.system;

import android.graphics.Canvas;

/**
 * The drawing context handed to the engine's GPaint; it keeps the canvas the engine draws on.
 */
public class GDCCanvas
{
	public Canvas m_canvas;

	public GDCCanvas(Canvas canvas)
	{
		m_canvas = canvas;
	}
}
