/*
 * Lets the user take one picture through a filter strip and a pendant (sticker) strip, then hands
 * back or forwards the finished image. The flow starts when getIntentDataInActivityBase reads the
 * caller's extras. loadDataOnCreate then either asks GetMediaActivity for an image or calls
 * loadDataToUI, which builds both adapters and calls refreshPreview. refreshPreview decodes and
 * filters on a NormalEngine worker and posts the bitmap back to the UI thread. The Done button
 * renders and saves on a worker too, then reports through ThisHandler. originalPicturePath and
 * selectedFilterIndex are shared between the UI thread and those workers.
 */
package com.seltanex.street.views.ImageFilter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.BigCircle.UIForPublish.BigCircleUploadActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.SC;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.File;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterListAdapter;
import velvenor.freedom.imagefilter.ImageFilterModel;
import velvenor.freedom.imagefilter.MulPendantImageView;
import velvenor.freedom.imagefilter.PendantListAdapter;
import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.executor.NormalEngine;

/**
 * 图片处理
 */
public class ImageFilterActivity extends BaseActivity implements ImageFilterListAdapter.ImageFilterChangeListener, View.OnClickListener, PendantListAdapter.PendantOnSelectListener, MulPendantImageView.DeletePendantListener {

	/**
	 * The only message code ThisHandler acts on; the Done worker sends it once the result path is
	 * known.
	 */
	private static final int HANDLER_DONE = 1;

	/**
	 * Caption from the "caption" extra, only passed on to the upload screen.
	 */
	private String photoContent;
	private String originalPicturePath;
	/**
	 * Filter index preset by the caller. It wins over the adapter's selection until the first
	 * successful preview, which then resets it to 0.
	 */
	private int selectedFilterIndex;
	/**
	 * Class name of the launching screen; it decides which way ThisHandler routes the result.
	 */
	private String fromWhere;
	private boolean mIncludeFilmFilter;

	private LinearListView thumb_list;
	private RecyclerView pendantList;
	private MulPendantImageView imgPreview;
	private TextView tabFilter;
	private TextView tabPendant;

	private ImageFilterListAdapter imageFilterListAdapter;
	private PendantListAdapter pendantListAdapter;

	/**
	 * Drawable ids read from R.array.pendants; a pendant adapter position is used directly as an
	 * index here.
	 */
	private int[] pendants;
	private SimpleDialogTwoBtn dialogDeletePendant;
	private ThisHandler thisHandler;

