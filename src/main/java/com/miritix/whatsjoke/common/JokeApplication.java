/*
 * Stores the running Application in a static field during onCreate, so getApplication() returns
 * null before that point.
 */
package com.miritix.whatsjoke.common;

import android.app.Application;

public class JokeApplication extends Application {

	private static JokeApplication app = null;
	
	public static final int DATABASE_CACHE_VERSON = 1;
	
	@Override
	public void onCreate() {
		app = this;
		Debug.threadInit();
		Log.init(app.getFilesDir().getAbsolutePath());
		super.onCreate();
	}
	
	public static JokeApplication getApplication(){
		return app;
	}
}
