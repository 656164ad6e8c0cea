/*
 * Composites a fitted photo with a stack of sticker layers that the user can select, drag, rotate,
 * scale and delete, with undo and redo. setOriginalPhoto fits the photo into the view and shares
 * that fit with the PendantManager singleton. update bakes the photo plus every non-focused layer
 * into resultBmp, and onDraw paints that bitmap at the centering offset, then draws the focused
 * pendant live on top. Touches in edit21 change the focused pendant. On each ACTION_UP,
 * updateLayer records a history step, pairing the new state with the before-state that
 * recordOldState saved in lastObject.
 */
package velvenor.freedom.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.seltanex.street.helper.DeviceUtils;

import java.util.ArrayList;

public class MulPendantImageView extends ImageView {
	public enum TouchMode {
		NONE, MOVE, CHANGE
	}

	public interface DeletePendantListener {
		void onDeletePendant();
	}

	/**
	 * Hit radii for the delete and control buttons, compared with distances in edit21. Both are
	 * static and are overwritten with 40dp in pixels whenever any instance is constructed.
	 */
	private static int DELETE_AREA = 25;
	private static int CTAL_AREA = 25;
	private int photoWidth;
	private int photoHeight;
	private int frameWidth;
	private int frameHeight;
	private int offsetX;
	private int offsetY;
	private float originalScale = 1;
	// 原图和结果图
	private Bitmap originalPhoto;
	private Bitmap resultBmp;
	// 当前触摸模式
	private TouchMode mTouchMode = TouchMode.NONE;
	// 保存手指刚按下时的位置
	private PointF mTouchDownPoint = new PointF();
	// 当前选中的layerid
	private long editLid = -1;
	// 层管理
	private LayerManager layerManager;
	// 历史管理
	private HistoryManager historyManager;
	// 记录改变之前的对象（用来进行撤销操作）
	private Object lastObject;
	// 绘制的视图宽高
	private int viewWidth, viewHeight;

	public MulPendantImageView(Context context) {
		this(context, null);
	}

