/*
 * Lets HttpHelper report success, a server-side error message, or network failure.
 */
package com.pelmevik.bosch.common.http;

import org.json.JSONException;

public interface HttpCallbacks {
	void onSuccess(Object resultjson) throws JSONException;

	void onError(String message);
	
	void  onNetFailed();
}
