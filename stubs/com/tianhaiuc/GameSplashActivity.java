package com.tianhaiuc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Stand-in for the channel SDK's splash screen: a plain view in getBackgroundColor() for a short
 * while, then onSplashStop().
 */
public abstract class GameSplashActivity extends Activity {
	public abstract void onSplashStop();

	public abstract int getBackgroundColor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, 1000);
	}
}
