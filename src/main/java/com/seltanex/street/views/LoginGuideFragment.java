/*
 * One page of the guide pager. Its arguments, page index and last-page flag, are stored in the
 * Bundle by newInstance and read back in onCreate. Earlier pages show an image, title, optional
 * subtitle and HTML content, each taken from parallel arrays by page index. The last page inflates
 * a form that ButterKnife binds, preselects "boy", lets the user pick a birthday in a reused
 * DateSelectDialog, and on enter stores a temporary baby through BabyHelper before calling
 * LoadingActivity.toMainPage. Button fields are only non-null on the last page, between bind and
 * onDestroyView.
 */
package com.seltanex.street.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.street.R;
import com.seltanex.street.controls.DateSelectDialog;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;

import java.util.Calendar;

public class LoginGuideFragment extends Fragment implements View.OnClickListener {


    /**
     * These four arrays are indexed together by page, so a non-last page index must be 0 or 1 or
     * the lookup throws.
     */
    private static final int[] IMAGES_CN = {R.drawable.image_guide_new_2, R.drawable.image_guide_new_3};

    private static final int[] TITLES_CN = {R.string.login_guide_new_2_title, R.string.login_guide_new_3_title};

    private static final int[] SUBTITLES_CN = {R.string.login_guide_new_2_subtitle, R.string.login_guide_new_3_subtitle};

    private static final int[] CONTENTS_CN = {R.string.login_guide_new_2_content, R.string.login_guide_new_3_content};

    /**
     * Values are kept in the arguments Bundle rather than in fields, so they are restored when the
     * fragment is recreated.
     */
    public static LoginGuideFragment newInstance(int page, boolean is_last_page) {
        LoginGuideFragment f = new LoginGuideFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("is_last_page", is_last_page);
        f.setArguments(args);
        return f;
    }

    private int mPage;
    private boolean mIsLastPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt("page");
        mIsLastPage = getArguments().getBoolean("is_last_page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mIsLastPage){
            View view = inflater.inflate(R.layout.login_guide_fragment_2, container, false);
            // Binding happens only for the last page, since only login_guide_fragment_2 holds the
            // form buttons.
            ButterKnife.bind(this, view);
            return view;
        }else {
            return inflater.inflate(R.layout.login_guide_fragment_1, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mIsLastPage) {
            // The simulated click runs onClick's btnBoy case, so gender starts as "boy" and the
            // boy button starts selected.
            btnBoy.performClick();
        } else {
            int pos = mPage;
            ImageView image = (ImageView) view.findViewById(R.id.login_guide_image);
            image.setImageResource(IMAGES_CN[pos]);

            TextView title = (TextView) view.findViewById(R.id.login_guide_title);
            title.setText(TITLES_CN[pos]);

            TextView subtitle = (TextView) view.findViewById(R.id.login_guide_subtitle);
            // A subtitle whose string resource is empty hides the whole view instead of leaving a
            // blank line.
            if (TextUtils.isEmpty(getString(SUBTITLES_CN[pos]))) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(SUBTITLES_CN[pos]);
            }

            TextView content = (TextView) view.findViewById(R.id.login_guide_content);
            // Content strings can carry HTML markup, which is rendered through Html.fromHtml.
            content.setText(Html.fromHtml(getString(CONTENTS_CN[pos])));
        }
    }

    private Calendar birthday;
    private String gender;
    @Bind(R.id.btnBoy)              TextView    btnBoy;
    @Bind(R.id.btnGirl)             TextView    btnGirl;
    @Bind(R.id.btnPreg)             TextView    btnPreg;
    @Bind(R.id.btnChooseBirthday)   TextView    btnChooseBirthday;

    private DateSelectDialog dlgBirthday;
    @Override
    @OnClick({R.id.btnBoy, R.id.btnGirl, R.id.btnChooseBirthday, R.id.btnEnterStreet, R.id.btnPreg})
    public void onClick(View v){
        // The three gender cases set the gender string and select exactly one of the three
        // buttons.
        switch (v.getId()){
            case R.id.btnBoy:
                gender = "boy";
                btnBoy.setSelected(true);
                btnGirl.setSelected(false);
                btnPreg.setSelected(false);
                break;
            case R.id.btnGirl:
                gender = "girl";
                btnBoy.setSelected(false);
                btnGirl.setSelected(true);
                btnPreg.setSelected(false);
                break;
            case R.id.btnPreg:
                // "unknown" is the gender value stored for the pregnancy choice.
                gender = "unknown";
                btnBoy.setSelected(false);
                btnGirl.setSelected(false);
                btnPreg.setSelected(true);
                break;
            case R.id.btnChooseBirthday:
                // The dialog is created once. Later opens reuse it and keep the date last shown in
                // it. The first opening starts at the chosen birthday, or at now if none is chosen
                // yet.
                if(dlgBirthday == null){
                    Calendar moment = Calendar.getInstance();
                    if(birthday!=null)
                        moment.setTime(birthday.getTime());
                    dlgBirthday = new DateSelectDialog(getActivity(), R.style.theme_dialog_transparent2, moment, onDateSet, false, 0L);
                }
                dlgBirthday.show();
                break;
            case R.id.btnEnterStreet:
                // Birthday is checked before gender, so when both are missing only the birthday
                // prompt appears.
                if(birthday == null)
                    ViewHelper.showToast(R.string.prompt_add_baby_birthday);
                else if(TextUtils.isEmpty(gender))
                    ViewHelper.showToast(R.string.prompt_add_baby_gender);
                else{
                    // The birthday is passed as epoch milliseconds. The cast requires this
                    // fragment to be hosted by LoadingActivity.
                    BabyHelper.getInstance().createTmpBaby(gender, birthday.getTime().getTime());
                    ((LoadingActivity)getActivity()).toMainPage();
                }
                break;
        }
    }

    /**
     * Confirm handler for the date dialog. It creates the Calendar on first use, copies the chosen
     * date into it, refreshes the button label, then closes the dialog.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(birthday == null)
                birthday = Calendar.getInstance();
            birthday.setTime(dlgBirthday.getDateSelected());

            ViewHelper.refreshBtnBirthday(birthday, btnChooseBirthday);

            dlgBirthday.dismiss();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the bound button fields, so no click handling that touches them may run
        // after the view is destroyed.
        ButterKnife.unbind(this);
    }
}
