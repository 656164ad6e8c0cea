package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.IFeedBean;

/**
 * Carries the IFeedBean a cancel applies to, set once at construction.
 */
public class CancelWantEvent {
	public IFeedBean mBean;

	public CancelWantEvent(IFeedBean bean) {
		this.mBean = bean;
	}
}
