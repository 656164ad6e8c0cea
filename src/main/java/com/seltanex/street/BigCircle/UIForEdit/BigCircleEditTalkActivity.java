/*
 * Shows one media item with its comment thread and a reply box. The media comes from the mMedia
 * field or, when that is null, is fetched by the id extra, after which loadDataOnCreate runs again
 * to place EditTalkDetailFragment. Sending a reply adds a local entry to the fragment at once and
 * clears the reply target and input. It then posts to the server and either swaps in the server's
 * entry or removes the local one. A delete reported back with result code 315 is passed up to this
 * screen's caller with the same code.
 */
package com.seltanex.street.BigCircle.UIForEdit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.street.BigCircle.fragment.EditTalkDetailFragment;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.EditorReviewModel;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import java.util.Date;

public class BigCircleEditTalkActivity extends BaseSNSActivity implements View.OnClickListener {
    private long mediaId;
    public EditText replyET;
    private TextView sendBtn;
    public EditTalkDetailFragment editTalkDetailFragment;
    public BigCircleMediaBean mMedia;
    /**
     * From the "tag" extra; when true the keyboard is forced open and the list is scrolled to its
     * end after loading.
     */
    private boolean isJumpToComment = false;

    @Override
    public void overrideCustomTransitionAnim()
    {
        overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        mediaId = getIntent().getLongExtra("id", 0);
        isJumpToComment = getIntent().getBooleanExtra("tag", false);
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_edit_talk_detail_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.photo);
        replyET = (EditText) findViewById(R.id.txtSend);
        sendBtn = (TextView) findViewById(R.id.btnSend);
        sendBtn.setOnClickListener(this);
        replyET.setHint(Global.getString(R.string.circle_feed_reply_edit));
        replyET.requestFocus();
    }

    @Override
    protected void loadDataOnCreate() {
        // mediaCallback calls this method again once mMedia is set, so after a fetch the fragment
        // branch is the second pass, and the jump-to-comment block below runs on both passes.
        if(mMedia != null) {
            editTalkDetailFragment = EditTalkDetailFragment.newInstance(mMedia);
            getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, editTalkDetailFragment).commit();
        }
        else {
            showDataLoadProgressDialog();
            BigCircleServerFactory.getBigCircleDetailById(mediaId, mediaCallback);
        }

        if(isJumpToComment) {
            WindowManager.LayoutParams currParams = getWindow().getAttributes();
            // The keyboard is kept visible and the window resizes around it, so the reply box
            // stays above the keyboard.
            currParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            getWindow().setAttributes(currParams);
            // After 500 ms this scrolls to the last item, but only if the view found under
            // layoutFragment is itself a RecyclerView; otherwise nothing happens.
            TimeHutApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View currV = findViewById(R.id.layoutFragment);
                    if (currV instanceof RecyclerView) {
                        RecyclerView rd = (RecyclerView) currV;
                        rd.smoothScrollToPosition(rd.getAdapter().getItemCount() - 1);
                    }
                }
            }, 500);
        }
    }

    private DataCallback<BigCircleMediaBean> mediaCallback = new DataCallback<BigCircleMediaBean>() {
        @Override
        public void dataLoadSuccess(BigCircleMediaBean object, Object... paramInfo) {
            mMedia = object;
            // Runs the create-time loading again, which now takes the fragment branch because
            // mMedia is set.
            loadDataOnCreate();
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... paramInfo) {
            hideProgressDialog();
            // A failed fetch closes the screen, since there is nothing to show.
            finish();
        }
    };

    public void showInput() {
        ViewHelper.showInput(this, replyET);
    }

    public void toggleSoftInputMethod() {
        ViewHelper.hideSoftInput(this, replyET);
    }

    /**
     * Returns the deleted item's id to the caller under result code 315 and closes;
     * onActivityResult relies on the same code.
     */
    public void onDelete(long id)
    {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        setResult(315, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child result counts as a deletion only when its request and result codes are both 315;
        // an id of 0 is ignored.
        if(requestCode == 315 && requestCode == resultCode)
        {
            long itemId = data.getLongExtra("id", 0);
            if(itemId != 0)
            {
                onDelete(itemId);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnSend:
            {
                // Before the media has loaded there is no fragment, so a tap on send does nothing.
                if(editTalkDetailFragment != null) {
                    if (!TextUtils.isEmpty(replyET.getText())) {
                        String curTxt = replyET.getText().toString();

                        //检测是否回复的是Reply目标
                        if (TextUtils.isEmpty(editTalkDetailFragment.replySomeone) || 0 == editTalkDetailFragment.replySomeoneId)
                            editTalkDetailFragment.replySomeoneId = 0;
                        else if (curTxt.indexOf(editTalkDetailFragment.replySomeone.substring(0, editTalkDetailFragment.replySomeone.length() - 1)) == 0) {
                            // Strips a leading reply prefix. With replySomeone "@abc " (5 chars),
                            // the text "@abc hi" starts with the full prefix and loses 5 chars to
                            // give "hi". The text "@abchi" matches only "@abc" and loses 4 to give
                            // "hi". Text not beginning with "@abc" drops the reply target and is
                            // sent whole.
                            curTxt = curTxt.substring(curTxt.startsWith(editTalkDetailFragment.replySomeone) ? editTalkDetailFragment.replySomeone.length() : editTalkDetailFragment.replySomeone.length() - 1);
                        } else {
                            editTalkDetailFragment.replySomeone = null;
                            editTalkDetailFragment.replySomeoneId = 0;
                        }

                        // Text that was only the reply prefix ends up empty here and is refused.
                        if (TextUtils.isEmpty(curTxt)) {
                            ViewHelper.showToast(this, R.string.prompt_comment_send_empty);
                        } else {
                            // A local entry with id -1 appears at once; updateReview replaces it
                            // with the server's copy on success, and a failure removes it.
                            EditorReviewModel model = new EditorReviewModel();
                            model.id = -1;
                            model.setUserId(Global.getUser().id);
                            model.created_at = new Date();
                            model.reply_name = editTalkDetailFragment.replySomeone;
                            model.content = curTxt;
                            model.display_name = Global.getUser().getName();
                            model.profile_picture = Global.getUser().getAvatar();
                            editTalkDetailFragment.addReview(model);

                            // keep the reply target before it is cleared below
                            long replyId = editTalkDetailFragment.replySomeoneId;
                            replyET.setText(null);
                            editTalkDetailFragment.replySomeone = null;
                            editTalkDetailFragment.replySomeoneId = 0;
                            toggleSoftInputMethod();

                            // The comment's type and id come from the fragment's media, and
                            // replyId is 0 whenever no reply target survived the checks above.
                            NormalServerFactory.postReview(BigCircleHelper.getIFeedBeanType(editTalkDetailFragment.getMedia()), editTalkDetailFragment.getMedia().getMediaId(), curTxt, replyId, new DataCallback<EditorReviewModel>() {
                                @Override
                                public void dataLoadSuccess(EditorReviewModel object, Object... paramInfo) {
                                    editTalkDetailFragment.updateReview(object);
                                    // RESULT_OK reports to the calling screen that a comment was
                                    // added.
                                    setResult(RESULT_OK);
                                }

                                @Override
                                public void dataLoadFail(Object... paramInfo) {
                                    editTalkDetailFragment.removeTmpReview(model);
                                }
                            });
                        }
                    } else {
                        ViewHelper.showToast(this, R.string.prompt_comment_send_empty);
                    }
                }
                break;
            }
            default:
                break;
        }

    }
}
