/*
 * Wraps HttpUtil calls in an AsyncTask: doInBackground picks the request from its positional
 * arguments and returns the body. onPostExecute stores that body in result before notifying the
 * listener. getAsyncTaskResult therefore gives a meaningful value only from the callback onward.
 */
package com.wellebex.android.base;

import android.content.Context;
import android.os.AsyncTask;

import com.wellebex.android.common.util.HttpUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one HttpUtil request off the main thread: execute("get", url) → doHttpGet;
 * execute("post", url, params) → doHttpPost with the saved cookies; execute("post", url, params,
 * context) → the login-type doHttpPost that saves the response's cookies. The listener, if any,
 * runs on the main thread and reads the body ("" on failure) with getAsyncTaskResult().
 */
public class BaseAsyncTask extends AsyncTask<Object, Void, String> {

	private final Context context;
	private IAsyncTaskListener listener;
	private String result = "";

	public BaseAsyncTask(Context context) {
		this.context = context;
	}

	public void setOnDownDatasListener(IAsyncTaskListener listener) {
		this.listener = listener;
	}

	public String getAsyncTaskResult() {
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		HttpUtil httpUtil = new HttpUtil(context);
		// Every call form puts the URL second, and the first argument only tells "get" apart from
		// everything else, so any other value is handled as a post.
		String url = (String) params[1];
		if ("get".equals(params[0])) {
			return httpUtil.doHttpGet(url);
		}
		List<NameValuePair> pairs = (List<NameValuePair>) params[2];
		if (params.length > 3 && params[3] instanceof Context) {
			return httpUtil.doHttpPost(url, pairs, (Context) params[3]);
		}
		return httpUtil.doHttpPost(url, pairs);
	}

	@Override
	protected void onPostExecute(String body) {
		// Normalising null here is what keeps getAsyncTaskResult non-null; the field also starts
		// as "" before any run.
		result = body == null ? "" : body;
		if (listener != null) {
			listener.onReturnAsyncTaskResult();
		}
	}
}
