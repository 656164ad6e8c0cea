/*
 * Row view pairing a name label with a content value. The value is shown either as read-only text
 * with an optional arrow or as an editable field. The constructor reads the name, the content and
 * the two flags from XML attributes and pushes them through the public setters. Those setters also
 * keep the public fields in step with what is displayed.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

public class GoodsInfoInputLayout extends RelativeLayout {

    public TextView tvName, tvContent;
    public String name, content;
    public boolean showArrow, showEdit;
    public EditText txtContent;

    public GoodsInfoInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_goods_input, this, true);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GoodsInfoInputLayout);

        // The indices are positions in the GoodsInfoInputLayout styleable array, so they must
        // match its attribute order. The arrow defaults to shown and editing defaults to off.
        name = typedArray.getString(1);
        content = typedArray.getString(2);
        showArrow = typedArray.getBoolean(0, true);
        showEdit = typedArray.getBoolean(3, false);

        typedArray.recycle();


        tvName = (TextView)findViewById(R.id.tvName);
        tvContent = (TextView)findViewById(R.id.tvContent);

        txtContent = (EditText)findViewById(R.id.txtContent);
        txtContent.clearFocus();

        setName(name);
        setContent(content);
        setShowArrow(showArrow);
        setShowEdit(showEdit);
    }

    public void requestTXTFocus(){
    }

    public void setShowArrow(boolean showArrow){
        this.showArrow = showArrow;
        if(showArrow)
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_circle_list_arrow, 0);
        else
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setName(String name){
        this.name = name;
        tvName.setText(name);
    }

    public void setContent(String content) {
        this.content = content;

        // Null or empty content shows a placeholder string in the white_50 color instead, while
        // the editable field still receives the raw value.
        if(TextUtils.isEmpty(content)){
            tvContent.setText(R.string.circle_publish_input_default);
            tvContent.setTextColor(ResourceUtils.getColorResource(R.color.white_50));
        } else {
            tvContent.setText(content);
            tvContent.setTextColor(ResourceUtils.getColorResource(R.color.white));
        }

        txtContent.setText(content);
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
        // Exactly one of the two content views is visible, so switching modes never shows both at
        // once.
        if(showEdit){
            tvContent.setVisibility(View.GONE);
            txtContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            txtContent.setVisibility(View.GONE);
        }
    }
}
