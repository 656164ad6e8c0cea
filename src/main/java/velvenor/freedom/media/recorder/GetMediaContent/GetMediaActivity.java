/*
 * Obtains one image path from the camera, the system gallery or an in-app picker, optionally crops
 * it, and hands it back to the caller as MediaStore.EXTRA_OUTPUT in the result Intent. The
 * CONTENT_TYPE extra picks the mode in onCreate: GET_FROM_ALL shows a fading two-button dialog,
 * while the other modes start their flow at once behind a transparent layout. Picker and camera
 * results return through onActivityResult to dealResult on a background executor, which either
 * returns the path or calls clipPhoto to start a cropper (request 10080 for the system crop, 10081
 * for ClipSquareActivity). The crop settings filled by initIntent and the picked path in
 * getContentPath are fields shared by all of these steps. Failures finish with RESULT_FAIL,
 * sometimes still carrying the source path.
 */
package velvenor.freedom.media.recorder.GetMediaContent;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneMex.ClipSquareActivity;
import com.seltanex.street.R;
import com.seltanex.street.helper.StorageUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.views.PhotoLocalGridActivity;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.File;
import java.util.UUID;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.executor.NormalEngine;

public class GetMediaActivity extends BaseActivity implements View.OnClickListener {
	public static final int GET_FROM_ALL = 0;
	public static final int GET_FROM_CAMERA = 1;
	public static final int GET_FROM_GALLERY = 2;
	/**
	 * Also used as the request code for the in-app picker, and onActivityResult treats
	 * GET_FROM_GALLERY as a request code as well.
	 */
	public static final int GET_FROM_GALLERY_INSIDE = 3;
	public static final int CROP_PHOTO = 11;
	public static final int CROP_SQUARE_PHOTO = 12;
	/**
	 * Permission request codes arrive only in onRequestPermissionsResult, so sharing values with
	 * the mode constants causes no clash.
	 */
	private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
	/**
	 * Used when requesting WRITE_EXTERNAL_STORAGE for the gallery flow.
	 */
	private static final int REQUEST_CODE_PERMISSION_READ_STORAGE = 2;
	public static final int REQUEST_CODE_CROP_PHOTO = 1991;
	public static final int REQUEST_CODE_TAKE_PHOTO = 1990;//取照片
	/**
	 * Custom result code for the caller; dealError may still attach the source path under
	 * EXTRA_OUTPUT.
	 */
	public static final int RESULT_FAIL = 1992;

	public static final String HIDE_AGE = "hide_age";
	public static final String CONTENT_TYPE = "getMediaContentType";
	public static final String FULL_SCREEN = "full_screen";
	public static final String ENTER_FILE_PATH = "img_path";


	/** 视频 */
	public static final String TYPE_VIDEO = "video";
	/** 图片 */
	public static final String TYPE_IMAGE = "image";
	/** 音频 */
	public static final String TYPE_AUDIO = "audio";
	/**
	 * Cache file the camera app writes into; dealResult reads its path back from GetContentHelper
	 * rather than from this field.
	 */
	private File takePhotoTmpFile;
    /**
     * Starts as the launching Intent that initIntent reads, but clipPhoto and onActivityResult
     * replace it, so initIntent only sees the launch extras before clipPhoto has run.
     */
    private Intent intent;

	private LinearLayout bgLL;
	private TextView selectFromCameraBtn;
	private TextView selectFromGalleryBtn;
	private AlphaAnimation showAnim;
	private AlphaAnimation finishAnim;

