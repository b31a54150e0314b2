/*
 * Shows the order-placed screen; its one button sets the application's toDingdan flag and opens
 * MainActivity.
 */
package com.example.bangnifuwu.dingdan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.activity.MainActivity;

public class Xiadan_succesActivity extends Activity {
	private Button check_btn;
	private BaseAplication app;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiadan_succes);
		app = (BaseAplication) getApplication();
		check_btn = (Button) findViewById(R.id.check_btn);
		check_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set on the shared application object before MainActivity is started,
				// so it is already in place when that screen is created.
				app.setToDingdan(true);
				//去订单
				Intent intent = new Intent(Xiadan_succesActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}
	
}
