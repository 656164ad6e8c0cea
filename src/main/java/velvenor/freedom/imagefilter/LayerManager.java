package velvenor.freedom.imagefilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layers of the sticker editor, one per placed pendant. A layer knows its pendant (oid) and the
 * area it covers on the view. Levels are draw order: level 0 is drawn first, the last level is on
 * top. A removed layer leaves the order but stays known by its id, so history can put it back.
 */
public class LayerManager {

	public static class Layer implements Cloneable {
		private long lid;
		private long oid;
		private ArrayList<THRect> rects;
		private THRect rect;

		Layer(long lid, long oid, ArrayList<THRect> rects, THRect rect) {
			this.lid = lid;
			this.oid = oid;
			this.rects = rects;
			this.rect = rect;
		}

		public long getOid() {
			return oid;
		}

		/**
		 * Copies the areas, so later moves of the pendant do not change the copy.
		 */
		@Override
		public Layer clone() {
			ArrayList<THRect> copies = new ArrayList<THRect>();
			if (rects != null) {
				for (THRect r : rects) {
					copies.add(r == null ? null : r.clone());
				}
			}
			return new Layer(lid, oid, copies, rect == null ? null : rect.clone());
		}

		boolean isInArea(float x, float y) {
			if (rects != null) {
				for (THRect r : rects) {
					if (r != null && r.isInArea(x, y)) {
						return true;
					}
				}
			}
			return rect != null && rect.isInArea(x, y);
		}
	}

	private HashMap<Long, Layer> layers = new HashMap<Long, Layer>();
	// Layer ids in draw order; the top layer is last.
	private ArrayList<Long> order = new ArrayList<Long>();
	private long lidNumber = 0;

	/**
	 * Adds a layer for pendant oid on top of the others and returns its id.
	 */
	public long addLayer(long oid, ArrayList<THRect> rects, THRect rect) {
		long lid = lidNumber++;
		layers.put(lid, new Layer(lid, oid, rects, rect));
		order.add(lid);
		return lid;
	}

	public Layer getLayer(long lid) {
		return layers.get(lid);
	}

	/**
	 * The layer's draw level, or -1 when it is not shown.
	 */
	public int getLevel(long lid) {
		return order.indexOf(lid);
	}

	/**
	 * Moves the layer to the top and returns its new level.
	 */
	public int setLayerTop(long lid) {
		return setLevel(lid, order.size());
	}

	/**
	 * Puts the layer at the given level (clamped to the order; -1 takes it out) and returns the
	 * level it ends at.
	 */
	int setLevel(long lid, int level) {
		order.remove(Long.valueOf(lid));
		if (level < 0 || !layers.containsKey(lid)) {
			return -1;
		}
		level = Math.min(level, order.size());
		order.add(level, lid);
		return level;
	}

	/**
	 * Takes the layer out of the draw order and returns the level it had (-1 if not shown).
	 */
	public int removeLayer(long lid) {
		int level = getLevel(lid);
		order.remove(Long.valueOf(lid));
		return level;
	}

	public void updateLayer(long lid, ArrayList<THRect> rects, THRect rect) {
		Layer layer = layers.get(lid);
		if (layer != null) {
			layer.rects = rects;
			layer.rect = rect;
		}
	}

	/**
	 * Number of shown layers.
	 */
	public int getSum() {
		return order.size();
	}

	public long getLid(int index) {
		return order.get(index);
	}

	/**
	 * The topmost shown layer whose area holds (x, y), or -1.
	 */
	public long getTouchedLid(float x, float y) {
		for (int i = order.size() - 1; i >= 0; i--) {
			long lid = order.get(i);
			if (layers.get(lid).isInArea(x, y)) {
				return lid;
			}
		}
		return -1;
	}

	public void clear() {
		layers.clear();
		order.clear();
		lidNumber = 0;
	}
}
