/*
 * Shows a non-focusable, touch-through message window anchored at the bottom of the screen, built
 * on the application-wide context and handler. The constructor fills the inherited mLayoutParams
 * and applies them, finds the message view in the inflated layout, and only then calls
 * addTargetView. setText changes the message afterwards.
 */
package velvenor.freedom.controller;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;

public class ToastBase extends FloatViewBase
{

	private TextView tvMessage;
	
	public ToastBase() throws Exception  
	{
		super(TimeHutApplication.getInstance(), TimeHutApplication.getHandler(), R.layout.toast_for_timehut);
		
		mLayoutParams = new LayoutParams();
		mLayoutParams.gravity = Gravity.BOTTOM;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		// These two flags keep the window from taking key focus and let touches fall through to
		// whatever is underneath.
		mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
		mLayoutParams.type = LayoutParams.TYPE_TOAST;
		setLayoutParams(mLayoutParams);
		
		tvMessage = (TextView)mLayout.findViewById(R.id.message);
		
		addTargetView();
	}

	public void setText(CharSequence s)
	{
		// findViewById yields null when the layout has no R.id.message view, so setText then does
		// nothing.
		if (tvMessage != null) 
		{
			tvMessage.setText(s);
		}
	}
}
