/*
 * Shows a text-entry dialog for the game, prefilled from InputLauncher.pendingText with an
 * optional label and title from the intent, and forces the soft keyboard open. The result goes
 * back through InputLauncher's static fields: OK stores the text and sets pendingCount to 2,
 * Cancel sets it to 3, and both clear launched. onDestroy clears launched again so any exit path
 * releases it.
 */
package com.valvatix.college.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.InputLauncher;
import unnamed.BackKeyListener;

public class InputerActivity extends Activity implements DialogInterface.OnClickListener {
	private EditText inputField;
	private InputMethodManager inputMethodManager;
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// -1 is DialogInterface.BUTTON_POSITIVE, the OK button; any other button, here only
		// Cancel, counts as cancelled.
		if (which == -1)
		{
			InputLauncher.pendingText = inputField.getText().toString();
			InputLauncher.pendingCount = 2;
		}
		else
		{
			InputLauncher.pendingCount = 3;
		}
		InputLauncher.launched = false;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String label = intent.getStringExtra("label");
		String title = intent.getStringExtra("title");
		TextView lblField = new TextView(this);
		lblField.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
		));
		lblField.setGravity(Gravity.LEFT);
		if (label != null) lblField.setText(label);
		inputField = new EditText(this);
		inputField.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
		));
		if (InputLauncher.pendingText != null)
		{
			inputField.setText(InputLauncher.pendingText);
		}
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.addView(lblField);
		lay.addView(inputField);
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		if (title != null) editDialog.setTitle(title);
		editDialog.setView(lay);
		editDialog.setPositiveButton("确定", this);
		editDialog.setNegativeButton("取消", this);
		editDialog.setOnKeyListener(new BackKeyListener(this));
		editDialog.create().show();
		// The field takes focus first because showSoftInput targets the focused view; the toggle
		// then forces the keyboard up as well.
		inputField.requestFocus();
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing launched here also covers exits that bypass onClick, so a new input request can
		// start.
		InputLauncher.launched = false;
	}
}
