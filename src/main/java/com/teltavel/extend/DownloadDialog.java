package com.teltavel.extend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.teltavel.engine.ModLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL into the app's external files folder under a progress dialog, then opens the
 * file. onCreate must run first.
 */
public class DownloadDialog {
	/**
	 * Null until onCreate runs, and download needs it for the dialog, the files folder and the UI
	 * thread.
	 */
	private static Activity activity = null;

	public static void onCreate(Activity act) {
		activity = act;
	}

	/**
	 * Runs on the main thread; the download itself runs on a background thread.
	 */
	public static void download(final String url) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(url);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					URLConnection conn = new URL(url).openConnection();
					dialog.setMax(conn.getContentLength());
					file = new File(activity.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
						dialog.incrementProgressBy(count);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					ModLog.e("DownloadDialog.download " + url, e);
					// Clearing the file means a failed or partial download is never opened.
					file = null;
				}
				final File saved = file;
				// The dialog and startActivity belong to the main thread, so the finish is posted
				// there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (saved != null) {
							// For an .apk the MIME type is the package installer's.
							String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(saved), type);
							activity.startActivity(intent);
						}
					}
				});
			}
		}).start();
	}
}
