/*
 * Checks the input dialogs that the Dialog script commands build. The typed text must reach the
 * script function named for the pressed button, and a named charFilter function rewrites text as
 * it is typed. Callbacks are recorded through record, and clicks take effect after idle.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;

import com.teltavel.engine.ModScript;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogTest extends AppHost {
	@Test
	public void showInputHandsTextToButtonsCallback() {
		List<Object> ok = record("onOk");
		List<Object> cancel = record("onCancel");
		// Arguments are, in order: title, hint, positive label, positive callback, negative label,
		// negative callback, and a trailing null.
		call("Dialog.showInput", "Your name", "name here", "OK", "onOk", "Cancel", "onCancel", null);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(dialog).getView();
		assertEquals("Your name", shadowOf(dialog).getTitle());
		assertEquals("name here", text.getHint());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		text.setText("Ann");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Pressing Cancel hands the typed text to onCancel alone and dismisses the dialog.
		assertEquals(Arrays.asList((Object) "Ann"), cancel);
		assertEquals(0, ok.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void showEditTakesJsonAndCharFilterRewritesText() {
		List<Object> ok = record("onOk");
		ModScript.globals.put("upper", new Function<Object, String>() {
			@Override
			public String apply(Object value) {
				return ((String) value).toUpperCase();
			}
		});
		// showEdit takes one JSON object instead of positional arguments. height becomes the
		// field's minimum height and gravity is parsed from its name.
		call("Dialog.showEdit", "{\"title\":\"Note\",\"height\":120,\"gravity\":\"center\",\"positiveButton\":\"OK\","
				+ "\"positiveCallback\":\"onOk\",\"charFilter\":\"upper\"}");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(dialog).getView();
		assertEquals(120, text.getMinHeight());
		assertEquals(Gravity.CENTER, text.getGravity());
		text.setText("abc");
		// The charFilter function rewrites the typed text at once, so "abc" reads back as "ABC"
		// before any button is pressed.
		assertEquals("ABC", text.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList((Object) "ABC"), ok);
	}
}
