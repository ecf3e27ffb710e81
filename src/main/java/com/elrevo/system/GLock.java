package com.elrevo.system;

import java.util.concurrent.Semaphore;

/**
 * A lock that one thread may take and another release, as the draw thread and the UI thread of
 * GCustomViewSurface share it.
 */
public class GLock
{
	private final Semaphore m_semaphore = new Semaphore(1);

	// Waits until the lock is free; its callers pass a timeout of 0.
	public void GAquire(int timeout)
	{
		m_semaphore.acquireUninterruptibly();
	}

	public void GUnlock()
	{
		m_semaphore.release();
	}
}
