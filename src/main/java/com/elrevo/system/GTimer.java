/*
 * Runs a java.util.Timer that fires after msTimer milliseconds, and then every msTimer if
 * repeating, and posts to a Handler made in Start. The native GTimerTimeout therefore runs on the
 * thread that called Start, which needs a Looper. Stop and GDestroy set state that the posted
 * Runnable checks, so ticks already queued are dropped.
 */
package com.elrevo.system;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class GTimer
{
	private Handler 	m_handler = null;
	private Timer   	m_timer = null;
	private int			m_pTimer = 0;
	private boolean		m_cancel = false;

	public GTimer(int pTimer)
	{
		m_pTimer = pTimer;
	}

	@SuppressWarnings("unused")
	private void GDestroy()
	{
		m_pTimer = 0;
	}

	public void Stop()
	{
		if( m_timer!=null )
			m_timer.cancel();
		m_cancel = true;
	}

	@SuppressWarnings("unused")
	public void Start(int msTimer, int bRepeat)
	{
		if( m_timer!=null )
		{
			m_timer.cancel();
			m_timer = null;
		}

		// Clears any earlier Stop so that the new schedule reports again.
		m_cancel = false;
		m_handler = new Handler();
		m_timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask()
		{
			@Override
			public void run() 
			{
				m_handler.post(new Runnable()
				{
					public void run() 
					{
						if( m_pTimer!=0 && !m_cancel )
							GTimerTimeout(m_pTimer);
					}
				});
			}
		};

		if( bRepeat!=0 )
			m_timer.schedule(doAsynchronousTask, msTimer, msTimer);
		else
			m_timer.schedule(doAsynchronousTask, msTimer);
	}

	public native void GTimerTimeout(int pTimer);
}
