/*
 * Drives the App script commands through call and checks what reaches Android. It checks the
 * intents they start, the notifications they post and the logs they write, plus the file download
 * that runs on a background thread under a progress dialog. Results of asynchronous work are read
 * only after idle drains the main looper.
 */
package com.teltavel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppTest extends AppHost {
	/**
	 * Idling first lets runnables posted to the main thread call startActivity.
	 * getNextStartedActivity removes the intent it returns, so each call consumes one intent and
	 * gives null when none is waiting.
	 */
	private Intent started() {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sendMailStartsMailto() {
		call("App.sendMail", "ann@example.com", "Hello");
		Intent intent = started();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:ann@example.com"), intent.getData());
		assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareTextAndImageStartChoosers() {
		// A chooser wraps the real share intent in EXTRA_INTENT, so the type and text are read
		// from that inner intent.
		call("App.shareText", "some text", "Share");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("some text", share.getStringExtra(Intent.EXTRA_TEXT));

		call("App.shareImage", "/sdcard/shot.png", "Share");
		chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		// The image is expected as a file Uri built from the path.
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void notifyShowsMessageOpensModActivityAndReplacesSameId() {
		// Posting twice with id 7 must leave one notification, and the second text must replace
		// the first.
		call("App.notify", "7", "first");
		call("App.notify", "7", "your crops are ready");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(7);
		assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("your crops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
		// The saved intent of the tap's PendingIntent must target ModActivity, so tapping the
		// notification brings back the game.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ModActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void runIntentStartsActionWithData() {
		call("App.runIntent", Intent.ACTION_VIEW, "http://example.com/page");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/page"), intent.getData());
	}

	@Test
	public void setCrashReporterReachesModLog() {
		call("App.setCrashReporter", "http://crash.example.com/report");
		assertTrue(logs("ModLog").toString().contains("http://crash.example.com/report"));
	}

	@Test
	public void getRawFileReadsArchiveEntryExactly() throws IOException {
		// Writes a temporary zip and points the app's sourceDir at it, so getRawFile reads entries
		// from this archive. The non-ASCII text and trailing newline check that the bytes come
		// back as UTF-8 exactly, and a missing entry must push one null.
		File archive = File.createTempFile("app", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("assets/hello.txt"));
		zip.write("héllo wörld\n".getBytes("UTF-8"));
		zip.close();
		activity.getApplicationInfo().sourceDir = archive.getPath();
		assertEquals(Arrays.asList((Object) "héllo wörld\n"), call("App.getRawFile", "assets/hello.txt"));
		assertEquals(Arrays.asList((Object) null), call("App.getRawFile", "assets/missing.txt"));
	}

	@Test
	public void downloadSavesAndOpensFileUnderProgressDialog() throws Exception {
		final byte[] body = "PK fake package".getBytes("UTF-8");
		// The handler waits on this latch before answering, which holds the download open so the
		// test can see the dialog showing. Port 0 lets the system pick a free port.
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// Only /game.apk gets 200. Any other path gets 404 with the same body, which makes
				// the download throw.
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/game.apk") ? 200 : 404, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			call("App.download", base + "/game.apk");
			idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			release.countDown();
			Intent intent = null;
			// Polls for up to 500 × 10 ms, about five seconds, for the background thread to post
			// its result. Each started call idles the looper, so the posted runnable runs.
			for (int i = 0; i < 500 && intent == null; i++) {
				Thread.sleep(10);
				intent = started();
			}
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// The file is named after the URL's last path segment and saved in the external files
			// folder.
			File file = new File(activity.getExternalFilesDir(null), "game.apk");
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.fromFile(file), intent.getData());
			// The .apk extension maps to the package installer's MIME type.
			assertEquals("application/vnd.android.package-archive", intent.getType());

			// The latch is already released, so this 404 answer comes at once. The download must
			// log its URL, dismiss the dialog and start no activity.
			call("App.download", base + "/missing.apk");
			idle();
			// Keeps idling the looper until the background thread's runnable has dismissed the
			// dialog, for at most about five seconds.
			for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
				Thread.sleep(10);
				idle();
			}
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(logs("ModLog").toString().contains("DownloadDialog.download " + base + "/missing.apk"));
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
		} finally {
			// Stops the server even when an assertion fails, so its port and threads do not
			// outlive the test.
			server.stop(0);
		}
	}
}
