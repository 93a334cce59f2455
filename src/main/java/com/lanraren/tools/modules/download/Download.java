/*
 * Command module that fetches one URL into a file through HttpTool.synchSend. A FileRequest
 * carries a response converter that streams the body to disk, and its onHttpResObject override
 * keeps whatever result it is given in the file field. After the synchronous send, download checks
 * that field together with the request's error code to decide between reporting success and
 * reporting failure.
 */
package com.lanraren.tools.modules.download;

import com.lanraren.tools.IModule;
import com.lanraren.tools.libs.http.BaseRequest;
import com.lanraren.tools.libs.http.HttpTool;
import com.lanraren.tools.libs.http.convert.CovertRuntimeException;
import com.lanraren.tools.libs.http.convert.IConvert;
import com.lanraren.tools.libs.http.httpcore.EErrorCode;
import com.lanraren.tools.libs.http.httpcore.HttpRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 下载URL的内容保存到本地文件
 */
public class Download implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供下载文件的能力，");
		System.out.println("如：http://127.0.0.1:8000/a.jar c:\\a.jar 把a.jar下载保存为c:\\a.jar");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 url destFile");
		System.out.println("		url 下载地址");
		System.out.println("		destFile 保存的文件路径");
		System.out.println("	如：http://127.0.0.1:8000/a.jar c:/xxx/a.jar");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		if (mustArgs.size() < 2) {
			showHelp();
			return;
		}
		download(mustArgs.get(0), mustArgs.get(1));
	}

	/**
	 * The body is written only for a successful response, so a failed download leaves no file.
	 */
	public static boolean download(String url, final String destFile) {
		System.out.println("下载中：" + url);
		FileRequest request = new FileRequest(url);
		request.setResConvert(new IConvert() {
			@Override
			public Object convert(Object obj) {
				HttpRes res = (HttpRes) obj;
				// A non-success response returns null, so a 404 error body is never written to
				// destFile.
				if (res.getErrCode() != EErrorCode.SUCCESSS) {
					return null;
				}
				try {
					// The stream has to be consumed here, because an HttpRes stream is readable
					// only during doParse.
					return save(res.getStream(), new File(destFile));
				} catch (IOException e) {
					// Wrapped in the unchecked CovertRuntimeException because convert cannot
					// declare IOException.
					throw new CovertRuntimeException("save " + destFile + " failed:" + e.getMessage());
				}
			}
		});
		HttpTool.INST.synchSend(request);
		// A null file counts as failure even when the error code is SUCCESSS.
		if (request.getErrorCode() != EErrorCode.SUCCESSS || request.file == null) {
			System.out.println("下载失败：" + url + " errorCode:" + request.getErrorCode() + " errorDesc:"
					+ request.getErrorDesc());
			return false;
		}
		System.out.println("下载完成：" + destFile);
		return true;
	}

	private static File save(InputStream input, File file) throws IOException {
		File parentFile = file.getParentFile();
		// Creates missing parent folders, so a destination such as got/f.bin works even before got
		// exists.
		if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();
		FileOutputStream output = new FileOutputStream(file);
		// Copies in 1024-byte chunks until read returns -1; this method closes only the output
		// stream.
		byte[] buffer = new byte[1024];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
		output.close();
		return file;
	}

	private static class FileRequest extends BaseRequest {

		/**
		 * Holds the converted response, which is a File on success, and stays null until
		 * onHttpResObject runs.
		 */
		private Object file;

		FileRequest(String url) {
			super(url);
		}

		@Override
		protected void onHttpResObject(Object resObject) {
			file = resObject;
		}
	}
}
