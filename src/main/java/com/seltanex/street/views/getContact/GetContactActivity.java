/*
 * Lets the user pick one or more device contacts and returns the choice to the calling activity as
 * text under Result_Data. Launch extras choose single or multiple selection, set the button and
 * bar text, and list emails to show as already added or pending. Contacts are read by a background
 * ContactGetTask once READ_CONTACTS is granted, turned into PeopleSelectModel rows and handed to
 * GetContactAdapter, which holds the selection. Typing in the search box refilters the full loaded
 * list. Touching the letter bar jumps the list and flashes the touched letter in a floating
 * overlay window.
 */
package com.seltanex.street.views.getContact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.controls.MyLetterListView;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.contact.ContactGetTask;
import com.seltanex.street.sns.contact.ContactInfo;
import com.seltanex.street.sns.contact.InvitionInfo;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import velvenor.freedom.os.executor.AsyncTaskCust;

import org.json.JSONArray;

public class GetContactActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Request code checked in onRequestPermissionsResult; this is the only permission request made
     * here.
     */
    private static final int REQUEST_CODE_PERMISSION_CONTACT = 0;
    protected ListView listView;
    public EditText txtSearch;
    protected GetContactAdapter mAdapter;
    protected com.seltanex.street.sns.contact.ContactGetTask mContactGetPhoneTask;
    /**
     * Full unfiltered contact list. It is replaced wholesale when loading finishes, and the search
     * watcher always filters from this field rather than from what the adapter currently shows.
     */
    protected List<PeopleSelectModel> phoneList;
    public static final String Result_Data="Result_Data";
    public  static final String IS_MUL_SELECT="IS_MUL_SELECT";
    public static final String NEED_RELATIONSHIP="NEED_RELATIONSHIP";
    public static final String BUTTON_TEXT="BUTTON_TEXT";
    public static final String ACTIONBAR_TITLE="ACTIONBAR_TITLE";
    public static final String NEED_INVITE = "NEED_INVITE";
    public static final String ADDED_LIST = "ADDED_LIST";
    public static final String PENDING_LIST = "PENDING_LIST";

    public long babyId;
    protected List<String> addedList;
    protected List<String> pendingList;

    protected TextView btnDone;
    protected View layoutBtn;
    public boolean isSelectMul=false;
    public boolean needRelationship=false;
    public boolean needInvite = false;
    private String buttonText;
    private String title;
    private com.seltanex.street.controls.MyLetterListView navigate;
    private TextView overlay;
    private OverlayThread overlayThread = new OverlayThread();
    private Handler contactHandler;
    /**
     * Done-button handler, attached only in multi-select mode. With nothing checked it does
     * nothing; otherwise each selected person becomes an InvitionInfo in a JSONArray, and the
     * array's string form is returned with RESULT_OK before the screen closes.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (mAdapter.getCheckedCount()>0) {
                    com.seltanex.street.helper.ViewHelper.setButtonWaitingState(btnDone);
                        if(isSelectMul){
                            Vector<PeopleSelectModel> listSelect= mAdapter.getSelectedPeople();
                            JSONArray invitionJsonArray=new JSONArray();
                            for (PeopleSelectModel people:listSelect){
                                InvitionInfo info=new InvitionInfo(people.getName(),people.getEmail(),people.relation);
                                invitionJsonArray.put(info);

                            }
                            Intent intent=new Intent();
                            intent.putExtra(GetContactActivity.Result_Data,invitionJsonArray.toString());
                            setResult(Activity.RESULT_OK,intent);
                            finish();


                        }
                }
        }
    };

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        isSelectMul = getIntent().getBooleanExtra(IS_MUL_SELECT, false);
        buttonText = getIntent().getStringExtra(BUTTON_TEXT);
        title = getIntent().getStringExtra(ACTIONBAR_TITLE);
        // Defaults differ: relationship defaults to true when the extra is absent, while
        // multi-select and invite default to false.
        needRelationship =getIntent().getBooleanExtra(NEED_RELATIONSHIP,true);
        needInvite = getIntent().getBooleanExtra(NEED_INVITE,false);
        babyId = getIntent().getLongExtra("baby_id",0);
        // Either list may be null when the extra is absent; the adapter checks for null before
        // using them.
        addedList = getIntent().getStringArrayListExtra(ADDED_LIST);
        pendingList = getIntent().getStringArrayListExtra(PENDING_LIST);
    }

    @Override
    public int onCreateBase() {
        return R.layout.get_contact_activity;
    }

    @Override
    protected void initActivityBaseView() {

        setTitle(title);

        btnDone = (TextView) findViewById(R.id.btnDone);
        layoutBtn = findViewById(R.id.layoutBtn);
        txtSearch = (EditText) findViewById(R.id.txtSearch);

        listView = (ListView) findViewById(R.id.listView);
        initOverlay();
        // The no-argument Handler binds to the looper of the thread running this setup, and the
        // overlay hide task later runs there.
        contactHandler = new Handler();

        navigate = (com.seltanex.street.controls.MyLetterListView) findViewById(R.id.nav_letter);
        navigate.setColor(Color.GRAY);//set color
        navigate.setOnTouchingLetterChangedListener(new LetterListView());

        txtSearch.addTextChangedListener(watcher);
        listView.setDivider(null);


        // Only multi-select shows the done button; single-select returns as soon as a row is
        // checked, through onCheckedChanged.
        if (isSelectMul) {
                layoutBtn.setVisibility(View.VISIBLE);
                btnDone.setText(buttonText);
                btnDone.setOnClickListener(listener);

        } else {
            layoutBtn.setVisibility(View.GONE);
        }
        // The adapter starts with an empty list, and rows appear once the contact task delivers
        // data. The excluded-email lists are set here because getView reads them for every row.
        phoneList = new ArrayList<>();
        mAdapter = new GetContactAdapter(this, phoneList, this);

        mAdapter.setPendingList(pendingList);
        mAdapter.setAddedList(addedList);
        listView.setAdapter(mAdapter);
    }


    @Override
    protected void loadDataOnCreate() {
        // Without an existing grant, loading waits for the permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            getContact();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_PERMISSION_CONTACT:
                // Anything other than exactly one granted result closes the screen, because
                // nothing can be listed. This includes an empty array from an interrupted request.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getContact();
                }else{
                    finish();
                }
                break;
        }
    }

    private void getContact(){
        // The null check stops a second call from starting another load or another progress
        // dialog.
        if (mContactGetPhoneTask == null)
        {
            showDataLoadProgressDialog();
            mContactGetPhoneTask = new ContactGetTask(this,false) {
                @Override
                public void onPostExecute(ArrayList<ContactInfo> contactinfoLists) {
                    // The task can finish after the user has left. Returning early avoids updating
                    // a screen that is closing.
                    if (isFinishing()) {
                        return;
                    }
                    // The field is reassigned rather than filled in place, so the adapter still
                    // holds the old empty list; updateDataInList has to push the new one to it.
                    phoneList= PeopleSelectModel.getArrayListPeopleAllFromObject(contactinfoLists);
                    updateDataInList();
                    hideProgressDialog();
                }
            };
            mContactGetPhoneTask.execute(AsyncTaskCust.AsyncTaskPiority.Normal,new String[0]);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter forwards every checkbox change here. In single-select mode the first
        // selected person is returned as one InvitionInfo string and the screen closes. In
        // multi-select mode nothing happens, and the done button finishes instead.
        if(!isSelectMul&&mAdapter.getSelectedPeople()!=null&&mAdapter.getSelectedPeople().size()>0){
            com.seltanex.street.models.PeopleSelectModel peopleFriend= mAdapter.getSelectedPeople().get(0);
            InvitionInfo info=new InvitionInfo(peopleFriend.getName(),peopleFriend.getEmail(),peopleFriend.relation);
            Intent intent=new Intent();
            intent.putExtra(GetContactActivity.Result_Data,info.toString());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }


    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mAdapter != null) {
                // Filtering always starts from phoneList, so deleting characters widens the
                // results again. An empty key matches every row because String.contains("") is
                // true.
                String key = txtSearch.getText().toString();
                mAdapter.updateDataSource(phoneList, key);
            }

        }
    };

    public void updateDataInList() {
            mAdapter.updateDatasource(phoneList);

    }

    @Override
    protected void onDestroy() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The overlay was added directly to the window manager, not to this activity's layout, so
        // it has to be removed explicitly before the activity goes away.
        windowManager.removeViewImmediate(overlay);
        super.onDestroy();
    }

    //初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        // Inflated without a parent and attached as its own application window that takes neither
        // focus nor touches, so the list underneath stays usable while the letter shows.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private class LetterListView implements com.seltanex.street.controls.MyLetterListView.OnTouchingLetterChangedListener
    {

        @Override
        public void onTouchingLetterChanged(String s)
        {
            // Expects the bar to pass a non-empty string; only its first character selects the
            // section.
            listView.setSelection(mAdapter.getPositionForCharSection(s.charAt(0)));
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            // Cancelling the pending hide first makes each new letter restart the delay, so the
            // overlay goes away only once the finger stops changing letters.
            contactHandler.removeCallbacks(overlayThread);
            // 延迟1.5秒后执行，让overlay为不可见
            contactHandler.postDelayed(overlayThread, 1500);
        }

    }

    //设置overlay不可见
    private class OverlayThread implements Runnable
    {

        @Override
        public void run()
        {
            // GONE rather than the initial INVISIBLE; either way it stays hidden until the next
            // letter makes it VISIBLE.
            overlay.setVisibility(View.GONE);
        }

    }

}
