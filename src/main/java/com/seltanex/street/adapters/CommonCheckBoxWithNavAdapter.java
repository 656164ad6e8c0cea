/*
 * Builds a checkable list of people, grouped by section and indexed for fast scrolling. initialize
 * gives each person a section number: 26 for 'A' down to 1 for 'Z', 0 for anything else, and 28
 * upward for headers containing "name=". It then flattens the sections into flattenedData, where a
 * value of zero or more indexes peopleList and a negative value encodes a section header. getView,
 * getItem and the SectionIndexer methods all read flattenedData, so initialize must run again
 * whenever peopleList changes. Selections are kept in one Vector per source, chosen by peopleFrom.
 */
package com.seltanex.street.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;

import com.seltanex.street.controls.SimplePeopleFrame;
import com.seltanex.street.helper.StringHelper;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.SNSFriendsListActivityFlurryWithNav;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public abstract class CommonCheckBoxWithNavAdapter extends CommonAdapter<PeopleSelectModel> implements SectionIndexer, SimplePeopleFrame.CheckBoxForSelectPeople {
    /**
     * A header containing this text starts a named list section instead of a letter section.
     */
    public static final String LIST_NAME_INDEX = "name=";
    /**
     * Letter sections use numbers 0 to 26; number 27 stays empty and named lists start at 28.
     */
    public static final int LETTER_TOTAL = 27;
    public static final int SHARP = 0;

    /**
     * Search types for updateDataSource; email and phone filter the same way.
     */
    public static final  int SEARCH_EMAIL = 1;
    public static final  int SEARCH_PHONE = 2;
    public static final  int SEARCH_FB = 3;


    /**
     * The highest letter section present after initialize, for example 26 when any header starts
     * with 'A'; it is 0 when there is no letter section.
     */
    protected int allListIndex = 0;

    protected LayoutInflater mInflater;
    protected  CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Each source has its own selection set, so changing peopleFrom switches which selection is
     * read and changed.
     */
    protected Vector<PeopleSelectModel> selectedPeopleEmail;
    protected Vector<PeopleSelectModel> selectedPeopleFB;
    protected Vector<PeopleSelectModel> selectedPeopleSms;

    /**
     * Compared ignoring case against "email", "facebook" and "phone". getView dereferences it, so
     * it must be set before any row is drawn.
     */
    protected String peopleFrom;
    protected boolean isSearchMode=false;
    
    public void setPeopleFrom(String from){
    	this.peopleFrom = from;
    }

    /**
     * Maps named list header text to its section number; initialize refills it.
     */
    protected Map<String, ListNameIndex> listMap;
    /**
     * Rows in display order: an index into peopleList when zero or more, or an encoded section
     * header when negative.
     */
    protected List<Integer> flattenedData;

    public CommonCheckBoxWithNavAdapter(SNSFriendsListActivityFlurryWithNav context, List<PeopleSelectModel> peopleList, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerInActivity) {
        super(context, peopleList);
       
        this.mOnCheckedChangeListener = mOnCheckedChangeListenerInActivity;
        this.mInflater = LayoutInflater.from(context);

        // The selection sets exist before initialize runs, and initialize calls back into the
        // activity to refresh its done count.
        selectedPeopleEmail = new Vector<PeopleSelectModel>();
        selectedPeopleFB = new Vector<PeopleSelectModel>();
        selectedPeopleSms = new Vector<PeopleSelectModel>();
        
        initialize();
    }

    @Override
    public void onSelectedChange(PeopleSelectModel people, boolean isSelected) {

        // Called when a row's checkbox toggles; the change goes to the current source's set.
        if (isSelected) {
            addSelectedUser(people);
        } else {
            removeSelectedUser(people);
        }
    }

    @Override
    public boolean isSelected(PeopleSelectModel people) {

        // The lookup uses the current source's selection set, whether or not search mode is on.
        if(isSearchMode){
            return isSelectedPeople(people);
        }
        else{
            return isSelectedPeople(people);
        }
    }

    @SuppressLint("DefaultLocale")
    protected void initialize() {

        // A null peopleList is treated as empty, which leaves flattenedData empty.
        final int itemsCount = peopleList == null ? 0 : peopleList.size();

        if (listMap == null) {
            listMap = new HashMap<String, ListNameIndex>();
        } else {
            listMap.clear();
        }

        allListIndex = 0;
        // Named lists get 28, 29 and so on, in the order their headers are first seen.
        int currentListIndex = LETTER_TOTAL + 1;

        // Sort list by header. The custom comparator only handles header
        // ordering.
        Map<Integer, List<Integer>> sortedData = new TreeMap<Integer, List<Integer>>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        // The comparator is reversed so the map iterates from the highest section
                        // down: named lists, then 'A' (26) through 'Z' (1), then '#' (0).
                        return -lhs.compareTo(rhs);
                    }
                });
        if (itemsCount > 0) {
            for (int i = 0; i < itemsCount; i++) {
                
                String header = getHeader(peopleList.get(i));
                int sectionIndex;
                if (header.indexOf(LIST_NAME_INDEX) >= 0) {
                	
                    // map尚未记录
                    if (!listMap.containsKey(header)) {
                        ListNameIndex tmp = new ListNameIndex(header, currentListIndex);
                        listMap.put(header,tmp);
                        sectionIndex = currentListIndex++;
                    } else {// map已记录
                        sectionIndex = listMap.get(header).index;
                    }

                } else {
                    // The header must be non-empty. For example, "bob" gives 'B', which is section
                    // 25, and "9x" gives SHARP.
                    sectionIndex = charToHeader(header.toUpperCase().charAt(0));
                }

                // Add the data to the list paired with the associated header.
                if (!sortedData.containsKey(sectionIndex)) {
                    sortedData.put(sectionIndex, new ArrayList<Integer>());
                }
                // Within a section, items keep their peopleList order.
                sortedData.get(sectionIndex).add(i);

            }// for
        }
        
        ((SNSFriendsListActivityFlurryWithNav)mContext).refreshBtnDoneCount();

        // Flatten to raw data and keep track of header positions.
        if (flattenedData == null) {
            flattenedData = new ArrayList<Integer>();
        } else {
            flattenedData.clear();
        }

        // Named lists are built at the front by inserting at index 0, and letter sections are
        // appended at the end. Example: list 28 holds c,d and list 29 holds a,b. Section 29 comes
        // first and gives [h29,b,a]; section 28 then gives [h28,d,c,h29,b,a]. So named lists come
        // out ascending, with their items reversed.
        for (int header : sortedData.keySet()) {
            if (header >= LETTER_TOTAL) {// 文件夹放在最开始
                List<Integer> sub = sortedData.get(header);
                for (int item : sub) {
                    flattenedData.add(0, item);
                }
                flattenedData.add(0, headerToInternal(header));

            } else {
                flattenedData.add(headerToInternal(header));
                List<Integer> sub = sortedData.get(header);
                // The first letter section reached is the largest, so allListIndex ends as that
                // section.
                if (header > allListIndex) {
                    allListIndex = header;
                }
                for (int item : sub) {
                    flattenedData.add(item);
                }

            }
        }
    }

    @Override
    public int getCount() {
        // The count includes header rows as well as people.
        return flattenedData.size();
    }

    @Override
    public Object getItem(int position) {
        int index = getDataIndex(position);
        // Header rows and position 0 return null.
        return (index >= 0 ? peopleList.get(index) : null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = flattenedData.get(position);
        View v;
        if (index >= 0) {
        	boolean needHeader = false;
        	// For sources other than Facebook, no header is requested and position 1 is passed on
        	// as 0; Facebook rows always ask for a header.
        	if(!peopleFrom.equalsIgnoreCase("facebook")){
        		if(position == 1){
        			position -= 1;
        		}
        	}else{
        		needHeader = true;
        	}
            v = getItemView(peopleList.get(index), convertView, parent , needHeader, position);
        } else {
            // A negative entry is decoded back to its section number for the header view.
            int header = internalToHeader(index);
            v = getHeaderView(header, position, convertView, parent);
        }
        return v;
    }

    protected abstract View getItemView(PeopleSelectModel item, View convertView, ViewGroup parent, boolean needHeader, int position);

    protected abstract View getHeaderView(int header, int position, View convertView, ViewGroup parent);

    protected abstract String getHeader(PeopleSelectModel item);

    public int getDataIndex(int position) {
        // When the list has rows, initialize always puts a header at position 0, so excluding
        // position 0 skips no person.
        if (position <= 0 || position >= flattenedData.size() || flattenedData.get(position) < 0) {
            return -1;
        } else {
            return flattenedData.get(position);
        }
    }

    /**
     * 做搜索用
     * 
     * @param peoples
     */
    public void updateDatasource(List<PeopleSelectModel> peoples,boolean isInSearchMode) {

        // The list is cleared before it is copied from, so peoples must not be peopleList itself;
        // updateDataSource always passes a new list.
        if (peopleList == null) {
            peopleList = new ArrayList<PeopleSelectModel>();
        } else {
            peopleList.clear();
        }
        
        isSearchMode=isInSearchMode;

        if (peoples != null && peoples.size() > 0) {
            peopleList.addAll(peoples);
        }

        // The rows are rebuilt before the view is notified, so getCount and getView read the new
        // rows.
        initialize();
        notifyDataSetChanged();

    }
    
	public void updateDataSource(List<PeopleSelectModel> userList, String filterStr, int searchType) {
    	// Matching is a case-sensitive substring test on email or name, or StringHelper.IsMatch on
    	// pinyin. An empty filterStr matches anyone with a non-null email or name, because indexOf
    	// of "" returns 0, and it leaves search mode off. A null userList changes nothing, and an
    	// unknown searchType shows an empty list.
    	List<PeopleSelectModel> d = new ArrayList<PeopleSelectModel>();
        if(userList!=null) {
            switch (searchType) {
            case SEARCH_EMAIL:
                for (PeopleSelectModel u : userList) {
                    if (u.getEmail().indexOf(filterStr) >= 0
                            || u.getName()
                                    .indexOf(filterStr) >= 0 || StringHelper.IsMatch(u.pinyin,filterStr) ) {
                        d.add(u);
                    }
                }
                break;
            case SEARCH_PHONE:
                for (PeopleSelectModel u : userList) {
                    if (u.getEmail().indexOf(filterStr) >= 0
                            || u.getName()
                                    .indexOf(filterStr) >= 0 || StringHelper.IsMatch(u.pinyin, filterStr)) {
                        d.add(u);
                    }
                }
                break;
            case SEARCH_FB:
                for (PeopleSelectModel u : userList) {
                    if (u.getName().indexOf(filterStr) >= 0 ||  StringHelper.IsMatch(u.pinyin,filterStr))
                        d.add(u);
                }
                break;
            default:
                break;
            }
            updateDatasource(d, !TextUtils.isEmpty(filterStr));
        }
    }

    private int headerToInternal(int header) {
        // Section 0 becomes -10 and section 26 becomes -36, so every header value stays below the
        // smallest item index, 0.
        return -header - 10;
    }

    protected int internalToHeader(int internal) {
        // Reverses headerToInternal: for example, -36 gives back 26.
        return -(internal + 10);
    }

    public static int charToHeader(char val) {
   	 if (('a' <= val && val <= 'z')) {
            // 'a' and 'A' give 26 and 'z' and 'Z' give 1, so the reversed map lists A before Z.
            // Digits and other characters fall to SHARP.
            return LETTER_TOTAL - 1 - (val - 'a');

   	 } else if ('A' <= val && val <= 'Z') {
            return LETTER_TOTAL - 1 - (val - 'A');

   	 }

   	 return SHARP;
    }

    public Vector<PeopleSelectModel> getSelectedPeople() {
        // An unset or unknown source gets a new empty Vector on each call, so anything added to it
        // is not kept.
        if ("email".equalsIgnoreCase(peopleFrom))
            return selectedPeopleEmail;
        else if ("facebook".equalsIgnoreCase(peopleFrom))
            return selectedPeopleFB;
        else if("phone".equalsIgnoreCase(peopleFrom))
            return selectedPeopleSms;
        else
            return new Vector<PeopleSelectModel>();
    }

    public int getCheckedCount() {

        return getSelectedPeople().size();
    }

    public boolean isSelectedPeople(PeopleSelectModel p) {
        boolean bool = false;
        // Email and phone selections match on email ignoring case; Facebook selections match on
        // id.
        Iterator<PeopleSelectModel> it = getSelectedPeople().iterator();
        while (it.hasNext()) {
            PeopleSelectModel egm = it.next();
            if ("email".equalsIgnoreCase(peopleFrom)) {
                if (p.getEmail().equalsIgnoreCase(egm.getEmail())) {
                    bool = true;
                    break;
                }
            } else if ("facebook".equalsIgnoreCase(peopleFrom)) {
                if (p.id == egm.id) {
                    bool = true;
                    break;
                }
            } else if ("phone".equalsIgnoreCase(peopleFrom)) {
                if (p.getEmail().equalsIgnoreCase(egm.getEmail())) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;

    }

    public void addSelectedUser(PeopleSelectModel people) {
        // Adding someone who is already selected changes nothing.
        if (!isSelectedPeople(people)) {
            getSelectedPeople().add(people);
        }
    }

    public void removeSelectedUser(PeopleSelectModel p) {

        // Each branch breaks right after removing, so the Vector's fail-fast iterator is never
        // advanced after the change; only the first match is removed.
        Iterator<PeopleSelectModel> it = getSelectedPeople().iterator();
        while (it.hasNext()) {
            PeopleSelectModel egm = it.next();
            if ("email".equalsIgnoreCase(peopleFrom)) {
                if (p.getEmail().equalsIgnoreCase(egm.getEmail())) {
                    getSelectedPeople().remove(egm);
                    break;
                }
            } else if ("facebook".equalsIgnoreCase(peopleFrom)) {
                if (p.id == egm.id) {
                    getSelectedPeople().remove(egm);
                    break;
                }
            } else if("phone".equalsIgnoreCase(peopleFrom)){
                if (p.getEmail().equalsIgnoreCase(egm.getEmail())) {
                    getSelectedPeople().remove(egm);
                    break;
                }
            }
        }

    }

    @Override
    public int getPositionForSection(int section) {
        // Scans the header rows, keeping the last one whose encoded value is at most itemPos and
        // stopping at the first larger one. Example: with A, B and D present, section C (24,
        // encoded -34) keeps A (-36) and B (-35) and stops at D (-33), so B's header position is
        // returned. With no header kept, the result is 0.
        int itemPos = headerToInternal(section);
        // 作为函数的返回值的position
        int position = 0;
        int size = flattenedData.size();
        // 检索在arraylist中的位置
        int i = 0;
        for (i = 0; i < size; i++) {

            if (flattenedData.get(i) < 0) {
                // 不大于 itemPos 的 header，作为返回值的position记录
                if (flattenedData.get(i) <= itemPos) {
                    position = i;
                } else {
                    break;
                }
            }
        }

        if (i < size && flattenedData.get(i) == itemPos) {
            return position;
        } else {
            return position;
        }

    }

    /**
     * 根据item获取数据
     */
    @Override
    public int getSectionForPosition(int pos) {
        // Walks back to the nearest header row at or before pos; at pos 0 it decodes the first
        // row, which is a header whenever the list has rows.
        while (pos > 0) {
            if (flattenedData.get(pos) < 0) {
                break;
            }
            pos--;
        }
        return internalToHeader(flattenedData.get(pos));
    }

    public int getPositionForCharSection(char ch) {
        // For example, 'c' and 'C' both map to section 24.
        return getPositionForSection(charToHeader(ch));
    }

    @Override
    public Object[] getSections() {

        // Index i holds the section whose header number is i, as charToHeader numbers them:
        // '#' is 0, 'Z' is 1 and 'A' is 26; named lists follow from 28 up.
        String[] sections = new String[LETTER_TOTAL + 1 + listMap.size()];
        for (int i = 1; i < LETTER_TOTAL; i++) {
            sections[i] = String.valueOf((char) ('A' + LETTER_TOTAL - 1 - i));
        }
        sections[SHARP] = "#";
        sections[LETTER_TOTAL] = "";
        for (ListNameIndex l : listMap.values()) {
            sections[l.index] = l.name;
        }
        return sections;
    }

    /**
     * Pairs a named list header's text with its section number; getSections uses the text as that
     * section's label.
     */
    class ListNameIndex {
        String name;
        int index;
        boolean isSelectedAll;

        public ListNameIndex(String n, int i) {
            this.name = n;
            this.index = i;
        }

    }

   

}
