package com.elrevo.system;

import android.content.Context;
import android.widget.ListView;

/**
 * List view that keeps the engine's handle for it.
 */
public class GListView extends ListView
{
	int m_pListView;

	private GListView(Context context, int pListView)
	{
		super(context);
		m_pListView = pListView;
	}

	public static GListView GetListView(Context context, int pListView)
	{
		return new GListView(context, pListView);
	}
}
