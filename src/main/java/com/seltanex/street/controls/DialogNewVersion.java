/*
 * Shows an update prompt with no base buttons. The setters store the version, size and log that
 * onCreate formats into resources and a scrolling view, so call them before showing. The update
 * button runs the constructor's listener, and the other button only dismisses.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.R;

public class DialogNewVersion extends DialogForTimeHut{
	
	private String[] featuresArray;
	private String log;
	private String size;
	private String version;
	private View.OnClickListener mListener;


	public DialogNewVersion(View.OnClickListener rightLis, Context context) {
		super(context, R.style.theme_dialog_transparent2);
		mListener = rightLis;
		setNoButton();
	}
	
	public void setFeatures(String[] features)
	{
		this.featuresArray = features;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}
	
	public void setLog(String log)
	{
		this.log = log;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_version_layout);

		TextView versionName = (TextView) findViewById(R.id.version_name);
		versionName.setText(getContext().getString(R.string.dlg_update_available_size, version));

		TextView updateNow = (TextView) findViewById(R.id.update_now);
		updateNow.setText(getContext().getString(R.string.dlg_update_update_now, size));

		TextView tvNewVersionLog = (TextView) findViewById(R.id.tvNewVersionLog);
		// Lets a long log scroll inside the text view.
		tvNewVersionLog.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvNewVersionLog.setText(log);

		updateNow.setOnClickListener(mListener);
		findViewById(R.id.next_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if(featuresArray != null) {
		}
	}
}
