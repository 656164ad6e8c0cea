/*
 * Drives the baby picker on the circle-publish screen: one row per baby, plus an optional last row
 * for a custom age range and gender. The user picks either one baby or the custom row. The shown
 * code keeps selectBabies and isCustomTime exclusive: choosing a baby clears custom mode, and
 * choosing the custom row clears the set. feedDate is the post date used to show a selected baby's
 * age. The custom bounds and gender are read from Global.appSP at construction and written back on
 * each confirmed change. Clicks are ignored while the activity's mUIHelper is null or uploading.
 */
package com.seltanex.street.BigCircle.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForPublish.CirclePostBaseActivity;
import com.seltanex.street.BigCircle.models.CircleFeedWithBabyModel;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseAdapter;
import com.seltanex.street.controls.AgeSelectDialog;
import com.seltanex.street.controls.GenderSelectDialog;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CirclePublishBabyAdapter extends H3cBaseAdapter implements View.OnClickListener{
    private List<Baby> myBabys;
    /**
     * Public and read through getSelectedBabies. Membership is tested by baby id in isSelected,
     * not by set lookup. The shown code holds at most one entry.
     */
    public HashSet<CircleFeedWithBabyModel> selectBabies = new HashSet<>();
    private CirclePostBaseActivity mContext;
    private long feedDate;
    /**
     * The later of the two birth-date bounds, so it gives the youngest age. With no stored value
     * it is now, which is age zero. The listeners keep it at or after customDate2.
     */
    private Date customDate1 = new Date(Global.appSP.getLong("LAST_PUBLISH_CIRCLE_MIN_TIME", System.currentTimeMillis()));
    private Date customDate2;
    private String customGender = Global.appSP.getString("LAST_PUBLISH_CIRCLE_GENDER", "girl");
    /**
     * True when the custom row is the active choice. It gates every edit of the custom bounds and
     * gender in onClick.
     */
    private boolean isCustomTime = false;
    boolean showCustomBaby = true;

    /**
     * customDate1 is the later birth date, so months from it to now give the lower age bound.
     * getCustomMaxMonth does the same with the earlier customDate2.
     */
    public int getCustomMinMonth(){
        return DateHelper.getMonths(customDate1, new Date());
    }
    public int getCustomMaxMonth(){
        return DateHelper.getMonths(customDate2, new Date());
    }
    public String getCustomGender(){return customGender;}

    /**
     * Preselects the current baby from BabyHelper if there is one. Otherwise it picks the first
     * listed baby. With no babies it starts in custom mode. A null list is replaced by an empty
     * one.
     */
    public CirclePublishBabyAdapter(CirclePostBaseActivity context, List<Baby> list) {
        super(context);
        mContext = context;
        feedDate = System.currentTimeMillis();
        myBabys = list;
        if(myBabys == null) myBabys = new ArrayList<>();

        Baby baby = BabyHelper.getInstance().getCurrentBaby();
        if(baby != null){
            CircleFeedWithBabyModel model = new CircleFeedWithBabyModel();
            model.baby = baby;
            selectBabies.add(model);
        }else{
            if(myBabys.size() > 0){
                Baby cacheBaby = (myBabys.get(0));
                CircleFeedWithBabyModel model = new CircleFeedWithBabyModel();
                model.baby = cacheBaby;
                selectBabies.add(model);
            }else{
                isCustomTime = true;
            }
        }

        // Upper age bound, read from the stored preference. With none stored, it defaults to a
        // date six months before now, or to customDate1 if that is earlier.
        customDate2 = new Date(Global.appSP.getLong("LAST_PUBLISH_CIRCLE_MAX_TIME", Math.min(customDate1.getTime(), DateHelper.calculationDate(System.currentTimeMillis(), -6, "month"))));
    }

    public long getFeedDate(){
        return feedDate;
    }

    /**
     * Does not call notifyDataSetChanged, so shown ages stay stale until the caller refreshes the
     * list.
     */
    public void setFeedDate(long d){
        feedDate = d;
    }

    @Override
    public int getCount() {
        int nSize = 0;
        if(myBabys != null)
            nSize = myBabys.size();
        // The custom row is appended after the babies. With 2 babies it is position 2 and the
        // count is 3. When it is hidden the count is 2.
        return showCustomBaby ? nSize + 1 : nSize;
    }

    /**
     * Caches one row's views. All three arrow corners share one tinted bitmap.
     */
    public class ViewHolder{
        public TextView textView;
        public TextView date1;
        public TextView date3;
        public TextView tvDate;
        public TextView toTV;
        public ImageView imageCover;
        public ImageView imageView;
        public ImageView imgCorner;
        public ImageView corner1;
        public ImageView corner3;
        public View rootView;

        public ViewHolder(View v){
            rootView = v;
            imageView = (ImageView) v.findViewById(R.id.imageView);
            imageCover = (ImageView) v.findViewById(R.id.imageCover);
            textView = (TextView) v.findViewById(R.id.textView);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            imgCorner = (ImageView) v.findViewById(R.id.imgCorner);

            date1 = (TextView) v.findViewById(R.id.circle_publish_baby_item_date1);
            date3 = (TextView) v.findViewById(R.id.circle_publish_baby_item_date3);
            toTV = (TextView) v.findViewById(R.id.circle_publish_baby_item_toTV);
            corner1 = (ImageView) v.findViewById(R.id.circle_publish_baby_item_corner1);
            corner3 = (ImageView) v.findViewById(R.id.circle_publish_baby_item_corner3);

            // reuse the cached arrow bitmap unless it was collected or recycled
            Bitmap bmp = null;
            // cacheBmp is static, so all holders in all adapters share the tinted arrow. Tinting
            // runs again only after the bitmap is collected or recycled.
            if(cacheBmp != null){
                bmp = cacheBmp.get();
                if(bmp != null && bmp.isRecycled())
                    bmp = null;
            }
            if(bmp == null){
                bmp = ViewHelper.changeBitmapColor(R.drawable.image_btn_arrow, R.color.app_main_color);
                if(bmp != null && !bmp.isRecycled()){
                    cacheBmp = new SoftReference<Bitmap>(bmp);
                }
            }

            imgCorner.setImageBitmap(bmp);
            corner1.setImageBitmap(bmp);
            corner3.setImageBitmap(bmp);
        }
    }

    public static SoftReference<Bitmap> cacheBmp;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view = layoutInflater.inflate(R.layout.circle_publish_baby_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // A recycled view may have been the custom row, so the custom-only views and the custom
        // colors are reset first.
        if(myBabys != null && i < myBabys.size()) {
            holder.date1.setVisibility(View.GONE);
            holder.date3.setVisibility(View.GONE);
            holder.toTV.setVisibility(View.GONE);
            holder.corner1.setVisibility(View.GONE);
            holder.corner3.setVisibility(View.GONE);
            holder.tvDate.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
            ViewHelper.setBackground(holder.imageView, ResourceUtils.getDrawable(R.drawable.image_head_baby2_rounded));

            Baby baby = myBabys.get(i);
            if (TextUtils.isEmpty(baby.getAvatar())) {
                if (baby.isBoy())
                    holder.imageView.setImageResource(R.drawable.image_head_babyboy_rounded);
                else if (baby.isGirl())
                    holder.imageView.setImageResource(R.drawable.image_head_babygirl_rounded);
                else
                    holder.imageView.setImageResource(R.drawable.image_head_baby2_rounded);
            } else {
                ImageLoaderHelper.getInstance().show(baby.getAvatar(), holder.imageView);
            }

            // The baby stored under imageTag is what onClick uses to tell baby rows from the
            // custom row.
            holder.rootView.setTag(R.id.imageTag, baby);
            holder.tvDate.setTag(R.id.imageTag, baby);
            holder.rootView.setOnClickListener(this);
            holder.tvDate.setOnClickListener(this);

            holder.textView.setText(baby.getDisplayName());

            // The age is computed from the birthday to feedDate, not to today. This way it follows
            // edits made in onDateSet.
            CharSequence date = DateHelper.ymFromBirthday(baby.getBirthday(), new Date(feedDate));
            if (isSelected(baby.id)) {
                holder.imageCover.setVisibility(View.VISIBLE);
                holder.tvDate.setText(date);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.imgCorner.setVisibility(View.VISIBLE);
            } else {
                holder.imageCover.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
                holder.imgCorner.setVisibility(View.GONE);
            }
        }else{
            // The custom row shows gender in date3 and the range between date1 and tvDate. Both
            // ages are measured to now.
            Date dateNow = new Date(System.currentTimeMillis());
            if("boy".equalsIgnoreCase(customGender))
                holder.date3.setText(R.string.dlg_genders_boy);
            else if("girl".equalsIgnoreCase(customGender))
                holder.date3.setText(R.string.dlg_genders_girl);
            else
                holder.date3.setText(R.string.dlg_genders_unknown);
            holder.date1.setText(DateHelper.ymFromBirthday(customDate1, dateNow));
            holder.tvDate.setText(DateHelper.ymFromBirthday(customDate2, dateNow));

            // Only the active custom row gets the main color and arrows. Otherwise it is drawn in
            // the hint color.
            if(isCustomTime){
                holder.imageView.setImageResource(R.drawable.image_set_age_selected);
                holder.date1.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                holder.tvDate.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                holder.date3.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                holder.corner1.setVisibility(View.VISIBLE);
                holder.corner3.setVisibility(View.VISIBLE);
                holder.imgCorner.setVisibility(View.VISIBLE);
            }else {
                holder.imageView.setImageResource(R.drawable.image_set_age_unselect);
                holder.date1.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                holder.tvDate.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                holder.date3.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                holder.corner1.setVisibility(View.GONE);
                holder.imgCorner.setVisibility(View.GONE);
                holder.corner3.setVisibility(View.GONE);
            }
            ViewHelper.setBackground(holder.imageView, null);

            // Clearing both tags is needed because a recycled baby row would still carry its Baby.
            // onClick would then treat custom-row clicks as baby clicks.
            holder.tvDate.setTag(R.id.imageTag, null);
            holder.imageCover.setVisibility(View.GONE);

            holder.textView.setText(Global.getString(R.string.custom) + ":");

            holder.rootView.setTag(R.id.imageTag, null);
            holder.rootView.setOnClickListener(this);
            holder.date1.setOnClickListener(this);
            holder.tvDate.setOnClickListener(this);
            holder.date3.setOnClickListener(this);

            holder.date1.setVisibility(View.VISIBLE);
            holder.date3.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.toTV.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Does not notify the list itself. getCount drops the last row on the next refresh.
     */
    public void hideCustomBaby(){
        showCustomBaby = false;
    }

    /**
     * One dialog shared by the post-date edit and both custom bounds. The confirm listeners read
     * getYM from this field, so it must be the dialog that is showing.
     */
    AgeSelectDialog dlgTakenAt;

    @Override
    public void onClick(View view) {
        if(mContext.mUIHelper == null || mContext.mUIHelper.isUploading)
            return;

        Baby baby = (Baby) view.getTag(R.id.imageTag);
        // A null tag means the click came from the custom row.
        if(baby == null){
            int tag = view.getId();

            // Bound and gender edits open only in custom mode. In any other mode these clicks fall
            // through and switch to custom mode instead.
            if(isCustomTime && (tag == R.id.circle_publish_baby_item_date1 || tag == R.id.tvDate)){
                // Any earlier dialog is closed before a new one replaces it in the field. Dismiss
                // failures are ignored.
                if(dlgTakenAt != null){
                    try{
                        dlgTakenAt.dismiss();
                    }catch (Exception e){

                    }
                }

                if(isCustomTime) {
                    //自定义时间段
                    int[] ym = DateHelper.getYMD(tag == R.id.circle_publish_baby_item_date1 ? customDate1 : customDate2, new Date(System.currentTimeMillis()));
                    dlgTakenAt = new AgeSelectDialog(mContext, ym[0], ym[1]);
                    if (tag == R.id.circle_publish_baby_item_date1)
                        dlgTakenAt.setOnConfirmClickListener(customDate1Listener);
                    else
                        dlgTakenAt.setOnConfirmClickListener(customDate2Listener);
                    dlgTakenAt.show();
                }
                return;
            } else if (isCustomTime && tag == R.id.circle_publish_baby_item_date3){
				if (genderSelectDialog !=null){
					try{
						genderSelectDialog.dismiss();
					}catch (Exception e) { }
				}
                if(isCustomTime) {
                    genderSelectDialog = new GenderSelectDialog(mContext, customGender);
                    genderSelectDialog.setOnConfirmClickListener(genderListener);
                    genderSelectDialog.show();
                }
                return;
            }

            // Reached on any custom-row click outside the edit cases above. This includes the
            // first tap while a baby is selected.
            isCustomTime = true;
            selectBabies.clear();
            notifyDataSetChanged();
        } else if(view.getId() == R.id.tvDate){
            if(baby != null) {
                if(dlgTakenAt != null){
                    try{
                        dlgTakenAt.dismiss();
                    }catch (Exception e){

                    }
                }

                int[] ym = DateHelper.getYMD(baby.getBirthday(), new Date(feedDate));
                dlgTakenAt = new AgeSelectDialog(mContext, ym[0], ym[1]);
                dlgTakenAt.setOnConfirmClickListener(onDateSet);
                dlgTakenAt.show();
            }
        } else{
            // A tap anywhere else on a baby row selects that baby alone.
            selectBaby(baby);
        }
    }

    /**
     * Any non-null baby resets the post date to now. The parameter is used only for this null
     * check.
     */
    public void refreshDate(Baby baby){
        if(baby != null) {
            feedDate = System.currentTimeMillis();
        }
    }

    /**
     * A null baby leaves nothing selected and custom mode off.
     */
    public void selectBaby(Baby baby){
        isCustomTime = false;
        selectBabies.clear();
        if(baby != null) {
            refreshDate(baby);
            CircleFeedWithBabyModel model = new CircleFeedWithBabyModel();
            model.baby = baby;
            selectBabies.add(model);
        }

        notifyDataSetChanged();
    }

    public boolean isSelected(long babyId){
        for(CircleFeedWithBabyModel feedWithBabyModel : selectBabies){
            if(feedWithBabyModel.baby.getId() == babyId)
                return true;
        }
        return false;
    }

    /**
     * Shifts feedDate by the change between the chosen age and the dialog's starting age. For
     * example, a start of 1y2m and a pick of 1y5m gives nYear 0 and nMonths 3, so feedDate moves 3
     * months later. Negative differences move it earlier, because Calendar normalizes them.
     */
    View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] ym = dlgTakenAt.getYM();
            int nYear = ym[0] - dlgTakenAt.originYM[0];
            int nMonths = ym[1] - dlgTakenAt.originYM[1];

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(feedDate);
            calendar.add(Calendar.YEAR, nYear);
            calendar.add(Calendar.MONTH, nMonths);

            feedDate = calendar.getTimeInMillis();
            dlgTakenAt.dismiss();

            notifyDataSetChanged();
        }
    };

    /**
     * Turns the chosen age into a birth date of now minus that age. An age of 2y0m gives now minus
     * 2 years. If that falls before customDate2, the minimum age would exceed the maximum, so it
     * is rejected and the dialog stays open.
     */
    View.OnClickListener customDate1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] ym = dlgTakenAt.getYM();
            int nYear = ym[0];
            int nMonths = ym[1];

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.YEAR, -nYear);
            calendar.add(Calendar.MONTH, -nMonths);

            long time= calendar.getTimeInMillis();
            if(time < customDate2.getTime()){
                ViewHelper.showToast(R.string.customPostTimeError2);
            } else {
                // commit writes the preference synchronously before the field and list are
                // updated.
                Global.appSP.edit().putLong("LAST_PUBLISH_CIRCLE_MIN_TIME", time).commit();
                customDate1 = new Date(time);

                dlgTakenAt.dismiss();

                notifyDataSetChanged();
            }
        }
    };

    /**
     * Mirrors customDate1Listener for the older bound. It rejects a birth date after customDate1,
     * which would make the maximum age smaller than the minimum.
     */
    View.OnClickListener customDate2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] ym = dlgTakenAt.getYM();
            int nYear = ym[0];
            int nMonths = ym[1];

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.YEAR, -nYear);
            calendar.add(Calendar.MONTH, -nMonths);

            long time = calendar.getTimeInMillis();
            if(time > customDate1.getTime()){
                ViewHelper.showToast(R.string.customPostTimeError);
            } else {
                Global.appSP.edit().putLong("LAST_PUBLISH_CIRCLE_MAX_TIME", time).commit();
                customDate2 = new Date(time);

                dlgTakenAt.dismiss();

                notifyDataSetChanged();
            }
        }
    };

	GenderSelectDialog genderSelectDialog;
    /**
     * Stores and redraws only when the gender differs, ignoring case. The dialog is dismissed
     * either way.
     */
    View.OnClickListener genderListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String newCustomGender = genderSelectDialog.getGender();
			if (!newCustomGender.equalsIgnoreCase(customGender)) {
				Global.appSP.edit().putString("LAST_PUBLISH_CIRCLE_GENDER", newCustomGender).commit();
				customGender = newCustomGender;
				notifyDataSetChanged();
			}

			genderSelectDialog.dismiss();
		}
	};

    /**
     * Builds a new list of the babies in selectBabies. In custom mode it is empty, because
     * entering that mode clears the set.
     */
    public List<Baby> getSelectedBabies(){
        List<Baby> list = new ArrayList<>();
        for(CircleFeedWithBabyModel circleFeedWithBabyModel : selectBabies){
            Baby baby = circleFeedWithBabyModel.baby;
            list.add(baby);
        }
        return list;
    }
}
