/*
 * Builds an invite-friends screen: a tab bar whose tabs depend on region, a searchable contact
 * list with an alphabet scrubber, and invite actions by SMS, email, WeChat, Facebook or the system
 * share sheet. setContentView wires every view and must run before initialize, which selects the
 * first tab. Each tab change goes through setPeopleFrom, which checks the contacts permission,
 * starts a contact-loading task once, and calls updateDataInList to load the adapter and switch
 * panels. SMS, email and share invites start external activities with request code 23, whose
 * result leads to startNext. The letter overlay is added to the window in setContentView and
 * removed in onDestroy.
 */
package com.seltanex.street.sns;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.PeopleSelectAdapter;
import com.seltanex.street.controls.MyLetterListView;
import com.seltanex.street.controls.RelativeLayoutDefine;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.contact.ContactGetTask;
import com.seltanex.street.sns.contact.ContactInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.os.executor.AsyncTaskCust;

public abstract class SNSFriendsListActivityFlurryWithNav extends SNSFriendsListActivityFlurry {
    public static final String PEOPLE_FB = "facebook";
    public static final String PEOPLE_EMAIL = "email";
    public static final String PEOPLE_PHONE_NUMBER = "phone";
    public static final String PEOPLE_WX = "WX";
    public static final String PEOPLE_OTHER = "OTHER";
    /**
     * Tab order matters: initialize opens index 0, so mainland users start on the phone tab and
     * others on the email tab.
     */
    protected static final String[] TABS_MOTHERLAND = {PEOPLE_PHONE_NUMBER, PEOPLE_WX, PEOPLE_OTHER};
    protected static final String[] TABS_GOOGLE = {PEOPLE_EMAIL, PEOPLE_PHONE_NUMBER, PEOPLE_FB, PEOPLE_OTHER};

    /**
     * This field holds the host of this instance, set in setContentView.
     */
    protected TabHost tabhost;
    /**
     * Compared case-insensitively against the PEOPLE_* constants; it decides which list the
     * adapter shows, which search hint is used and which panels are visible.
     */
    protected String currentTab;
    protected String[] currentTabs;
    /**
     * Created empty in setContentView, replacing any earlier map.
     */
    protected HashMap<String, List<PeopleSelectModel>> selectedPeople;

    protected PeopleSelectAdapter getPeopleSelectAdapter() {
        return this.mPeopleSelectAdapter;
    }

    protected PeopleSelectAdapter mPeopleSelectAdapter;
    protected ListView listView;
    private EditText txtSearch;
    private TextView overlay;
    private MyLetterListView navigate;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending hide before a new one
     * is posted.
     */
    private OverlayThread overlayThread = new OverlayThread();
    private Handler contactHandler;

    private RelativeLayoutDefine layoutMain;
    protected View layoutWXInvite;
    protected View layoutFBInvite;
    protected TextView btnWXInvite;
    protected TextView btnFBInvite;

    protected TextView btnDone;
    protected View layoutBtn;

    /**
     * Stays non-null once started, so each contact query runs at most once per activity, even if
     * the tab is opened again before the query returns.
     */
    protected ContactGetTask mContactGetEmailTask;
    protected ContactGetTask mContactGetPhoneTask;
    //SNS
    protected String inviteUrl;
    protected boolean needUrl = false;
    /**
     * When true, the size-change listener no longer shows or hides the tab bar; it still toggles
     * the letter scrubber.
     */
    protected boolean firstInvite = false;
    /**
     * Each flag is set to true as soon as its invite method is entered, whether or not the message
     * is actually sent.
     */
    protected boolean haveInvitedViaWX = false, haveInvitedViaFB = false;

