/*
 * Draws through native GPaint on a SurfaceView from a background thread started in surfaceCreated.
 * Each pass calls GAquire on m_lock, draws one frame with DoDraw, calls GUnlock and sleeps 10 ms,
 * until surfaceDestroyed clears m_run. GSuspend keeps m_lock taken, which stops the thread at its
 * next GAquire, and while suspended GInvalidate draws on the caller's thread instead. Touch input
 * is forwarded to GTouchEvent one pointer at a time, as in GCustomView.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GCustomViewSurface extends SurfaceView implements View.OnTouchListener,SurfaceHolder.Callback  
{
	int m_customCtl = 0;
	Context m_context = null;
	boolean m_created = false;
	boolean m_run = false;
	boolean m_running = false;
	int m_width = 0;
	int m_height = 0;
	int m_designWidth = 0;
	int m_designHeight = 0;	
	boolean m_suspend = false;
	SurfaceHolder m_surfaceHolder = null; 
	GLock m_lock = new GLock();
	
	public GCustomViewSurface(Context context,int customCtl,int designWidth,int designHeight)
	{
		super(context);
		
		m_context = context;
		m_customCtl = customCtl; 
		m_designWidth = designWidth;
		m_designHeight = designHeight;
	    SurfaceHolder holder = getHolder();
	    holder.addCallback(this); // surfaceCreated() 등이 호출되게 하기 위해서
		setOnTouchListener(this);
	}

	private void GClearCtl()
	{
		m_customCtl = 0;
	}
	
	private int[] GGetRect()
	{
		int[] ret = new int[4];
		GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams)this.getLayoutParams();
		ret[0] = lp.m_cx;
		ret[1] = lp.m_cy;
		ret[2] = lp.m_cwidth;
		ret[3] = lp.m_cheight;
		return ret;
	}
	
	public native int GTouchEvent(int ctl,double x,double y,int device,int action,int type);
	
	public native void GPaint(Object dc,int ctl,int width,int height);
	
	/**
	 * Suspending takes m_lock and keeps it only while the render thread is meant to run (m_run).
	 * Otherwise it releases the lock at once and stays unsuspended. The m_suspend checks make
	 * repeated calls in the same direction do nothing once suspended or resumed.
	 */
	private void GSuspend(int enable)
	{
		if(enable != 0)
		{
			if(m_suspend == false)
			{
				m_lock.GAquire(0);
				if(m_run)
				{
					m_suspend = true;
				}
				else
					m_lock.GUnlock();
			}
		}
		else
		{
			if(m_suspend)
			{
				m_suspend = false;
				m_lock.GUnlock();
			}
		}
	}
	
	private void GInvalidate()
	{
		// Draws only while suspended, when the render loop is stopped and this caller holds
		// m_lock. Otherwise the loop repaints on its next pass.
		if(m_suspend)
		{
			if(m_surfaceHolder != null)
				DoDraw(m_surfaceHolder);
		}
	}

	private void GEnable(int enable)
	{
		setEnabled(enable != 0);
	}
	
	private void GInvalidateRect(int x,int y,int width,int height)
	{
		this.invalidate(x, y, x + width, y + height);
		// The surface's content is not repainted by invalidate: while suspended it is drawn here.
		GInvalidate();
	}

	/**
	 * Not the View onDraw override: it is called by DoDraw, and it skips GPaint once the handle is
	 * 0.
	 */
	protected void OnDraw(Canvas canvas) 
	{
		if(m_customCtl != 0)
		{
			GDCCanvas dc = new GDCCanvas(canvas);
			GPaint(dc,m_customCtl,getWidth(),getHeight());
		}
	}

	@Override 
	public boolean onTouch(View view,MotionEvent event)
	{
		if(m_customCtl != 0)
		{
			int startAction = event.getAction();
			int startIdx = startAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int count = event.getPointerCount();
			int action = startAction & MotionEvent.ACTION_MASK;
			float x;
			float y;
			int xy_id;
			int ctrl_id;
			int xy_type;
			for(int i=0;i<count;i++)
			{
				x = event.getX(i);
				y = event.getY(i);
				xy_id = event.getPointerId(i);
				xy_type = 0;
				// bit 1: first pointer, bit 2: last pointer
				if(i==0)
					xy_type |= 1;
				if(i==(count-1))
					xy_type |= 2;
				// 0 = down, 1 = up, 2 = move
				if(action == MotionEvent.ACTION_POINTER_DOWN)
				{
					if(i == startIdx)
						ctrl_id = MotionEvent.ACTION_DOWN;
					else
						ctrl_id = MotionEvent.ACTION_MOVE;
				}
				else if(action == MotionEvent.ACTION_POINTER_UP)
				{
					if(i == startIdx)
						ctrl_id = MotionEvent.ACTION_UP;
					else
						ctrl_id = MotionEvent.ACTION_MOVE;
				}
				else
					ctrl_id = action;
				GTouchEvent(m_customCtl,x,y,xy_id,ctrl_id,xy_type);
			}
			
			return true;
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		m_width = width;
		m_height = height;
	}

	private void GFillRect(Canvas canvas,int x,int y,int width,int height,int red,int green,int blue,int alpha)
	{
		Paint paint = new Paint();
		Rect rect = new Rect(x,y,x + width,y + height);
		paint.setARGB(alpha,red,green,blue);
		canvas.drawRect(rect, paint);
	}
	
	void DoDraw(SurfaceHolder holder)
	{
	   // lockCanvas returns null when the surface cannot be drawn on, and then no frame is posted.
	   Canvas canvas = holder.lockCanvas();
	   if(canvas != null) 
	   {
		   OnDraw(canvas);
	       holder.unlockCanvasAndPost(canvas); 
	   }
	}
	
	void RunThread(final SurfaceHolder holder)
	{
        // m_run is set before the thread starts so its first check passes. The loop ends only
        // through that check, since m_running is cleared nowhere else.
        m_run = true;
        m_running = false;
		Thread t = new Thread() 
		{
            public void run() 
            {
        		Log.d("ElreVo", "RunThread: Thread Start");
                m_running = true;
         
	            do
	            {
	            	m_lock.GAquire(0);
	            	if(m_run == false)
	            	{
	            		m_running = false;
	            		m_lock.GUnlock();
	            		break;
	            	}
                    DoDraw(holder);
                    m_lock.GUnlock();
                    
                    try {
                    		sleep(10);
                    	} catch(Exception e){
                    	}
                   
                    
 
               } while(m_running == true);
               
        		Log.d("ElreVo", "RunThread: Thread End");
            }
        };
        t.start(); // 쓰레드 동작
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		m_created = true;
		m_surfaceHolder = holder;
		RunThread(holder);
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// When suspended, the lock is already held here; otherwise it is taken, as the thread
		// takes it around each frame. m_run is cleared before GUnlock, so the thread's next pass
		// exits instead of drawing on the destroyed surface.
		if(m_suspend == false)
			m_lock.GAquire(0);
		
		m_created = false; 
		m_run = false;
		m_suspend = false;
		
		m_lock.GUnlock();
	}
}
