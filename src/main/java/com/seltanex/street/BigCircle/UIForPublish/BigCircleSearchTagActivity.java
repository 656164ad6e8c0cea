/*
 * Lets the user pick or create a brand, name or currency tag for the GoodsTagModel passed in the
 * "tag" extra, then returns the updated model as the activity result. The "id" extra sets the
 * starting type. Brand and currency lists are read from the local tag config on a background
 * engine. Name tags come from the server's hot-tag call. Each load ends in a HANDLER_GET_DATA_DONE
 * message, which runs searchKey with the current text; the filtered list then returns through
 * HANDLER_TO_KEY_SAME to the adapter. Picking a brand does not close the screen: it switches to
 * name mode and reloads, so a brand pick always leads to a name pick.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.BigCircle.models.CircleTagBase;
import com.seltanex.street.BigCircle.models.CircleTagBrand;
import com.seltanex.street.BigCircle.models.CircleTagCurrency;
import com.seltanex.street.BigCircle.models.CircleTagName;
import com.seltanex.street.Constants;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseAdapter;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * SearchTagActivity for Big Circle
 */
public class BigCircleSearchTagActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener{

    /**
     * Type codes read from the "id" extra; currentEditType holds one of them and it selects the
     * hint, the data source and the model field that selectItem writes.
     */
    public static final int TAG_TYPE_BRAND = 0;
    public static final int TAG_TYPE_NAME = 1;
    public static final int TAG_TYPE_CURRENCY = 2;

    /** Indicates whether tag brand is displayed in a header */
    public static final boolean SHOW_BRAND_IN_HEADER = false;
    /** Indicates whether tag brand is displayed in a list */
    public static final boolean SHOW_BRAND_IN_LIST = true;
    /** Indicates whether tag brand is displayed in the text view of name tag */
    public static final boolean SHOW_BRAND_IN_TXT = !SHOW_BRAND_IN_LIST;

	private EditText createET;
	private TextView headTV;
	private TextView tvFront;
	public TextView tvFrontHeader;
	private ListView tagListView;
	private BigCircleTagsAdapter mAdapter;
	private View headView;
	private ThisHandler thisHandler;
	/**
	 * what code for search results; msg.obj carries the filtered list, or is null when no data has
	 * loaded yet.
	 */
	private final int HANDLER_TO_KEY_SAME = 10;
	private TSActionBar actionBarTitleView;

	/**
	 * Changes at runtime: selectItem moves it from TAG_TYPE_BRAND to TAG_TYPE_NAME before
	 * reloading.
	 */
	private int currentEditType = TAG_TYPE_BRAND;
	public GoodsTagModel model;
	/**
	 * Latest filtered subset shown by the adapter; dataList below is the full set for the current
	 * type and stays null until a load finishes.
	 */
	public List<? extends CircleTagBase> searchList;
	public List<? extends CircleTagBase> dataList;
	public boolean isGetData = false;
	/**
	 * Handles the result of the hot-tag request made in geNameTagList. Both methods do nothing
	 * unless the screen is still in name mode, so a reply that arrives after the type has changed
	 * is ignored.
	 */
	private DataCallback<List<CircleTagName>> hotTagsCallback = new DataCallback<List<CircleTagName>>() {
		@Override
		public void dataLoadSuccess(List<CircleTagName> obj, Object... params) {
			if (currentEditType == TAG_TYPE_NAME) {
				List<CircleTagName> things = new ArrayList<CircleTagName>();
				// Only entries whose isThing() is true reach dataList; the others are dropped
				// before searching.
				for (CircleTagName it : obj) {
					if (it.isThing()) {
						things.add(it);
					}
				}
				dataList = things;
				isGetData = false;
				if (thisHandler != null) {
					thisHandler.sendEmptyMessage(Constants.HANDLER_GET_DATA_DONE);
				}
				hideProgressDialog();
			}
		}

		@Override
		public void dataLoadFail(Object... params) {
			if (currentEditType == TAG_TYPE_NAME) {
				isGetData = false;
				hideProgressDialog();
			}
		}
	};

