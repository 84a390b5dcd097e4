package com.miritix.whatsjoke.common;

/*
 * SimpleSyncTask接口
 */
public interface ThreadTask {
	/**
	 * 线程执行用例
	 */
	public void threadExecute();
	
	/**
	 * UI更新
	 */
	public void uiCallBack();
	
}
