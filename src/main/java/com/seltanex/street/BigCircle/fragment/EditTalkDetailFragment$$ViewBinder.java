/*
 * Wires the fragment's RecyclerView field to the layout view with id recycler_view through
 * ButterKnife's Finder on bind, and clears that field on unbind so the fragment holds no reference
 * to the discarded view hierarchy.
 */
package com.seltanex.street.BigCircle.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class EditTalkDetailFragment$$ViewBinder<T extends EditTalkDetailFragment> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
	}

	@Override public void unbind(T target) {
		target.mRecyclerView = null;
	}
}
