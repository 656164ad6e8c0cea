package velvenor.freedom.imagefilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Undo and redo for the sticker editor. Two kinds of steps are kept: a layer changing level
 * (added, brought to the top, removed: level -1 means not shown) and a pendant changing place,
 * size or angle. A new step drops the steps that could be redone.
 */
public class HistoryManager {

	private static class Step {
		long lid;
		// level change
		boolean isLevel;
		int lastLevel, currLevel;
		// pendant change
		LayerManager.Layer lastLayer, currLayer;
		PendantManager.Model lastObj, currObj;
	}

	private LayerManager layerManager;
	private PendantManager pendantManager;
	private ArrayList<Step> undoSteps = new ArrayList<Step>();
	private ArrayList<Step> redoSteps = new ArrayList<Step>();
	// The latest recorded state of each layer's pendant; a layer missing here has not been seen.
	private HashMap<Long, PendantManager.Model> lastStates = new HashMap<Long, PendantManager.Model>();

	public HistoryManager(LayerManager layerManager, PendantManager pendantManager) {
		this.layerManager = layerManager;
		this.pendantManager = pendantManager;
	}

	/**
	 * The first step seen for a layer is the one that added it, so it is kept as coming from
	 * level -1. A level that did not change is not kept.
	 */
	public void recordChangeLevel(long lid, int last, int curr) {
		if (!lastStates.containsKey(lid)) {
			LayerManager.Layer layer = layerManager.getLayer(lid);
			PendantManager.Model pendant = layer == null ? null : pendantManager.getPendant(layer.getOid());
			lastStates.put(lid, pendant == null ? null : pendant.clone());
			last = -1;
		} else if (last == curr) {
			return;
		}
		Step step = new Step();
		step.lid = lid;
		step.isLevel = true;
		step.lastLevel = last;
		step.currLevel = curr;
		push(step);
	}

	/**
	 * The state before is the latest one recorded for the layer, or lastObj when there is none. A
	 * change that leaves the pendant where it was is not kept.
	 */
	public void recordUpdate(long lid, LayerManager.Layer lastLayer, LayerManager.Layer currLayer,
			Object lastObj, PendantManager.Model currObj) {
		PendantManager.Model before = lastStates.get(lid);
		if (before == null && lastObj instanceof PendantManager.Model) {
			before = (PendantManager.Model) lastObj;
		}
		if (before == null || currObj == null || isSame(before, currObj)) {
			lastStates.put(lid, currObj);
			return;
		}
		Step step = new Step();
		step.lid = lid;
		step.lastLayer = lastLayer;
		step.currLayer = currLayer;
		step.lastObj = before;
		step.currObj = currObj;
		push(step);
		lastStates.put(lid, currObj);
	}

	private static boolean isSame(PendantManager.Model a, PendantManager.Model b) {
		return a.x == b.x && a.y == b.y && a.getScale() == b.getScale() && a.getRotate() == b.getRotate();
	}

	private void push(Step step) {
		undoSteps.add(step);
		redoSteps.clear();
	}

	public void undo() {
		if (undoSteps.isEmpty()) {
			return;
		}
		Step step = undoSteps.remove(undoSteps.size() - 1);
		if (step.isLevel) {
			layerManager.setLevel(step.lid, step.lastLevel);
		} else {
			restore(step.lid, step.lastLayer, step.lastObj);
		}
		redoSteps.add(step);
	}

	public void redo() {
		if (redoSteps.isEmpty()) {
			return;
		}
		Step step = redoSteps.remove(redoSteps.size() - 1);
		if (step.isLevel) {
			layerManager.setLevel(step.lid, step.currLevel);
		} else {
			restore(step.lid, step.currLayer, step.currObj);
		}
		undoSteps.add(step);
	}

	/**
	 * Puts a copy of the recorded pendant back (its corners rebuilt from place, size and angle) and
	 * makes the layer cover it again.
	 */
	private void restore(long lid, LayerManager.Layer layer, PendantManager.Model state) {
		long oid = layer.getOid();
		PendantManager.Model pendant = state.clone();
		pendant.move(pendant.x, pendant.y);
		boolean focused = pendantManager.getCurrPendant() != null
				&& pendantManager.getCurrPendant() == pendantManager.getPendant(oid);
		pendantManager.subPendant(oid, pendant);
		if (focused) {
			pendantManager.setFocus(oid);
		}
		ArrayList<THRect> rects = new ArrayList<THRect>();
		rects.add(pendant.getRect());
		layerManager.updateLayer(lid, rects, pendant.getRect());
		lastStates.put(lid, state);
	}

	public void clear() {
		undoSteps.clear();
		redoSteps.clear();
		lastStates.clear();
	}
}
