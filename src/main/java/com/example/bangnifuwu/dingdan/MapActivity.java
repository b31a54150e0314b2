/*
 * Turns the device's last known position into province, city and district names. onCreate asks the
 * GPS provider and then the network provider for a cached fix without requesting new updates, and
 * dizhiTask reverse-geocodes it off the main thread. Confirming copies the names and coordinates
 * into BaseAplication and raises checked for FwdzActivity to pick up.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取手机最近的位置，转换成省/市/区，确认后保存
 */
public class MapActivity extends BaseActivity {

	private TextView dizhi_tv;
	private Button queding_btn;
	private ImageView back_img;
	private BaseAplication app;
	/**
	 * The cached fix; it stays null when neither provider has one, and in that case the geocoding
	 * task never starts.
	 */
	private Location location;
	/**
	 * Set only by dizhiTask from a non-null location, so a non-null address here also means
	 * location is non-null.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		app = (BaseAplication) getApplication();
		dizhi_tv = (TextView) findViewById(R.id.dizhi_tv);
		queding_btn = (Button) findViewById(R.id.queding_btn);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queding_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming is refused until geocoding has produced an address.
				if (address == null) {
					Toast.makeText(MapActivity.this, "无法获取您的位置", Toast.LENGTH_SHORT).show();
					return;
				}
				// AdminArea, Locality and SubLocality are stored as the province, city and area
				// names.
				app.setmCurrentProviceName(address.getAdminArea());
				app.setmCurrentCityName(address.getLocality());
				app.setmCurrentAreaName(address.getSubLocality());
				// The coordinates are stored twice, in jingdu/weidu and in dingjingdu/dingweidu.
				app.setJingdu(String.valueOf(location.getLongitude()));
				app.setWeidu(String.valueOf(location.getLatitude()));
				app.setDingjingdu(String.valueOf(location.getLongitude()));
				app.setDingweidu(String.valueOf(location.getLatitude()));
				app.setChecked(true);
				finish();
			}
		});

		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is asked only while no fix has been found.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (location == null) {
				location = manager.getLastKnownLocation(provider);
			}
		}
		if (location == null) {
			Toast.makeText(this, "无法获取您的位置", Toast.LENGTH_SHORT).show();
		} else {
			new dizhiTask().execute();
		}
	}

	// 把经纬度转换成省市区
	class dizhiTask extends AsyncTask<Void, Void, Address> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected Address doInBackground(Void... params) {
			try {
				// Geocoder needs network access and may throw or return an empty list; both cases
				// end as null. Locale.CHINA requests names in Chinese, and at most one result is
				// asked for.
				List<Address> list = new Geocoder(MapActivity.this, Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					return list.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Address result) {
			super.onPostExecute(result);
			dismissDialog();
			// Stored even when null, so a failed lookup keeps the confirm button refusing.
			address = result;
			if (result == null) {
				Toast.makeText(MapActivity.this, "无法获取您的位置", Toast.LENGTH_SHORT).show();
			} else {
				// String concatenation writes "null" for any part the geocoder leaves out.
				dizhi_tv.setText(result.getAdminArea() + result.getLocality() + result.getSubLocality());
			}
		}
	}
}
