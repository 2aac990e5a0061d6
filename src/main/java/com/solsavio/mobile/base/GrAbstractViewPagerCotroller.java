/*
 * Base for pager page controllers that supply a view, a title and show and update hooks.
 * notifyData forwards to GrGUIConcrete, and OnDataUpdate does nothing unless a subclass overrides
 * it.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.view.View;

public abstract class GrAbstractViewPagerCotroller implements GrGUIObserver {
	/**
	 * Unlike the Activity constructor, this constructor does not register the controller with
	 * GrGUIConcrete.
	 */
	public GrAbstractViewPagerCotroller(){

	}
	public GrAbstractViewPagerCotroller(Activity activity) {
		GrGUIConcrete.addObserver(this);
	}
	/**
	 * 需要绑定的view
	 */
	public abstract View getView();
	/**
	 * 需要显示的标题
	 */
	public abstract String getTitle();
	/**
	 * 此方法是为了让各个子类controller初始化数据。
	 */
	public abstract void onShow();
	public abstract void updata();
	@Override
	public void OnDataUpdate(Object object) {
	}
	@Override
	public void notifyData(Object object) {
		GrGUIConcrete.notifyData(object);
	}

}