    /**
     * Used by the letter scrubber to scroll, separately from the listView field looked up in
     * setContentView.
     */
    protected abstract ListView getListView();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The overlay must exist before the scrubber listener is attached, because every letter
        // touch writes to it.
        initOverlay();
        contactHandler = new Handler();
        navigate = (MyLetterListView) findViewById(R.id.nav_letter);
        navigate.setColor(Color.GRAY);
        navigate.setOnTouchingLetterChangedListener(new LetterListView());
        selectedPeople = new HashMap<String, List<PeopleSelectModel>>();
        if (Global.isMainland()) {
            currentTabs = TABS_MOTHERLAND;
            currentTab = PEOPLE_PHONE_NUMBER;
        } else {
            currentTabs = TABS_GOOGLE;
            currentTab = PEOPLE_EMAIL;
        }
        layoutWXInvite = (View) findViewById(R.id.layoutWXInvite);
        btnWXInvite = (TextView) findViewById(R.id.btnWXInvite);
        btnWXInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataLoadProgressDialog();
                inviteToWX();
            }
        });
        layoutFBInvite = (View) findViewById(R.id.layoutFBInvite);
        btnFBInvite = (TextView) findViewById(R.id.btnFBInvite);
        btnFBInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataLoadProgressDialog();
                inviteToFB();
            }
        });

        txtSearch = (EditText) findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(watcher);
        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        tabhost.setup();

        FrameLayout tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
        String tabName;
        // Each tab gets a zero-size placeholder View in tabcontent, carrying the id passed to
        // setContent, because TabHost looks up tab content by id there; the real list is one
        // shared ListView whose data is swapped per tab. For example, the "phone" tab gets a
        // placeholder with id invite_tab_number.
        for (int index = 0; index < currentTabs.length; index++) {
            tabName = currentTabs[index];
            View vTabSpec = LayoutInflater.from(this).inflate(R.layout.invite_friend_tab, null);
            int tabId = 0;
            View tmp = new View(this);
            android.widget.FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(0, 0);
            tmp.setLayoutParams(fl);
            tabcontent.addView(tmp);
            ImageView img = (ImageView) vTabSpec.findViewById(R.id.imageView);
            if (PEOPLE_FB.equalsIgnoreCase(tabName)) {
                img.setImageResource(R.drawable.icon_invite_fb);
                tabId = R.id.invite_tab_fb;
            } else if (PEOPLE_EMAIL.equalsIgnoreCase(tabName)) {
                img.setImageResource(R.drawable.icon_invite_contact);
                tabId = R.id.invite_tab_email;
            } else if (PEOPLE_WX.equalsIgnoreCase(tabName)) {
                img.setImageResource(R.drawable.icon_invite_wechat);
                tabId = R.id.invite_tab_wx;
            } else if (PEOPLE_OTHER.equalsIgnoreCase(tabName)) {
                img.setImageResource(R.drawable.icon_invite_more);
                tabId = R.id.invite_tab_other;
                // A click on this tab's indicator layout calls setPeopleFrom(PEOPLE_OTHER), which
                // opens the share chooser; onTabChanged also skips this tab, so the list and tab
                // backgrounds are left as they were.
                vTabSpec.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPeopleFrom(PEOPLE_OTHER);
                    }
                });
            } else if (PEOPLE_PHONE_NUMBER.equalsIgnoreCase(tabName)) {
                tabId = R.id.invite_tab_number;
                // The phone tab shows the contact icon in the mainland set, where no separate
                // email tab exists, and an SMS icon elsewhere.
                if (Global.isMainland()) {
                    img.setImageResource(R.drawable.icon_invite_contact);
                } else {
                    img.setImageResource(R.drawable.icon_invite_sms);
                }
            }
            // Every name in both tab arrays matches a branch above, so tabId is never left at 0
            // for those sets.
            tmp.setId(tabId);
            tabhost.addTab(tabhost.newTabSpec(tabName)
                    .setContent(tabId)
                    .setIndicator(vTabSpec));
        }
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Other tabs refresh the tab backgrounds and reload the list for the chosen
                // source.
                if (!tabId.equalsIgnoreCase(PEOPLE_OTHER)) {
                    ViewHelper.refreshTabBg(tabhost);
                    setPeopleFrom(tabId);
                }
            }
        });
        layoutMain = (RelativeLayoutDefine) findViewById(R.id.addFriendAcitvity_rootRV);
        layoutMain.setOnSizedChangeListener(new RelativeLayoutDefine.OnSizedChangeListener() {
            @Override
            public void onSizeChanged(RelativeLayoutDefine relativeLayoutDefine, int width, int oldwidth) {
                // Hides the scrubber and the tab bar when the reported size falls more than 200
                // below the available height, and shows them again once it rises to that
                // threshold. For example, with an available height of 1800, a value of 1500 hides
                // them and 1650 shows them.
                if (width >= ViewHelper.getHeightavailable(SNSFriendsListActivityFlurryWithNav.this) - 200) {
                    setNavListVisible(View.VISIBLE);
                    if (!firstInvite) {
                        findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
                    }
                } else {
                    setNavListVisible(View.GONE);
                    if (!firstInvite) {
                        findViewById(android.R.id.tabs).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 23 is the request code used by the SMS, email and share invites here; any result code,
        // including a cancel, leads to startNext.
        if (23 == requestCode) {
            startNext();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires setContentView to have run first. setPeopleFrom is called directly because
     * setCurrentTab(0) may not fire onTabChanged when tab 0 is already current.
     */
    protected void initialize() {
        tabhost.setCurrentTab(0);
        setPeopleFrom(currentTabs[0]);
        ViewHelper.refreshTabBg(tabhost);
    }

    /**
     * VISIBLE shows the progress dialog and GONE hides it; any other value only refreshes the
     * adapter.
     */
    public void setListHeaderVisible(int visible) {
        if (visible == View.VISIBLE) {
            showDataLoadProgressDialog();
        } else if (View.GONE == visible) {
            hideProgressDialog();
        }
        if (getPeopleSelectAdapter() != null) {
            getPeopleSelectAdapter().notifyDataSetChanged();
        }
    }

    private static final int REQUEST_CODE_PERMISSION_CONTACT = 39;

    /**
     * Remembers the tab that asked for the contacts permission, so the grant callback can replay
     * it; a later request overwrites it.
     */
    private String mTabNameWithPermission;

    /**
     * Routes a tab name to its data source. EMAIL, FB, PHONE and WX update currentTab and the
     * list; any other name opens the share chooser without changing currentTab.
     */
    public void setPeopleFrom(String tabName) {
        if (PEOPLE_EMAIL.equalsIgnoreCase(tabName) || PEOPLE_PHONE_NUMBER.equalsIgnoreCase(tabName)) {
            // Without READ_CONTACTS the method returns before currentTab changes; a grant later
            // replays the call through onRequestPermissionsResult, and a denial leaves the
            // previous tab's data on screen.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                mTabNameWithPermission = tabName;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION_CONTACT);
                return;
            }
        }

        if (tabName.equalsIgnoreCase(PEOPLE_EMAIL)) { // 获取Email联系人
            currentTab = tabName;
            updateDataInList();
            // First visit: emailList is still null, so updateDataInList shows the progress dialog.
            // When the task returns, it fills the list and refreshes again with whatever tab is
            // current by then.
            if (emailList == null && mContactGetEmailTask == null) {
                mContactGetEmailTask = new ContactGetTask(this, true) {
                    @Override
                    public void onPostExecute(ArrayList<ContactInfo> result) {
                        emailList = PeopleSelectModel.getArrayListPeopleAllFromObject(result);
                        updateDataInList();
                    }
                };
                // The task is given the tab name that is current when it starts.
                mContactGetEmailTask.execute(AsyncTaskCust.AsyncTaskPiority.Normal, new String[]{currentTab});
            }
        } else if (tabName.equalsIgnoreCase(PEOPLE_FB)) {
            currentTab = tabName;
            updateDataInList();
        } else if (tabName.equalsIgnoreCase(PEOPLE_PHONE_NUMBER)) {
            currentTab = tabName;
            updateDataInList();
            // Same lazy load as for email, using the phone-number query and phoneList.
            if (phoneList == null && mContactGetPhoneTask == null) {
                mContactGetPhoneTask = new ContactGetTask(this, false){
                    @Override
                    public void onPostExecute(ArrayList<ContactInfo> result) {
                        phoneList = PeopleSelectModel.getArrayListPeopleAllFromObject(result);
                        updateDataInList();
                    }
                };
                mContactGetPhoneTask.execute(AsyncTaskCust.AsyncTaskPiority.Normal, new String[]{currentTab});
            }
        } else if (tabName.equalsIgnoreCase(PEOPLE_WX)) {
            currentTab = tabName;
            updateDataInList();
        } else {
            inviteToOther();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CODE_PERMISSION_CONTACT){
            // Only a granted first result replays the stored tab; a denial or an empty result
            // array does nothing.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                setPeopleFrom(mTabNameWithPermission);
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pushes the current tab's list into the adapter and sets the search hint. Email and phone
     * count as loading while their list is still null; FB and WX pass a null source because those
     * tabs show an invite button instead of a list.
     */
    public void updateDataInList() {
        boolean loading = false;
        if (currentTab.equalsIgnoreCase(PEOPLE_EMAIL)) {
            getPeopleSelectAdapter().setPeopleFrom(currentTab);
            getPeopleSelectAdapter().updateDatasource(emailList, false);
            if (emailList == null) {
                loading = true;
            }
            txtSearch.setHint(R.string.hint_email_search);
        } else if (currentTab.equalsIgnoreCase(PEOPLE_PHONE_NUMBER)) {
            getPeopleSelectAdapter().setPeopleFrom(currentTab);
            getPeopleSelectAdapter().updateDatasource(phoneList, false);
            if (phoneList == null) {
                loading = true;
            }
            txtSearch.setHint(R.string.hint_phone_number_search);
        } else if (currentTab.equalsIgnoreCase(PEOPLE_FB)) {
            getPeopleSelectAdapter().setPeopleFrom(currentTab);
            getPeopleSelectAdapter().updateDatasource(null, false);
        } else if (currentTab.equalsIgnoreCase(PEOPLE_WX)) {
            getPeopleSelectAdapter().setPeopleFrom(currentTab);
            getPeopleSelectAdapter().updateDatasource(null, false);
        }
        // Shows or hides the progress dialog and switches between the list panels and the invite
        // panels for the current tab.
        refreshListViewVisible(loading);
    }

    /**
     * The FB and WX tabs hide search and the centre list and show their own invite layout; every
     * other tab hides both invite layouts and shows search and the list.
     */
    protected void refreshListViewVisible(boolean loading) {
        if (loading) {
            setListHeaderVisible(View.VISIBLE);
        } else {
            setListHeaderVisible(View.GONE);
        }
        if (currentTab.equalsIgnoreCase(PEOPLE_FB)) {

            if (layoutWXInvite != null) {
                layoutWXInvite.setVisibility(View.GONE);
            }
            if (layoutFBInvite != null) {
                layoutFBInvite.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.layoutSearch).setVisibility(View.GONE);
            findViewById(R.id.layoutCenterContent).setVisibility(View.GONE);
        } else if (currentTab.equalsIgnoreCase(PEOPLE_WX)) {
            if (layoutWXInvite != null) {
                layoutWXInvite.setVisibility(View.VISIBLE);
            }
            if (layoutFBInvite != null) {
                layoutFBInvite.setVisibility(View.GONE);
            }
            findViewById(R.id.layoutSearch).setVisibility(View.GONE);
            findViewById(R.id.layoutCenterContent).setVisibility(View.GONE);
        } else {
            if (layoutWXInvite != null) {
                layoutWXInvite.setVisibility(View.GONE);
            }
            if (layoutFBInvite != null) {
                layoutFBInvite.setVisibility(View.GONE);
            }
            findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutCenterContent).setVisibility(View.VISIBLE);
        }
        // The scrubber is shown only when the adapter has items and the root layout is at least
        // the available height, so it stays hidden for empty lists and while the layout is shrunk.
        if (getPeopleSelectAdapter().getCount() > 0 && layoutMain.getHeight() >= ViewHelper.getHeightavailable(this)) {
            setNavListVisible(View.VISIBLE);
        } else {
            setNavListVisible(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the WindowManager, so it has to be removed before the
        // activity goes away or the window would be leaked.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeViewImmediate(overlay);
        super.onDestroy();
    }

    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The not-focusable and not-touchable flags let touches and key input pass through to the
        // activity below while a letter is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (getPeopleSelectAdapter() != null) {
                String filterName = txtSearch.getText().toString();
                if (PEOPLE_EMAIL.equalsIgnoreCase(currentTab)) {
                    getPeopleSelectAdapter().updateDataSource(emailList, filterName, 1);
                } else if (PEOPLE_PHONE_NUMBER.equalsIgnoreCase(currentTab)) {
                    getPeopleSelectAdapter().updateDataSource(phoneList, filterName, 2);
                }
            }
        }

    };

    /**
     * Scrolls to the adapter position for the first character of the touched letter and shows that
     * letter in the overlay. Each touch cancels the pending hide and schedules a new one 1500 ms
     * later, so the letter stays up while the finger moves.
     */
    private class LetterListView implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {

            getListView().setSelection(getPeopleSelectAdapter().getPositionForCharSection(s.charAt(0)));
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            contactHandler.removeCallbacks(overlayThread);
            contactHandler.postDelayed(overlayThread, 1500);
        }

    }

    /**
     * Not a separate thread: it is posted to contactHandler, which was created on the UI thread in
     * setContentView, so it may touch the overlay view.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    protected void setNavListVisible(int visible) {
        navigate.setVisibility(visible);
    }

    /**
     * Joins the numbers with ';', or ',' on Samsung devices, and opens an SMS composer with the
     * invite text. For example, ["123","456"] builds ";123;456", and the substring gives
     * "123;456". The empty-list return above keeps substring(1) from running on an empty string.
     */
    protected void inviteToSMS(List<String> numbers) {
        String separator = ";";
        if (numbers == null || numbers.size() == 0) {
            return;
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            separator = ",";
        }
        String address = "";
        for (String number : numbers) {
            address = address + separator + number;
        }

        address = address.substring(1);
        String uri = "smsto:" + address;
        // On API 19 and newer the intent is pointed at the default SMS app when one is reported.
        // If nothing resolves it, a plain smsto intent with sms_body is tried, and a toast is
        // shown only when that also has no handler.
        if (Build.VERSION.SDK_INT > 18) {
            String defaultSmsPkg = null;
            defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent1;
            sendIntent1 = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            sendIntent1.setType("text/plain");
            sendIntent1.putExtra("address", address);
            sendIntent1.putExtra(Intent.EXTRA_TEXT, getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_PHONE_NUMBER));
            if (defaultSmsPkg != null) {
                sendIntent1.setPackage(defaultSmsPkg);
            }
            if (ViewHelper.haveIntent(this, sendIntent1)) {
                startActivityForResult(sendIntent1, 23);
            } else {
                sendIntent1 = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                sendIntent1.putExtra("sms_body", getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_PHONE_NUMBER));
                if (ViewHelper.haveIntent(this, sendIntent1)) {
                    try {
                        startActivityForResult(sendIntent1, 23);
                    } catch (Exception e) {
                    }
                } else {
                    ViewHelper.showToast(this, "SMS faild, please try again later!");
                }
            }
        } else {
            // Older releases use ACTION_VIEW with the mms-sms type; a launch failure shows a
            // toast.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            sendIntent.putExtra("sms_body", getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_PHONE_NUMBER));
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", address);
            try {
                startActivityForResult(sendIntent, 23);
            } catch (Exception e) {
                ViewHelper.showToast(this, "SMS faild, please try again later!");
            }
        }
    }

    /**
     * Sends one email to all given addresses, with the invite title and text; message/rfc822
     * limits the choice to mail apps. A failure to launch one shows a toast.
     */
    protected void inviteToEmail(String[] emails) {
        if (emails == null || emails.length == 0) {
            return;
        }
        try {
            Intent sendMail = new Intent(Intent.ACTION_SEND);
            sendMail.putExtra(Intent.EXTRA_EMAIL, emails);
            sendMail.putExtra(Intent.EXTRA_TEXT, getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_EMAIL));
            sendMail.putExtra(Intent.EXTRA_SUBJECT, getInviteTitle(SNSFriendsListActivityFlurryWithNav.PEOPLE_EMAIL));
            sendMail.setType("message/rfc822");
            startActivityForResult(sendMail, 23);
        } catch (Exception e) {
            ViewHelper.showToast(this, "Email faild, please try again later!");
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser with the title and text for the OTHER type; any launch failure is
     * silently ignored.
     */
    protected void inviteToOther() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        try {
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getInviteTitle(SNSFriendsListActivityFlurryWithNav.PEOPLE_OTHER));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_OTHER));
            Intent chooser = Intent.createChooser(sendIntent, "Invite");
            startActivityForResult(chooser, 23);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the invite text as a WeChat chat message. The transaction name is made unique with the
     * current time. The helper is initialised before its API is fetched, and the progress dialog
     * shown by the WX button is hidden right after the request is handed off.
     */
    protected void inviteToWX() {
        haveInvitedViaWX = true;
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXTextObject textObj = new WXTextObject();
        textObj.text = getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_WX);
        msg.description = getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_WX);
        msg.mediaObject = textObj;
        req.message = msg;
        req.transaction = "invite" + System.currentTimeMillis();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        SNSShareHelper.initWechat(this);
        SNSShareHelper.getWechatAPI(this).sendReq(req);
        hideProgressDialog();
    }

    /**
     * Uses the Facebook message dialog with the invite title, text and inviteUrl when it can be
     * presented, registering the pending call with the Facebook tools so its result can be
     * tracked. Otherwise it falls back to the system share chooser.
     */
    protected void inviteToFB() {
        haveInvitedViaFB = true;
        if (SNSShareHelper.canPresentMessageDialog) {
            FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this);
            builder.setDescription(getInviteContent(SNSFriendsListActivityFlurryWithNav.PEOPLE_FB));
            builder.setApplicationName(Global.getString(R.string.lanuch_app_name));
            builder.setName(getInviteTitle(SNSFriendsListActivityFlurryWithNav.PEOPLE_FB));
            builder.setLink(inviteUrl);
            FacebookDialog dialog = builder.build();
            getFacebookTools().trackPendingDialogCall(dialog.present());
            hideProgressDialog();
        } else {
            inviteToOther();
        }
    }
}
