package com.elrevo.system;

import android.content.Context;
import android.widget.EditText;

/**
 * Edit text that keeps the engine's handle for it.
 */
public class GEditText extends EditText
{
	int m_pEdit;

	public GEditText(Context context, int pEdit)
	{
		super(context);
		m_pEdit = pEdit;
	}
}
