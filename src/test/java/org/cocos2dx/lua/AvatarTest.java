/*
 * Drives the avatar flow end to end: selectAlbumImage or selectCameraImage starts a pick or
 * capture, its result starts a crop, and the crop's result makes the app save a JPEG and send Lua
 * the path, width, height and android. writeImage writes an 8x6 PNG to the output URI an intent
 * carries.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class AvatarTest extends Harness {

	// what the camera or the crop app does: an image at the output it was given
	private static void writeImage(Intent intent) throws Exception {
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Shared tail of both flows: Lua gets one call with the save path and the 8x6 size, and the
	 * saved file begins with the JPEG marker 0xFFD8 although a PNG was written.
	 */
	private void cropAndCheckTheSavedJpeg(String savePath, int luaFunctionId) throws Exception {
		Intent crop = started(app);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeImage(crop);
		// The result intent is empty, so the picture must be read from the crop's output rather
		// than from returned data.
		shadowOf(app).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(asList(luaFunctionId + " <- " + savePath + ",8,6,android"), lua(1));
		byte[] jpeg = Files.readAllBytes(Paths.get(savePath));
		assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
	}

	@Test
	public void albumImageIsCroppedAndSavedAsJpeg() throws Exception {
		String savePath = new File(app.getFilesDir(), "head.jpg").getPath();
		AppActivity.selectAlbumImage(savePath, 5);
		idle();
		Intent pick = started(app);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		cropAndCheckTheSavedJpeg(savePath, 5);
	}

	@Test
	public void cameraPhotoIsCroppedAndSavedAsJpeg() throws Exception {
		String savePath = new File(app.getFilesDir(), "head.jpg").getPath();
		AppActivity.selectCameraImage(savePath, 6);
		idle();
		Intent camera = started(app);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeImage(camera);
		// The capture answers with null data, so the photo is taken from the output the capture
		// intent named.
		shadowOf(app).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndCheckTheSavedJpeg(savePath, 6);
	}

	@Test
	public void albumCameraCropAndWriteFailuresReachLua() throws Exception {
		// Makes starting an activity fail when nothing resolves the intent, so each start below
		// reports its own error.
		shadowOf(context).checkActivities(true);
		AppActivity.selectAlbumImage("", 1);
		idle();
		lua(1);
		AppActivity.selectCameraImage(new File(app.getFilesDir(), "missing/head.jpg").getPath(), 2);
		idle();
		lua(2);
		// Results for 3021 and 3022 are fed in directly and go to function 2, the last one
		// selected: the pick cannot start a crop, and the crop finds nothing written.
		app.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		app.onActivityResult(3022, Activity.RESULT_OK, new Intent());
		lua(4);
		// the crop answers with no picture at its output
		File head = new File(app.getFilesDir(), "head.jpg");
		AppActivity.selectCameraImage(head.getPath(), 3);
		idle();
		app.onActivityResult(3022, Activity.RESULT_OK, new Intent());
		assertEquals(asList("1 <- startAlbumError", "2 <- startCameraError", "2 <- startCropError", "2 <- writeFileError",
				"3 <- startCameraError", "3 <- writeFileError"), lua(6));
		// A failed crop leaves no file at the save path.
		assertFalse(head.exists());
	}
}