    /** 是否需要显示切换宝宝按钮 */
    public boolean showSwitchBaby = true;
    public boolean pickPhotoSingle = true;
    public boolean showLocalGallery = false;
    /** 裁剪图片，出约图片的宽 */
    private int outputX;
    /** 裁剪图片，出约图片的高 */
    private int outputY;
    /** 裁剪图片宽高的比例 */
    private int aspectX;
    private int aspectY;
    /**
     * When true, clipPhoto uses ClipSquareActivity instead of the system crop action.
     */
    private boolean cropSquarePhoto;
    /**
     * Source image path; also returned as "outRes" after a system crop and used as the fallback
     * path in dealError.
     */
    private String getContentPath;
    /**
     * Expected crop output path from GetContentHelper.setCropExtras; for request 10081 it is
     * replaced by the "bitmap" extra.
     */
    private String cropResultPath;
    private String type;
	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content is added, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);


		intent = getIntent();
        // GET_FROM_ALL 图片,拍照 ,GET_FROM_CAMERA 拍照, GET_FROM_GALLERY GET_FROM_GALLERY_INSIDE :图片
        int fromType = intent.getIntExtra(CONTENT_TYPE, GET_FROM_ALL);
        showSwitchBaby = intent.getBooleanExtra("showSwitchBaby",showSwitchBaby);
        pickPhotoSingle = intent.getBooleanExtra("pickPhotoSingle",pickPhotoSingle);
        showLocalGallery = intent.getBooleanExtra("showLocalGallery",showLocalGallery);
        type = intent.getType();
        switch (fromType) {
			case GET_FROM_ALL:
				// Full-screen is honoured only in the dialog mode.
				boolean isFullScreen = intent.getBooleanExtra(FULL_SCREEN,false);
				if (isFullScreen) setFullScreen();
				setContentView(R.layout.dialog_select_local_photo_or_camera);
				hideActionBar();
				initAnim();
				initView();
				break;
			case GET_FROM_CAMERA:
				setContentView(R.layout.transparent);
				selectFromCamera();
                break;
			case GET_FROM_GALLERY:
				setContentView(R.layout.transparent);
				selectFromGallery();
                break;
			case GET_FROM_GALLERY_INSIDE:
				setContentView(R.layout.transparent);
				selectFromGalleryInside();
                break;
			// The launching Intent itself carries the image, and selectClipPhoto resolves the path
			// from it.
			case CROP_PHOTO:
				setContentView(R.layout.transparent);
				initIntent();
				selectClipPhoto(getIntent());
                break;
            case CROP_SQUARE_PHOTO:
                // The path comes straight from ENTER_FILE_PATH and initIntent is skipped, so the
                // crop sizes stay 0; an empty path finishes without setResult, which the caller
                // sees as RESULT_CANCELED.
                getContentPath = getIntent().getStringExtra(ENTER_FILE_PATH);
                if (TextUtils.isEmpty(getContentPath)){
                    finish();
                    return;
                }
                cropSquarePhoto = true;
                clipPhoto(getIntent());
                break;
		}
	}

	@Override
    protected void loadDataOnCreate() {

	}

	@Override
    protected void initActivityBaseView() {

	}

	@Override
    public int onCreateBase() {
		return 0;
	}

	/**
	 * setFillAfter keeps the final alpha so the view does not snap back; finishAnim ends by
	 * calling finish, which makes a back press close the activity after a 200 ms fade.
	 */
	private void initAnim() {
		// 半透明底部window背景出现动画
		showAnim = new AlphaAnimation(0f, 1f);
		showAnim.setDuration(150);
		showAnim.setFillAfter(true);

		finishAnim = new AlphaAnimation(1f, 0f);
		finishAnim.setDuration(200);
		finishAnim.setFillAfter(true);
		finishAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

	private void initView() {
		bgLL = (LinearLayout) findViewById(R.id.dialog_select_bgLL);
		bgLL.setOnClickListener(this);
		// onClick dispatches by id: dialog_select_localPhotoBtn starts the gallery flow and
		// dialog_select_localCameraBtn starts the camera flow, whatever the field names say.
		selectFromCameraBtn = (TextView) findViewById(R.id.dialog_select_localPhotoBtn);
		selectFromCameraBtn.setOnClickListener(this);
		selectFromGalleryBtn = (TextView) findViewById(R.id.dialog_select_localCameraBtn);
		selectFromGalleryBtn.setOnClickListener(this);
		bgLL.startAnimation(showAnim);
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Without permission it only makes a request, and onRequestPermissionsResult calls this method
	 * again once the permission is granted; a false return from startGetPhotoActivity means no
	 * picker started, so the activity closes.
	 */
	private void selectFromGallery(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            initIntent();
            if (!GetContentHelper.startGetPhotoActivity(this)){
                finish();
            }
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ_STORAGE);
        }

	}
	/**
	 * No permission check is made here; a result code of 1 from the picker reopens it (see
	 * onActivityResult).
	 */
	private void selectFromGalleryInside(){
		initIntent();
		Intent intent = new Intent(this, PhotoLocalGridActivity.class);
		intent.putExtra("pick_from_gallery_single", true);
		intent.putExtra(HIDE_AGE, getIntent().getBooleanExtra(HIDE_AGE, false));
		startActivityForResult(intent, GET_FROM_GALLERY_INSIDE);
	}

    /**
     * Missing extras default to 0 or false; all four sizes at 0 with no clipSquare means
     * dealResult returns the picked path uncropped.
     */
    private void initIntent(){
        outputX = intent.getIntExtra("outputX",0);
        outputY = intent.getIntExtra("outputY", 0);
        aspectX = intent.getIntExtra("aspectX",0);
        aspectY = intent.getIntExtra("aspectY", 0);
        cropSquarePhoto = intent.getBooleanExtra("clipSquare",false);
    }

	/**
	 * A random UUID file name keeps each capture separate, and the path is stored in
	 * GetContentHelper for dealResult; if no camera app exists, a toast is shown and the activity
	 * finishes with no result.
	 */
	private void selectFromCamera()	{
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            initIntent();
            takePhotoTmpFile = new File(StorageUtils.getCacheDirectory(this), UUID.randomUUID().toString() + ".jpg");
            Uri selectedImageUri = Uri.fromFile(takePhotoTmpFile);
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            GetContentHelper.setLastTempPic(takePhotoTmpFile.getPath());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
            try {
                startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
            } catch (ActivityNotFoundException e){
                ViewHelper.showToast(this,R.string.prompt_not_found_camera);
				finish();
            }
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_PERMISSION_CAMERA);
        }
	}

    /**
     * 截取图片
     * @param data
     */
    private void selectClipPhoto(Intent data) {
        initIntent();
        // Path resolution failures give RESULT_FAIL with no path attached.
        getContentPath = GetContentHelper.getPathFromIntent(data, this);

		if (TextUtils.isEmpty(getContentPath)) {
			setResult(RESULT_FAIL);
			finish();
		} else {
            // Unlike in dealResult, clipSquare alone does not force a crop here: with all four
            // sizes at 0, the path is returned as it is.
            if(outputX == 0 && outputY == 0 && aspectX == 0 && aspectY == 0){
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else clipPhoto(data);
		}
    }

    /**
     * 开启截取图片activity
     * @param data
     */
    private void clipPhoto(Intent data){
        if (cropSquarePhoto){
            this.intent = new Intent(this, ClipSquareActivity.class);
            this.intent.putExtra("path", getContentPath);
            startActivityForResult(this.intent,10081);
        }else {
            // The crop action may have no handler on a device; any exception from setup or launch
            // goes to dealError with the picker data, which allows the square fallback.
            this.intent = new Intent("com.android.camera.action.CROP");
            try {
                this.intent.setDataAndType(Uri.fromFile(new File(getContentPath)), "image/*");
                cropResultPath = GetContentHelper.setCropExtras(this.intent, aspectX, aspectY, outputX, outputY);
                startActivityForResult(this.intent, 10080);
            } catch (Exception e){
                dealError(data, getContentPath);
            }
        }
    }

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			if(REQUEST_CODE_TAKE_PHOTO == requestCode || GET_FROM_GALLERY_INSIDE == requestCode || GET_FROM_GALLERY == requestCode) {
                dealResult(requestCode, data);
                return;
			} else if(10080 == requestCode){//裁剪后回调
                // No expected output path means the crop cannot be checked, so this is treated as
                // a failure.
                if (TextUtils.isEmpty(cropResultPath)){
                    dealError(null, getContentPath);
                    return;
                }
                File file = new File(cropResultPath);
                if (file.exists() && cropResultPath.length() > 0) {
                    intent = new Intent();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropResultPath);
                    intent.putExtra("outRes",getContentPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else dealError(null, getContentPath);
                return;
			} else if (10081 == requestCode){
                // The result is handled on the executor while a progress dialog shows; both
                // dealError and the success branch hide it on the UI thread.
                showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        cropResultPath = data.getStringExtra("bitmap");
                        if (TextUtils.isEmpty(cropResultPath)){
                            dealError(null, getContentPath);
                        }else {
                            intent = new Intent();
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropResultPath);
                            setResult(Activity.RESULT_OK, intent);
                            runOnUiThread(hideDataLoadDialogRunnable);
                            finish();
                        }
                    }
                });
                return;
            } else {
				finish();
			}
		} else {
			// A result code of 1 from the in-app picker reopens it; any other non-OK result, such
			// as a cancelled camera, simply finishes.
			if(resultCode == 1 && requestCode == GET_FROM_GALLERY_INSIDE){
		    	selectFromGalleryInside();
		    }else {
				finish();
			}
		}
	}

    /**
     * Runs off the UI thread. With EXTRA_OUTPUT the camera writes into the temp file, so its path
     * comes from GetContentHelper and not from data. For example, all sizes at 0 and clipSquare
     * false return the path at once, while aspectX = aspectY = 1 goes on to clipPhoto.
     */
    private void dealResult(final int requestCode, final Intent data) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if(REQUEST_CODE_TAKE_PHOTO == requestCode){
                    getContentPath = GetContentHelper.getLastTempPic();
                }else if (GET_FROM_GALLERY == requestCode){
                    getContentPath = GetContentHelper.getPathFromIntent(data, GetMediaActivity.this);
                }else if (GET_FROM_GALLERY_INSIDE == requestCode){
                    getContentPath = GetContentHelper.getPathFromIntent(data, GetMediaActivity.this);
                }else {
                    getContentPath = null;
                }
                if (TextUtils.isEmpty(getContentPath)){
                    setResult(RESULT_FAIL);
                    finish();
                }else {
                    if(outputX == 0 && outputY == 0 && aspectX == 0 && aspectY == 0 && !cropSquarePhoto){
                        Intent intent = new Intent();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentPath);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else clipPhoto(data);
                }

            }
        });
    }


    /**
     * Square fallback: if aspectX = aspectY != 0 or outputX = outputY != 0 (e.g. 1:1), it tries
     * getSquarePathFromIntent and returns RESULT_OK on success. Otherwise it returns RESULT_FAIL
     * with the source path. Callers from onActivityResult pass null data, so only the catch in
     * clipPhoto can reach the fallback.
     */
    private void dealError(Intent data, String path){
        // Posted to the UI thread because dealError can be called from the executor.
        runOnUiThread(hideDataLoadDialogRunnable);
        Intent intent = new Intent();
        if ((aspectX != 0 && aspectY != 0 && aspectY == aspectX) || (outputX != 0 && outputY != 0 && outputY == outputX)) {
            String tmp = null;
            if (data != null)
                tmp = GetContentHelper.getSquarePathFromIntent(data, this);
            if (!TextUtils.isEmpty(tmp)){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmp);
                setResult(Activity.RESULT_OK, intent);
            }else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
                setResult(RESULT_FAIL, intent);
            }
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
            setResult(RESULT_FAIL, intent);
        }
        finish();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.dialog_select_bgLL:
				// A tap on the background acts like back and plays the fade-out.
				onBackPressed();
				break;
			case R.id.dialog_select_localPhotoBtn:
				selectFromGallery();
				break;
			case R.id.dialog_select_localCameraBtn:
				selectFromCamera();
				break;
		}
	}

	@Override
	public void onBackPressed() {
	    // bgLL and finishAnim are only set in GET_FROM_ALL mode; the direct modes fall back to the
	    // default back handling.
	    if(bgLL != null && finishAnim != null)bgLL.startAnimation(finishAnim);
	    else super.onBackPressed();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA || requestCode == REQUEST_CODE_PERMISSION_READ_STORAGE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (requestCode == REQUEST_CODE_PERMISSION_CAMERA)
                    selectFromCamera();
                else selectFromGallery();
            } else if (getIntent().getIntExtra(CONTENT_TYPE, GET_FROM_ALL) != GET_FROM_ALL) {
                finish();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shared by dealError and the 10081 success path to dismiss the progress dialog on the UI
     * thread.
     */
    private Runnable hideDataLoadDialogRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };
}
