/*
 * Downloads a URL into a file on a background thread and reports progress to one callback through
 * a Handler. init stores the activity and callback; download starts a thread running downFile,
 * which posts begin, one update per chunk, end, or network-error messages. The Handler passes each
 * message type, bytes written and the content length, or 500 when unknown, to the callback.
 * getApkFilename separately splits a URL into file name and extension.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDownLoad {
	public static final int DOWNLOAD_BEGIN = 0;
	public static final int DOWNLOAD_UPDATE = 1;
	public static final int DOWNLOAD_END = 2;
	public static final int DOWNLOAD_NETERROR = 3;

	private static HttpDownLoad ms_instance = new HttpDownLoad();

	HttpDownLoadCallBack mCallBack = null;
	private int m_curFileSize = 0;
	/**
	 * Used only as the connect timeout, in milliseconds.
	 */
	private int m_timeOut = 10000;
	private Activity m_Activity = null;

	public interface HttpDownLoadCallBack {
		void onProccess(int nResult, int curSize, int filesize);
	}

	private HttpDownLoad() {
	}

	public static HttpDownLoad getInstance() {
		return ms_instance;
	}

	public void init(Activity act, HttpDownLoadCallBack callBack) {
		m_Activity = act;
		mCallBack = callBack;
	}

	public void download(final String path, final String savedir,
			final String filename) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				downFile(path, savedir, filename);
			}
		}).start();
	}

	/**
	 * Creates only the last folder level, so the parent of path must already exist.
	 */
	public void createFilePath(String path) {
		File ler = new File(path);
		if (!ler.exists()) {
			ler.mkdir();
		}
	}

	public static String[] getApkFilename(String pstrurl) {

		// 获得后缀
		Pattern pattern2 = Pattern.compile("\\.");
		String[] strResults = pattern2.split(pstrurl);
		System.out.println(String.format("%s XXXXXXXXXXXXXXXXXXXXXXX",
				strResults.length));
		String strData = strResults[strResults.length - 1];

		// For that URL the pattern becomes "(http|https)://(.*?/)+(.*?.apk)", whose group 3 is
		// "game.apk", giving {"game.apk", "apk"}; the dot before the extension is an unescaped
		// regex dot and matches any character.
		String pattern = String.format("(http|https)://(.*?/)+(.*?.%s)",
				strData);
		System.out.println("pattern: " + pattern);

		String filename = null;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(pstrurl);
		if (m.find()) {
			filename = m.group(3);
			System.out.println("filename: " + filename);
		} else {
			System.out.println("APK下载地址不合法! " + pstrurl);
		}

		// On no match the name slot is null while the extension is still filled.
		String[] strResult = new String[] { filename, strData };

		return strResult;
	}

	private void downFile(final String url, final String savedir,
			final String filename) {
		URL myURL;
		try {
			myURL = new URL(url);
			URLConnection conn;
			InputStream is = null;
			FileOutputStream fos = null;

			try {
				conn = myURL.openConnection();
				conn.setConnectTimeout(m_timeOut);
				conn.connect();
				is = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length, so 500 stands in to
				// keep the reported total positive.
				m_curFileSize = conn.getContentLength();
				if (m_curFileSize <= 0) {
					m_curFileSize = 500;
				}
				if (is == null) {
					sendMsg(DOWNLOAD_NETERROR, 0);
					return;
				}
				createFilePath(savedir);
				// savedir is joined directly to filename, so it must end with a separator.
				fos = new FileOutputStream(savedir + filename);
				byte[] buf = new byte[1024];
				int numread = 0;
				int downLoadFileSize = 0;
				sendMsg(DOWNLOAD_BEGIN, downLoadFileSize);
				while ((numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;

					// One message is posted per read of up to 1024 bytes.
					sendMsg(DOWNLOAD_UPDATE, downLoadFileSize);
				}
				fos.close();

				sendMsg(DOWNLOAD_END, downLoadFileSize);
				try {
					is.close();
				} catch (Exception ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException while connecting, reading or writing reports a network error
				// with size 0, leaving any partial file on disk.
				sendMsg(DOWNLOAD_NETERROR, 0);
			} finally {
				FileUtils.close(fos);
				FileUtils.close(is);
			}
		} catch (MalformedURLException e) {
			sendMsg(DOWNLOAD_NETERROR, 0);
		}
	}

	/**
	 * Built in a field initializer of the eagerly created singleton, so it binds to the Looper of
	 * the thread that first loads the class; m_curFileSize is read when each message is handled,
	 * not when it is posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mCallBack != null) {
				mCallBack.onProccess(msg.what, msg.getData().getInt("size"),
						m_curFileSize);
			}
		}
	};

	private void sendMsg(int flag, int size) {
		Message msg = new Message();
		msg.what = flag;
		Bundle lBundle = new Bundle();
		lBundle.putInt("size", size);
		msg.setData(lBundle);
		handler.sendMessage(msg);
	}

}
