/*
 * Installs the custom exception handler when the application process is created.
 */
package com.zalvotix.tool;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyExceptionHandler.create(this);
	}
	
}
