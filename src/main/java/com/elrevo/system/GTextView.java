/*
 * A TextView placed by GViewGroup that can show an image behind its text. The image sits in an
 * ImageView inside a FrameLayout, which CreateImage inserts into the parent GViewGroup at this
 * view's index, using the edges stored at construction. GSetImage takes the picture from a
 * drawable resource for names ending in ".9" or from GBitmapCache otherwise, and its stretch and
 * gravity flags choose the scale type and placement. The image shows only while m_imageVisible and
 * m_hasImage are both true, and setVisibility routes through GSetVisibility so the image follows
 * the text.
 */
package com.elrevo.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class GTextView extends TextView
{
	int m_pControl;

	Context mContext;
	ImageView mImage;	
	FrameLayout m_layout;
	/**
	 * Edges of the text view in its parent's coordinates. CreateTextView passes right as
	 * left+width and bottom as top+height, and CreateImage turns them back into a width and height
	 * for the image frame.
	 */
	int mLeft, mTop, mRight, mBottom;
	boolean m_hasImage;
	boolean m_imageVisible;

	public GTextView(GViewGroup viewGroup, Context context, int id, int left, int top, int right, int bottom)
	{
		super(context);
		m_layout = null;

		mContext = context;
		mImage = null;
		m_hasImage = false;
		m_imageVisible = true;
		m_pControl = 0;
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		setId(id);
	}  
	
	@SuppressWarnings("unused")
	public void GSetDropShadow(double radius, double dx, double dy, int r, int g, int b, int a)
	{		
		this.setShadowLayer((float)radius, (float)dx, (float)dy, Color.argb(a, r, g, b));
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		// Any value but VISIBLE, GONE included, ends up as INVISIBLE through GSetVisibility.
		this.GSetVisibility(visibility==View.VISIBLE?1:0);
	}
	
	@Override
	public void setTextSize(float size)
	{
		super.setTextSize(size);
	}
	
	@Override
	public void finalize() 
	{
		try 
		{
			super.finalize();
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
	}
		
	@SuppressWarnings("unused")
	private void SetFontStyle(int style)
	{
		// Typeface.create keeps the current family with the new style, and passing style again
		// lets TextView fake bold or italic when the family lacks it.
		this.setTypeface(Typeface.create(this.getTypeface(), style), style);
	}

	@SuppressWarnings("unused")
	private void GSetRect(int left, int top, int width, int height)
	{		
		this.setLayoutParams(new GViewGroup.LayoutParams(left, top, width, height, 0));			
	}
	
	@SuppressWarnings("unused")
	private void GSetTextColor(int red, int green, int blue, int alpha)
	{
		this.setTextColor(ColorStateList.valueOf(Color.argb(alpha, red, green, blue)));
	}
	
	private void GSetEllipsis()
	{
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	@SuppressWarnings("unused")
	private void SetControl(int pControl)
	{
		m_pControl = pControl;
	}

	@SuppressWarnings("unused")
	private void GEnable(int enable)
	{
		this.setEnabled(enable!=0);
	}

	@SuppressWarnings("unused")
	private void GSetText(String text)
	{
		this.setText(text);
	}
	
	@SuppressWarnings("unused")
	private String GGetText()
	{
		return this.getText().toString();
	}

	/**
	 * The parent must be a GViewGroup or the cast fails. Adding the frame at this view's index
	 * pushes the text view one place later, so the frame is drawn first and the image appears
	 * behind the text. Returns true whenever mImage exists.
	 */
	private boolean CreateImage()
	{
		if( mImage==null )
		{
			mImage = new ImageView(mContext);
			m_layout = new FrameLayout(mContext);
			mImage.setScaleType(ImageView.ScaleType.FIT_CENTER); 
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			mImage.setLayoutParams(layoutParams);
			m_layout.addView(mImage);
			GViewGroup viewGroup = (GViewGroup)this.getParent();
			int idx = viewGroup.indexOfChild(this);
			viewGroup.addViewAtIdx(m_layout, mLeft, mTop, mRight-mLeft, mBottom-mTop, idx);
		}

		return mImage!=null;
	}

	@SuppressWarnings("unused")
	private void GSetVisibility(int visible)
	{
		m_imageVisible = visible==1;
		super.setVisibility(m_imageVisible ? View.VISIBLE : View.INVISIBLE);
		if( mImage!=null )
		{
			// When m_hasImage is false, as after GClearImage, the image stays hidden even while
			// the text is shown.
			if( !m_imageVisible || !m_hasImage )
				mImage.setVisibility(View.INVISIBLE);
			else
				mImage.setVisibility(View.VISIBLE);		
		}
	}

	private void GSetImage(Bitmap bitmap, Drawable drawable, int stretch, int gravity)
	{
		if( bitmap==null && drawable==null )
			mImage = null;
		else if( CreateImage() )
		{
			ImageView.ScaleType sc = ImageView.ScaleType.FIT_CENTER;
			
			int wid = FrameLayout.LayoutParams.WRAP_CONTENT;
			int hgt = FrameLayout.LayoutParams.WRAP_CONTENT;
			
			if( stretch!=0 )
			{
				sc = ImageView.ScaleType.FIT_XY;
				wid = FrameLayout.LayoutParams.MATCH_PARENT;
				hgt = FrameLayout.LayoutParams.MATCH_PARENT;				
			}			
			
			// set the image gravity
			int grav = 0;

			// vertical alignment bits
			switch( gravity & 0x70 )
			{
			// Example: gravity 0x24 masks to 0x20, which is 32, giving CENTER_VERTICAL, and its
			// low bits give 4, which is RIGHT. Any unmatched value falls back to TOP and LEFT.
			case 32:	
				grav |= Gravity.CENTER_VERTICAL;
				break;
			case 64:	
				grav |= Gravity.BOTTOM;
				break;
			default:
				grav |= Gravity.TOP;
			}

			// horizontal alignment bits
			switch( gravity & 7 )
			{			
			case 2:	
				grav |= Gravity.CENTER_HORIZONTAL;
				break;
			case 4:
				grav |= Gravity.RIGHT;
				break;
			default:
				grav |= Gravity.LEFT;
			}

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wid, hgt, grav);
			mImage.setLayoutParams(layoutParams);
			
			if( bitmap!=null )
				mImage.setImageBitmap(bitmap);
			else if( drawable!=null )
				mImage.setImageDrawable(drawable);				
				
			mImage.setScaleType(sc); 

			if( m_imageVisible )
				mImage.setVisibility(View.VISIBLE);
			else
				mImage.setVisibility(View.INVISIBLE);
			
			m_hasImage = true;
		}
	}

	@SuppressWarnings("unused")
	private void GSetImage(String imageName, int stretch, int gravity, int useCache)
	{
		// A ".9" suffix is stripped and the rest is looked up as a drawable resource in this app's
		// package, so "panel.9" becomes drawable/panel. An unknown name gives id 0, and nothing
		// changes.
		if( imageName.endsWith(".9") )
		{
			// png file with .9 suffix
			String name = imageName.substring(0, imageName.length()-2);
			Resources r = mContext.getResources();
			int id = r.getIdentifier(mContext.getPackageName()+":drawable/"+name, null, null);
			if( id!=0 )
			{
				Drawable d = r.getDrawable(id);
				if( d!=null )
				{
					GSetImage(null, d, stretch, gravity);
				}
			}
		}
		else
		{
			// An empty name, or a bitmap the cache cannot supply, leaves the current image as it
			// is.
			if( imageName.length()!=0 )
			{
				Bitmap bitmap = GBitmapCache.GetBitmap(mContext, imageName, useCache!=0, 0, 0);
				if( bitmap!=null )
					GSetImage( bitmap, null, stretch, gravity );				
			}
		}
	}

	@SuppressWarnings("unused")
	private void GClearImage()
	{
		// Hides the image but keeps the ImageView and its frame, so a later GSetImage reuses them.
		if( mImage!=null )
		{
			mImage.setVisibility(View.INVISIBLE);
			m_hasImage = false;
		}
	}
}
