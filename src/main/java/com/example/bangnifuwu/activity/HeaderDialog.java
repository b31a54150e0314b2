/*
 * Offers a choice between gallery and camera as an abstract dialog. Each option calls the matching
 * subclass method and then dismisses the dialog.
 */
package com.example.bangnifuwu.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.bangnifuwu.R;

public abstract class HeaderDialog extends Dialog {

	public HeaderDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.activity_header_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.header_textView_gallary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The subclass callback runs first; the dialog is dismissed only after it returns.
				getGalary();
				dismiss();
			}
		});
		findViewById(R.id.header_textView_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getCamera();
				dismiss();
			}
		});

	}

	public abstract void getCamera();

	public abstract void getGalary();
}