	/**
	 * Created in initActivityBaseView on the main thread, so handleMessage runs there even though
	 * the message comes from a worker.
	 */
	private class ThisHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_DONE:
					hideProgressDialog();
					// Coming from BigCircleMainFragment, the path goes on to the upload screen
					// under request 310, and onActivityResult closes this screen when that one
					// returns RESULT_OK. Any other caller gets the path back with result code 310
					// rather than RESULT_OK.
					if(BigCircleMainFragment.class.getName().equals(fromWhere)) {
						Intent intent = new Intent(ImageFilterActivity.this, BigCircleUploadActivity.class);
						if (!TextUtils.isEmpty(photoContent)) {
							intent.putExtra("caption", photoContent);
						}

						intent.putExtra("tag", (String)msg.obj);
						startActivityForResult(intent, 310);
					} else {
						Intent intent = new Intent();
						// arg1 carries the adapter's filter index; 0 leaves "index" out of the
						// result.
						if(msg.arg1 > 0) {
							intent.putExtra("index", msg.arg1);
						}
						intent.putExtra("extra", (String) msg.obj);
						setResult(310, intent);
						finish();
					}
					break;
			}
		}
	}

	@Override
	public void overrideCustomTransitionAnim() {
		super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		photoContent = getIntent().getStringExtra("caption");
		originalPicturePath = getIntent().getStringExtra("extra");
		// A default of 0 means no preset filter, so the adapter's own selection is used.
		selectedFilterIndex = getIntent().getIntExtra("index", 0);
		fromWhere = getIntent().getStringExtra("who");
		mIncludeFilmFilter = false;
	}

	@Override
	public int onCreateBase() {
		return R.layout.image_filter;
	}

	@Override
	protected void initActivityBaseView() {
		thisHandler = new ThisHandler();

		thumb_list = (LinearListView) findViewById(R.id.thumb_list);
		pendantList = (RecyclerView) findViewById(R.id.pendant_list);
		imgPreview = (MulPendantImageView) findViewById(R.id.imgPreview);
		imgPreview.setDeletePendantListener(this);
		tabFilter = (TextView) findViewById(R.id.tab_1);
		tabPendant = (TextView) findViewById(R.id.tab_2);

		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
		tabFilter.setOnClickListener(this);
		tabPendant.setOnClickListener(this);
	}

	@Override
	protected void loadDataOnCreate() {
		// With no path given, the image is first picked under request 30, and onActivityResult
		// calls loadDataToUI once the file checks out.
		if (TextUtils.isEmpty(originalPicturePath)) {
			Intent intent = new Intent(this, GetMediaActivity.class);
			intent.putExtra("getMediaContentType", 0);
			intent.setType("image/*");
			startActivityForResult(intent, 30);
		} else
			loadDataToUI();
	}

	private void loadDataToUI() {
		// Adapters are built only once, so a later call just refreshes them and reloads the
		// preview.
		if (imageFilterListAdapter == null) {
			imageFilterListAdapter = new ImageFilterListAdapter(this, this, thumb_list,
					(HorizontalScrollView) findViewById(R.id.thumbs_block), mIncludeFilmFilter);
		}
		imageFilterListAdapter.notifyDataSetChanged();

		if (pendantListAdapter == null) {
			TypedArray ar = getResources().obtainTypedArray(R.array.pendants);
			pendants = new int[ar.length()];
			for (int i = 0; i < pendants.length; i++) {
				// An entry that is not a resource yields id 0.
				pendants[i] = ar.getResourceId(i, 0);
			}
			// The TypedArray must be recycled once the ids are copied out.
			ar.recycle();
			pendantListAdapter = new PendantListAdapter(pendants);
			pendantListAdapter.setOnSelectListener(this);
			pendantList.setAdapter(pendantListAdapter);
			pendantList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		}
		pendantListAdapter.notifyDataSetChanged();

		refreshPreview(true);
	}

	/**
	 * newPicture goes on to setOriginalPhoto: true for a freshly loaded picture, false when only
	 * the filter changed.
	 */
	private void refreshPreview(final boolean newPicture) {
		if (!TextUtils.isEmpty(originalPicturePath)) {
			showDataLoadProgressDialog();
			NormalEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					boolean filterSuccess = false;
					// Up to 3 decodes, each with up to 3 filter attempts. On success repeat is set
					// to -1, so after the break the outer decrement ends the loop. Example: the
					// first decode returns null and the second succeeds on its first filter,
					// giving 2 decodes and 1 filter run.
					for (int repeat = 3; repeat > 0; repeat--) {
						// The source is re-read from the file at the preview's current size, so
						// filters never stack on an earlier result.
						final Bitmap bmp = ImageLoaderHelper.getInstance().get(ImageLoaderHelper.getFullFileUri(originalPicturePath), imgPreview.getWidth(), imgPreview.getHeight());
						if (bmp != null) {
							for (int count = 3; count > 0; count--) {
								final Bitmap destBmp;
								if (imageFilterListAdapter != null) {
									if (selectedFilterIndex > 0) {
										destBmp = ImageFilterHelper.filterImage(bmp, imageFilterListAdapter.getFilterByIndex(selectedFilterIndex));
									} else {
										destBmp = ImageFilterHelper.filterImage(bmp, imageFilterListAdapter.getSelectedFilter());
									}
								} else
									destBmp = bmp;
								if (destBmp != null && !destBmp.isRecycled()) {
									filterSuccess = true;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hideProgressDialog();
											imgPreview.setOriginalPhoto(destBmp, imgPreview.getWidth(),
													imgPreview.getHeight(), newPicture);
										}
									});
									repeat = -1;
									break;
								}
							}
						}
					}

					// Copied into a final local for the UI runnable. That runnable is posted after
					// the display runnable, so the toast or the selection sync follows the shown
					// bitmap.
					final boolean flag = filterSuccess;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!flag) {
								ViewHelper.showToast(Global.getString(R.string.selectImageFilterFailure));
							} else {
								// The adapter's highlight is synced to the preset index only after
								// it really rendered; clearing it lets later filter taps take
								// effect.
								if (selectedFilterIndex > 0) {
									imageFilterListAdapter.setSelectedFilterIndex(selectedFilterIndex);
									imageFilterListAdapter.notifyDataSetChanged();
									selectedFilterIndex = 0;
								}
							}
							hideProgressDialog();
						}
					});
				}
			});
		} else {
			// With no path the preview layers are dropped and the view is emptied.
			imgPreview.recycleAll();
			imgPreview.setImageBitmap(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 310 is the upload screen; any result other than RESULT_OK keeps this screen open
		// for more edits.
		if (requestCode == 310) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else {
			boolean error = true;
			// do/while(false) lets each check break straight to the error handling. An
			// unsuccessful result, missing data, no "output" path, or a missing or empty file
			// cancels and closes the screen.
			do {
				if (resultCode != RESULT_OK || data == null) break;
				String path = data.getStringExtra("output");
				if (path == null) break;
				File file = new File(path);
				if (!file.exists() || file.length() <= 0) break;
				error = false;
				if (requestCode == 30) {
					originalPicturePath = path;
					loadDataToUI();
				}
			} while (false);
			if (error) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onFilterChang(ImageFilterModel.FILTER filter) {
		// Re-renders from the original file with the adapter's now-selected filter.
		refreshPreview(false);
	}

	@Override
	public void onSelect(int position) {
		pendantList.scrollToPosition(position);
		// Each tap decodes the drawable again and adds it as a new layer, so repeated taps stack
		// copies.
		Bitmap pendant = BitmapFactory.decodeResource(getResources(), pendants[position]);
		imgPreview.addPendant(pendant);
		imgPreview.update();
	}

	@Override
	public void onDeletePendant() {
		// The confirm dialog is built on first use and reused; its confirm button removes a layer
		// through deleteLayer.
		if (dialogDeletePendant == null) {
			dialogDeletePendant = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPreview.deleteLayer();
				}
			});
			dialogDeletePendant.setDefMsgContent(R.string.delete_pendant);
		}
		dialogDeletePendant.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnDone: {
				// Done does nothing until loadDataToUI has built the filter adapter.
				if (imageFilterListAdapter != null) {
					showDataLoadProgressDialog();
					NormalEngine.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							int selectedFilterIndex = imageFilterListAdapter.getSelectedFilterIndex();
							ImageFilterModel.FILTER filter = imageFilterListAdapter.getSelectedFilter();
							String resultPath;
							// With the NORMAL filter and no pendants, the original file is
							// returned and nothing is written. Otherwise the composite is
							// compressed to a JPEG in DCIM named "pkb", the current milliseconds
							// and the filter name, so NORMAL with a pendant ends in "NORMAL.jpg".
							if (filter == ImageFilterModel.FILTER.NORMAL && imgPreview.getPendantCount() == 0) {
								resultPath = originalPicturePath;
							} else {
								Bitmap bmp = imgPreview.getResult();
								resultPath = SC.getDCIMPath("pkb" + System.currentTimeMillis()
										+ filter.name() + ".jpg", false);
								ViewHelper.compressBitmap(true, bmp, resultPath);

								// Asks the media scanner to index the new file so it appears in
								// the gallery.
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse(ImageLoaderHelper.getFullFileUri(resultPath))));
							}
							// Read into a local because onDestroy clears the field. If the screen
							// is gone, the result is dropped instead of sent.
							ThisHandler handler = thisHandler;
							if (handler != null) {
								Message msg = handler.obtainMessage();
								msg.what = HANDLER_DONE;
								msg.arg1 = selectedFilterIndex;
								msg.obj = resultPath;
								handler.sendMessage(msg);
							}
						}
					});
				}
				break;
			}
			case R.id.tab_1: {
				switchTabs(0);
				break;
			}
			case R.id.tab_2: {
				switchTabs(1);
				break;
			}
			case R.id.btnCancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void switchTabs(int position) {
		// Position 0 shows the filter strip; any other value shows the pendant strip. Hidden
		// strips stay INVISIBLE, so they keep their space in the layout.
		if (position == 0) {
			thumb_list.setVisibility(View.VISIBLE);
			pendantList.setVisibility(View.INVISIBLE);
			tabFilter.setBackgroundResource(R.drawable.bg_tabs_dark_select);
			tabFilter.setTextColor(getResources().getColor(R.color.white));
			tabPendant.setBackgroundResource(R.drawable.bg_tabs_dark_unselect);
			tabPendant.setTextColor(getResources().getColor(R.color.white_50));
		} else {
			thumb_list.setVisibility(View.INVISIBLE);
			pendantList.setVisibility(View.VISIBLE);
			tabPendant.setBackgroundResource(R.drawable.bg_tabs_dark_select);
			tabPendant.setTextColor(getResources().getColor(R.color.white));
			tabFilter.setBackgroundResource(R.drawable.bg_tabs_dark_unselect);
			tabFilter.setTextColor(getResources().getColor(R.color.white_50));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler stops a still-running Done worker from delivering to a destroyed
		// screen; the preview's bitmaps are then recycled.
		if (thisHandler != null) {
			thisHandler = null;
		}
		imgPreview.destroyDrawingCache();
		imgPreview.recycleAll();
	}
}
