/*
 * Downloads on a worker thread: execute(url, path) calls the subclass's request for an input
 * stream and copies it in chunks into the stream from createFile, publishing percent progress.
 * Each lifecycle step is forwarded to an optional AsyncTaskListener, and any failure is kept as
 * text for getErrorMessage.
 */
package com.weldaria.aos.platform.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weldaria.aos.platform.inf.AsyncTaskListener;
import com.weldaria.aos.platform.inf.ITask;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将request获取的输入流读取到byte数组中<br>
 * --通过OutputStream.write(byte[] b, int off, int len)写入到createFile创建的输出流中
 */
public abstract class MyAsyncTask extends AsyncTask<String, Integer, Boolean> implements ITask {
	
	public static final String TYPE_INPUTSTREAM = "type_inputStream";

	public static final String TYPE_RESOURCE = "type_resource";

	private String errorMessage;

	private Context mContext = null;

	public MyAsyncTask(Context context) {
		super();
		this.setContext(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// At least two strings are required; fewer throws before the try block, so errorMessage
		// stays unset.
		String url = params[0];
		String path = params[1];

		try {
			InputStream is = request(url);
			writeTo(is, path);
			Thread.sleep(1000);
		} catch (Exception error) {
			// cancel(true) makes AsyncTask call onCancelled(Boolean) instead of onPostExecute, and
			// through the superclass that reaches onCancelled(), which tells the listener of the
			// failure.
			errorMessage = error.getMessage();
			error.printStackTrace();
			cancel(true);
			return false;
		}
		return true;
	}

	private void writeTo(InputStream input, String toPath) throws Exception {
		OutputStream os = createFile(toPath);
		int index = 0;
		int total = 0;
		int l = input.available();
		// The buffer is sized from available() plus one: when 4000 bytes are reported it holds
		// 4001, and reading all 4000 gives progress 4000*100/4000 = 100. When available() is 0,
		// each loop reads one byte and progress stays 0.
		byte[] buffer = new byte[l + 1];
		try {
		while ((index = input.read(buffer)) != -1) {
			total += index;
			// available() may report 0 when the length is unknown
			int progress = l > 0 ? (total * 100 / l) : 0;
			// onWrite sees each chunk before it is written, and only its first ref bytes are
			// valid; a null stream from createFile skips writing but onWrite still receives the
			// data.
			onWrite(buffer,index);
			if (os != null) {
				os.write(buffer, 0, index);
			}
			publishProgress(progress);
		}
		} finally {
			// Nested finally blocks close the output even if closing the input throws.
			try {
				input.close();
			} finally {
				if (os != null) {
					os.close();
				}
			}
		}
	}
	
	public void onWrite(byte[] buffer,int ref) throws Exception{
		
	}

	/**
	 * 获取执行过程中抛出的异常信息<br>
	 * 如果执行过程不存在错误，则返回null
	 * 
	 * @return
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.getListener() != null) {
			this.getListener().onCancelled(this);
		}
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.getListener() != null) {
			this.getListener().onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (this.getListener() != null) {
			this.getListener().onPostExecute(this);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (this.getListener() != null) {
			this.getListener().onProgressUpdate(this, values);
		}
	}

	private AsyncTaskListener mListener;

	public AsyncTaskListener getListener() {
		return mListener;
	}

	public void setListener(AsyncTaskListener listener) {
		mListener = listener;
	}

}