	@Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }
	
	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		// A null model makes initActivityBaseView finish at once, because the later steps
		// dereference it.
		model = (GoodsTagModel) getIntent().getSerializableExtra("tag");
		currentEditType = getIntent().getIntExtra("id", TAG_TYPE_BRAND);
	}

	@Override
	public int onCreateBase() {
		
		return R.layout.bigcircle_searchtag_activity;
	}

	@Override
	protected void initActivityBaseView() {
		if(model == null) {
			finish();
			return;
		}
		
		thisHandler = new ThisHandler();
		createET = (EditText) findViewById(R.id.txtSearch);
		createET.clearFocus();
		tvFront = (TextView) findViewById(R.id.tvFront);
		tagListView = (ListView) findViewById(R.id.bigcircle_searchtag_LV);
		actionBarTitleView = (TSActionBar) findViewById(R.id.actionBarTitleView);
		// The header row reuses the list item layout and starts hidden; the handler shows it with
		// a "create this tag" tip once the search text is non-empty.
		View view = LayoutInflater.from(this).inflate(R.layout.bigcircle_searchtag_item, null);
		headView = view.findViewById(R.id.layoutHeader);
		headTV = (TextView) headView.findViewById(R.id.bigcircle_searchtag_itemTV);
		tvFrontHeader = (TextView) headView.findViewById(R.id.tvFrontHeader);
		// As a list header this row takes position 0, so adapter items start at position 1;
		// onItemClick relies on that offset.
		tagListView.addHeaderView(view);
		headView.setVisibility(View.GONE);

		createET.addTextChangedListener(this);
		tagListView.setOnItemClickListener(this);
	}

	/**
	 * Prefills the search box from the model for the current type. Setting the text fires
	 * afterTextChanged, which starts a search. Currency leaves the box unchanged, since its search
	 * layout is hidden.
	 */
	private void refreshModel() {
		if (model != null) {
			switch (currentEditType) {
            case TAG_TYPE_BRAND:
				tvFront.setVisibility(View.GONE);
				tvFrontHeader.setVisibility(View.GONE);
                createET.setText(model.getBrand());
                break;
            case TAG_TYPE_NAME:
                if (TextUtils.isEmpty(model.getBrand())) {
                    tvFront.setVisibility(View.GONE);
					tvFrontHeader.setVisibility(View.GONE);
                } else {
					tvFront.setVisibility(View.GONE);
					tvFrontHeader.setVisibility(View.GONE);
					tvFront.setText(model.getBrand());
					tvFrontHeader.setText(model.getBrand());
                }
                createET.setText(model.getName());
                break;
            case TAG_TYPE_CURRENCY:
				tvFront.setVisibility(View.GONE);
				tvFrontHeader.setVisibility(View.GONE);
                break;
			}
			// Puts the cursor after the prefilled text so typing appends to it.
			createET.setSelection(createET.getText().length());
		}
	}

	@Override
	protected void loadDataOnCreate() {
		// Also reached from selectItem on the switch from brand to name, so the previous type's
		// lists are cleared first.
		isGetData = false;
		dataList = null;
		searchList = null;
		if(currentEditType == TAG_TYPE_CURRENCY) {
			actionBarTitleView.setTitle(Global.getString(R.string.circle_currency_title));
			findViewById(R.id.layoutSearch).setVisibility(View.GONE);
		}else {
			actionBarTitleView.setVisibility(View.GONE);
			switch (currentEditType) {
			case TAG_TYPE_BRAND:
				createET.setHint(R.string.searchOrCreateTagBrand);
				break;

			case TAG_TYPE_NAME:
				createET.setHint(R.string.searchOrCreateTagName);
				break;
			}
		}

		refreshModel();
		
		showDataLoadProgressDialog();
		
		// A fresh adapter is set on each load, so results from the earlier type do not stay on
		// screen.
		mAdapter = new BigCircleTagsAdapter(this);
		tagListView.setAdapter(mAdapter);
		
		refreshTagsCache();
	}

	private void refreshTagsCache() {
		isGetData = true;
		if(currentEditType == TAG_TYPE_NAME) {
			geNameTagList();
		}else {
			NormalEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// Reads the config off the UI thread; dataList and the views are only touched
					// inside runOnUiThread below.
					final BigCircleTagConfig tmpConfig = CircleDataConfigHelper.getBigCircleTagConfigFromAll(BigCircleSearchTagActivity.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (tmpConfig != null) {
								switch (currentEditType) {
								case TAG_TYPE_BRAND:
									dataList = tmpConfig.brand_tags;
									break;

								case TAG_TYPE_CURRENCY:
									dataList = tmpConfig.currencies;
									break;

								// Reached only if the type became TAG_TYPE_NAME after the task was
								// submitted; the name path loads its own data, so nothing is
								// applied here.
								default:
									return;
								}
								if (thisHandler != null) {
									thisHandler.sendEmptyMessage(Constants.HANDLER_GET_DATA_DONE);
								}
							} else {
								// A missing config shows a load-failed toast and closes the
								// screen.
								loadErrorFinish();
							}
							isGetData = false;
						}
					});
				}
			});
		}
	}

	public void geNameTagList() {
		// A brand with no model or an empty id is sent as null, so the hot tags are not tied to a
		// brand.
		String brandId = (model.brandModel == null || TextUtils.isEmpty(model.brandModel.id)) ? null : model.brandModel.id;
		BigCircleServerFactory.getBigCircleHotTags(brandId, hotTagsCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Background tasks copy thisHandler into a local and check it for null, so results that
		// finish after destroy are dropped.
		thisHandler = null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable str) {
		String key = createET.getText().toString();
		searchKey(key);

	}
	
	/**
	 * Runs one search at a time on the engine, since fast typing can submit several tasks.
	 */
	private final byte[] lock = new byte[1];
	/**
	 * Keeps the tags whose name or pinyin contains every character of the key.
	 * @param key
	 */
	private void searchKey(String key) {
		
		NormalEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				synchronized (lock) {
					// Takes a snapshot of dataList so a reload that swaps the list mid-loop cannot
					// affect this pass.
					List<? extends CircleTagBase> tags = dataList;
					if (tags == null) {
						ThisHandler handler = thisHandler;
						if(handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_TO_KEY_SAME;
							handler.sendMessage(msg);
						}
						return;
					}
					List<CircleTagBase> searchList = new ArrayList<CircleTagBase>();
					// Each key character must appear somewhere in getName() or name_py, in any
					// order. For key "ba", a tag named "abc" matches, because 'b' and 'a' are each
					// found. Repeated characters need only one occurrence. An empty key matches
					// every tag.
					char[] keyArray = key.toCharArray();
					for (CircleTagBase obj : tags) {
						boolean isKeySame = true;
						try {
							char[] chars = keyArray;
							for (char aChar : chars) {
								// The key character is lowercased before the check; the tag
								// strings are used as stored.
								if(!obj.getName().contains(String.valueOf(aChar).toLowerCase())
										&& !obj.name_py.contains(String.valueOf(aChar).toLowerCase())) {
									isKeySame = false;
									break;
								}
							}
						} catch (Exception e) {
							// Any exception, such as a null name or name_py, drops that tag
							// instead of ending the search.
							isKeySame = false;
						}
						if (isKeySame) {
							searchList.add(obj);
						}
					}
					
					ThisHandler handler = thisHandler;
					if(handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = HANDLER_TO_KEY_SAME;
						msg.obj = searchList;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		{
			String selectName = "";
			Serializable selectModel = null;
			// Rows at position 1 or above carry their tag object under R.id.imageTag, set in
			// getView. Position 0 is the header and takes the typed text as a new tag name.
			if (position >= 1 && mAdapter != null){
				try{
					selectModel = (Serializable) view.getTag(R.id.imageTag);
				}catch(Exception e){}
			} else {
				// Headerview selected
				selectName = createET.getText().toString();
			}
			selectItem(selectName, selectModel);
		}
	}

	/**
	 * Writes the chosen object into the model field for the current type. With no object but some
	 * text, it builds a new tag with a null id. With neither, the result becomes RESULT_CANCELED.
	 */
	public void selectItem(String selectName, Serializable selectModel) {
		int requestCode = Activity.RESULT_OK;
		if (selectModel != null) {
			switch (currentEditType) {
			case TAG_TYPE_BRAND:
				model.brandModel = (CircleTagBrand) selectModel;
				break;

			case TAG_TYPE_CURRENCY:
				model.currencyModel = (CircleTagCurrency) selectModel;
				break;

			case TAG_TYPE_NAME:
				model.nameModel = (CircleTagName) selectModel;
				break;
			}
		} else if (!TextUtils.isEmpty(selectName)) {
			switch (currentEditType) {
			case TAG_TYPE_BRAND:
				model.brandModel =  new CircleTagBrand(null, selectName, null);
				break;

			case TAG_TYPE_CURRENCY:
				model.currencyModel = new CircleTagCurrency(null, selectName, null);
				break;

			case TAG_TYPE_NAME:
				model.nameModel = new CircleTagName(null, selectName, null);
				break;
			}
		} else {
			requestCode = Activity.RESULT_CANCELED;
		}
		
		// In brand mode the result code is not used: the screen always moves on to name selection
		// and reloads. The other types return the model and close.
		if(currentEditType == TAG_TYPE_BRAND) {
			currentEditType = TAG_TYPE_NAME;
			loadDataOnCreate();
		}else {
			ViewHelper.hideSoftInput(BigCircleSearchTagActivity.this);
			Intent intent = new Intent();
			intent.putExtra("tag", model);
			setResult(requestCode, intent);
			finish();
		}
	}
	
	public void loadErrorFinish() {
		ViewHelper.showToast(R.string.load_failed);
		finish();
	}
	
	/**
	 * Binds CircleTagBase rows from mDataList, which the handler fills through setData. It stores
	 * the holder as the plain view tag and the row's model under R.id.imageTag.
	 */
	private class BigCircleTagsAdapter extends H3cBaseAdapter {
		public BigCircleTagsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder myHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.bigcircle_searchtag_item, null);
				myHolder = new ViewHolder();
				myHolder.tagTV = (TextView) convertView.findViewById(R.id.bigcircle_searchtag_itemTV);
				myHolder.cupIV = (ImageView) convertView.findViewById(R.id.bigcircle_searchtag_cupIV);
				myHolder.tvFrontHeader = (TextView) convertView.findViewById(R.id.tvFrontHeader);
				convertView.setTag(myHolder);
			} else {
				myHolder = (ViewHolder) convertView.getTag();
			}

			CircleTagBase model = (CircleTagBase) mDataList.get(position);
			myHolder.tagTV.setText(model.getName());

			// Set image tag for user selection in onItemClick()
			convertView.setTag(R.id.imageTag, model);

			// In name mode a non-empty brand from the model is shown in each row's prefix view at
			// 50% white; otherwise the prefix is hidden.
			if (SHOW_BRAND_IN_LIST) {
				if (currentEditType == TAG_TYPE_NAME && BigCircleSearchTagActivity.this.model != null
						&& !TextUtils.isEmpty(BigCircleSearchTagActivity.this.model.getBrand())) {
					myHolder.tvFrontHeader.setText(BigCircleSearchTagActivity.this.model.getBrand());
					myHolder.tvFrontHeader.setTextColor(ResourceUtils.getColorResource(R.color.white_50));
					myHolder.tvFrontHeader.setVisibility(View.VISIBLE);
				} else {
					myHolder.tvFrontHeader.setVisibility(View.GONE);
				}
			}

			// Tags whose type is "activity" show the cup icon.
			if ("activity".equals(model.type)) {
				myHolder.cupIV.setVisibility(View.VISIBLE);
			} else {
				myHolder.cupIV.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tagTV;
			public ImageView cupIV;
			public TextView tvFrontHeader;
		}
	}

	/**
	 * Runs on the main thread and is the only place where the list and header views are updated
	 * from load and search results.
	 */
	private class ThisHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HANDLER_GET_DATA_DONE:
				// A finished load with no list counts as a failure and closes the screen.
				if(dataList == null) {
					loadErrorFinish();
					return;
				}
				// Filters the new data with whatever text is already typed, which may be empty, so
				// the list is filled as soon as loading ends.
				searchKey(createET.getText().toString());
				hideProgressDialog();
				break;
			case HANDLER_TO_KEY_SAME:
				searchList = msg.obj == null ? null : (List<CircleTagBase>) msg.obj;
				mAdapter.setData(searchList);

				String currentKey = createET.getText().toString();
				// The header tip embeds the typed key for brand and name. For currency the header
				// still appears when the text is non-empty, but its text is not changed here.
				if (!TextUtils.isEmpty(currentKey)) {
					switch (currentEditType) {
					case TAG_TYPE_BRAND:
						headTV.setText(Global.getString(R.string.createBrandTagTip, currentKey));
						break;

					case TAG_TYPE_NAME:
						headTV.setText(Global.getString(R.string.createNameTagTip, currentKey));
						break;

					default:
						break;
					}

					headView.setVisibility(View.VISIBLE);
				} else {
					headView.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
