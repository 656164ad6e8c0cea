/*
 * Holds a four-corner quadrilateral and tests whether a point lies inside it by ray casting, the
 * same test Model.isInArea uses.
 */
package velvenor.freedom.imagefilter;

import android.graphics.Point;

public class THRect {

	public Point ltPoint = new Point(), lbPoint = new Point(), rtPoint = new Point(), rbPoint = new Point();

	public THRect() {

	}

	/**
	 * Stores the given Point objects as they are, so later changes to those points change this
	 * rect.
	 */
	public THRect(Point ltPoint, Point lbPoint, Point rtPoint, Point rbPoint) {
		this.ltPoint = ltPoint;
		this.lbPoint = lbPoint;
		this.rtPoint = rtPoint;
		this.rbPoint = rbPoint;
	}

	/**
	 * Copies coordinates into the rect's own fresh points, so the copy is independent of the
	 * source rect.
	 */
	public THRect(THRect rect) {
		this.ltPoint.set(rect.ltPoint.x, rect.ltPoint.y);
		this.lbPoint.set(rect.lbPoint.x, rect.lbPoint.y);
		this.rtPoint.set(rect.rtPoint.x, rect.rtPoint.y);
		this.rbPoint.set(rect.rbPoint.x, rect.rbPoint.y);
	}

	public THRect clone() {
		return new THRect(this);
	}

	/**
	 * Counts edge crossings to the right of x on the horizontal line through y; an odd count means
	 * the point is inside.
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

			double xx = (double) (y - pStart.y) * (pEnd.x - pStart.x) / (pEnd.y - pStart.y) + pStart.x;
			if (xx > x)
				nCross++;

		}

		// 单边交点为奇数时点在多边形之内
		return (nCross % 2 == 1);
	}



}
