/*
 * Exposes WeChat sharing to scripts by binding three script commands to create, shareImage and
 * shareUrl. All state is static and shared, so onCreate must run first to set the context and
 * main-thread handler. The script's WeChat.init must then run before any share, so that api
 * exists. Each share builds its message in a runnable posted to the main looper and sends it
 * there. It then passes the send result to the named script callback.
 */
package com.teltavel.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.teltavel.engine.ModScript;
import com.teltavel.extend.ScriptEngine;
import com.teltavel.extend.ScriptCommand;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;

public class WeChat {
    static private Handler mainHandler = null;
    static private IWXAPI api = null;
    static private Context context = null;
    /**
     * Builds a transaction id from the prefix plus the current millisecond time, so "img" gives
     * "img" followed by the timestamp, and a null prefix gives the bare timestamp.
     */
    private static String makeUniqueId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis())
                : prefix + System.currentTimeMillis();
    }

    public static void create(String appId)
    {
        // Reads the context stored by onCreate, so running this before onCreate passes a null
        // context to the factory.
        api = WXAPIFactory.createWXAPI(context, appId);
    }

    public static void onCreate(Activity activity)
    {
        context = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void onRegisterScript()
    {
        ScriptEngine.register("WeChat.init", new ScriptCommand() {
            @Override
            public void run(ScriptEngine inputs) {
                create(inputs.nextString());
            }
        });
        ScriptEngine.register("WeChat.shareImage", new ScriptCommand() {
            @Override
            public void run(ScriptEngine inputs) {
                // Java evaluates arguments left to right, so the script's three strings map in
                // order to callback, file path and scene.
                shareImage(inputs.nextString(), inputs.nextString(), inputs.nextString());
            }
        });
        ScriptEngine.register("WeChat.shareUrl", new ScriptCommand() {
            @Override
            public void run(ScriptEngine inputs) {
                // Arguments are consumed in order as callback, url, title, description and scene.
                shareUrl(inputs.nextString(), inputs.nextString(), inputs.nextString(),
                         inputs.nextString(), inputs.nextString());
            }
        });
    }

    public static void shareImage(final String callback, final String filePath, final String scene)
    {
        // The file check, decoding and sending all happen later on the main thread, not on the
        // caller's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing file sends nothing, and the callback is never invoked.
                if (new File(filePath).exists()) {
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.setImagePath(filePath);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    // Thumbnail is 150 pixels high, keeping the aspect ratio
                    int thumbHeight = 150;
                    // The width is scaled by the same factor as the height, so a 600x400 image
                    // gives round(150 / 400 * 600) = 225, a 225x150 thumbnail.
                    int thumbWidth = Math.round((float) thumbHeight / bmp.getHeight() * bmp.getWidth());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
                    // The full-size bitmap is released once the thumbnail exists, unless an image
                    // already 150 pixels high came back as the thumbnail itself.
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = makeUniqueId("img");
                    req.message = msg;
                    // Only the exact string "timeline" posts to the timeline; any other scene
                    // value shares to a chat session.
                    req.scene = scene.equals("timeline") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    final boolean shareSuccess =  api.sendReq(req);
                    // The callback receives the boolean sendReq returned, which reports whether
                    // the request was handed off.
                    ModScript.doCallback(callback, shareSuccess);
                }
            }
        });
    }

    public static void shareUrl(final String callback, final String url, final String title, final String description, final String scene)
    {
        // Resources are fetched on the caller's thread before posting, and the runnable only uses
        // the captured reference.
        final Resources resources = context.getResources();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // The thumbnail is always the app's icon drawable, whatever page is shared.
                Bitmap thumb = BitmapFactory.decodeResource(resources, R.drawable.icon);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeUniqueId("webpage");
                req.message = msg;
                req.scene = scene.equals("timeline") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                final boolean shareSuccess =  api.sendReq(req);
                ModScript.doCallback(callback, shareSuccess);
            }
        });
    }
}
