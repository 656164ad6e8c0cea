/*
 * Compound view that inflates a text line and a creator line into itself and turns taps on the
 * text into a callback on an optional listener. Callers fill the two lines through setText and
 * setCreateBy and register the listener with setExpandableListener. close drops the listener,
 * after which taps are ignored.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener{

    private TextView expandableTV;
    private TextView expandableCreateBy;
    private ExpandableTextViewAnimListener listener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true as the third argument makes the layout's views children of this view, so
        // the findViewById calls in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.expandable_textview, this, true);

        initView();
    }

    private void initView(){
        expandableTV = (TextView) findViewById(R.id.expandableTV_textView);
        expandableCreateBy = (TextView) findViewById(R.id.expandableTV_createBy);

        // Only the main text view gets this click listener, so the switch in onClick only ever
        // sees that one id.
        expandableTV.setOnClickListener(this);
    }

    public void setText(String text){
        expandableTV.setText(text);
    }

    public TextView getCreateByTextView(){
        return expandableCreateBy;
    }

    public void setCreateBy(String createBy){
        expandableCreateBy.setText(createBy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.expandableTV_textView:
                if(listener != null){
                    listener.expandableTextViewOnclick();
                }
                break;
        }
    }

    public void setExpandableListener(ExpandableTextViewAnimListener l){
        this.listener = l;
    }

    public void close(){
        listener = null;
    }

    public interface ExpandableTextViewAnimListener{
        void expandableTextViewOnclick();
    }
}
