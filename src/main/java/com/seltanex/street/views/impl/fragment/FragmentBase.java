/*
 * Base fragment that gets its layout id from a subclass, inflates and binds it, then runs the
 * subclass hooks in a fixed order: getIntentDataInActivityBase, onCreateBase,
 * initActivityBaseView, loadDataOnCreate. It also adds a lazy-load scheme. The first of
 * onViewCreated and setUserVisibleHint(true) only arms isLazyLoadedFlag, and the second calls
 * onLazyToLoad, so loading waits until the view exists and the page is visible. Becoming invisible
 * clears both flags, and a restore after saved state forces another lazy load. The find helpers
 * look up typed views in getView() and can attach click listeners.
 */
package com.seltanex.street.views.impl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.controls.ImagePlus;
import com.seltanex.street.views.impl.FindViewHelperInterface;
import com.seltanex.street.views.impl.activity.IProcessDialog;

import java.lang.ref.SoftReference;

public abstract class FragmentBase extends Fragment implements FindViewHelperInterface {
    /**
     * Layout resource returned by onCreateBase; only a positive value is inflated.
     */
    public int currentLayoutId;
    /**
     * Hosting activity, held softly and reached only through the null-checked progress dialog
     * helpers.
     */
    public SoftReference<IProcessDialog> mActivity;
    /**
     * Set by whichever of onViewCreated or setUserVisibleHint(true) runs first, so the later one
     * knows both conditions now hold.
     */
    public boolean isLazyLoadedFlag;
    /**
     * Becomes true only inside onLazyToLoad, which stops repeat loads until
     * setUserVisibleHint(false) clears it.
     */
    public boolean lazyLoaded;
    /**
     * Set when state is saved, so a later view restore reloads data.
     */
    boolean needReload = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before onCreateBase so a subclass can read its arguments or saved state before it
        // picks a layout.
        getIntentDataInActivityBase(savedInstanceState);

        currentLayoutId = onCreateBase();

        // A zero or negative id falls back to the Fragment default instead of inflating.
        View view = currentLayoutId > 0? inflater.inflate(currentLayoutId, container, false) : super.onCreateView(inflater, container, savedInstanceState);

        // Binds the annotated fields before onViewCreated calls the subclass hooks; onDestroyView
        // unbinds them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the host activity implements IProcessDialog.
        mActivity = new SoftReference<>((IProcessDialog) getActivity());
        initActivityBaseView();
        loadDataOnCreate();

