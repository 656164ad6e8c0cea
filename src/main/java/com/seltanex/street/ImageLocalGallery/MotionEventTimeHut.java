/*
 * Copies the acting pointer's coordinates and the event's down and event times from a MotionEvent
 * into fields with getters only, so they can be read without the event.
 */
package com.seltanex.street.ImageLocalGallery;

import android.view.MotionEvent;

public class MotionEventTimeHut {
	private  long downTime;
	private  long eventTime;
	private  float x;
	private  float y;
	
	public MotionEventTimeHut(MotionEvent ev){
		x = ev.getX(ev.getActionIndex());
		y = ev.getY(ev.getActionIndex());
		downTime = ev.getDownTime();
		eventTime = ev.getEventTime();
	}
	public float getX(){
		return x;
	}
	public float getY(){
		return y;
	}
	public long getEventTime(){
		return eventTime;
	}
	public long getDownTime(){
		return downTime;
	}
}
