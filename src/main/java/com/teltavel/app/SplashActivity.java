/*
 * Splash screen that, once its splash stops, opens ModActivity and finishes itself so the splash
 * leaves the back stack.
 */
package com.teltavel.app;

import android.content.Intent;

import com.tianhaiuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity
{
    @Override
    public void onSplashStop()
    {
        // Start "main" activity
        startActivity(new Intent(this, ModActivity.class));
        // End the splash activity
        finish();
    }

    @Override
    public int getBackgroundColor()
    {
        return android.graphics.Color.BLACK;
    }
}
