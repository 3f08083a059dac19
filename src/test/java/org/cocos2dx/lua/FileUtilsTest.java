/*
 * Checks FileUtils against the launched app: directory getters, the SD card path by storage state,
 * asset and file copies, JSON reading, and unZipFiles, whose listener events are gathered until an
 * end or error event arrives.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class FileUtilsTest extends Harness {

	private final FileUtils files = FileUtils.getInstance();

	/**
	 * One entry of 2000 x bytes under the given name, so a name such as ../evil.txt reaches the
	 * unzip as written.
	 */
	private File zip(String entry) throws Exception {
		File zip = new File(app.getFilesDir(), "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(new String(new char[2000]).replace('\0', 'x').getBytes("UTF-8"));
		}
		return zip;
	}

	private List<Integer> unzip(File zip) throws Exception {
		List<Integer> events = new ArrayList<Integer>();
		// Events can arrive later, so the listener keeps only each type and waitFor polls for
		// UNZIP_END or UNZIP_ERROR, giving up after about ten seconds.
		files.unZipFiles(zip.getPath(), app.getFilesDir() + "/out", (type, size, fileSize) -> events.add(type));
		waitFor(() -> events.contains(FileUtils.UNZIP_END) || events.contains(FileUtils.UNZIP_ERROR));
		return events;
	}

	@Test
	public void directoriesAreMadeAndFilesCopiedAndRead() throws Exception {
		String saveDir = files.getSaveDir(app);
		// Save and restore directories are both the app's files directory with a trailing slash.
		assertEquals(app.getFilesDir().getAbsolutePath() + "/", saveDir);
		assertEquals(saveDir, files.getRestorDir(app));
		String interDir = files.getInterDir(app);
		assertTrue(interDir.endsWith("/com.k6yx.yixianggame/") && new File(interDir).isDirectory());
		assertEquals(Environment.getExternalStorageDirectory() + "/xjs/eachgame/head/", files.getHeadDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// getSDPath gives null unless external storage is mounted.
		assertNull(FileUtils.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), FileUtils.getSDPath());
		assertTrue(files.copyAssetsFile(app.getAssets(), "res/shareImage.png", saveDir + "share.png"));
		// A missing asset gives false rather than an exception.
		assertFalse(files.copyAssetsFile(app.getAssets(), "res/missing.png", saveDir + "missing.png"));
		files.copyFile(saveDir + "share.png", saveDir + "copy.png");
		try (InputStream asset = app.getAssets().open("res/shareImage.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(Paths.get(saveDir + "copy.png")));
		}
		Files.write(Paths.get(saveDir + "res.json"), "{\"ver\":\n1}\n".getBytes("UTF-8"));
		// getJson removes the line breaks, turning the two-line file into one line; a missing file
		// gives null.
		assertEquals("{\"ver\":1}", files.getJson(saveDir + "res.json"));
		assertNull(files.getJson(saveDir + "missing.json"));
	}

	@Test
	public void unzipUnpacksWithBeginProcessAndEnd() throws Exception {
		// 2000 bytes give exactly one PROCESS event between BEGIN and END.
		assertEquals(asList(FileUtils.UNZIP_BEGIN, FileUtils.UNZIP_PROCESS, FileUtils.UNZIP_END), unzip(zip("res/a.txt")));
		assertEquals(2000, new File(app.getFilesDir(), "out/res/a.txt").length());
	}

	@Test
	public void unzipRefusesAnEntryLeavingTheDestinationAndABadArchive() throws Exception {
		// An entry that climbs out of the destination ends in UNZIP_ERROR right after BEGIN and
		// writes nothing one level up.
		assertEquals(asList(FileUtils.UNZIP_BEGIN, FileUtils.UNZIP_ERROR), unzip(zip("../evil.txt")));
		assertFalse(new File(app.getFilesDir(), "evil.txt").exists());
		File truncated = zip("a.txt");
		try (RandomAccessFile file = new RandomAccessFile(truncated, "rw")) {
			// Cutting the archive to 40 bytes breaks its entry, which also ends in UNZIP_ERROR.
			file.setLength(40);
		}
		assertEquals(asList(FileUtils.UNZIP_BEGIN, FileUtils.UNZIP_ERROR), unzip(truncated));
	}
}
