/*
 * ImageView that loads avatars through ImageLoaderHelper: as circular images when a URL or contact
 * id is given, and as a plain default resource otherwise. Exceptions thrown while drawing are
 * caught, so a failing draw does not propagate out of onDraw.
 */
package com.seltanex.street.controls;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltanex.street.R;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

/**
 * 圆形的ImageView
 *
 */
public class ImagePlus extends ImageView {

	public ImagePlus(Context context) {
		// Delegates with null attributes so that both constructors share the same setup.
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {

		}
	}

	public ImagePlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setImageDrawableAvatar(String UrlToLoad, int defaultResource) {
        setImageDrawableAvatar(null, UrlToLoad, defaultResource);
    }

    /**
	 * Load image and set view's image drawable
	 *
	 * @param idType
	 *            unused
	 *
	 * @param UrlToLoad
	 *            url to load; when empty the default resource is shown
	 *
	 * @param defaultResource
	 *            default image resource
	 *
	 */
	public void setImageDrawableAvatar(String idType, String UrlToLoad, int defaultResource) {
        // Null and empty URLs both take the default branch; idType does not affect the result.
        if(!TextUtils.isEmpty(UrlToLoad)) {

            ImageLoaderHelper.getInstance().showCircle(UrlToLoad, this, defaultResource);

        } else {
            ImageLoaderHelper.getInstance().show(defaultResource, this);
        }
    }

    public void setImageDrawableAvatar(long contatId) {
        int defaultResource = R.drawable.image_head_user2_rounded;

        // The contact id is appended as the last path segment of the contacts content URI. That
        // URI is passed as a string to the same circular loader, with a fixed default image.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contatId);
        if(uri!=null) {

            ImageLoaderHelper.getInstance().showCircle(uri.toString(), this, defaultResource);

        }
    }
}
