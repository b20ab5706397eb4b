/*
 * Keeps a context and a RESTManager built from it; loadEverything performs no loading and returns
 * true.
 */
package se.zaltero.android.nativemint.map;

import android.content.Context;

import se.zaltero.android.nativemint.connection.RESTManager;

public class RESTMapLoader{
	
	private String TAG = this.getClass().getSimpleName();
	Context context;
	RESTManager restMgr;
	
	public RESTMapLoader(Context pContext) {
		context = pContext;
		restMgr = new RESTManager(this.context);
	}
	
	public boolean loadEverything() {
		return true;
	}
};
