package com.zalvotix.fragment;

/**
 * 接口定义BackHandledFragment所需的方法
 */
public interface BackHandledInterface {
	/**
	 * 设置选中的Fragment
	 * 
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
