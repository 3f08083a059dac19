/*
 * Singleton helpers for app storage: resolving and caching storage directories, copying assets or
 * files, reading a text file into one string, computing a file's MD5 as uppercase hex, and
 * unzipping an archive on a background thread. unZipFiles stores the callback and starts a thread
 * that runs unZip, which posts begin, progress, end or error messages to a Handler; the Handler
 * calls the callback with the message type, the compressed bytes read so far and the total taken
 * at start. The directory caches and the callback are shared state of the single instance.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	public static final String m_strRes = "Resources.json";
	public static final String m_strResVer = "Res_Ver.txt";
	public static final String m_strSoVer = "So_Ver.json";
	public static final String m_strSoZip = "libcocos2dlua.zip";
	public static final String m_strSoName = "libcocos2dlua.so";
	public static final String m_strSoMd5 = "DICE_SO_MD5";

	/**
	 * Appended to the storage root by getInterDir, so the result ends with a separator.
	 */
	public static final String ms_strInterFolder = "/com.k6yx.yixianggame/";

	private static FileUtils ms_Singleton = new FileUtils();

	private String m_RestorDir = null;
	private String m_strInterDir = null;

	private FileCopyCallBack m_callBack = null;
	public static final int UNZIP_BEGIN = 1;
	public static final int UNZIP_PROCESS = 2;
	public static final int UNZIP_END = 3;
	public static final int UNZIP_ERROR = 4;

	/**
	 * Holds the archive's byte count from available(), not a file count; it caps progress values
	 * and is reported as the total.
	 */
	private int m_MaxFileCount = 0;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it; the singleton is
	 * built at class initialization, so the class must first be used on a Looper thread such as
	 * the main thread, or this constructor throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_callBack != null) {
				m_callBack.onProccess(msg.what, msg.getData().getInt("count"),
						m_MaxFileCount);
			}
		}
	};

	private FileUtils() {

	}

	public static FileUtils getInstance() {
		return ms_Singleton;
	}

	/**
	 * Same body and cache as getRestorDir, so whichever runs first fixes the path for both; the
	 * result ends with "/", and on NotFoundException it returns null and retries next call.
	 */
	public String getSaveDir(Activity ctx) {

		if (m_RestorDir != null)
			return m_RestorDir;

		try {
			m_RestorDir = ctx.getFilesDir().getAbsolutePath() + "/";
		} catch (Resources.NotFoundException e) {
			m_RestorDir = null;
			e.printStackTrace();
		}

		return m_RestorDir;
	}

	public String getRestorDir(Activity activity) {

		if (m_RestorDir != null)
			return m_RestorDir;

		try {
			m_RestorDir = activity.getFilesDir().getAbsolutePath() + "/";
		} catch (Resources.NotFoundException e) {
			m_RestorDir = null;
			e.printStackTrace();
		}

		return m_RestorDir;
	}
	
	/**
	 * Built from the external storage root without checking that the folder exists or that storage
	 * is mounted.
	 */
	public String getHeadDir() {
		return Environment.getExternalStorageDirectory() + "/xjs/eachgame/head/";
	}

	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		return sdCardExist ? Environment.getExternalStorageDirectory()
				.toString() : null;
	}

	/**
	 * With getSDPath returning "/sdcard", the cached result is "/sdcard/com.k6yx.yixianggame/";
	 * without mounted media it falls back to the internal files directory.
	 */
	public String getInterDir(Activity activity) {
		if (m_strInterDir != null)
			return m_strInterDir;

		m_strInterDir = getSDPath();
		if (m_strInterDir == null) {
			try {
				m_strInterDir = activity.getFilesDir().getAbsolutePath();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		m_strInterDir += ms_strInterFolder;
		File ler = new File(m_strInterDir);
		if (!ler.exists()) {
			// mkdir creates only the last folder, so its parent must exist; its result is not
			// checked.
			ler.mkdir();
		}

		return m_strInterDir;
	}

	/**
	 * Returns true only after every byte is written; any exception is printed and gives false,
	 * possibly leaving a partial file at newPath.
	 */
	public boolean copyAssetsFile(AssetManager Manager, String fileName,
			String newPath) {

		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int bytesum = 0;
			int byteread = 0;

			inStream = Manager.open(fileName);

			if (inStream != null) {
				fs = new FileOutputStream(newPath);

				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					// Prints the running byte total after each chunk of up to 1024 bytes.
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();

				return true;
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		} finally {
			close(inStream);
			close(fs);
		}

		return false;
	}

	public boolean copyFile(String oldPath, String newPath) {

		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPath);
			// A missing source returns false without touching newPath; an existing newPath is
			// overwritten.
			if (!oldfile.exists()) {
				return false;
			}

			int bytesum = 0;
			int byteread = 0;
			inStream = new FileInputStream(oldPath); // 读入原文件
			fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				System.out.println(bytesum);
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			close(inStream);
			close(fs);
		}
		return false;
	}

	/**
	 * Lines are joined without separators, so a file holding "a" and "b" on two lines yields "ab";
	 * a missing or unreadable file yields null.
	 */
	public String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(fileName))));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
		} catch (IOException e) {
			return null;
		} finally {
			close(bf);
		}
		return stringBuilder.toString();
	}

	private void sendMsg(int nType, int nCount) {

		// Clamps progress to the total, so with a total of 1000 a count of 1200 is reported as
		// 1000.
		if (nCount > m_MaxFileCount)
			nCount = m_MaxFileCount;

		Message msg = new Message();
		msg.what = nType;

		Bundle lBundle = new Bundle();
		lBundle.putInt("count", nCount);
		msg.setData(lBundle);

		handler.sendMessage(msg);

	}

	private void unZip(String unZipfileName, String mDestPath) {

		if (!mDestPath.endsWith("/")) {
			mDestPath += "/";
		}

		byte[] buf = new byte[4096];
		int readedBytes = 0;
		int count = 0;
		FileInputStream fiStream = null;
		ZipInputStream zipIn = null;
		FileOutputStream fileOut = null;
		try {
			// 开始解压并提示
			fiStream = new FileInputStream(unZipfileName);

			// available() on the freshly opened file is taken as the archive's total size for
			// progress.
			m_MaxFileCount = fiStream.available();

			zipIn = new ZipInputStream(new BufferedInputStream(
					fiStream));
			sendMsg(UNZIP_BEGIN, count);

			// Each entry's canonical path must equal the destination or lie under it; an entry
			// such as "../x" resolving outside throws, which ends the whole extraction with
			// UNZIP_ERROR and leaves earlier entries on disk.
			String destCanonical = new File(mDestPath).getCanonicalPath();
			String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical
					: destCanonical + File.separator;

			ZipEntry zipEntry = null;
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				File file = new File(mDestPath + zipEntry.getName());
				String fileCanonical = file.getCanonicalPath();
				if (!fileCanonical.equals(destCanonical)
						&& !fileCanonical.startsWith(destPrefix)) {
					throw new IOException("Zip entry outside destination: "
							+ zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					// 创建解压出来的目录文件
					file.mkdirs();
				} else {

					// 检测父目录是否存在，不存在则新建
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}

					// 解压文件
					fileOut = new FileOutputStream(file);

					while ((readedBytes = zipIn.read(buf)) > 0) {
						fileOut.write(buf, 0, readedBytes);
					}

					// Progress counts compressed bytes consumed, including any read ahead by the
					// buffer: with 1000 bytes at start and 400 still available, count is 600.
					count = m_MaxFileCount - fiStream.available(); // 已读的压缩包字节数
					sendMsg(UNZIP_PROCESS, count);
					fileOut.close();
				}
				zipIn.closeEntry();
			}

			sendMsg(UNZIP_END, count);
		} catch (IOException e) {
			e.printStackTrace();
			// An error always reports a count of 0.
			sendMsg(UNZIP_ERROR, 0);
		} finally {
			close(fileOut);
			close(zipIn);
			close(fiStream);
		}
	}

	/**
	 * Null-safe and swallows close failures, so the finally blocks can close streams that were
	 * never opened or were already closed.
	 */
	static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// callBack 回调
	public void unZipFiles(final String unZipfileName,
			final String mDestPath, FileCopyCallBack callBack) {

		m_callBack = callBack;
		new Thread(new Runnable() {

			@Override
			public void run() {
				unZip(unZipfileName, mDestPath);
			}
		}).start();

	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Returns null on any failure, such as a missing file.
	 */
	public String getMD5(File file) {
		String md5Code = null;
		FileInputStream fis = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;

			while ((length = fis.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}

			byte[] b = md.digest();

			md5Code = byteToHexString(b);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return md5Code;
	}

	private String byteToHexString(byte[] tmp) {

		// Assumes exactly 16 input bytes, the MD5 digest length; a shorter array would throw
		// ArrayIndexOutOfBoundsException.
		char str[] = new char[16 * 2];

		int k = 0;
		int i = 0;

		for (; i < 16; i++) {

			byte byte0 = tmp[i];
			// The byte is sign-extended before >>>, but & 0xF keeps only the high nibble, so 0xFA
			// gives 'F' then 'A'.
			str[(k++)] = HEX_DIGITS[(byte0 >>> 4 & 0xF)];
			str[(k++)] = HEX_DIGITS[(byte0 & 0xF)];
		}
		return new String(str);
	}

	/**
	 * nType is one of the UNZIP_ constants; size is clamped bytes read and filesize the archive
	 * total.
	 */
	public interface FileCopyCallBack {
		void onProccess(int nType, int size, int filesize);
	}

}
