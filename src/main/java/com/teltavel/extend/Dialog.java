/*
 * Shows a text-input dialog for scripts and returns the entered text through named script
 * callbacks. Both registered commands produce an option Bundle and pass it to showEdit. showInput
 * fills the Bundle from seven positional strings, and showEdit takes a whole Bundle from the
 * engine. showEdit defers building the dialog through ModScript.post, adds only the options and
 * buttons that are present, and can run each edit through a filter callback.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

import java.io.UnsupportedEncodingException;

class Dialog {
	/**
	 * Context for the dialog and its EditText; set by onRegisterScript before any command runs.
	 */
	private static Activity activity = null;
	
	public static void onRegisterScript(final Activity act) {
		activity = act;
		
		ScriptEngine.register("Dialog.showInput", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// The seven strings are read in exactly this order. Height and gravity are never
				// set here, so the EditText keeps its default height and gravity.
				Bundle option = new Bundle();
				option.putString("title", e.nextString());
				option.putString("hint", e.nextString());
				option.putString("positiveButton", e.nextString());
				option.putString("positiveCallback", e.nextString());
				option.putString("negativeButton", e.nextString());
				option.putString("negativeCallback", e.nextString());
				option.putString("charFilter", e.nextString());
				Dialog.showEdit(option);
			}
		});
		
		ScriptEngine.register("Dialog.showEdit", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				Bundle option = e.nextBundle();
				Dialog.showEdit(option);
			}
		});
	}
	
	public static void showEdit(final Bundle data) {
		ModScript.post(new Runnable() {
			@Override
			public void run() {
				final String title = data.getString("title");
				final String hint = data.getString("hint");
				final String positiveButton = data.getString("positiveButton");
				final String positiveCallback = data.getString("positiveCallback");
				final String negativeButton = data.getString("negativeButton");
				final String negativeCallback = data.getString("negativeCallback");
				final String charFilter = data.getString("charFilter");
				// Bundle.getInt returns 0 for a missing key, and 0 fails the height>0 check below,
				// so the field keeps its own height.
				final Integer height = data.getInt("height");
				final String gravity = data.getString("gravity");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if(title!=null)
					builder.setTitle(title);
				
				final EditText text = new EditText(activity);
				if(hint!=null)
					text.setHint(hint);
				if(height>0)
					text.setHeight(height);
				if(gravity!=null)
					text.setGravity(Util.parseGravity(gravity));
				
				text.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
						
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Empty text skips the filter. Otherwise the filter callback receives the
						// current text and may return a replacement. Clearing and appending
						// re-enters this method with the new text, and the cycle stops once the
						// callback returns null or the same text.
						if(s.length()>0 && charFilter != null) {
							try {
								String content = new String(s.toString().getBytes(), "UTF-8");
								String r = ModScript.doCallback(charFilter,content);
								if(r!=null && !r.equals(content)) {
									s.clear();
									s.append(r);
								}
							} catch (UnsupportedEncodingException e) {
								ModLog.e("UnsupportedEncodingException",e);
							}
						}
					}
				});
				builder.setView(text);
				
				// A button is added only when it has a label; a button without a callback just
				// closes the dialog.
				if(positiveButton!=null) {
					builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The text is read at click time, so it reflects any replacement made
							// by the filter.
							String content = text.getText().toString();
							if(positiveCallback!=null)
								ModScript.doCallback(positiveCallback,content);
							dialog.dismiss();
						}
					});
				}
				
				if(negativeButton!=null) {
					builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String content = text.getText().toString();
							if(negativeCallback!=null)
								ModScript.doCallback(negativeCallback,content);
							dialog.dismiss();
						}
					});
				}
				// show() returns immediately; results reach scripts only through the button
				// callbacks.
				builder.show();
			}
		});
	}
}
