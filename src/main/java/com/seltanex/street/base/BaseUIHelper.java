/*
 * Holds a UI object through a SoftReference so the helper alone does not keep it reachable. getUI
 * returns null once the reference has been cleared, and subclasses supply destroy.
 */
package com.seltanex.street.base;

import java.lang.ref.SoftReference;

/**
 * UI BaseHelper基类
 * 
 * @param <T> UI类型
 */
public abstract class BaseUIHelper<T> {
	
	/** 保存的上下文 */
	private SoftReference<T> ui;

	public BaseUIHelper(T ui) {
		this.ui = new SoftReference<T>(ui);
	}

	/**
	 * 获取UI，返回null表示上下文已经被回收
	 */
	public T getUI(){
		if( ui!=null && null != ui.get())
			return ui.get();
		return null;
	}
	/**
	 * 获取软引用，强引用可以通过.get()方法获取到
	 */
	public SoftReference<T> getSRUI(){
		return ui;
	}

	public abstract void destroy();

}
