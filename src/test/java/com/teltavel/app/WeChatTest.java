/*
 * Checks WeChat sharing through the script commands. A share must send an intent to the WeChat
 * package only when that package is installed, and the script callback receives whether a share
 * was sent. Image shares carry a scaled thumbnail and the chosen scene, and URL shares carry the
 * page details with the app icon as the thumbnail.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WeChatTest extends AppHost {
	/**
	 * Registers a package named com.tencent.mm with the shadow package manager, which is all the
	 * installed check can see.
	 */
	private void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private Intent sent() {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The thumbnail travels as encoded bytes in thumbData and is decoded here to check its size
	 * and pixels.
	 */
	private static Bitmap thumb(Intent intent) {
		byte[] data = intent.getByteArrayExtra("thumbData");
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void shareImageSendsThumbnailAndSceneWhenWeChatIsInstalled() throws Exception {
		List<Object> results = record("onShare");
		File image = File.createTempFile("shot", ".png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		call("WeChat.init", "wx0123456789");

		// Before the package is installed, the share must start nothing and the callback must get
		// false.
		call("WeChat.shareImage", "onShare", image.getPath(), "timeline");
		assertEquals(null, sent());
		installWeChat();
		call("WeChat.shareImage", "onShare", image.getPath(), "timeline");
		Intent intent = sent();
		assertEquals("com.tencent.mm", intent.getPackage());
		assertEquals(image.getPath(), intent.getStringExtra("imagePath"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, intent.getIntExtra("scene", -1));
		// The 1200 × 800 image must become a 225 × 150 thumbnail, keeping its 3:2 shape.
		assertEquals(225, thumb(intent).getWidth());
		assertEquals(150, thumb(intent).getHeight());
		call("WeChat.shareImage", "onShare", image.getPath(), "friends");
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent().getIntExtra("scene", -1));
		assertEquals(Arrays.asList((Object) false, true, true), results);

		// A missing image must start nothing and call no callback, so results keeps its three
		// entries.
		call("WeChat.shareImage", "onShare", image.getPath() + ".missing", "timeline");
		assertEquals(null, sent());
		assertEquals(3, results.size());
	}

	@Test
	public void shareUrlSendsPageWithIconThumbnail() {
		List<Object> results = record("onShare");
		installWeChat();
		call("WeChat.init", "wx0123456789");
		call("WeChat.shareUrl", "onShare", "http://example.com/game", "Play", "A farm game", "timeline");
		Intent intent = sent();
		assertEquals("http://example.com/game", intent.getStringExtra("webpageUrl"));
		assertEquals("Play", intent.getStringExtra("title"));
		assertEquals("A farm game", intent.getStringExtra("description"));
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		// sameAs compares pixels, so the thumbnail must equal the decoded app icon exactly.
		assertEquals(true, icon.sameAs(thumb(intent)));
		assertEquals(Arrays.asList((Object) true), results);
	}
}
