/*
 * Keeps every placed sticker bitmap ("pendant") in a single shared manager, keyed by increasing
 * ids, with at most one of them focused for editing. The host view calls updateOffset first,
 * because addPendant centers new stickers in that view size and getMatriButOffset subtracts those
 * offsets. Scale and rotate gestures only touch the focused Model. Each Model keeps an unrotated
 * frame built from its x, y and bitmap size, and derives the scaled, rotated corners and button
 * points from it in rotateFrame. Drawing then uses a Matrix built from the same x, y, scale,
 * rotation and center.
 */
package velvenor.freedom.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.seltanex.street.helper.DeviceUtils;

import java.util.HashMap;

/**
 * 贴图数据管理器
 * 保存着所有贴图的图片资源、状态、数据，同时与贴图模块的所有接口打交道，如设置焦点、清屏
 */
public class PendantManager {

	/**
	 * Created on the first getInstance call and reused after that, so every caller shares the same
	 * stickers and focus.
	 */
	private static PendantManager s_instance = null;
	/**
	 * Maps ids from addPendant or addCurrPendant to their models; currPendant is one of these
	 * values or null.
	 */
	private HashMap<Long, Model> pendants = new HashMap<Long, Model>();
	private Model currPendant = null;

	// 偏移量，来自离屏缓存和显示的屏幕位置差，这个计算会影响按钮事件的处理。
	public int offsetX;
	public int offsetY;
	public float originalScale;

	/**
	 * View size, used only by addPendant to center new stickers; it is zero until updateOffset
	 * runs.
	 */
	private int viewWidth;
	private int viewHeight;

	private BitmapManager bitmapManager = new BitmapManager();
	private static final Point dPos[] = new Point[4]; // 随机位置的偏移
	private static int randomPosition = 0; // 用于交替新贴图的位置偏移方向

	static {
		dPos[0] = new Point(50, 0);
		dPos[1] = new Point(0, -50);
		dPos[2] = new Point(-50, 0);
		dPos[3] = new Point(0, 50);
	}

	public static PendantManager getInstance() {
		if (s_instance == null)
			s_instance = new PendantManager();
		return s_instance;
	}

