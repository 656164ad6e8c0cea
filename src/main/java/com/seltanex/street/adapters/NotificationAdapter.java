/*
 * Lists notifications in a BaseAdapter and turns a row tap into opening the notification's target
 * screen. getView binds each row through a cached ViewHolder, styles its background by position
 * and list size, and registers the adapter itself as the row's click listener, with the row
 * position stored under a tag key. onClick looks up that position, marks the model read, builds
 * the target intent from the model's fields and starts it behind a waiting dialog.
 */
package com.seltanex.street.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seltanex.street.Constants;
import com.seltanex.street.R;
import com.seltanex.street.client.Notifier;
import com.seltanex.street.controls.NotificationControl;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.NotificaitionModel;
import com.seltanex.street.views.NotificationActivity;

import java.util.List;

public class NotificationAdapter extends BaseAdapter implements View.OnClickListener {
    private List<NotificaitionModel> notiList;
    private LayoutInflater inflater;
    private NotificationActivity context;

    public NotificationAdapter(NotificationActivity context, List<NotificaitionModel> notiList) {
        this.notiList = notiList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notiList.size();
    }

    @Override
    public Object getItem(int position) {
        return notiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates and caches the row's views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.more_notification_item, null);
            vh.itemLL = (LinearLayout)convertView.findViewById(R.id.notificationControlLL);
            vh.nc = (NotificationControl) convertView.findViewById(R.id.notificationControl);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        final NotificaitionModel noti = notiList.get(position);

        ViewHelper.setListViewBackGround(vh.itemLL, notiList.size(), position);
        vh.nc.setNotificationInfo(context, noti, true);

        // One listener serves all rows; the position under listview_tag1 is rewritten on every
        // bind, so a recycled row reports its current item.
        vh.itemLL.setOnClickListener(this);
        vh.itemLL.setTag(R.id.listview_tag1, position);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout itemLL;
        NotificationControl nc;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.listview_tag1);
        if(position >= 0) {
            NotificaitionModel nm = notiList.get(position);
            // Only the in-memory model is flagged here.
            nm.read = true;

            Intent intent = Notifier.getNotificationIntent(context, nm.id,
                    nm.category,
                    nm.type,
                    nm.url,
                    nm.path,
                    nm.baby_id,
                    nm.res_id,
                    nm.reply_to_id,
                    nm.reply_name,
                    nm.comment_id,
                    nm.texts,
                    nm.pictures,
                    nm.videos,
                    nm.from,
                    nm.to,
                    null,
                    null,
                    nm.who,
                    nm.relations,
                    nm.time,
                    nm.page,
                    nm.flag,
                    nm.external_browser);

            // A screen of the app reads the id from its intent and tells the server (BaseActivity);
            // anything else is told here.
            if(intent == null || !intent.hasExtra(Constants.NOTIFICATION_ID))
                Notifier.targetRead(context, nm.id);
            // A null intent means there is no screen to open; targetRead has still been called
            // above.
            if(intent != null) {
                try {
                    // The dialog is shown before starting so the catch can hide it if
                    // startActivity throws, leaving the screen usable.
                    context.showWaitingUncancelDialog();
                    context.startActivity(intent);
                } catch (Exception e) {
                    context.hideProgressDialog();
                }
            }
        }
    }
}
