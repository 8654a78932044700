package com.weldaria.aos.platform.inf;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MyAsyncTask reads from request and writes to createFile. A null from createFile means data is
 * read but not saved.
 */
public interface ITask {
	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	Context getContext();

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	void setContext(Context context);

	/**
	 * 读取文件
	 * 
	 * @param url
	 * @return InputStream
	 * @throws IOException
	 */
	InputStream request(String url) throws IOException;

	/**
	 * 写入文件
	 * 
	 * @param path
	 *            路径
	 * @return
	 * @throws IOException
	 */
	OutputStream createFile(String path) throws IOException;

}
