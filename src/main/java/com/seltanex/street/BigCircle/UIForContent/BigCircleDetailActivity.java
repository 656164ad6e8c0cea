/*
 * Pages through big-circle posts and sends comments on the post currently shown. Posts come from
 * the shared BigCircleDetailHelper list when it holds any. Otherwise the single post named by the
 * intent id is fetched and stored there, and loadDataOnCreate runs again to build the pager.
 * Intent flags can open the keyboard and scroll to the last comment. Sending a comment first adds
 * a placeholder CommentModel to the current DetailFragment, then swaps in the server's copy or
 * removes the placeholder if the post fails.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.street.BigCircle.adapter.BigCircleDetailAdapter;
import com.seltanex.street.BigCircle.fragment.DetailFragment;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BigCircleDetailActivity extends BaseSNSActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private BigCircleDetailAdapter mAdapter;
    private List<IFeedBean> mDataList;

    /**
     * Used only when the helper list is empty, to fetch a single post.
     */
    private long mediaId;
    /**
     * Page to open first. It is 0 when the "index" extra is missing.
     */
    private int mIndex;
    /**
     * Set from the boolean extra "tag". When true it also turns scrollToBottom on.
     */
    private boolean isJumpToComment = false;
    private boolean scrollToBottom = false;

    /**
     * Comment box; showInput and toggleSoftInputMethod show and hide the keyboard for it.
     */
    public EditText replyET;
    private TextView sendBtn;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        mediaId = getIntent().getLongExtra("id", 0);
        mIndex = getIntent().getIntExtra("index", 0);
        // Lists hand over an "index"; an id alone (link, push) must not show a list left behind.
        if (!getIntent().hasExtra("index"))
            BigCircleDetailHelper.getInstance().setData(null);
        isJumpToComment = getIntent().getBooleanExtra("tag", false);
        // The "action" extra asks for a scroll to the last comment. A jump to comments always
        // implies it.
        scrollToBottom = getIntent().getBooleanExtra("action", false);
        if (isJumpToComment)
            scrollToBottom = true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_detail_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.photo);

        mViewPager = (ViewPager) findViewById(R.id.bigcircle_detail_pager);
        replyET = (EditText) findViewById(R.id.txtSend);
        sendBtn = (TextView) findViewById(R.id.btnSend);
        sendBtn.setOnClickListener(this);
        // The hint is a format string filled with the word for photo.
        replyET.setHint(Global.getString(R.string.hint_comment_send, Global.getString(R.string.prompt_detail_type_photo)));
        replyET.requestFocus();

    }

    @Override
    protected void loadDataOnCreate() {
        // Uses the list handed to BigCircleDetailHelper when it is non-empty. Otherwise it fetches
        // the single item by mediaId, and the callback re-enters this method.
        if (BigCircleDetailHelper.getInstance().getDataSize() > 0) {
            // Kept: another detail opened from this one hands its own list to the helper.
            mDataList = BigCircleDetailHelper.getInstance().getData();
            // The adapter is given only the fragment manager. No post list is passed to it here.
            mAdapter = new BigCircleDetailAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            // Opens the page the caller chose. A post fetched by id is the only entry, at index 0.
            mViewPager.setCurrentItem(mIndex);
        } else {
            // Both callback branches hide this dialog.
            showDataLoadProgressDialog();
            BigCircleServerFactory.getBigCircleDetailById(mediaId, mediaCallback);
        }

        // This block runs on every entry. After a fetch it therefore runs a second time, through
        // the callback's call.
        if (isJumpToComment) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // ADJUST_RESIZE shrinks the window to fit the keyboard, and STATE_VISIBLE shows the
            // keyboard when the window gains focus.
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            getWindow().setAttributes(lp);
        }
        if (scrollToBottom) {
            // Runs 500 ms later, after the pager has had time to add its pages. Only direct
            // children of the pager that are RecyclerViews are scrolled.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = mViewPager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = mViewPager.getChildAt(i);
                        if (view instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) view;
                            // The last position is the count minus one; for example, 12 items
                            // scroll to position 11.
                            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        }
                    }
                }
            }, 500);

        }

    }

    private DataCallback<BigCircleMediaBean> mediaCallback = new DataCallback<BigCircleMediaBean>() {
        @Override
        public void dataLoadSuccess(BigCircleMediaBean bigCircleMediaBean, Object... object) {
            // The fetched post is put into the helper as a one-item list, so the repeat call to
            // loadDataOnCreate takes the pager branch instead of fetching again.
            ArrayList<IFeedBean> dataList = new ArrayList<>(2);
            dataList.add(bigCircleMediaBean);
            BigCircleDetailHelper.getInstance().setData(dataList);
            loadDataOnCreate();

            // The dialog is hidden only after the pager has been built.
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... object) {
            hideProgressDialog();
            // A failed fetch leaves nothing to show, so the dialog is closed and the screen ends.
            finish();
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another detail: the pager and its pages read this screen's posts again.
        BigCircleDetailHelper.getInstance().setData(mDataList);
    }

    public void showInput() {
        ViewHelper.showInput(this, replyET);
    }

    public void toggleSoftInputMethod() {
        // Only hides the keyboard; it never shows it.
        ViewHelper.hideSoftInput(this, replyET);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the event is still passed to the parent afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Nothing is sent unless LoginHelper.checkAuth accepts the current user.
                if (!LoginHelper.checkAuth(this))
                    return;
                // Asks the pager's adapter for the fragment on the current page. It holds the
                // reply target and the comment list.
                final DetailFragment detailFragment = (DetailFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                if (TextUtils.isEmpty(replyET.getText())) {
                    ViewHelper.showToast(this, R.string.prompt_comment_send_empty);
                    return;
                }
                String curTxt = replyET.getText().toString();
                // With no reply name or a reply id of 0, the reply id is reset. If the text still
                // starts with the reply name minus its last character, that prefix is cut, using
                // the full name when the text starts with it. Any other text drops the reply. For
                // example, with "@ab ", the text "@ab hi" loses 4 characters and "@abhi" loses 3,
                // and both leave "hi".
                if (TextUtils.isEmpty(detailFragment.replySomeone) || detailFragment.replySomeoneId == 0)
                    detailFragment.replySomeoneId = 0;
                else if (curTxt.indexOf(detailFragment.replySomeone.substring(0, detailFragment.replySomeone.length() - 1)) == 0)
                    curTxt = curTxt.substring(curTxt.startsWith(detailFragment.replySomeone) ? detailFragment.replySomeone.length() : detailFragment.replySomeone.length() - 1);
                else {
                    detailFragment.replySomeone = null;
                    detailFragment.replySomeoneId = 0;
                }

                // Text that held only the reply prefix counts as empty once the prefix is
                // stripped.
                if (TextUtils.isEmpty(curTxt)) {
                    ViewHelper.showToast(this, R.string.prompt_comment_send_empty);
                    return;
                }

                final CommentModel tmpResponse = new CommentModel();
                // The placeholder gets id -1 plus the current user's id, name and avatar, and is
                // shown before the server answers.
                tmpResponse.id = -1;
                tmpResponse.user_id = Global.getUser().id;
                tmpResponse.setType("comment");
                tmpResponse.created_at = new Date();
                // Removes the leading "@" and the last character, so "@ab " becomes "ab".
                if (!TextUtils.isEmpty(detailFragment.replySomeone) && detailFragment.replySomeone.startsWith("@"))
                    tmpResponse.reply_name = detailFragment.replySomeone.substring(1, detailFragment.replySomeone.length() - 1);
                tmpResponse.content = curTxt;
                tmpResponse.display_name = Global.getUser().getName();
                tmpResponse.profile_picture = Global.getUser().getAvatar();

                detailFragment.addComment(tmpResponse);
                // The reply id is saved before the next lines reset it, because the request below
                // still needs it.
                long replyUserId = detailFragment.replySomeoneId;
                replyET.setText(null);
                detailFragment.replySomeone = null;
                detailFragment.replySomeoneId = 0;
                toggleSoftInputMethod();

                // Sends the stripped text. replyUserId is 0 for a plain comment.
                NormalServerFactory.postComment(BigCircleHelper.getIFeedBeanType(detailFragment.getMedia()), detailFragment.getMedia().id, curTxt, replyUserId, new DataCallback<CommentModel>() {
                    @Override
                    public void dataLoadSuccess(CommentModel commentModel, Object... object) {
                        // On success the server's comment replaces the placeholder, and RESULT_OK
                        // tells the caller a comment was added.
                        detailFragment.updateComment(commentModel);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void dataLoadFail(Object... object) {
                        // On failure the placeholder is removed. The input was already cleared, so
                        // the typed text is not restored.
                        detailFragment.removeTmpComment(tmpResponse);
                    }
                });
                break;
            default:
                break;
        }
    }
}
