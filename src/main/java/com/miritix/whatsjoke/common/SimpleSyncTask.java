/*
 * Runs a ThreadTask's threadExecute on the AsyncTask background thread and its uiCallBack on the
 * UI thread afterwards; a null task skips both.
 */
package com.miritix.whatsjoke.common;

import android.os.AsyncTask;

public class SimpleSyncTask extends AsyncTask<Void, Void, Void>{

	private ThreadTask thread;
	
	public SimpleSyncTask(ThreadTask thread) {
		super();
		this.thread = thread;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (thread != null) {
			thread.threadExecute();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (thread != null) {
			thread.uiCallBack();
		}
	}

}
