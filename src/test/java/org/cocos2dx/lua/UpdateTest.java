/*
 * Tests the in-game update: updateApk downloads from apkUrl into storePath, answers Lua with
 * begin, rising percentages and end, or md5Error or error, then starts the package installer for
 * the file and finishes the game. A local HttpServer serves 20000 zero bytes at any path.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class UpdateTest extends Harness {

	private final byte[] apk = new byte[20000];
	private HttpServer server;

	// serves the APK from this machine
	private String serve() throws Exception {
		// Port 0 lets the system pick a free port, read back below for the URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(apk);
			}
		});
		server.start();
		// The handler ignores the path; only its last part matters, as the saved file name.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/update/game.apk";
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private String storePath() {
		return app.getFilesDir() + "/apk/";
	}

	private List<String> update(String apkUrl, String apkMd5, int luaFunctionId) throws Exception {
		int before = lua.size();
		AppActivity.updateApk(new JSONObject().put("apkUrl", apkUrl).put("apkMd5", apkMd5).put("storePath", storePath()).toString(), luaFunctionId);
		// Only this call's answers are returned, counted from the list size before it; the wait
		// ends on the first final answer.
		waitFor(() -> lua.size() > before && lua.get(lua.size() - 1).matches(".* <- (end|md5Error|error)"));
		return lua.subList(before, lua.size());
	}

	private void installsAndExits() throws Exception {
		Intent install = started(app);
		assertEquals(Uri.fromFile(new File(storePath(), "game.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		waitFor(() -> app.isFinishing());
		assertTrue(app.isFinishing());
	}

	@Test
	public void apkDownloadsIntoStorePathThenInstallsAndExits() throws Exception {
		// %032x keeps leading zeros, so the hash is always 32 lowercase hex digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		List<String> answers = update(serve(), md5, 7);
		assertEquals("7 <- begin", answers.get(0));
		assertEquals("7 <- end", answers.get(answers.size() - 1));
		int last = 0;
		// Each answer between begin and end is a percentage higher than the last, ending at 100.
		for (String percent : answers.subList(1, answers.size() - 1)) {
			int saved = Integer.parseInt(percent.substring("7 <- ".length()));
			assertTrue(saved > last);
			last = saved;
		}
		assertEquals(100, last);
		assertArrayEquals(apk, Files.readAllBytes(new File(storePath(), "game.apk").toPath()));
		installsAndExits();
	}

	@Test
	public void wrongMd5GivesMd5ErrorAndTestMd5Passes() throws Exception {
		String url = serve();
		List<String> answers = update(url, "0123456789abcdef0123456789abcdef", 8);
		assertEquals("8 <- md5Error", answers.get(answers.size() - 1));
		// The value test passes the checksum step and the update ends normally.
		answers = update(url, "test", 9);
		assertEquals("9 <- end", answers.get(answers.size() - 1));
		installsAndExits();
	}

	@Test
	public void refusedDownloadGivesError() throws Exception {
		String url = serve();
		// Stopping the server before the request makes the connection fail, which Lua sees as
		// error.
		server.stop(0);
		List<String> answers = update(url, "test", 10);
		assertEquals("10 <- error", answers.get(answers.size() - 1));
	}

	@Test
	public void updatePromptInstallsNoPackageSignedUnlikeTheApp() throws Exception {
		UpdateActivity update = UpdateActivity.instance;
		update.m_textShow = new TextView(update);
		// A file that is not a package signed like the app is put where startInstallApk looks; it
		// starts no installer and sets the prompt text instead.
		Files.write(new File(FileUtils.getInstance().getInterDir(update), "ChessAndCard-debug.apk").toPath(), apk);
		update.startInstallApk();
		assertNull(shadowOf(update).getNextStartedActivity());
		assertEquals("\u6d93\u5b2d\u6d47\u95bf\u6b12\ue1e4", update.m_textShow.getText().toString());
	}

	@Test
	public void apkFilenameIsTheUrlsLastPart() {
		assertArrayEquals(new String[] {"game.apk", "apk"}, HttpDownLoad.getApkFilename("https://host/a/b/game.apk"));
		// An ftp URL gives no name; for http the array holds the file name and its extension.
		assertNull(HttpDownLoad.getApkFilename("ftp://host/game.apk")[0]);
	}

	@Test
	public void fileMd5sAgree() throws Exception {
		File file = new File(app.getFilesDir(), "abc");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppActivity.getFileMD5(file));
		// The two MD5 helpers agree on the digits, lowercase from AppActivity and uppercase from
		// FileUtils; a missing file gives null.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", FileUtils.getInstance().getMD5(file));
		assertNull(AppActivity.getFileMD5(new File(app.getFilesDir(), "missing")));
	}
}