        // Example in a pager: setUserVisibleHint(true) comes first and sets the flag, then this
        // line sees it and loads. In the reverse order this sets the flag and the visibility call
        // loads. If the hint is never set, neither path reaches onLazyToLoad.
        if(isLazyLoadedFlag) {
            if(!lazyLoaded)
                onLazyToLoad();
        } else {
            isLazyLoadedFlag=true;
        }
    }

    /**
     * Looked up once from the activity and reused by later hideKeyboard calls.
     */
    private InputMethodManager imm;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void hideKeyboard() {
        if(getActivity()!=null){
            if(imm==null){
                imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // Needs a created view, since getView() is dereferenced without a check.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public void hideProgressDialog() {
        // Does nothing before onViewCreated or after the activity has been reclaimed.
        if(mActivity != null && mActivity.get() != null) {
            mActivity.get().hideProgressDialog();
        }
    }

    public void showDataLoadProgressDialog() {
        if(mActivity != null && mActivity.get() != null) {
            mActivity.get().showDataLoadProgressDialog();
        }
    }

    /**
     * Called first in onCreateView, before the layout is chosen.
     */
    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);

    /**
     * Child class must implement this function and return a layout view index
     * @return
     */
    public abstract int onCreateBase();

    /**
     * init Fragment views here
     */
    protected abstract void initActivityBaseView();

    /**
     * For loading data , and other process
     */
    protected abstract void loadDataOnCreate();

    @Override
    public TextView findTextViewById(int id) {
        return findTextViewById(id, null);
    }

    @Override
    public EditText findEditTextById(int id) {
        return findEditTextById(id, null);
    }

    @Override
    public Button findButtonTextById(int id) {
        return findButtonTextById(id, null);
    }

    @Override
    public ImageView findImageViewById(int id) {
        return findImageViewById(id, null);
    }

    @Override
    public LinearLayout findLinearLayoutById(int id) {
        return findLinearLayoutById(id,null);
    }

    @Override
    public RelativeLayout findRelativeLayoutById(int id) {
        return findRelativeLayoutById(id, null);
    }

    @Override
    public TextView findTextViewById(int id, View.OnClickListener listener) {
        // Each two-argument finder casts the lookup to the requested type and sets the listener
        // only when it is non-null. An id missing from the layout yields null, or a
        // NullPointerException once a listener is passed.
        TextView view = (TextView) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public EditText findEditTextById(int id, View.OnClickListener listener) {
        EditText view = (EditText) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public Button findButtonTextById(int id, View.OnClickListener listener) {
        Button view = (Button) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public ImageView findImageViewById(int id, View.OnClickListener listener) {
        ImageView view = (ImageView) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public LinearLayout findLinearLayoutById(int id, View.OnClickListener listener) {
        LinearLayout view = (LinearLayout) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public RelativeLayout findRelativeLayoutById(int id, View.OnClickListener listener) {
        RelativeLayout view = (RelativeLayout) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public ImageButton findImageButtonById(int id) {
        return findImageButtonById(id, null);
    }

    @Override
    public ImageButton findImageButtonById(int id, View.OnClickListener listener) {
        ImageButton view = (ImageButton) getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public ImagePlus findImagePlusById(int id) {
        return findImagePlusById(id, null);
    }

    @Override
    public ImagePlus findImagePlusById(int id, View.OnClickListener listener) {
        ImagePlus view = (ImagePlus)getView().findViewById(id);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    @Override
    public ListView findListViewById(int id) {
        return findListViewById(id, null);
    }

    @Override
    public ListView findListViewById(int id, AdapterView.OnItemClickListener listener) {
        ListView view = (ListView) getView().findViewById(id);
        // Sets an item click listener rather than a plain click listener.
        if(listener != null) view.setOnItemClickListener(listener);
        return view;
    }


    /**
     * 继承此类的fragment
     * 处理fragment懒加载 重写此方法必须调用super
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Same two-step handshake as in onViewCreated, so the page loads once both the view exists
        // and the page is visible.
        if(isVisibleToUser){
            if (isLazyLoadedFlag) {
                if (!lazyLoaded)
                    onLazyToLoad();
            } else {
                isLazyLoadedFlag = true;
            }
        }else{
            // Hiding the page disarms the handshake and marks it unloaded, so the next show
            // reloads.
            isLazyLoadedFlag = false;
            lazyLoaded = false;
        }

        // onVisible and onInvisible fire only while the fragment is resumed; hints that arrive
        // earlier change only the lazy flags.
        if(isResumed()){
            if(isVisibleToUser){
                onVisible();
            }else{
                onInvisible();
            }
        }
    }

    /**
     * 当fragment可见的时候
     */
    protected void onVisible(){

    }

    /**
     * 当fragment不可见的时候
     */
    protected void onInvisible(){

    }

    /**
     * 懒加载
     * 重写此方法，必须调用super
     */
    protected void onLazyToLoad(){
        // The only place lazyLoaded becomes true, which is why overrides must call super.
        if(!lazyLoaded)
            lazyLoaded = true;
    }

    public boolean onBackPressed(){
        return false;
    }

    public void requestLayout() {
        if (getView() != null) {
            // Does nothing when there is no view.
            getView().requestLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stays true in the field too, so restoring this same instance reloads even when the
        // restored bundle is null.
        needReload = true;
        outState.putBoolean("needReload", needReload);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the flag written by onSaveInstanceState, defaulting to no reload.
            needReload = savedInstanceState.getBoolean("needReload", false);
        }
        if (needReload) {
            needReload = false;
            // Clears lazyLoaded first; otherwise onLazyToLoad would see the page as already
            // loaded.
            lazyLoaded = false;
            onLazyToLoad();
        }
    }
}
