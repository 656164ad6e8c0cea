/*
 * Shows a centred, non-interactive progress window with a message, tied to the given Activity
 * rather than the application context. The constructor sets up the inherited layout params, looks
 * up the message view and then calls addTargetView. setContent stores the text and renders it as
 * HTML once the message view exists.
 */
package velvenor.freedom.controller;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;

public class WaitingCircleView extends FloatViewBase
{
	private TextView tvMsg;
	private String mContent;
    public void setContent(String s)
    {
    	mContent = s;
    	if (tvMsg != null)
    	{
    		// Html.fromHtml interprets the string as markup, so tags such as <b> become styling
    		// instead of literal text.
    		tvMsg.setText(Html.fromHtml(s));
    	}
    }
    
    public WaitingCircleView(Activity activity) throws Exception  
	{
		super(activity, TimeHutApplication.getHandler(), R.layout.dialog_process);
		
		mLayoutParams = new LayoutParams();
		mLayoutParams.gravity = Gravity.CENTER;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
		// TYPE_APPLICATION ties the window to the activity's own window level rather than a
		// system-wide toast layer.
		mLayoutParams.type = LayoutParams.TYPE_APPLICATION;
		setLayoutParams(mLayoutParams);
		
		tvMsg = (TextView)mLayout.findViewById(R.id.tvMsg);
		
		addTargetView();
	}

}
