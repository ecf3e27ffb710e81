/*
 * Hands the drawing and touch input of a plain View to native code identified by m_customCtl.
 * onDraw wraps the Canvas in a GDCCanvas and calls GPaint with the view size. onTouch splits each
 * MotionEvent into one GTouchEvent call per pointer. After GClearCtl sets the handle to 0, touches
 * are still consumed but no longer forwarded.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class GCustomView extends View implements View.OnTouchListener
{
	static int GTextFlags_AlignHorz = 15;
	static int GTextFlags_AlignLeft = 0;
	static int GTextFlags_AlignRight = 2;
	static int GTextFlags_WordWrap = 16;

	int m_customCtl = 0;
	Context m_context = null;
	Bitmap m_bitmap = null;
	
	static double debugOutTime = 0;
	static int debugOutCnt = 0;
	static double debugExtTime = 0;
	static int debugExtCnt = 0;
	
	public GCustomView(Context context,int customCtl)
	{
		super(context);
		
		m_context = context;
		m_customCtl = customCtl;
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
	
	private void GSuspend(int enable)
	{
	}
	
	private void GInvalidate()
	{
		this.m_bitmap = null;
		this.invalidate();
	}
	
	private void GInvalidateRect(int x,int y,int width,int height)
	{
		this.invalidate(x, y, x + width, y + height);
	}

	private double GGetTimer()
	{
		// Gives seconds from a monotonic clock with an arbitrary origin, so only differences
		// between two readings are meaningful.
		return System.nanoTime()/1000000000.0;
	}

	@Override 
	protected void onDraw(Canvas canvas)
	{
		GDCCanvas dc = new GDCCanvas(canvas);
		GPaint(dc,m_customCtl,this.getWidth(),this.getHeight());
	}
	
	@Override 
	public boolean onTouch(View view,MotionEvent event)
	{
		if(m_customCtl != 0)
		{
			int startAction = event.getAction();
			// For a pointer going down or up, its index sits in the bits above
			// ACTION_POINTER_INDEX_SHIFT. When a second finger touches, the event is
			// ACTION_POINTER_DOWN with index 1, so pointer 1 is sent as DOWN and pointer 0 as
			// MOVE. A single pointer gets xy_type 3.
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
	
}
