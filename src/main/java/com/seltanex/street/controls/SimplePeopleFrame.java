/*
 * Wraps a SimplePeopleControl with a check box for picking people. setSimplePeopleFrame binds a
 * person, asks the CheckBoxForSelectPeople whether that person is already selected, and stores the
 * model as the check box tag. A click on the check box sends the new checked state first to the
 * select listener, then to an optional activity listener. A row click does the same once
 * setOnClickListenerWithCheckBox(true) is called. The check box click handler is installed only by
 * setOnCheckedChangeListenerDefine, so check box taps reach neither listener until that call is
 * made.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.seltanex.street.R;
import com.seltanex.street.helper.StringHelper;
import com.seltanex.street.models.PeopleSelectModel;

public class SimplePeopleFrame extends RelativeLayout {

    private static final int ACTION_MANAGE_PARENT = 1;
    private static final int ACTION_MANAGE_FOLLOWER = 2;
    private static final int ACTION_ADD_PEOPLE = 3;
    private static final int ACTION_RECENT_VIEW = 4;
    private static final int ACTION_SEARCH_USER = 5;

    /**
     * refreshFrameState acts only on ACTION_ADD_PEOPLE, and setSimplePeopleFrame is the only place
     * that sets it.
     */
    private int currentAction = ACTION_MANAGE_PARENT;

    protected SimplePeopleControl peopleInfo;
    protected CheckBox checkBox;

    public SimplePeopleFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.simple_people_frame, this, true);

        this.setGravity(Gravity.CENTER_VERTICAL);

        checkBox = (CheckBox) this.findViewById(R.id.cbFrame);

        peopleInfo = (SimplePeopleControl) this.findViewById(R.id.peopleInfo);

        // Leaves the check box without a click handler until setOnCheckedChangeListenerDefine
        // installs one.
        if (checkBox != null) checkBox.setOnClickListener(null);
    }

    public void setCheckBoxModeVisible(boolean isVisible) {
        findViewById(R.id.layoutButton).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightState(String visible) {
        peopleInfo.setRightState(visible);
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setOnCheckedChangeListenerDefine(CompoundButton.OnCheckedChangeListener listener) {
        // Check box clicks go through mOnClickListener, which notifies the select listener before
        // this one.
        mActivityOnCheckedChangeListener = listener;
        checkBox.setOnClickListener(mOnClickListener);

    }

    protected CompoundButton.OnCheckedChangeListener mActivityOnCheckedChangeListener;
    protected CheckBoxForSelectPeople mListenerForSelect;

    protected void refreshFrameState(View v, boolean isChecked) {

        // Acts only in add-people mode, and only when the clicked view carries a PeopleSelectModel
        // tag, which setSimplePeopleFrame puts on the check box. Exceptions from the listener are
        // ignored.
        switch (currentAction) {
            case ACTION_ADD_PEOPLE:
                if (v != null && v.getTag() != null
                        && v.getTag() instanceof PeopleSelectModel) {
                    try {
                        if (mListenerForSelect != null) {
                            mListenerForSelect.onSelectedChange((PeopleSelectModel) v.getTag(), isChecked);
                        }

                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A check box toggles itself before its click listener runs, so current is the state
            // after the tap; an unchecked box yields true.
            boolean current = ((CheckBox) v).isChecked();
            refreshFrameState(v, current);
            if (mActivityOnCheckedChangeListener != null) {
                mActivityOnCheckedChangeListener.onCheckedChanged((CheckBox) v, current);
            }
        }
    };

    public void setOnClickListenerWithCheckBox(boolean isAdd) {
        if (isAdd) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Forwarding through performClick toggles the box and runs the same handler as
                    // a direct tap on it.
                    checkBox.performClick();
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public void setSimplePeopleFrame(final CheckBoxForSelectPeople listener, final PeopleSelectModel peopleModel,
                                     boolean isMulSelect) {

        currentAction = ACTION_ADD_PEOPLE;

        mListenerForSelect = listener;

        // The listener must be non-null, because isSelected is called on it right away.
        boolean isChecked = mListenerForSelect.isSelected(peopleModel);
        // setChecked does not go through the click handler, so restoring the saved state reports
        // no change to either listener.
        this.setChecked(isChecked);

        peopleInfo.setSimplePeopleInfo(peopleModel);
        this.setCheckBoxModeVisible(true);

        checkBox.setTag(peopleModel);

        // In multi-select mode, a checked person with a non-empty relation shows that relation's
        // display label on the right, and every other case clears the label. Single-select mode
        // hides the check box.
        if (isMulSelect) {

            if (isChecked) {
                if (!TextUtils.isEmpty(peopleModel.relation)) {
                    String s = StringHelper
                            .getRelationVisibleByKey(peopleModel.relation);

                    this.setRightState(s);
                } else {
                    this.setRightState(null);
                }
            } else {
                this.setRightState(null);
            }

            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void clickCheckBox() {
        checkBox.performClick();
    }


    public void setEnabled(boolean enable) {

        // Disabling unchecks and hides the box. Enabling again leaves it hidden until
        // setSimplePeopleFrame shows it.
        if (!enable) {
            this.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        checkBox.setEnabled(enable);
        super.setEnabled(enable);
    }


    public interface CheckBoxForSelectPeople {
        boolean isSelected(PeopleSelectModel peopleSelectModel);

        void onSelectedChange(PeopleSelectModel peopleSelectModel, boolean isChecked);
    }
}
