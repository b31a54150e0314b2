/*
 * Lets the user type a note for the order and hands it to the application object. Confirming
 * stores the trimmed text and sets a flag, then closes the screen. The back image closes the
 * screen without storing anything. All of this is set up only when a network is available at
 * creation.
 */
package com.example.bangnifuwu.dingdan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;

public class BeizhuActivity extends BaseActivity {

	private Button queding_btn;
	private EditText beizhu_ed;
	private TextView bingqing_tv1,bingqing_tv2,bingqing_tv3,bingqing_tv11,bingqing_tv22,bingqing_tv33;
	private BaseAplication app;
	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beizhu);

		// Offline, no view is wired and only a toast is shown.
		if (Network.isNetworkAvailable(getBaseContext())) {

			app = (BaseAplication) getApplication();
			queding_btn = (Button) findViewById(R.id.queding_btn);
			beizhu_ed = (EditText) findViewById(R.id.dingdan_Beizhu_ed);
			
			queding_btn.setOnClickListener(mListener);
			
			back_img = (ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BeizhuActivity.this.finish();
					
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.queding_btn:
				// trim removes leading and trailing spaces, so input made only of spaces is stored
				// as an empty string, while the flag is still set.
				String txt1 = beizhu_ed.getText().toString().trim();
				app.setIsbeizhu(true);
				app.setBeizhuString(txt1);
				BeizhuActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