	// 更新各种位置、事件需要的数据
	public void updateOffset(int offsetX, int offsetY, float originalS,
			int viewwidth, int viewheight) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.originalScale = originalS;
		this.viewWidth = viewwidth;
		this.viewHeight = viewheight;
	}

	/**
	 * Plain Euclidean distance, used to hit-test a touch against the button centers.
	 */
	public static double spacing(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns Float.MAX_VALUE when nothing has focus, so any "touch within radius" test against
	 * the result fails.
	 */
	public double distanceFromCtlBtn(float x, float y) {
		Model pendant = getCurrPendant();
		if (pendant == null)
			return Float.MAX_VALUE;
		Point point = pendant.getOffsetCtlPoint();
		return spacing(x, y, point.x, point.y);
	}

	public double distanceFromDelBtn(float x, float y) {
		Model pendant = getCurrPendant();
		if (pendant == null)
			return Float.MAX_VALUE;
		Point point = pendant.getOffsetDelPoint();
		return spacing(x, y, point.x, point.y);
	}

	/**
	 * Next id to hand out; it rises by one per add and is reset to 0 only by clear.
	 */
	private long pidNumber = 0;

	// ///////add a new pendant//////////////////
	public long addPendant(Bitmap bmp) {
		if (bmp == null)
			return -1;
		Model pendant = new Model(bmp);
		// Centers the bitmap, then shifts it by 30dp, with a sign from randomPosition so that
		// stickers added in a row don't stack. The x sign is + for even values and - for odd ones,
		// and the y sign uses modulo 3, so positions 0 to 3 give (+,+), (-,-), (+,+), (-,+).
		float x = (viewWidth - bmp.getWidth()) / 2.0F
				+ (int) (Math.pow(-1, randomPosition % 2) * DeviceUtils.dpToPx(30.0));
		float y = (viewHeight - bmp.getHeight()) / 2.0F
				+ (int) (Math.pow(-1, randomPosition % 3) * DeviceUtils.dpToPx(30.0));
		// Static, so the alternation carries on across clear and across the whole process.
		randomPosition++;
		pendant.move((int) x, (int) y);

		pendants.put(pidNumber, pendant);
		setFocus(pidNumber);

		// The id was already used for put and setFocus, so the pre-increment value is returned.
		pidNumber++;
		return pidNumber - 1;
	}

	public long addCurrPendant() {
		if (currPendant == null)
			return -1;
		// The copy shares the focused pendant's bitmap and takes its x, y, scale and rotation. Its
		// corner and button points are placed over the original's.
		Model pendant = new Model(currPendant);

		pendants.put(pidNumber, pendant);
		setFocus(pidNumber);

		pidNumber++;
		return pidNumber - 1;
	}

	/**
	 * Rebinds an existing id to the given model instance without copying it; focus is left as it
	 * was.
	 */
	public void subPendant(long pid, Model pendant) {
		pendants.remove(pid);
		pendants.put(pid, pendant); // 这里并没有new，直接放回列表
	}

	// //////lost focus//////////////////
	public void lostFocus() {
		currPendant = null;
	}

	// ///////set focus//////////////////
	public boolean setFocus(long pid) {
		Model pendant = pendants.get(pid);
		if (pendant == null)
			return false;
		currPendant = pendant;

		return true;
	}

	// ////scale currpendant//////////////////
	public void scalePendant(float scale) {
		if (currPendant != null)
			currPendant.setScale(scale);
	}

	public void rotatePendant(float rotate) {
		if (currPendant != null)
			currPendant.setRotate(rotate);
	}

	// //////get pendant data//////////////////
	public float getScale() {
		// -1 is returned as a "no focus" marker, since real values come from the focused model.
		if (currPendant == null)
			return -1;
		return currPendant.getScale();
	}

	public float getRotate() {
		if (currPendant == null)
			return -1;
		return currPendant.getRotate();
	}

	public Model getPendant(long pid) {
		return pendants.get(pid);
	}

	public Model getCurrPendant() {
		return currPendant;
	}

	public Bitmap getCurrPendantBmp() {
		if (currPendant == null)
			return null;
		return currPendant.pendantBmp;
	}

	// ///////draw pendant into bmp//////////////////
	// 这里所有画在bmp上的内容都不需要画边框和边角图标
	public void drawPendant(Bitmap bmp, long pid, boolean needOffset) {
		if (bmp == null)
			return;
		Model pendant = pendants.get(pid);
		if (pendant == null)
			return;

		// Draws only the sticker itself. needOffset picks the matrix shifted by offsetX and
		// offsetY, which maps view coordinates into the target bitmap.
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(pendant.pendantBmp, needOffset ? pendant
				.getMatriButOffset() : pendant.getMatrix(), null);
	}

	// ///////draw current pendant into view//////////////////
	public void drawCurrPendant(Canvas canvas) {
		if (canvas == null || currPendant == null)
			return;
		Paint mPaint = new Paint();
		// Recycled bitmaps are skipped, because drawing one would throw.
		if (currPendant != null && currPendant.pendantBmp != null
				&& !currPendant.pendantBmp.isRecycled()) {
			canvas.drawBitmap(currPendant.pendantBmp, currPendant.getMatrix(),
					null);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);

			// The stroke color ends up white; the earlier red is overwritten before any line is
			// drawn.
			mPaint.setColor(Color.WHITE);
			// 画出外框
			canvas.drawLine(currPendant.ltPoint.x, currPendant.ltPoint.y,
					currPendant.lbPoint.x, currPendant.lbPoint.y, mPaint);
			canvas.drawLine(currPendant.ltPoint.x, currPendant.ltPoint.y,
					currPendant.rtPoint.x, currPendant.rtPoint.y, mPaint);
			canvas.drawLine(currPendant.rbPoint.x, currPendant.rbPoint.y,
					currPendant.rtPoint.x, currPendant.rtPoint.y, mPaint);
			canvas.drawLine(currPendant.rbPoint.x, currPendant.rbPoint.y,
					currPendant.lbPoint.x, currPendant.lbPoint.y, mPaint);

			// 画出编辑图标
			Bitmap currPendantEditBtn = BitmapManager.getEditBitmap();
			Bitmap currPendantDeleteBtn = BitmapManager.getDeleteBitmap();
			// Half the icon width is subtracted from both x and y, so each icon is centered on its
			// button point: edit at the rotated bottom-right corner, delete at the top-left.
			int ctlBtnHalfWidth = currPendantEditBtn.getWidth() / 2;
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(currPendantEditBtn,
					currPendant.ctlBtnPoint.x - ctlBtnHalfWidth,
					currPendant.ctlBtnPoint.y - ctlBtnHalfWidth, mPaint);
			// 画出删除图标
			int delBtnHalfWidth = currPendantDeleteBtn.getWidth() / 2;
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(currPendantDeleteBtn,
					currPendant.delBtnPoint.x - delBtnHalfWidth,
					currPendant.delBtnPoint.y - delBtnHalfWidth, mPaint);
		}
	}

	// //////clear//////////////////
	public void clear() {
		lostFocus();

		// Copies made by addCurrPendant share one bitmap; the isRecycled check makes sure a shared
		// bitmap is recycled only once.
		for (Model model : pendants.values()) {
			if (model.pendantBmp != null && !model.pendantBmp.isRecycled()) {
				model.pendantBmp.recycle();
			}
		}
		pendants.clear();
		// Ids restart at 0, so ids held from before clear may point to new stickers.
		pidNumber = 0;
		
	}

	public void recycleAll() {

		clear();

		// Also frees the bitmaps owned by bitmapManager, after the sticker bitmaps.
		bitmapManager.recycleAll();

	}
	
	
	/**
	 * Inner class, so getMatriButOffset can read the manager's offsetX and offsetY. Corner points
	 * are always derived from x, y, bitmap size, scale and rotate by rotateFrame.
	 */
	public class Model  {
		public THRect pendant;
		
		public Bitmap pendantBmp;
		public Point centerPoint;
		public Point ltPoint, lbPoint, rtPoint, rbPoint; // 贴图缩放旋转后的实际坐标==控制点使用
		public Point ltPointO, lbPointO, rtPointO, rbPointO; // 贴图默认位置的坐标==RotateFrame基准使用
		public Point ctlBtnPoint, delBtnPoint; // 两个按钮的坐标(在右下、左上角)
		private float scale = 1.0f, rotate;
		/**
		 * A null value means no drag is in progress; during a drag these hold the position where
		 * it started.
		 */
		private Integer moveOldX, moveOldY;

		public int x, y; // 添加/移动物件时的左上角坐标(x-->右, y-->下)
		
		public THRect getRect() {
			return pendant;
	}
		
		public Model(Bitmap bitmap) {
			 centerPoint = new Point();
			 ctlBtnPoint = new Point();
			 delBtnPoint = new Point();
			 
			 ltPoint = new Point();
			 lbPoint = new Point();
			 rtPoint = new Point();
			 rbPoint = new Point();
			 
			 ltPointO = new Point();
			 lbPointO = new Point();
			 rtPointO = new Point();
			 rbPointO = new Point();
			 
			// The rect holds the same Point objects at first; rotateFrame later replaces them and
			// rebinds the rect's fields to keep them in step.
			this.pendant = new THRect(ltPoint, lbPoint, rtPoint, rbPoint);
			pendantBmp = bitmap;
			// Sets the initial display width to 180dp. For example, if dpToPx(180) gives 540 and
			// the bitmap is 270px wide, scale is 2.0.
			scale = (float)DeviceUtils.dpToPx(180.0)/(float)pendantBmp.getWidth();
			rotate = 0;
		}

		public Model(Model other) {
			 centerPoint = new Point();
			 ctlBtnPoint = new Point();
			 delBtnPoint = new Point();
			 ltPoint = new Point();
			 lbPoint = new Point();
			 rtPoint = new Point();
			 rbPoint = new Point();
			 ltPointO = new Point();
			 lbPointO = new Point();
			 rtPointO = new Point();
			 rbPointO = new Point();
			 
			this.pendant = new THRect(ltPoint, lbPoint, rtPoint, rbPoint);
			pendantBmp = other.pendantBmp;
			scale = other.scale;
			rotate = other.rotate;
			x = other.x;
			y = other.y;
			// Rebuilds the frame from the copied x, y, scale and rotation, so the copy's corners
			// match the original's.
			move(x, y);
		}
		
		
		public Model clone() {
			return new Model(this);
		}
		
		/**
		 * Translates the bitmap to x, y, then scales and rotates it about centerPoint. The order
		 * matters, because centerPoint is in view coordinates, after the translation.
		 */
		public  Matrix getMatrix() {
			Matrix matrix = new Matrix();
			matrix.postTranslate(x, y);
			matrix.postScale(getScale(), getScale(), centerPoint.x, centerPoint.y);
			matrix.postRotate(getRotate(), centerPoint.x, centerPoint.y);
			 return matrix;
		}
		
		/**
		 * Same transform as getMatrix, with every coordinate shifted by the manager offsets, for
		 * drawing into an off-screen bitmap.
		 */
		public  Matrix getMatriButOffset() {
			Matrix matrix = new Matrix();
			matrix.postTranslate(x - offsetX, y - offsetY);
			matrix.postScale(getScale(), getScale(), centerPoint.x - offsetX, centerPoint.y - offsetY);
			matrix.postRotate(getRotate(), centerPoint.x - offsetX, centerPoint.y - offsetY);
			return matrix;
		}
		
		/**
		 * Ray casting: counts how many frame edges cross the horizontal line through y to the
		 * right of x. Horizontal edges are skipped, which also avoids dividing by zero below.
		 */
		public boolean isInArea(float x, float y) {
			Point[] pts = new Point[] { ltPoint, rtPoint, rbPoint, lbPoint };
			int nCross = 0;
			for (int i = 0; i < pts.length; i++) {
				Point pStart = pts[i];
				Point pEnd = pts[(i + 1) % pts.length];
				if (pStart.y == pEnd.y)
					continue;
				if (y < Math.min(pStart.y, pEnd.y))
					continue;
				if (y > Math.max(pStart.y, pEnd.y))
					continue;

				// x coordinate where this edge meets the horizontal line at y, found by linear
				// interpolation between the edge's ends.
				double xx = (double) (y - pStart.y) * (pEnd.x - pStart.x) / (pEnd.y - pStart.y) + pStart.x;
				if (xx > x)
					nCross++;

			}

			// 单边交点为奇数时点在多边形之内
			return (nCross % 2 == 1);
		}
		
		/**
		 * nX and nY are the total drag offset since the drag began, not per-event deltas. Starting
		 * at x=100, calls with nX=5 and then nX=12 give x=105 and then x=112.
		 */
		public void moveIn(int nX, int nY, boolean end) {
			// The first call of a drag records the start position. An end call with no drag in
			// progress does nothing.
			if (moveOldX == null) {
				if (end)
					return;
				moveOldX = x;
				moveOldY = y;
			}

			x = moveOldX + nX;
			y = moveOldY + nY;
			ltPointO.set(x, y);
			rtPointO.set(x + pendantBmp.getWidth(), y);
			lbPointO.set(x, y + pendantBmp.getHeight());
			rbPointO.set(x + pendantBmp.getWidth(), y + pendantBmp.getHeight());

			rotateFrame(rotate);

			ctlBtnPoint.set(rbPoint.x, rbPoint.y);
			delBtnPoint.set(ltPoint.x, ltPoint.y);

			// Clearing the start marks that the next call begins a new drag from the current x and
			// y.
			if (end)
				moveOldX = moveOldY = null;
		}
		
		
		/**
		 * Absolute placement: sets the top-left corner, rebuilds the unrotated frame, then derives
		 * the rotated corners and the button points.
		 */
		public void move(int nX, int nY) {
			x = nX;
			y = nY;
			ltPointO.set(x, y);
			rtPointO.set(x + pendantBmp.getWidth(), y);
			lbPointO.set(x, y + pendantBmp.getHeight());
			rbPointO.set(x + pendantBmp.getWidth(), y + pendantBmp.getHeight());

			rotateFrame(rotate);

			ctlBtnPoint.set(rbPoint.x, rbPoint.y);
			delBtnPoint.set(ltPoint.x, ltPoint.y);
		}



		/**
		 * The corner points pick up the new scale only at the next rotateFrame call, which happens
		 * through setRotate, move or moveIn.
		 */
		public void setScale(float nScale) {
			scale = nScale;
		}

		public float getScale() {
			return scale;
		}

		public void setRotate(float rotate) {
			this.rotate = rotate;
			rotateFrame(rotate);
		}

		public float getRotate() {
			return rotate;
		}

		
		public void rotateFrame(float jd) {
			// Center is where the diagonals of the unrotated frame cross. For lt (0,0) and rb
			// (200,100) it is (100,50).
			centerPoint = intersects(rbPointO, ltPointO, rtPointO, lbPointO);

			// 实际上pendant的图片并没有真正被改变大小，只是用Matrix改变了显示和拖动效果，所以只要修改按钮位置即可。
			// 通过缩放和旋转来转换图片四个点的实际坐标
			int xValue = (int) (pendantBmp.getWidth() - pendantBmp.getWidth()
					* scale)
					/ 2;
			int yValue = (int) (pendantBmp.getHeight() - pendantBmp.getHeight()
					* scale)
					/ 2;
			// Shrinks or grows the frame symmetrically by the scale. For width 200 and scale 1.5,
			// xValue is (int)(200-300)/2 = -50, so the left edge moves 50 left and the right edge
			// 50 right.
			Point p1 = new Point(ltPointO.x + xValue, ltPointO.y + yValue);
			Point p2 = new Point(rtPointO.x - xValue, rtPointO.y + yValue);
			Point p3 = new Point(rbPointO.x - xValue, rbPointO.y - yValue);
			Point p4 = new Point(lbPointO.x + xValue, lbPointO.y - yValue);

			// 旋转后算出的点赋值给当前点作为实际坐标点
			ltPoint = rotatePoint(centerPoint, p1, jd); // 如果旋转角度为0,则p1 == lt
			// Each corner is a new Point object, so the rect's fields are reassigned to keep
			// getRect consistent with the corners.
			pendant.ltPoint = ltPoint;
			lbPoint = rotatePoint(centerPoint, p4, jd); // 如果旋转角度为0,则p4 == lb
			pendant.lbPoint = lbPoint;
			rtPoint = rotatePoint(centerPoint, p2, jd); // 如果旋转角度为0,则p2 == rt
			pendant.rtPoint = rtPoint;
			rbPoint = rotatePoint(centerPoint, p3, jd); // 如果旋转角度为0,则p3 == rb
			pendant.rbPoint = rbPoint;
		}

		/**
		 * Rotates source about target by degree degrees. Screen y points down, so a positive angle
		 * turns clockwise, matching Matrix.postRotate.
		 */
		private Point rotatePoint(Point target, Point source, float degree) {
			// Shifts source in place, which is why callers that must keep their point pass a copy.
			source.x -= target.x;
			source.y -= target.y;

			double alpha = 0;
			double beta = 0;
			Point result = new Point();
			// 1、求出source的弧度
			// 2、将该弧度加上要旋转的度数，度数需要转化为弧度
			// 3、求出变换弧度在单位圆上对应点的坐标
			// 4、坐标没有变换前是基于圆心（0，0）的，要转化为基于圆心（centerx，centery）的坐标
			double dis = Math.sqrt(source.x * source.x + source.y * source.y);
			// A point on the center has no angle; in that case the target object itself is
			// returned.
			if (source.x == 0 && source.y == 0) {
				result = target;
			} else {
				// Finds the angle of source in [0, 2π) quadrant by quadrant, using asin on the
				// matching component. For (-10,0) this gives asin(1)+π/2 = π.
				if (source.x >= 0 && source.y >= 0) // x >= 0, y >= 0
				{
					alpha = Math.asin(source.y / dis);
				} else if (source.x < 0 && source.y >= 0) // x < 0, y >= 0
				{
					alpha = Math.asin(Math.abs(source.x) / dis) + Math.PI / 2;
				} else if (source.x < 0 && source.y < 0) // x < 0, y < 0
				{
					alpha = Math.asin(Math.abs(source.y) / dis) + Math.PI;
				} else if (source.x >= 0 && source.y < 0) // x >= 0, y < 0
				{
					alpha = Math.asin(source.x / dis) + Math.PI * 3 / 2;
				}

				alpha = radianToDegree(alpha); // 将弧度转换成度数
				beta = alpha + degree; // 顺时针旋转,若逆时针则改为beta = alpha -
										// degree;
				beta = degreeToRadian(beta);
				// The point is rebuilt at the same distance with the new angle. For example,
				// (10,0) turned by 90 degrees becomes (0,10), directly below the center on screen.
				result.x = (int) Math.round(Math.cos(beta) * dis);
				result.y = (int) Math.round(Math.sin(beta) * dis);

				result.x = result.x + target.x;
				result.y = result.y + target.y;
			}
			return result;
		}

		// 求两条对角线的交点，即矩形中心点
		public Point intersects(Point sp3, Point sp4, Point sp1, Point sp2) {
			Point localPoint = new Point(0, 0);
			// num/denom is the parameter along sp1→sp2 at which it meets line sp3→sp4. rotateFrame
			// passes the two diagonals rt→lb and rb→lt.
			double num = (sp4.y - sp3.y) * (sp3.x - sp1.x) - (sp4.x - sp3.x)
					* (sp3.y - sp1.y);

			double denom = (sp4.y - sp3.y) * (sp2.x - sp1.x) - (sp4.x - sp3.x)
					* (sp2.y - sp1.y);

			// The intersection is truncated to whole pixels.
			localPoint.x = (int) (sp1.x + ((sp2.x - sp1.x) * num / denom));
			localPoint.y = (int) (sp1.y + ((sp2.y - sp1.y) * num / denom));
			return localPoint;
		}

		// 弧度转换成度数
		private double radianToDegree(double radian) {
			return (radian * 180) / Math.PI;
		}

		// 度数转换成弧度
		private double degreeToRadian(double degree) {
			return (degree * Math.PI) / 180;
		}

		// ///////////////////////////////////////
		public Point getOffsetCtlPoint() {
			// Works on a copy, because rotatePoint changes its source point and ctlBtnPoint must
			// stay unchanged.
			Point point = new Point(ctlBtnPoint);
			return offsetPointFromCenter(point, DeviceUtils.dpToPx(10.0));
		}

		public Point getOffsetDelPoint() {
			Point point = new Point(delBtnPoint);
			return offsetPointFromCenter(point, DeviceUtils.dpToPx(10.0));
		}

		private Point offsetPointFromCenter(Point point, int distance) {
			// 将点逆向旋转后，沿远离中心点的方向偏移distance，再旋转回去
			Point p = rotatePoint(centerPoint, point, -rotate);
			// Unit sign (±1) of each axis offset from the center in the unrotated frame, so the
			// hit point is pushed diagonally outward from the corner.
			int factorX = (p.x - centerPoint.x) / Math.abs(p.x - centerPoint.x);
			int factorY = (p.y - centerPoint.y) / Math.abs(p.y - centerPoint.y);
			p.offset(factorX * distance, factorY * distance);
			// Turns the pushed point back by the sticker's rotation, so the hit target lies 10dp
			// outward on each axis from the drawn button.
			return rotatePoint(centerPoint, p, rotate);
		}
		
		
	}
	
}
