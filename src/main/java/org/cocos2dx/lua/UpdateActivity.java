/*
 * Offers an app update: it downloads a new APK, shows progress, installs it, or else moves on to
 * AppActivity. onCreate itself goes straight to runAppActivity; the update path starts from init.
 * init lays a full-screen background and a centred green status text, then shows a dialog that
 * cannot be cancelled. Confirming starts an HttpDownLoad whose progress callback updates the text
 * and calls startInstallApk at DOWNLOAD_END; declining launches AppActivity. Installation goes
 * ahead only if the downloaded package matches this app's package name and signatures.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.eqsgamea.R;

import java.io.File;
import java.util.Arrays;

public class UpdateActivity extends Activity
{
	/**
	 * Holds the most recently created instance; nothing here clears it when the activity finishes.
	 */
	public static UpdateActivity instance = null;

	protected TextView m_textShow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

		// Launches AppActivity and finishes this activity at once.
		runAppActivity();
	}

	public void init()
	{
		ImageView lViewBg = new ImageView(this);
		lViewBg.setBackgroundResource(R.drawable.loadingbg);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		// Background and status text both use the display's full pixel size, so the text's centre
		// gravity places it mid-screen over the image.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(displaysMetrics.widthPixels,
				displaysMetrics.heightPixels);
		getWindow().addContentView(lViewBg, params);

		m_textShow = new TextView(this);
		m_textShow.setTextSize(18);
		getWindow().addContentView(m_textShow, params);
		m_textShow.setTextColor(Color.rgb(0, 255, 0));
		m_textShow.setGravity(Gravity.CENTER);

		downloadApkDialog();
	}

	private void downloadApkDialog()
	{
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// pick one of the two buttons.
		new AlertDialog.Builder(this).setTitle("\u6d93\u5b2d\u6d47\u93bb\u612e\u305a").setMessage("\u93ae\u3124\u5a07\u9422\u3127\u6b91\u9417\u581f\u6e70\u6769\u56e6\u7d86\u951b\u5c7e\u69f8\u935a\ufe3f\u7b05\u675e\u85c9\u7568\u7441\u546e\u67ca\u9417\u581f\u6e70")
				.setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadApk();
					}
				}).setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						runAppActivity();

					}
				}).setCancelable(false).show();
	}

	public void runAppActivity()
	{
		Intent intent = new Intent(UpdateActivity.this, AppActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing AppActivity in the task
		// instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UpdateActivity.this.startActivity(intent);
		UpdateActivity.this.finish();
	}

	private void downloadApk()
	{
		// Appending the current time in milliseconds gives each request a distinct URL, so no
		// cache returns an older file.
		String urlDown = "http://192.168.1.30/update/ChessAndCard-debug.apk?" + System.currentTimeMillis();
		String storePath = FileUtils.getInstance().getInterDir(this);
		System.out.println(urlDown);
		System.out.println(storePath);
		// The callback is registered before download starts so no progress event is missed.
		HttpDownLoad.getInstance().init(this, new HttpDownLoad.HttpDownLoadCallBack()
		{
			@Override
			public void onProccess(int cmd, int curSize, int MaxSize)
			{
				switch (cmd)
				{
					case HttpDownLoad.DOWNLOAD_BEGIN:
						m_textShow.setText("\u5bee\ufffd\u6fee\u5b29\u7b05\u675e\ufffd...0.0%");
						break;
					case HttpDownLoad.DOWNLOAD_UPDATE:
						// Float division gives the fraction done: curSize 512 of MaxSize 2048
						// gives 0.25, shown as 25%. If MaxSize is 0 the result is NaN or Infinity,
						// which the int cast turns into 0 or Integer.MAX_VALUE.
						float num = (float) curSize / (float) MaxSize;
						int saved = (int) (100 * num);
						m_textShow.setText("\u6d93\u5b2d\u6d47\u6d93\ufffd..." + saved + "%");
						break;
					case HttpDownLoad.DOWNLOAD_END:
						m_textShow.setText("\u6d93\u5b2d\u6d47\u7f01\u64b4\u6f6b...");
						// Installation is started from inside the callback once the download ends.
						startInstallApk();
						break;
					case HttpDownLoad.DOWNLOAD_NETERROR:
						m_textShow.setText("\u6d93\u5b2d\u6d47\u95bf\u6b12\ue1e4");
						break;
					default:
						break;
				}
			}
		});
		HttpDownLoad.getInstance().download(urlDown, storePath, "ChessAndCard-debug.apk");
	}

	public void startInstallApk()
	{
		String storePath = FileUtils.getInstance().getInterDir(this);
		// Plain concatenation, so storePath must end with a separator to name the file the
		// download wrote.
		String apkFile = storePath + "ChessAndCard-debug.apk";
		// On a mismatch it shows the same status text as a network error and stays on this screen.
		if (!isSignedLikeThisApp(apkFile))
		{
			m_textShow.setText("\u6d93\u5b2d\u6d47\u95bf\u6b12\ue1e4");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type hands the package to the system installer; this
		// activity then finishes.
		intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	// 只安装与本应用包名、签名都相同的安装包
	private boolean isSignedLikeThisApp(String apkFile)
	{
		PackageManager pm = getPackageManager();
		// getPackageArchiveInfo returns null for a missing or unreadable archive, which the apk !=
		// null check turns into false.
		PackageInfo apk = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_SIGNATURES);
		try
		{
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order, so the
			// count and order must match too.
			return apk != null && self.packageName.equals(apk.packageName)
					&& apk.signatures != null && Arrays.equals(apk.signatures, self.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
