package com.weldaria.aos.platform.task;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * FileProcessTask converts a file to an object of generic specifying class
 * type
 * 
 * 
 */
public class FileProcessTask extends AsyncTask<File, FileProcessTask.ProcessingState, ArrayList<Object>> {
	public enum ProcessingState {
		STARTING, PROCESSING, FINISHED
	}
	public static final String ERROR_ONLY_FILE = "We expect to process only one file"; 

	protected ArrayList<Object> _result;
	/**
	 * Never changed here, so doInBackground requires exactly one file.
	 */
	private boolean _singleFile = true;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created on the UI thread before doInBackground. The null check in parseObject covers
		// calls made without execute.
		_result = new ArrayList<Object>();
	}

	/**
	 * This method is invoked on the worker thread with the specific input and
	 * outputs the results. Results are delivered in onPostExecute.
	 * 
	 * @param params
	 *            the file to be converted to an object specifying the class type of
	 *            the asynctask
	 */
	@Override
	protected ArrayList<Object> doInBackground(File... params) {
		// Thrown on the worker thread, not from execute.
		if (!checkParams(params))
			throwError();
		ProcessingState pgs[] = new ProcessingState[] { ProcessingState.PROCESSING };
		// Only PROCESSING is published; STARTING and FINISHED are never sent from here.
		publishProgress(pgs);
		parseObject(params);
		return _result;
	}

	/**
	 * Verify params array. For this class, params must consist of a single file
	 * 
	 * @param params
	 *            an array of Files to use in AsyncTask
	 * @return true if params array is suitable as input to the AsyncTask
	 */
	protected boolean checkParams(File[] params) {
		return (!_singleFile || params.length == 1);
	}

	protected void throwError() {
		throw new IllegalArgumentException(ERROR_ONLY_FILE);
	}

	/**
	 * Converts a file to some other object type. The type is dependent on the
	 * subclass of FileProcessTask. If this method is called multiple times,
	 * results will accumulate; we specifically do not reset result array.
	 * Reseting the result is left to the client.
	 * 
	 * @param params
	 *            array of Files to be converted to object using AsyncTask
	 */
	protected void parseObject(File... params) {
		if (_result == null) {
			_result = new ArrayList<Object>();
		}
	}

	/**
	 * Null until onPreExecute or parseObject has run.
	 */
	public ArrayList<Object> getResult() {
		return _result;
	}
}
