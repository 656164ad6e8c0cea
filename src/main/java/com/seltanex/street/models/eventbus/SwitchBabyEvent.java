package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.Baby;

/**
 * Holds one Baby, set by the constructor and read directly.
 */
public class SwitchBabyEvent {
	//当切换宝宝时，广播切换后的宝宝的信息
	public Baby baby;

	public SwitchBabyEvent(Baby _bean){
		baby = _bean;
	}
}