	public MulPendantImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}

	private void initiate() {
		initLayerManager();
		initHistoryManager();
		DELETE_AREA = CTAL_AREA = DeviceUtils.dpToPx(40.0);
	}

	/**
	 * 设置原始图片
	 * 
	 * @param photo
	 */
	public void setOriginalPhoto(Bitmap photo, int viewW, int viewH,
			boolean newPicture) {
		if (photo != null) {
			originalPhoto = photo;
			photoWidth = originalPhoto.getWidth();
			photoHeight = originalPhoto.getHeight();
			viewWidth = viewW;
			viewHeight = viewH;

			// Compares aspect ratios to choose which side fills the view. Example: view 1080x1920
			// (0.5625) and photo 3000x2000 (1.5) take the else branch, giving scale 0.36, frame
			// 1080x720 and offsetY (1920-720)/2 = 600.
			if ((float) viewWidth / viewHeight > (float) photoWidth
					/ photoHeight) {
				originalScale = (float) viewHeight / photoHeight;
				frameWidth = (int) (originalScale * photoWidth);
				frameHeight = viewHeight;
				offsetX = (viewWidth - frameWidth) / 2;
				offsetY = 0;
			} else {
				originalScale = (float) viewWidth / photoWidth;
				frameWidth = viewWidth;
				frameHeight = (int) (originalScale * photoHeight);
				offsetX = 0;
				offsetY = (viewHeight - frameHeight) / 2;
			}
			// Hands the same offsets, scale and view size to the shared PendantManager so its
			// pendant geometry uses this fit.
			PendantManager.getInstance().updateOffset(offsetX, offsetY,
					originalScale, viewWidth, viewHeight);
			// Only a new picture drops layers, pendants and history; re-fitting the same picture
			// keeps them.
			if (newPicture) {
				clearAll();
			}
			update();
		}
	}

	/**
	 * 初始化层管理
	 */
	private void initLayerManager() {
		layerManager = new LayerManager();
	}

	/**
	 * 初始化历史记录管理
	 */
	private void initHistoryManager() {
		// History is built over this view's layer manager and the pendant singleton, so undo and
		// redo act on both.
		historyManager = new HistoryManager(layerManager,
				PendantManager.getInstance());
		lastObject = null;
	}

	/**
	 * 失去焦点layer
	 */
	public void lostLayer() {
		// Notifies PendantManager only if something was focused, but always re-renders so the
		// previously edited layer is baked back into resultBmp.
		if (editLid != -1) {
			PendantManager.getInstance().lostFocus();
		}
		editLid = -1;
		update();
	}

	/**
	 * 获得焦点layer
	 * 
	 * @param lid
	 */
	public void setLayer(long lid) {
		// A layer's oid is its pendant id. Focus is taken only if PendantManager accepts it, and
		// the layer is then raised to the top, where update expects the edited layer to be.
		if (lid != -1) {
			LayerManager.Layer layer = layerManager.getLayer(lid);
			long id = layer.getOid();
			if (PendantManager.getInstance().setFocus(id)) {
				editLid = lid;
				int lastlevel = layerManager.getLevel(editLid);
				int currlevel = layerManager.setLayerTop(editLid);
				historyManager.recordChangeLevel(editLid, lastlevel, currlevel);
				update();
			}
		}
	}

	/**
	 * 删除当前layer并记录历史
	 */
	public void deleteLayer() {
		if (editLid != -1) {
			// The previous level is recorded with -1 as the new level so history can restore the
			// removed layer.
			int lastlevel = layerManager.removeLayer(editLid);
			historyManager.recordChangeLevel(editLid, lastlevel, -1);
			editLid = -1;
			postInvalidate();
		}
	}

	/**
	 * 使当前编辑Layer状态更新并记录历史
	 */
	public void updateLayer() {
		if (editLid != -1) {
			// Cloned before updating so the history entry keeps the before-layer. lastObject is
			// the pendant before-state captured by recordOldState.
			LayerManager.Layer lastlayer = layerManager.getLayer(editLid).clone();
			PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();
			if (pendant != null) {
				ArrayList<THRect> rects = new ArrayList<THRect>();
				rects.add(pendant.getRect());
				layerManager.updateLayer(editLid, rects, pendant.getRect());
				PendantManager.Model currobject = PendantManager.getInstance()
						.getCurrPendant().clone();
				LayerManager.Layer currlayer = layerManager.getLayer(editLid).clone();
				historyManager.recordUpdate(editLid, lastlayer, currlayer,
						lastObject, currobject);
				Log.i("history", "update layer");
			}
		}
	}

	/**
	 * 记录Laye更改前的状态（用记历史）
	 */
	public void recordOldState() {
		// Assumes a current pendant exists whenever a layer is focused; clone is called on it
		// unguarded.
		if (editLid >= 0) {
			PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();
			lastObject = pendant.clone();
			Log.i("history", "record old state");
		}
	}

	/**
	 * 撤销
	 */
	public void undo() {
		// Focus is dropped after restoring so the view re-renders from the restored layers.
		historyManager.undo();
		lostLayer();
	}

	/**
	 * 重做
	 */
	public void redo() {
		historyManager.redo();
		lostLayer();
	}

	/**
	 * 添加一个贴图
	 * 
	 * @param bmp
	 */
	public void addPendant(Bitmap bmp) {
		// A negative pid means the pendant was not added, and nothing else happens. Otherwise it
		// becomes a new layer and is focused on top.
		long pid = PendantManager.getInstance().addPendant(bmp);
		if (pid >= 0) {
			PendantManager.Model pendant = PendantManager.getInstance().getPendant(pid);
			THRect rect = pendant.getRect();
			if (rect != null) {
				ArrayList<THRect> rects = new ArrayList<THRect>();
				rects.add(rect);
				long lid = layerManager.addLayer(pid, rects, rect);
				setLayer(lid);
			}
		}
	}

	@Deprecated
	public void addCurrPendant() {
		long pid = PendantManager.getInstance().addCurrPendant();
		if (pid >= 0) {
			PendantManager.Model pendant = PendantManager.getInstance().getPendant(pid);
			THRect rect = pendant.getRect();
			if (rect != null) {
				ArrayList<THRect> rects = new ArrayList<THRect>();
				rects.add(rect);
				long lid = layerManager.addLayer(pid, rects, rect);
				setLayer(lid);
			}
		}
	}

	/**
	 * 缩放当前贴图
	 * 
	 * @param scale
	 */
	public void scalePendant(int scale) {
		PendantManager.getInstance().scalePendant(scale);
		postInvalidate();
	}

	/**
	 * 旋转当前贴图
	 * 
	 * @param rotate
	 */
	public void rotatePendant(int rotate) {
		PendantManager.getInstance().rotatePendant(rotate);
		postInvalidate();
	}

	/**
	 * 获得当前贴图的缩放程度
	 * 
	 * @return
	 */
	public int getPendantScale() {
		// The cast truncates any fractional scale or angle.
		return (int) PendantManager.getInstance().getScale();
	}

	/**
	 * 获得当前贴图的旋转角度
	 * 
	 * @return
	 */
	public int getPendantRotate() {
		return (int) PendantManager.getInstance().getRotate();
	}

	/**
	 * 获得当前贴图的图片
	 * 
	 * @return
	 */
	public Bitmap getCurrPendantBmp() {
		return PendantManager.getInstance().getCurrPendantBmp();
	}

	/**
	 * 获得当前贴图的数目
	 * 
	 * @return
	 */
	public int getPendantCount() {
		return layerManager == null ? 0 : layerManager.getSum();
	}

	/**
	 * onDraw 显示结果
	 */

	@Override
	public void onDraw(Canvas canvas) {
		// resultBmp is frame-sized, so it is shifted by the centering offset. The focused pendant
		// is drawn afterwards so it appears above it.
		if (null != canvas && resultBmp != null && !resultBmp.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(offsetX, offsetY);
			canvas.drawBitmap(resultBmp, matrix, null);
		}
		if (editLid != -1) {
			PendantManager.getInstance().drawCurrPendant(canvas);
		}
	}

	/**
	 * 更新结果图片
	 * 
	 */
	public void update() {
		// Does nothing useful until setOriginalPhoto has fitted a photo. Layers are drawn in index
		// order, so higher indices end up on top.
		if (frameHeight > 0 && frameWidth > 0 && photoWidth > 0
				&& photoHeight > 0) {
			Matrix matrix = new Matrix();
			Bitmap mphoto = Bitmap.createBitmap(frameWidth, frameHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas;
			matrix.postScale(originalScale, originalScale);
			canvas = new Canvas(mphoto);
			canvas.drawBitmap(originalPhoto, matrix, null);
			if (layerManager != null) {
				int sum = layerManager.getSum();
				// Dropping the last index works because setLayer moved the focused layer to the
				// top.
				if (editLid != -1) {
					sum--; // 可编辑的layer不需要显示出来
				}
				for (int i = 0; i < sum; i++) {
					long lid = layerManager.getLid(i);
					LayerManager.Layer layer = layerManager.getLayer(lid);
					PendantManager.getInstance().drawPendant(mphoto,
							layer.getOid(), true);
				}
			}
			// The old result is recycled only after its replacement is fully built.
			if (resultBmp != null && !resultBmp.isRecycled()) {
				resultBmp.recycle();
			}
			resultBmp = mphoto;
			setImageBitmap(resultBmp);
		} else {
			setImageBitmap(null);
		}
	}

	/**
	 * Unlike update, includes the focused layer. With no layers it returns originalPhoto itself at
	 * full resolution rather than a frame-sized composite.
	 */
	public Bitmap getResult() {
		Bitmap mphoto;
		if (frameHeight > 0 && frameWidth > 0 && photoWidth > 0
				&& photoHeight > 0) {
			if (layerManager != null && layerManager.getSum() != 0) {
				Matrix matrix = new Matrix();
				mphoto = Bitmap.createBitmap(frameWidth, frameHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas;

				matrix.postScale(originalScale, originalScale);
				canvas = new Canvas(mphoto);
				canvas.drawBitmap(originalPhoto, matrix, null);
				if (layerManager != null) {
					int sum = layerManager.getSum();
					for (int i = 0; i < sum; i++) {
						long lid = layerManager.getLid(i);
						LayerManager.Layer layer = layerManager.getLayer(lid);
						PendantManager.getInstance().drawPendant(mphoto,
								layer.getOid(), true);
					}
				}
			} else {
				mphoto = originalPhoto;
			}
		} else {
			mphoto = null;
		}
		return mphoto;
	}

	private DeletePendantListener deletePendantListener;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		edit21(event);

		return true;
	}

	/**
	 * 多个贴图的编辑
	 * 
	 * @param event
	 */
	private void edit21(MotionEvent event) {
		double spaceCtal;
		double spaceDelete;
		float x = event.getX();
		float y = event.getY();
		// Read before the switch, so ACTION_DOWN sees the focus state from before this tap.
		PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Priority on down: control button (rotate and scale), then delete button, then the
			// pendant body (move); otherwise focus is dropped. The delete case breaks before
			// mTouchDownPoint is set and leaves removal to the listener.
			long lid = layerManager.getTouchedLid(x, y);
			if (pendant == null) {// 还没进入贴图编辑状态
				setLayer(lid);
				invalidate();
			} else {// 进入贴图编辑状态
				if (lid != -1 || editLid != -1) { // 当前位置有贴图
					spaceCtal = PendantManager.getInstance()
							.distanceFromCtlBtn(x, y);
					spaceDelete = PendantManager.getInstance()
							.distanceFromDelBtn(x, y);
					if (editLid != -1 && spaceCtal <= CTAL_AREA) { // 进入缩放旋转
						mTouchMode = TouchMode.CHANGE;
					} else if (editLid != -1 && spaceDelete <= DELETE_AREA) { // 删除当前贴图
						mTouchMode = TouchMode.NONE;
						if (deletePendantListener != null) {
							deletePendantListener.onDeletePendant();
						}
						break;
					} else if (editLid != -1 && pendant.isInArea(x, y)) { // 进入移动贴图
						mTouchMode = TouchMode.MOVE;
					} else { // 结束贴图编辑
						lostLayer();
						mTouchMode = TouchMode.NONE;
						// lostLayer has already reset editLid, so this reduces to lid != -1. A
						// newly focused layer gets its before-state saved for the next
						// updateLayer.
						if (lid != -1 && editLid != lid) {
							setLayer(lid);
							recordOldState();
						} else {
							invalidate();
						}
					}
					mTouchDownPoint.set(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:  //多点触控的逻辑会进入
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_UP:
			switch (mTouchMode) {
			case MOVE:
				if (pendant != null) {
					// In MOVE mode mTouchDownPoint is never advanced, so the offset is the total
					// drag since down; true commits it. updateLayer then records history after
					// every up, whatever the mode.
					pendant.moveIn((int) (x - mTouchDownPoint.x),
							(int) (y - mTouchDownPoint.y), true);
				}
				break;
			default:
				break;
			}
			updateLayer();
			postInvalidate(); // 使最终处于焦点状态
			break;
		case MotionEvent.ACTION_MOVE:
			if (pendant == null) {
				break;
			}
			switch (mTouchMode) {
			case MOVE:
				pendant.moveIn((int) (x - mTouchDownPoint.x),
						(int) (y - mTouchDownPoint.y), false);
				break;
			case CHANGE:
				float p1x, p1y, p2x, p2y;
				// Law of cosines for the angle at the center between the down point and the
				// current point. Example: center (0,0), down (10,0), now (0,10) gives a=10, c=10,
				// b²=200, so cosB=0 and 90°. A zero a or c yields 0°, and the clamp keeps acos
				// from returning NaN on rounding error.
				double a = PendantManager.spacing(mTouchDownPoint.x,
						mTouchDownPoint.y, pendant.centerPoint.x,
						pendant.centerPoint.y);
				double b = PendantManager.spacing(x, y, mTouchDownPoint.x,
						mTouchDownPoint.y);
				double c = PendantManager.spacing(x, y, pendant.centerPoint.x,
						pendant.centerPoint.y);
				double cosB = (a == 0 || c == 0) ? 1 : (a * a + c * c - b * b) / (2 * a * c);
				if (cosB > 1) {
					cosB = 1;
				} else if (cosB < -1) {
					cosB = -1;
				}
				float newjd = (float) (Math.acos(cosB) / Math.PI * 180);

				// 这里的逻辑是拙劣的。
				p1x = mTouchDownPoint.x - pendant.centerPoint.x;
				p2x = x - pendant.centerPoint.x;
				p1y = mTouchDownPoint.y - pendant.centerPoint.y;
				p2y = y - pendant.centerPoint.y;

				// 根据前后两点相对中心的位置判断旋转方向
				if (p1x == 0) { // 上一检测点在x轴上
					if (p2x > 0 && p1y >= 0 && p2y >= 0) {
						newjd = -newjd;
					} else if (p2x < 0 && p1y < 0 && p2y < 0) {
						newjd = -newjd;
					}
				} else if (p2x == 0) { // 现点在x轴上
					if (p1x < 0 && p1y >= 0 && p2y >= 0) {
						newjd = -newjd;
					} else if (p1x > 0 && p1y < 0 && p2y < 0) {
						newjd = -newjd;
					}
				} else if (p1x != 0 && p2x != 0 && (p1y / p1x < p2y / p2x)) { // 跨越3，4象限
					if (p1x < 0 && p2x > 0 && p1y >= 0 && p2y >= 0) {
						newjd = -newjd;
					} else if (p2x < 0 && p1x > 0 && p1y < 0 && p2y < 0) {
						newjd = -newjd;
					}
				} else if (!((p2x < 0 && p1x > 0 && p1y >= 0 && p2y >= 0) || (p2x > 0
						&& p1x < 0 && p1y < 0 && p2y < 0))) {
					newjd = -newjd;
				}
				// Advanced on every move in CHANGE mode, so rotation accumulates in small steps.
				mTouchDownPoint.set(x, y);
				pendant.setRotate(pendant.getRotate() + newjd);
				// realL is half the pendant bitmap's diagonal, so the scale is absolute, not
				// incremental. Example: a 60x80 bitmap has realL 50, and a finger 100 from the
				// center sets scale 2.
				float realL = (float) Math
						.sqrt((float) (pendant.pendantBmp.getWidth() * pendant.pendantBmp
								.getWidth() + pendant.pendantBmp.getHeight()
								* pendant.pendantBmp.getHeight())) / 2;
				float newL = (float) Math.sqrt((x - pendant.centerPoint.x)
						* (x - pendant.centerPoint.x) + (y - pendant.centerPoint.y)
						* (y - pendant.centerPoint.y));
				float sf = newL / realL;
				pendant.setScale(sf);
				// The control and delete buttons are repositioned onto the transformed
				// right-bottom and left-top corners.
				pendant.ctlBtnPoint.set(pendant.rbPoint.x, pendant.rbPoint.y);
				pendant.delBtnPoint.set(pendant.ltPoint.x, pendant.ltPoint.y);
				break;
			}
			postInvalidate();
			break;
		}
	}

	/**
	 * 清除所有贴图、层和历史纪录
	 */
	public void clearAll() {
		// lostLayer runs first so PendantManager is told about lost focus before its pendants are
		// cleared.
		lostLayer();
		layerManager.clear();
		PendantManager.getInstance().clear();
		historyManager.clear();
		editLid = -1;
		update();
	}

	/**
	 * 清除图片，释放内存
	 */
	public void recycleAll() {
		// Afterwards update would fail until setOriginalPhoto supplies a new photo. originalPhoto
		// is only dereferenced, not recycled.
		if (resultBmp != null) {
			resultBmp.recycle();
		}
		resultBmp = null;
		originalPhoto = null;
		PendantManager.getInstance().recycleAll();
	}

	public void setDeletePendantListener(DeletePendantListener l) {
		this.deletePendantListener = l;
	}
}
