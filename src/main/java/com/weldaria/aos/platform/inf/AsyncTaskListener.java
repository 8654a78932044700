package com.weldaria.aos.platform.inf;

import android.os.AsyncTask;

/**
 * Lets another object follow an AsyncTask's lifecycle; each method receives the task itself, and
 * progress also gets the published Integer values.
 */
public interface AsyncTaskListener {
	public void onCancelled(AsyncTask<? extends Object, ? extends Object, ? extends Object> asyncTask);

	public void onPostExecute(AsyncTask<? extends Object, ? extends Object, ? extends Object> asyncTask);

	public void onPreExecute(AsyncTask<? extends Object, ? extends Object, ? extends Object> asyncTask);

	public void onProgressUpdate(AsyncTask<? extends Object, ? extends Object, ? extends Object> asyncTask, Integer[] values);
}
