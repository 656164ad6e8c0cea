/*
 * Backs the contact list. It filters rows by search key, records the first row of each letter
 * header for the side bar, and keeps the selected people. A person's identity is their email
 * compared without case, so rows sharing an email count as one. Each row is a SimplePeopleFrame
 * that gets this adapter as its selection callback and check-change listener. Check changes are
 * forwarded to the owning GetContactActivity, which decides whether to return a result.
 */
package com.seltanex.street.views.getContact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.CommonAdapter;
import com.seltanex.street.adapters.CommonCheckBoxWithNavAdapter;
import com.seltanex.street.controls.SimplePeopleFrame;
import com.seltanex.street.helper.StringHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.PeopleSelectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GetContactAdapter extends CommonAdapter<PeopleSelectModel> implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SimplePeopleFrame.CheckBoxForSelectPeople {
    /**
     * Selected people in the order they were added; the activity reads this to build its result.
     */
    protected Vector<PeopleSelectModel> selectedPeopleSms;
    /**
     * Maps a header index from charToHeader to the position of the first row with that header in
     * the current data; rebuilt on every data update.
     */
    protected HashMap<Integer,Integer> flattenedData;
    public GetContactActivity getContactActivity;
    protected List<String> addedList;
    protected List<String> pendingList;

    public void setPendingList(List<String> pendingList) {
        this.pendingList = pendingList;
    }

    public void setAddedList(List<String> addedList) {
        this.addedList = addedList;
    }

    public LayoutInflater mInflater ;
    boolean isMulSelect=false;
    boolean needInvite=false;
    public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    final String DefaultFamilyRelation="family";
    public GetContactAdapter( GetContactActivity context, List<PeopleSelectModel> peopleList,
                              CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerInActivity
                              ) {
        super(context, peopleList);
        mOnCheckedChangeListener=mOnCheckedChangeListenerInActivity;
        this.getContactActivity=context;
        mInflater = LayoutInflater.from(context);
        this.isMulSelect=context.isSelectMul;
        this.needInvite = context.needInvite;
        selectedPeopleSms = new Vector<>();
    }
    /**
     * A null list leaves the shown data untouched. A row matches when the key is a substring of
     * its email or name, or when StringHelper.IsMatch accepts its pinyin against the key.
     */
    public void updateDataSource(List<PeopleSelectModel> contacts, String key) {
        List<PeopleSelectModel> filteredList = new ArrayList<>();
        if(contacts!=null) {
            for (PeopleSelectModel user : contacts) {
                if (user.getEmail().contains(key) || user.getName().contains(key) || StringHelper.IsMatch(user.pinyin, key)){
                    filteredList.add(user);
                }
            }
            updateDatasource(filteredList);
        }
    }
    @Override
    public void updateDatasource(List<PeopleSelectModel> newData) {
        // Rebuilt before the data goes to the superclass so positions refer to the new list. Rows
        // with an empty letter are skipped, and only the first row of each header is kept: headers
        // h1, h1, h2 at rows 0, 1, 2 give {h1→0, h2→2}.
        flattenedData = new HashMap<>();
        for (int i=0;newData!=null&&i<newData.size();i++){
            PeopleSelectModel people=newData.get(i);
            if(!TextUtils.isEmpty(people.getLetter())){
                int indexChar= CommonCheckBoxWithNavAdapter.charToHeader(people.getLetter().charAt(0));
                if(!flattenedData.containsKey(indexChar)){
                    flattenedData.put(indexChar,i);
                }
            }
        }
        super.updateDatasource(newData);
    }

    @Override
    public int getCount() {
        return peopleList.size();
    }

    @Override
    public Object getItem(int position) {
        return peopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PeopleSelectModel item= peopleList.get(position);
        SimplePeopleFrame spf;
        // Recycled rows are reused as they are, so every per-row state below has to be set again
        // on each call.
        if (convertView != null) {
            spf = (SimplePeopleFrame) convertView;
        } else {
            spf = new SimplePeopleFrame(mContext,null);
            convertView = spf;
        }
        ViewHelper.setListViewBackGround(spf, peopleList.size(), position);
        spf.setSimplePeopleFrame(this,item,isMulSelect);

        spf.setOnClickListener(this);
        spf.setOnClickListenerWithCheckBox(true);
        spf.setOnCheckedChangeListenerDefine(this);

        // Added takes precedence over pending when an email is in both lists. The last branch
        // resets the enabled state and label, which a recycled row may still carry from an added
        // or pending contact.
        if (addedList != null && addedList.contains(item.getEmail())){
            spf.setEnabled(false);
            spf.setRightState(Global.getString(R.string.btn_added));
        }else if (pendingList != null && pendingList.contains(item.getEmail())){
            spf.setEnabled(false);
            spf.setRightState(Global.getString(R.string.btn_requested));
        }else {
            spf.setEnabled(true);
            spf.setRightState("");
        }

        return convertView;
    }

    @Override
    public void onSelectedChange(PeopleSelectModel model, boolean checked) {
        // Checking a row hides the keyboard. Unchecking refreshes the list so the rows redraw
        // their selection state.
        if (checked) {
            addSelectedUser(model);
            hideKeyboard();
        }else {
            removeSelectedUser(model);

            this.notifyDataSetChanged();
        }
    }

    public void restoreKeyboard() {
        if (getContactActivity.txtSearch.isFocused()) {
            ViewHelper.showInput(getContactActivity, getContactActivity.txtSearch);
        }
    }

    public void hideKeyboard() {
        if (getContactActivity.txtSearch.isFocused()) {
            ViewHelper.hideSoftInput(getContactActivity, getContactActivity.txtSearch);
        }
    }

    @Override
    public boolean isSelected(PeopleSelectModel model) {
        boolean result = false;

        // Linear scan of the selection, matching emails without case rather than comparing
        // objects.
        for (PeopleSelectModel peopleModel : getSelectedPeople()) {
            if (model.getEmail().equalsIgnoreCase(peopleModel.getEmail())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mOnCheckedChangeListener!=null)
            mOnCheckedChangeListener.onCheckedChanged(buttonView,isChecked);
    }

    public Vector<PeopleSelectModel> getSelectedPeople(){
        return selectedPeopleSms;
    }
    public int getCheckedCount() {
        return getSelectedPeople().size();
    }
    public boolean isSelectedPeople(PeopleSelectModel people){
        boolean result=false;
        for (PeopleSelectModel peopleModel : getSelectedPeople()) {
            if (people.getEmail().equalsIgnoreCase(peopleModel.getEmail())) {
                result = true;
                break;
            }
        }
        return  result;
    }
    public void addSelectedUser(PeopleSelectModel people){
        // Skips anyone whose email is already selected, so the result never lists the same address
        // twice.
        if (!isSelectedPeople(people)) {
            getSelectedPeople().add(people);
        }
    }

    public void removeSelectedUser(PeopleSelectModel people){

        for (PeopleSelectModel peopleModel : getSelectedPeople()) {
            if (people.getEmail().equalsIgnoreCase(peopleModel.getEmail())) {
                // The break is required. Removing from the Vector while iterating over it would
                // make the next step of the for-each loop throw ConcurrentModificationException.
                getSelectedPeople().remove(peopleModel);
                break;
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold its SimplePeopleFrame, and toggles that row's
        // checkbox through it.
        SimplePeopleFrame spf = (SimplePeopleFrame) view.getTag();
        spf.clickCheckBox();


    }

    public int getPositionForCharSection(char mChar) {
        int indexChar=     CommonCheckBoxWithNavAdapter.charToHeader(mChar);
        // For header 0 the result is the row after the last row whose header is not 0 (that row
        // itself when it is the final one), or 0 when there is none.
        if(indexChar==0){
            for(int i=peopleList.size()-1;i>=0;i--){
                if(!TextUtils.isEmpty(peopleList.get(i).getLetter())&&CommonCheckBoxWithNavAdapter.charToHeader(peopleList.get(i).getLetter().charAt(0))!=indexChar){
                    return i + 1 < peopleList.size() ? i + 1 : i;
                }
            }
            return 0;
        }
        // Any other header first searches downward to the nearest header present, then upward as
        // far as 27. With {2→0, 8→10}, header 5 returns 0; with only {8→10}, it returns 10; an
        // empty map gives 0.
        for(int i=indexChar;i>=0;i--){
            if(flattenedData.containsKey(i)){
                return flattenedData.get(i);
            }
        }
        for(int i=indexChar;i<=27;i++){
            if(flattenedData.containsKey(i)){
                return flattenedData.get(i);
            }
        }
        return 0;
    }


}
