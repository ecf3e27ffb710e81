/*
 * A ViewGroup that places each child at a rectangle given in design units and scales it to the
 * group's measured size. The Create methods build widgets and attach them through the addView
 * overloads, which store the rectangle in GViewGroup.LayoutParams. onMeasure settles the group's
 * own size into m_viewWidth and m_viewHeight, then measures each child that is not GONE at its
 * scaled rectangle. onLayout then recomputes each origin the same way, places the child at its
 * measured size and records the result for GGetRect. scale does nothing until SetSize has given
 * design sizes and a measure pass has given view sizes.
 */
package com.elrevo.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

@SuppressLint("ClickableViewAccessibility")
public class GViewGroup extends ViewGroup 
{
	/**
	 * Holds the left/top corner in lx and ly and the right/bottom corner in ux and uy, so the
	 * width is ux-lx.
	 */
	static class GRect
	{
		public int	lx;
		public int	ly;
		public int	ux;
		public int	uy;

		GRect(int Lx, int Ly, int Ux, int Uy)
		{
			lx = Lx;
			ly = Ly;
			ux = Ux;
			uy = Uy;
		}
	}

	/**
	 * m_x, m_y, m_width and m_height keep the requested design rectangle, and the m_c fields hold
	 * the placed pixel rectangle once onLayout has run. width and height also go to the base
	 * class, where onMeasure reads 0 as the group's full size and a negative value as a request to
	 * measure the child.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams 
	{
        public int 	m_x;    // x coordinate of child
        public int 	m_cx;	// scaled value of x
        public int  m_y;  	// y coordinate of child
        public int  m_cy;  	// scaled value of y
        public int  m_width;
        public int  m_cwidth;
        public int  m_height;
        public int  m_cheight;        
        public int  m_minHeight;
        public boolean m_absolute;
        
        // Creates a new set of layout parameters with the specified width, height and coordinates.
        public LayoutParams(int x, int y, int width, int height, int minHeight) 
        {        	        	
            super(width, height);
            m_x 			= x;
            m_cx 			= x;
            m_y 			= y;
            m_cy 			= y;
            m_width 		= width;
            m_cwidth 		= width;
            m_height 		= height;
            m_cheight 		= height;            
            m_minHeight 	= minHeight;
            m_absolute		= false;
        }

        // Creates a new set of layout parameters with the specified width, height and coordinates.
        public LayoutParams(int x, int y, int width, int height, int minHeight, boolean absolute) 
        {
            super(width, height);
            m_x 			= x;
            m_y 			= y;
            m_width 		= width;
            m_height 		= height;
            m_minHeight 	= minHeight;
            // With absolute true the rectangle skips scale, so the child is positioned in pixels.
            // The m_c fields stay 0 until onLayout.
            m_absolute		= absolute;
        }
    }
	
	enum Orientation
	{
		Unknown,
		Portrait,
		Landscape
	}
	
	public GViewGroup(Context context, int pViewGroup, boolean touchOpaque, boolean scroll, boolean topLevel, boolean landscape, int displayWidth, int displayHeight)
	{
		super(context);
		
		m_context 		 	= context;
		m_image 	 	 	= null;
		m_width 	 	 	= 0;
		m_height 	 	 	= 0;
		m_designWidth    	= 0;
		m_designHeight   	= 0;
		m_viewWidth   		= 0;
		m_viewHeight   		= 0;
		m_pViewGroup 	 	= pViewGroup;
		m_touchOpaque 	 	= touchOpaque;
		m_scroll 	 	 	= scroll;
		m_orientation 	 	= Orientation.Unknown;
		m_topLevel			= topLevel;
		m_landscape			= landscape;
		m_displayWidth		= displayWidth;
		m_displayHeight		= displayHeight;
		
		// Counts live instances; finalize, on the finalizer thread, decrements it.
		synchronized( GViewGroup.class )
		{
			m_count++;
		}
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
        synchronized( GViewGroup.class )
        {
            m_count--;
        }
        super.finalize();
	}
	
	@SuppressWarnings("unused")
	private void GRelease()
	{			
		// Walking from the last index down keeps each remaining index valid as children shift.
		int nChild = this.getChildCount();

		// remove the children from last to first
		for( int i = nChild-1; i>=0; i-- )
			this.removeViewAt(i);
	}
	
	@SuppressWarnings("unused")
	private int[] GGetRect()
	{
		int[] ret = new int[4];
        // The cast holds only when the params were set by one of the addView overloads here.
        // Before the first layout the values are the design ones, or 0 for absolute children.
        GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams)getLayoutParams();
		ret[0] = lp.m_cx;
		ret[1] = lp.m_cy;
		ret[2] = lp.m_cwidth;
		ret[3] = lp.m_cheight;
		return ret;
	}

    /**
     * Minimum pixel height given to each edit text. It is applied after scaling, so it holds at
     * any screen size.
     */
    public static int m_minEditHeight = 35;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		// consume the event only when this view is touch opaque
		return this.m_touchOpaque;
    }
	
	@SuppressWarnings("unused")
	private void SetBgColor(int red, int green, int blue, int alpha)
	{
		setBackgroundColor(Color.argb(alpha, red, green, blue));
	}

	@SuppressWarnings("unused")
	private void SetGroupView(int pGroupView)
	{
		m_pViewGroup = pGroupView;
	}
	
	/**
	 * A positive width or height replaces the measured size in onMeasure, and dwidth and dheight
	 * are the design sizes that scale divides by.
	 */
	@SuppressWarnings("unused")
	private void SetSize(int width, int height, int dwidth, int dheight)
	{
		m_designWidth  = dwidth;
		m_designHeight = dheight;
		m_width = width;
		m_height = height;
	}

	@SuppressWarnings("unused")
	private View GFindViewById(int id)
	{
		return findViewById(id);
	}
	
	@SuppressWarnings("unused")
	private void SetContentView(GViewGroup view, int wid, int hgt)
	{
		if( m_contentView!=null )
			this.removeView(m_contentView);
		
		if( view!=null )
		{
			// For a scrolling group, a nonzero content size becomes this group's own size, so the
			// group measures at that size rather than at the viewport's.
			if( m_scroll && wid!=0 && hgt!=0 )
			{
				m_width		 = wid;
				m_height	 = hgt;
			}
			// A wid or hgt of 0 makes onMeasure size the content to the full view.
			this.addView(view, 0, 0, wid, hgt, 0);		
			view.setVisibility(VISIBLE);
		}
		
		m_contentView = view;
	}
	
	@SuppressWarnings("unused")
	private void GScroll(final int x, final int y)
	{
        if( m_scrollView!=null )
		{
			// Ask the scroll bar to scroll after the view has been scaled
            m_scrollView.post(new Runnable()
		{
                @Override
                public void run() 
		    {
                    // Each scroll view moves on its own axis, so the vertical one takes only y and
                    // the horizontal one only x.
                    m_scrollView.scrollTo(0, y);     
                }
            });
		}
		
		if( m_horzScrollView!=null )
		{
			// Ask the scroll bar to scroll after the view has been scaled
			m_horzScrollView.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_horzScrollView.scrollTo(x, 0);
				}
			});
		}
	}
	
	@SuppressWarnings("unused")
	private GViewGroup CreateContainerView(int id, int left, int top, int width, int height, int scrollable)
	{
		GViewGroup viewGroup = new GViewGroup(m_context, 0, true, scrollable!=0, false, false, width, height);
		// A scrollable group is wrapped in a HorizontalScrollView inside a ScrollView. The outer
		// ScrollView, not the group, takes the rectangle here, and GScroll on the returned group
		// drives both scroll views.
		if( scrollable!=0 )
		{
			viewGroup.m_scrollView = new ScrollView(m_context);
			viewGroup.m_horzScrollView = new HorizontalScrollView(m_context);
			viewGroup.m_horzScrollView.addView(viewGroup);
			viewGroup.m_scrollView.addView(viewGroup.m_horzScrollView);
			this.addView(viewGroup.m_scrollView, left, top, width, height, 0);
		}
		else	// regular container view
			this.addView(viewGroup, left, top, width, height, 0);		
		// Containers start INVISIBLE, and SetContentView makes the one it is given visible.
		viewGroup.setVisibility(View.INVISIBLE);
		return viewGroup;
	}
	
	@SuppressWarnings("unused")
	private GTextView CreateTextView(int id, int left, int top, int width, int height)
	{
		// The text view is given right and bottom edges, not width and height.
		GTextView textView = new GTextView(this, m_context, id, left, top, left+width, top+height);
		this.addView(textView, left, top, width, height, 0);
		return textView;
	}
	
	View m_adView = null;
	
	@SuppressWarnings("unused")
	private void CreateAdView(int bannerType, int bannerAlign, String adId)
	{
		if( m_adView!=null )
		{
			this.removeView(m_adView);
			m_adView = null;
		}
		
		// A bannerType of 0 only removes the previous banner.
		if( bannerType!=0 )
		{				
			m_adView = GSystem.m_ads.CreateAdHubView(adId);
	
			int wid = LayoutParams.MATCH_PARENT;
			int hgt = LayoutParams.MATCH_PARENT;
			
			// -10001 centers horizontally, -10002 aligns to the bottom edge
			int left 	= -10001;
			// A bannerAlign of 4 pins the banner to the bottom edge, and any other value puts it
			// at the top. The absolute flag keeps this placement out of scale, and because
			// MATCH_PARENT is negative, onMeasure measures the banner within the view.
			int top		= bannerAlign==4 ? -10002 : 0;
			if( m_adView!=null )
				this.addView(m_adView, left, top, wid, hgt, 0, true);
		}
	}
	
	@SuppressWarnings("unused")
	private GSlider CreateSlider(int pSlider, int left, int top, int width, int height)
	{
		GSlider slider = new GSlider(m_context, pSlider);
		this.addView(slider, left, top, width, height, 0);
		return slider;
	}

	@SuppressWarnings("unused")
	private GButton CreateButton(int pButton, int id, int left, int top, int width, int height)
	{
		GButton button = new GButton(m_context, pButton, id);
		this.addView(button, left, top, width, height, 0);
		
		button.setTextSize(10);
		return button;
	}

	@SuppressWarnings("unused")
	private GWebView CreateWebView(int pWebView, int left, int top, int width, int height)
	{
		GWebView webView = new GWebView(m_context, pWebView);
		this.addView(webView, left, top, width, height, 0);
		return webView;
	}

	@SuppressWarnings("unused")
	private View CreateCustomView(int pCustomCtl, int left, int top, int width, int height, int canAnimate)	
	{		
		View customView = null;
		
		// The surface gets its pixel size up front from the screen size times the design ratio: a
		// screen width of 1080, a design width of 540 and a width of 100 give 200. This divides by
		// the design sizes, so SetSize must have run first or an ArithmeticException follows.
		if( canAnimate!=0 )
		{
			// use SurfaceView for animation
			int wid = GSystem.GetScreenWidth() * width / m_designWidth;
			int hgt = GSystem.GetScreenHeight() * height / m_designHeight;
			customView = new GCustomViewSurface(m_context, pCustomCtl, wid, hgt);
		}
		else		// use View for static display
		{
			customView = new GCustomView(m_context, pCustomCtl);		
		}
		
		this.addView(customView, left, top, width, height, 0);
		
		return customView;
	}
	
	@SuppressWarnings("unused")
	private GEditText CreateEditText(int pEdit, int left, int top, int width, int height, int singleLine)
	{
		GEditText editText = new GEditText(m_context, pEdit);
		editText.setTextSize(12);
		if( singleLine!=0 )
			editText.setSingleLine();
		
		this.addView(editText, left, top, width, height, m_minEditHeight);		
		return editText;
	}

	@SuppressWarnings("unused")
	private GListView CreateListView(int pListView, int left, int top, int width, int height)
	{
		GListView listView = GListView.GetListView(m_context, pListView);

		this.addView(listView, left, top, width, height, 0);
		
		return listView;	
	}
	
	ImageView m_image;
	String m_imageName = null;
	/**
	 * m_imageSet marks the background as loaded for the current m_imageName. m_width and m_height
	 * are the size overrides from SetSize or SetContentView.
	 */
	boolean  m_imageSet = false, m_scroll;
	Orientation m_orientation;
	int m_width, m_height;
	int m_pViewGroup;
	int m_displayWidth, m_displayHeight;
	Context m_context;
	boolean m_touchOpaque, m_topLevel, m_landscape;
	GViewGroup m_contentView = null;
	ScrollView m_scrollView = null;
	HorizontalScrollView m_horzScrollView = null;
	/**
	 * m_viewWidth and m_viewHeight hold the size from the latest onMeasure and are what scale
	 * multiplies by.
	 */
	int m_designWidth, m_designHeight, m_viewWidth, m_viewHeight;
    int m_maxWid = 0, m_maxHgt = 0;
    
    static int m_count = 0;
    static double m_minScale = 0.5;
    static int m_landWid = 0, m_landHgt = 0, m_portWid = 0, m_portHgt = 0;
		
	@SuppressWarnings("unused")
	private void SetBackgroundImage(String imageName)
	{
		// Only records the name; the next onMeasure loads the image at the measured width.
		m_imageName = imageName;
		m_imageSet = false;
	}

	private void LoadBackgroundImage(int wid)
	{
		if( !m_imageSet && m_imageName!=null )
		{
			// The ImageView is created once and inserted at index 0, so it draws beneath every
			// other child.
			if( m_image==null )
			{
				m_image = new ImageView(m_context);
				
				m_image.setScaleType(ImageView.ScaleType.FIT_XY);
				this.addViewAtIdx(m_image, 0, 0, 0, 0, 0);
			}
			
			if( m_image!=null )
			{
				// only scale for width (use FIT_XY)
				BitmapDrawable image = GBitmapDrawable.CreateScaled(m_context, m_imageName, false, wid);
				if( image!=null )
				{
					m_image.setImageDrawable(image);
				}
			}
			
			// Set even when loading returned null, so a failed name is not retried until
			// SetBackgroundImage runs again.
			m_imageSet = true;
		}
	}
		
	// Add a child view with the specified layout parameters to the index in the list of child views
	public void addViewAtIdx(View child, int x, int y, int width, int height, int idx) 
	{ 
		child.setLayoutParams(new GViewGroup.LayoutParams(x, y, width, height, 0));
		addView(child, idx);
	}
	
	// Add a child view to the end of the list of child views
	public void addView(View child, int x, int y, int width, int height, int minHeight) 
	{
		child.setLayoutParams(new GViewGroup.LayoutParams(x, y, width, height, minHeight));
		addView(child);
	}
	
	public void addView(View child, int x, int y, int width, int height, int minHeight, boolean absolute) 
	{
		child.setLayoutParams(new GViewGroup.LayoutParams(x, y, width, height, minHeight, absolute));
		addView(child);
	}

	/**
	 * Maps a design-unit rectangle to view pixels on each axis using integer math. With a design
	 * width of 320 and a view width of 640, lx 10 and ux 110 become 20 and 220. An axis whose
	 * sizes already match is left alone.
	 */
	private void scale(GRect scc)
	{
		// the controls are laid out using the design resolution, so scale them accordingly
		// find the scaling ratio
		if( m_designWidth==0 || m_designHeight==0 || m_viewWidth==0 || m_viewHeight==0 )
			return;

		int wid = m_viewWidth;
		if( wid!=m_designWidth )
		{
			scc.lx = scc.lx * wid / m_designWidth;
			scc.ux = scc.ux * wid / m_designWidth;
		}
		
		int hgt = m_viewHeight;
		if( hgt!=m_designHeight )
		{
			scc.ly = scc.ly * hgt / m_designHeight;
			scc.uy = scc.uy * hgt / m_designHeight;		
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{	
		int status_bar_height = 100;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		// do the background image
		LoadBackgroundImage(w);
		
		// A top-level group is at least as tall as the display less status_bar_height. In
		// landscape, the display width stands in as the height bound.
		if( m_topLevel )
		{
			if( m_landscape )
			{
				if( h<GSystem.m_displayWidth-status_bar_height )
					h = GSystem.m_displayWidth-status_bar_height;				
			}
			else
			{
				if( h<GSystem.m_displayHeight-status_bar_height )
					h = GSystem.m_displayHeight-status_bar_height;
			}
		}
		
		// A set m_width or m_height overrides the measured size, and m_height that minimum too.
		if( m_width>0 )
			w = m_width;
		if( m_height>0 )
			h = m_height;

		// These become the scale targets for the children and for onLayout.
		m_viewWidth 		= w;
		m_viewHeight		= h;

		// The background image is sized to the design size, so scale spreads it over the whole
		// view.
		if( m_image!=null )
			m_image.setLayoutParams(new GViewGroup.LayoutParams(0, 0, m_designWidth, m_designHeight, 0));

        int count = getChildCount();
        for (int i = 0; i < count; i++) 
        {
            View child = getChildAt(i);
            if( child.getVisibility() != View.GONE )
            {
	            GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams) child.getLayoutParams();

	            int cwid = lp.width;
	            int chgt = lp.height;
	                        
	            int left 	= lp.m_x;
	            int top 	= lp.m_y;
	                        
	            // A width or height of 0 stands for the group's full view size.
	            if( cwid==0 )
	            	cwid = m_viewWidth;
	            if( chgt==0 )
	            	chgt = m_viewHeight;
	            
	            // if we have to get a measurement to figure out dimensions
	            if( cwid<0 || chgt<0 )
	            {
		            // AT_MOST lets MATCH_PARENT or WRAP_CONTENT children report a size no larger
		            // than the view, and that size then feeds the rectangle.
		            int mwidthSpec = MeasureSpec.makeMeasureSpec(m_viewWidth, MeasureSpec.AT_MOST);
		            int mheightSpec = MeasureSpec.makeMeasureSpec(m_viewHeight, MeasureSpec.AT_MOST);
		            child.measure(mwidthSpec, mheightSpec);

	            	if( cwid<0 )
	            		cwid = child.getMeasuredWidth();
	            	if( chgt<0 )
	            		chgt = child.getMeasuredHeight();
	            }

	            // -10001 centers horizontally, -10002 aligns to the right / bottom edge
	            if( left==-10001 )
	            	left = (m_viewWidth-cwid)/2;
	            else if( left==-10002 )
	            	left = m_viewWidth-cwid;
	        
	            if( top==-10002 )
	            	top = m_viewHeight-chgt;
	            
	            // scale maps both corners, so the size and the origin grow by the same ratio.
	            GRect scc = new GRect(left, top, left+cwid, top+chgt);
	            if( !lp.m_absolute )
	            	scale(scc);
	            
	            // Applied in pixels after scaling: a scaled height of 30 with an m_minHeight of 35
	            // sets uy to ly+35.
	            if( lp.m_minHeight!=0 )
	            {
	            	int hh = scc.uy-scc.ly;
	            	if( hh<lp.m_minHeight )
	            		scc.uy = scc.ly+lp.m_minHeight;
	            }
	            
	            // EXACTLY makes the child take the scaled size, which onLayout then reads back.
	            int mwidthSpec = MeasureSpec.makeMeasureSpec(scc.ux-scc.lx, MeasureSpec.EXACTLY);
	            int mheightSpec = MeasureSpec.makeMeasureSpec(scc.uy-scc.ly, MeasureSpec.EXACTLY);
	            child.measure(mwidthSpec, mheightSpec);
            }
        }
	    
		// Reports the overridden size, not the size from the parent's measure.
		this.setMeasuredDimension(w, h);
	}
	
    @Override
    protected void onLayout(boolean changed, int ll, int tt, int rr, int bb) 
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++) 
        {
            View child = getChildAt(i);
            if( child.getVisibility() != View.GONE )
            {
	            GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams) child.getLayoutParams();
	                        
	            // The measured size already includes scaling, so only the origin is scaled here.
	            int wid = child.getMeasuredWidth();
	            int hgt = child.getMeasuredHeight();
	            	                        
	            int left 	= lp.m_x;
	            int top 	= lp.m_y;
	                        
	            if( left==-10001 )
	            	left = (m_viewWidth-wid)/2;
	            else if( left==-10002 )
	            	left = m_viewWidth-wid;
	        
	            if( top==-10002 )
	            	top = m_viewHeight-hgt;
	            
	            GRect scc = new GRect(left, top, left+wid, top+hgt);
	            if( !lp.m_absolute )
	            	scale(scc);
	            
	            // Replaces the scaled far corner with the origin plus the measured size, which
	            // avoids scaling the size twice.
	            scc.ux = scc.lx+wid;
	            scc.uy = scc.ly+hgt;
	            
	            // save the coordinates for GGetRect()
	            lp.m_cx = scc.lx;
	            lp.m_cy = scc.ly;
	            lp.m_cwidth = scc.ux-scc.lx;
	            lp.m_cheight = scc.uy-scc.ly;
	            	            
	            child.layout(scc.lx, scc.ly, scc.ux, scc.uy);
            }
        }
    }
}
