/*
 * Hosts the game. onCreate hands the activity to QuickSDK, SIMCard, WeChat and DownloadDialog,
 * then has App, Device, Dialog, QuickSDK, SIMCard and WeChat register their script commands. Only
 * after that does it build ModView, sized to the display, and set it as the content view. The
 * later lifecycle callbacks pause and resume modView and pass each event on to QuickSDK. QuickSDK,
 * App, Device and Dialog are reached by reflection through extend, so a missing class or method is
 * logged and does not stop the activity.
 */
package com.teltavel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.teltavel.engine.ModLog;
import com.teltavel.extend.DownloadDialog;
import com.teltavel.extend.SIMCard;

import java.lang.reflect.Method;

/**
 * The game's activity: sets the extensions going, shows ModView and hands the lifecycle on to it
 * and to QuickSDK.
 */
public class ModActivity extends Activity
{
    /**
     * Created in onCreate, which Android runs before onResume and onPause, so both can use it
     * without a null check.
     */
    private ModView modView;

    /**
     * Calls a static method of a package-private extension in com.teltavel.extend by name.
     */
    private static void extend(String className, String methodName, Object... args)
    {
        try
        {
            // getMethods lists only public methods, inherited ones included. Every method whose
            // name matches is invoked, so each overload runs, and one whose parameters do not fit
            // args throws and ends the loop in the catch below.
            for (Method method : Class.forName("com.teltavel.extend." + className).getMethods())
            {
                if (method.getName().equals(methodName))
                {
                    // When the extension class is not public, invoking even a public method of it
                    // from this package throws IllegalAccessException unless this is set.
                    method.setAccessible(true);
                    // The null receiver means only static methods can be called this way.
                    method.invoke(null, args);
                }
            }
        }
        catch (Exception e)
        {
            // Every failure is only logged, including ClassNotFoundException when the extension is
            // absent, so the lifecycle callback carries on.
            ModLog.e("ModActivity: " + className + "." + methodName, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        extend("QuickSDK", "onCreate", this);
        SIMCard.onCreate(this);
        WeChat.onCreate(this);
        DownloadDialog.onCreate(this);

        // Registration runs after every extension's onCreate and before ModView exists, so
        // commands are in place before the view is created.
        for (String name : new String[] {"App", "Device", "Dialog", "QuickSDK"})
        {
            extend(name, "onRegisterScript", this);
        }
        SIMCard.onRegisterScript();
        WeChat.onRegisterScript();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        modView = new ModView(this, metrics.widthPixels, metrics.heightPixels,
                activityManager.getDeviceConfigurationInfo().reqGlEsVersion);
        setContentView(modView);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        extend("QuickSDK", "onStart");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        extend("QuickSDK", "onRestart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        modView.setPaused(false);
        extend("QuickSDK", "onResume");
    }

    @Override
    protected void onPause()
    {
        // The view is paused before super.onPause and unpaused after super.onResume, so it only
        // runs while the activity is fully resumed.
        modView.setPaused(true);
        extend("QuickSDK", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        extend("QuickSDK", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        extend("QuickSDK", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        extend("QuickSDK", "onNewIntent", intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        extend("QuickSDK", "onActivityResult", requestCode, resultCode, data);
    }
}
