package velvenor.freedom.imagefilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

/**
 * The square button icons drawn at the corners of the focused pendant: edit (scale and rotate)
 * and delete. They are decoded on first use and shared until recycleAll.
 */
public class BitmapManager {
	private static Bitmap editBitmap;
	private static Bitmap deleteBitmap;

	public static Bitmap getEditBitmap() {
		if (editBitmap == null || editBitmap.isRecycled()) {
			editBitmap = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.drawable.edit);
		}
		return editBitmap;
	}

	public static Bitmap getDeleteBitmap() {
		if (deleteBitmap == null || deleteBitmap.isRecycled()) {
			deleteBitmap = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.drawable.delete);
		}
		return deleteBitmap;
	}

	public void recycleAll() {
		if (editBitmap != null && !editBitmap.isRecycled()) {
			editBitmap.recycle();
		}
		if (deleteBitmap != null && !deleteBitmap.isRecycled()) {
			deleteBitmap.recycle();
		}
		editBitmap = null;
		deleteBitmap = null;
	}
}
