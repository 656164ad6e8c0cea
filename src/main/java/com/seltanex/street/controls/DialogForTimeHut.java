package com.seltanex.street.controls;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanex.street.R;

/**
 * Framed dialog: a title, the subclass's own layout, and a cancel and a confirm button.
 * Texts and listeners may be set before or after setContentView; those set before are applied
 * when the frame is built. Cancel runs its listener, if any, then dismisses. Confirm runs its
 * listener and leaves the dialog open (the listener dismisses when it wants to); with no
 * listener it dismisses.
 */
public class DialogForTimeHut extends DialogBaseForTimeHut {
    private CharSequence title;
    private CharSequence confirmContent;
    private CharSequence cancelContent;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean noButton = false;
    private boolean transparent = false;
    private boolean fullScreen = false;

    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;

    public DialogForTimeHut(Context context, int theme) {
        super(context, theme);
    }

    public static int getBtnConfirmId() {
        return R.id.dlg_frame_confirm;
    }

    public static int getBtnCancelId() {
        return R.id.dlg_frame_cancel;
    }

    /**
     * A tap on outerLayout (the full-screen layer around a panel) dismisses d.
     */
    public static void setFocusDismiss(View outerLayout, final Dialog d) {
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * Whether a touch outside the dialog dismisses it.
     */
    public void setFocusDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    /**
     * Hides the button bar. Call before the frame is built.
     */
    public void setNoButton() {
        noButton = true;
    }

    /**
     * No frame: the subclass's layout is the whole dialog. Call before setContentView.
     */
    public void setTransparentDialog() {
        transparent = true;
    }

    /**
     * The window covers the whole screen; applied on every show.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fullScreen)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (transparent) {
            super.setContentView(layoutResID);
            // Centred, so that a full-screen window keeps the content in the middle.
            ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
            View child = contentParent.getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflater.inflate(R.layout.dialog_timehut_frame, null);
        FrameLayout content = (FrameLayout) frame.findViewById(R.id.dlg_frame_content);
        inflater.inflate(layoutResID, content, true);
        tvTitle = (TextView) frame.findViewById(R.id.dlg_frame_title);
        tvConfirm = (TextView) frame.findViewById(R.id.dlg_frame_confirm);
        tvCancel = (TextView) frame.findViewById(R.id.dlg_frame_cancel);
        if (noButton)
            frame.findViewById(R.id.dlg_frame_buttons).setVisibility(View.GONE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onClick(v);
                else
                    dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(v);
                dismiss();
            }
        });
        super.setContentView(frame);
        applyTitle();
        if (confirmContent != null)
            tvConfirm.setText(confirmContent);
        if (cancelContent != null)
            tvCancel.setText(cancelContent);
    }

    private void applyTitle() {
        if (tvTitle == null)
            return;
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        applyTitle();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setConfirmContent(String content) {
        confirmContent = content;
        if (tvConfirm != null)
            tvConfirm.setText(content);
    }

    public void setCancelContent(String content) {
        cancelContent = content;
        if (tvCancel != null)
            tvCancel.setText(content);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * The confirm button; null until setContentView has built the frame.
     */
    public TextView getTvConfirm() {
        return tvConfirm;
    }
}
