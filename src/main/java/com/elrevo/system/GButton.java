/*
 * Wraps the platform Button so native code, addressed by the int handle m_pButton, gets clicks
 * through GButtonClicked and can set text, colors, per-state images and an overlay picture. Image
 * names become a background only once a size is known: at once if onMeasure has already stored
 * one, or at the first onMeasure with a non-zero size. The overlay is a separate ImageView added
 * to the same GViewGroup parent. GEnable, setVisibility, GClearImage and GSetRect keep it tied to
 * the button and to m_hasOverlay.
 */
package com.elrevo.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class GButton extends Button implements View.OnClickListener
{

	int m_width = 0;
	int m_height = 0;
	static int keyHeight = 32;
			
	boolean m_cache = false;
	boolean m_hasImages = false;
	String m_defaultImage = null;
	String m_activeImage = null;
	String m_selectedImage = null;
	String m_disabledImage = null;
	ImageView m_Image = null;
	/**
	 * Starts true. GClearImage clears it and GSetOverlay sets it again, so a cleared overlay stays
	 * hidden when the button is later enabled or shown.
	 */
	boolean m_hasOverlay = true;
	Context m_context = null;
	int m_pButton = 0;
	
	public void GSetFocusable(int focusable)
	{
		setFocusable(focusable==0 ? false : true);
	}
	
	public GButton(Context context,int pButton,int id)
	{
		super(context);
		m_pButton = pButton;
		m_context = context;
		setId(id);
		setFocusable(false);
		this.setOnClickListener(this);
		setPadding(0, 0, 0, 0);
	}

	public void setTextSize(float s)
	{
    	super.setTextSize(s);
	}
	
	public native void GButtonClicked(int pButton);

	@Override 
	public void finalize() throws Throwable
	{
	    super.finalize();
	}
	
	/**
	 * Moves the button and keeps the overlay's offset from it. A button at (10,20) with its
	 * overlay at (94,28) gives offset (84,8), so moving the button to (50,60) puts the overlay at
	 * (134,68) with its size unchanged.
	 */
	private void GSetRect(int x,int y,int width,int height)
	{
		if(m_Image != null)
		{
			GViewGroup.LayoutParams oLayout = (GViewGroup.LayoutParams)this.getLayoutParams();
			GViewGroup.LayoutParams iLayout = (GViewGroup.LayoutParams)m_Image.getLayoutParams();
			int[] oRect = GetRectFromLayout(oLayout);
			int[] iRect = GetRectFromLayout(iLayout);
			int x1,y1;
			x1 = iRect[0] - oRect[0];
			y1 = iRect[1] - oRect[1];
			m_Image.setLayoutParams(new GViewGroup.LayoutParams(x1+x,y1 + y,iRect[2],iRect[3],iRect[3],true));
		}
		setLayoutParams(new GViewGroup.LayoutParams(x,y,width,height,0,true));
	}
	
	/**
	 * Uses the m_ fields when the params are absolute and the m_c fields otherwise, returning x,
	 * y, width, height in that order.
	 */
	private int[] GetRectFromLayout(GViewGroup.LayoutParams lp)
	{
		int[] ret = new int[4];
		if(lp.m_absolute)
		{
			ret[0] = lp.m_x;
			ret[1] = lp.m_y;
			ret[2] = lp.m_width;
			ret[3] = lp.m_height;
		}
		else
		{
			ret[0] = lp.m_cx;
			ret[1] = lp.m_cy;
			ret[2] = lp.m_cwidth;
			ret[3] = lp.m_cheight;
		}
		return ret;
	}
		
	private int[] GGetRect()
	{
		GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams)this.getLayoutParams();
		return GetRectFromLayout(lp);
	}
	
	private void SetControl(int pCtrl)
	{
		m_pButton = pCtrl;
	}
	private void GEnable(int enable)
	{
		// Disabling always hides the overlay, while enabling shows it again only while
		// m_hasOverlay is true.
		if(m_Image != null)
		{
			if(enable != 0)
			{
				if(m_hasOverlay)
					m_Image.setVisibility(View.VISIBLE);
			}
			else
			{
				m_Image.setVisibility(View.INVISIBLE);
			}
		}
		setEnabled(enable == 0 ? false:true);
	}
	
	private void GSetSelected(int selected)
	{
		setSelected(selected == 0 ? false : true);		
	}
	
	private void GSetTextColor(int red,int green,int blue)
	{
	   int color = Color.rgb(red,green,blue);
	   ColorStateList li = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}},new int[]{color});
	   this.setTextColor(li);  
	}

	/**
	 * Converts a color with red in the low byte and alpha in the top byte to the platform's ARGB.
	 * For example, 0x80FF0000 gives alpha 0x80 and blue 0xFF, a half-transparent blue.
	 */
	private int GetColor(int color)
	{
		int cr,cg,cb,ca;
		cr = color&0xff;
		cg = (color>>8)&0xff;
		cb = (color>>16)&0xff;
		ca = (color>>24)&0xff;
		return Color.argb(ca, cr, cg, cb);
	}
	
	/**
	 * ColorStateList takes the first matching entry, so plain enabled comes last. If it were
	 * listed first, it would also match a pressed or selected button and hide those colors.
	 */
	private void GSetTextColors(int enableColor,int pressColor,int selectColor,int disabledColor)
	{
		int[] st1 = {-android.R.attr.state_enabled};
		int[] st2 = {android.R.attr.state_pressed};
		int[] st3 = {android.R.attr.state_selected};
		int[] st4 = {android.R.attr.state_enabled};
		int[][] stateList = {st1,st2,st3,st4};
		int[] colorList = {GetColor(disabledColor),GetColor(pressColor),GetColor(selectColor),GetColor(enableColor)};
		ColorStateList li = new ColorStateList(stateList,colorList);
		this.setTextColor(li);
	}
	
	private void GSetVisibility(int visible)
	{
		this.setVisibility(visible==0 ? View.INVISIBLE : View.VISIBLE);		
	}
	
	public void setVisibility(int v)
	{
		super.setVisibility(v);
		if(m_Image != null)
		{
			if(m_hasOverlay && v == View.VISIBLE)
				m_Image.setVisibility(View.VISIBLE);
			else
				m_Image.setVisibility(View.INVISIBLE);
		}
	}
	
	private void GSetText(String text)
	{
		this.setText(text);		
	}
	
	/**
	 * Arguments are in the order default, pressed, disabled, selected. Without a measured size the
	 * drawable is left for onMeasure to build.
	 */
	private void GSetButtonImages(String image1,String image2,String image3,String image4,int cache)
	{
		m_defaultImage = image1;
		m_activeImage = image2;
		m_disabledImage = image3;
		m_selectedImage = image4;
		m_cache = cache == 0 ? false:true;
		m_hasImages = true;
		
		if(m_width != 0 && m_height != 0)
			GSetButtonImages(m_width,m_height);
	}
	
	private class KeyAlign
	{
		public int ch = 'C';
		public int offset = 0;
	}
	
	/**
	 * Reads one letter at idx, then an optional + or - followed by digits, and returns the index
	 * after them so a second call reads the next item. For example, "r+5b-3" gives 'r' with 5 and
	 * index 3, then 'b' with -3 and index 6. Past the end of the string the result is 'C' with 0,
	 * which centers.
	 */
	private int ParseAlignment(String align, int idx, KeyAlign result)
	{
		int len = align.length();
		result.ch = 'C';
		result.offset = 0;
		
		if(idx < len)
		{
			int ch;
			ch = align.charAt(idx);
			idx ++;
			result.ch = ch;
			if(idx < len)
			{
				int fch = align.charAt(idx);
				if(fch=='+' || fch=='-')
				{
					idx ++;
					for(;idx<len;idx++)
					{
						ch = align.charAt(idx);
						if(ch >='0' && ch <='9')
							result.offset = (result.offset * 10) + (ch -'0');
						else
							break;
					}
				}
				if(fch=='-')
					result.offset = -result.offset;
			}
		}
		return idx;
	}
	
	/**
	 * The first call inserts the ImageView just after the button in its parent, which must be a
	 * GViewGroup. A null bitmap leaves the overlay's layout and image unchanged.
	 */
	private void GSetOverlay(String image,String align,int fullSize)
	{
		GViewGroup.LayoutParams layoutParams = (GViewGroup.LayoutParams)this.getLayoutParams();
		
		if(m_Image == null)
		{
			m_Image = new ImageView(m_context);
			m_Image.setLayoutParams(layoutParams);
			m_Image.setScaleType(ImageView.ScaleType.FIT_XY);
			
			GViewGroup viewGroup = (GViewGroup)this.getParent();
			int idx = viewGroup.indexOfChild(this);
			viewGroup.addView(m_Image, idx + 1);
		}
		Bitmap bitmap = GBitmapCache.GetBitmap(m_context, image, false, 0, 0);
		if(bitmap != null)
		{
			int x,y,width,height;
			x = layoutParams.m_x;
			y = layoutParams.m_y;
			width = layoutParams.m_width;
			height = layoutParams.m_height;
			if(fullSize != 0)
			{
				layoutParams = new GViewGroup.LayoutParams(x,y,width,height,height);
			}
			else
			{
				int iwidth = bitmap.getWidth();
				int iheight = bitmap.getHeight();
				int idx = 0;
				KeyAlign hAlign = new KeyAlign();
				KeyAlign vAlign = new KeyAlign();
				idx = ParseAlignment(align,idx,hAlign);
				idx = ParseAlignment(align,idx,vAlign);
				// Unless fullSize is set, the image is scaled to the shared keyHeight and keeps
				// its aspect ratio. A 48x96 bitmap gets width 16. With a button at x=10 and width
				// 100, 'L' gives -6 (outside left), 'l' gives 10, 'r' gives 94, 'R' gives 110
				// (outside right), and other letters give 52. The vertical letters t, b, T and B
				// work the same way.
				int keyWidth = (iwidth * keyHeight) / iheight;
				iwidth = keyWidth;
				iheight = keyHeight;
				switch(hAlign.ch)
				{
					case 'L':
						x = x - iwidth;
						break;
					case 'l':
						break;
					case 'r':
						x = x + width - iwidth;
						break;
					case 'R':
						x = x + width;
						break;
					default:
						x = x + ((width - iwidth) / 2);
						break;
				}

				switch(vAlign.ch)
				{
					case 't':
						break;
					case 'b':
						y = y + height - iheight;
						break;
					case 'B':
						y = y + height;
						break;
					case 'T':
						y = y - iheight;
						break;
					default:
						y = y + ((height - iheight) / 2);
						break;
				}
				x = x + hAlign.offset;
				y = y + vAlign.offset;
				layoutParams = new GViewGroup.LayoutParams(x,y,iwidth,iheight,iheight);
			}
			m_Image.setLayoutParams(layoutParams);
			m_Image.setImageBitmap(bitmap);
			m_Image.setVisibility(View.VISIBLE);
			m_hasOverlay = true;
		}
	}
	
	private void GClearImage()
	{
		if(m_Image != null)
		{
			m_Image.setVisibility(View.INVISIBLE);
			m_hasOverlay = false;
		}
	}
	
	/**
	 * StateListDrawable takes the first matching state set, so selected is added before default,
	 * which would otherwise also match a selected button. Images that are null or fail to load
	 * leave their state without a background.
	 */
	private void GSetButtonImages(int width,int height)
	{
		if(m_hasImages)
		{
			StateListDrawable stateList = new StateListDrawable();
			int enable = android.R.attr.state_enabled;
			int press = android.R.attr.state_pressed;
			int select = android.R.attr.state_selected;
			Drawable background;
			if(m_selectedImage != null)
			{
				background = GBitmapDrawable.Create(m_context,m_selectedImage, m_cache, width, height);
				if(background != null)
					stateList.addState(new int[]{-press,select,enable}, background);
			}
			if(m_defaultImage != null)
			{
				background = GBitmapDrawable.Create(m_context,m_defaultImage, m_cache, width, height);
				if(background != null)
					stateList.addState(new int[]{-press,enable}, background);
			}
			if(m_activeImage != null)
			{
				background = GBitmapDrawable.Create(m_context,m_activeImage, m_cache, width, height);
				if(background != null)
					stateList.addState(new int[]{press}, background);
			}
			if(m_disabledImage != null)
			{
				background = GBitmapDrawable.Create(m_context,m_disabledImage, m_cache, width, height);
				if(background != null)
					stateList.addState(new int[]{-press,-enable}, background);
			}
			setBackgroundDrawable(stateList);
		}		
	}

	/**
	 * Only the first non-zero size is stored and used to build the images, so later size changes
	 * do not rebuild them.
	 */
	public void onMeasure(int wid,int hgt)
	{
		super.onMeasure(wid, hgt);
		if(m_width == 0 || m_height == 0)
		{
			m_width = getMeasuredWidth();
			m_height = getMeasuredHeight();
			GSetButtonImages(m_width,m_height);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// A handle of 0 drops the click.
		if(m_pButton != 0)
			GButtonClicked(m_pButton);		
	}
}
