/*
 * A SeekBar that registers itself as its own change listener and reports progress changes to the
 * native GSliderChanged, passing the int given at construction or by SetControl. No reports are
 * made while that int is zero.
 */
package com.elrevo.system;

import android.content.Context;
import android.widget.SeekBar;

public class GSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener 
{
	int m_pSlider;
	Context m_context;
	/**
	 * True only while GSetMax runs, so any progress callback raised inside setMax is not reported.
	 */
	boolean  m_settingMax;
	
	public GSlider(Context context, int pSlider) 
	{
		super(context);		
		m_settingMax = false;
		m_pSlider = pSlider;
		m_context = context;
				
		this.setOnSeekBarChangeListener(this);		
	}
	
	@SuppressWarnings("unused")
	private void GEnable(int enable)
	{
		this.setEnabled(enable!=0);
	}
	
	@SuppressWarnings("unused")
	private void SetControl(int pSlider)
	{
		m_pSlider = pSlider;
	}
	
	@SuppressWarnings("unused")
	private void GSetMax(int max)
	{
		m_settingMax = true;
		this.setMax(max);
		m_settingMax = false;
	}	
	
	@SuppressWarnings("unused")
	private void GSetPosition(int pos)
	{					
		this.setProgress(pos);
	}	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// fromUser is ignored, so progress set through GSetPosition is reported just like a drag.
		if( m_pSlider!=0 && !m_settingMax)
			GSliderChanged( m_pSlider, progress );
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{

	}
		
	public native void GSliderChanged(int pSlider, int position);
}
