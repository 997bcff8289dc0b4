/*
 * Exposes app-level actions to scripts. onRegisterScript stores the activity in a static field and
 * registers named commands with ScriptEngine; each command reads its arguments from the engine in
 * a fixed order, then fires an Android intent, posts a notification, forwards to ModLog, or calls
 * one of the static helpers below. Every helper and intent uses that stored activity, so
 * onRegisterScript has to run before any command or helper is called. download and runIntent hand
 * their work to ModScript.post rather than running inline, while the mail and share commands start
 * their activity directly.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltavel.app.ModActivity;
import com.teltavel.app.R;
import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class App {
	/**
	 * Shared by every command and helper; it stays null until onRegisterScript sets it.
	 */
	private static Activity activity = null;
	
	public static void onRegisterScript(final Activity act) {
		activity = act;
		
		//█ App.sendMail
		ScriptEngine.register("App.sendMail", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// Arguments are consumed in order, recipient first and subject second; no body
				// extra is set.
				String address = e.nextString();
				String subject = e.nextString();
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with a mailto: URI narrows the handlers offered to mail apps.
				intent.setData(Uri.parse("mailto:" + address));
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				activity.startActivity(intent);
			}
		});
		
		//█ App.shareText
		ScriptEngine.register("App.shareText", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String text = e.nextString();
				String chooserTitle = e.nextString();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// Wrapping the intent in a chooser shows the picker with the script's title on
				// each call.
				activity.startActivity(Intent.createChooser(intent, chooserTitle));
			}
		});
		
		//█ App.shareImage
		ScriptEngine.register("App.shareImage", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String filePath = e.nextString();
				String chooserTitle = e.nextString();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				// The path is turned into a file-scheme URI and passed as the stream extra.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
				activity.startActivity(Intent.createChooser(intent, chooserTitle));
			}
		});
		
		//█ App.exit
		ScriptEngine.register("App.exit", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				int code = e.nextInt();
				// Ends the whole process with the script-supplied status, not only this activity.
				System.exit(code);
			}
		});
		
		//█ App.notify
		ScriptEngine.register("App.notify", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				int id = e.nextInt();
				String msg = e.nextString();
				App.notify(id,msg);
			}
		});
		
		//█ App.runIntent
		ScriptEngine.register("App.runIntent", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String action = e.nextString();
				String data = e.nextString();
				App.runIntent(action,data);
			}
		});
		
		ScriptEngine.register("App.setCrashReporter", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String url = e.nextString();
				// The script's URL goes to ModLog unchanged.
				ModLog.setCrashReporter(url);
			}
		});
		
		ScriptEngine.register("App.getRawFile", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String name = e.nextString();
				// Pushes the entry's text, or null when the entry is missing, empty or could not
				// be read.
				e.pushString(App.getRawFile(name));
			}
		});
		
		ScriptEngine.register("App.download", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String url = e.nextString();
				App.download(url);
			}
		});
	}
	
	public static void download(final String url) {
		ModScript.post(new Runnable() {
			@Override
			public void run() {
				DownloadDialog.download(url);
			}
		});
	}
	
	/**
	 * Scans the installed package file at sourceDir, entry by entry, for an exact name match such
	 * as "assets/a.txt" with no leading slash. The first match ends the scan, and its bytes are
	 * decoded with the platform default charset. A size of 0, or of -1 when the size is unknown,
	 * leaves the result null, and so does an IOException, which is logged.
	 */
	public static String getRawFile(String fileName) {
		String result = null;
		ZipFile zipFile = null;
		try {
			String sourceDirectory = activity.getApplicationInfo().sourceDir;
			zipFile = new ZipFile(sourceDirectory);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry entry = zipEntries.nextElement();
				if(entry.getName().equals(fileName)) {
					int dataSize = (int)entry.getSize();
					if(dataSize>0) {
						// The buffer is sized from the entry's byte count, so it holds at least as
						// many chars as a single read can produce; only the chars read are kept.
						char[] data = new char[dataSize];
						InputStream in = zipFile.getInputStream(entry);
						InputStreamReader r = new InputStreamReader(in);
						int length = r.read(data);
						r.close();
						result = String.valueOf(data, 0, length);
					}
					break;
				}
			}
		} catch (IOException e) {
			ModLog.e("App.getRawFile",e);
		} finally {
			// The finally block closes the archive on every path, including after break and after
			// an exception.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					ModLog.e("App.getRawFile close failed",e);
				}
			}
		}
		return result;
	}
	
	/**
	 * Posts a notification titled with the app name and showing the message; reusing an id
	 * replaces the earlier notification with that id.
	 */
	public static void notify(int id, String message) {
		//notification
		final NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		String appName = activity.getResources().getString(R.string.app_name);
		Notification notification = new Notification(icon, appName, System.currentTimeMillis());
		Intent i = new Intent(activity, ModActivity.class);
		// Tapping the notification opens ModActivity, using request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, i, 0);
		notification.contentIntent = contentIntent;
		notification.extras.putString(Notification.EXTRA_TITLE, appName);
		notification.extras.putString(Notification.EXTRA_TEXT, message);
		// Auto-cancel removes the notification once it is tapped, and the default sound plays when
		// it is posted.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		nm.notify(id, notification);
	}
	
	/**
	 * Parses data as a URI and starts an activity for the action, deferred through ModScript.post;
	 * if no activity handles the intent, startActivity throws inside the posted Runnable.
	 */
	public static void runIntent(final String action, final String data) {
		ModScript.post(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent();
				i.setAction(action);
				i.setData(Uri.parse(data));
				activity.startActivity(i);
			}
		});
	}
}
