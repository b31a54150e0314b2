/*
 * Robolectric tests that drive the me tab and the address screens against the ServerTest server.
 * They cover login, personal info editing, adding and editing addresses through the map screen,
 * picking and deleting addresses, and the map screen with no location. Each test builds a fresh
 * MainActivity, clicks through the UI, reaches the started screens with follow, and then checks
 * both the views and the records the server returns. Geocoder lookups answer from the
 * DeviceGeocoder shadow's static places list, which placeDevice fills together with a simulated
 * GPS fix. The address tests call placeDevice after clicking the map row and before following to
 * MapActivity.
 */
package com.example.bangnifuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.dingdan.Add_address_listActivity;
import com.example.bangnifuwu.dingdan.FwdzActivity;
import com.example.bangnifuwu.dingdan.MapActivity;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.my.My_addressctivity;
import com.example.bangnifuwu.my.My_xinxiActivity;
import com.example.bangnifuwu.my.My_xiugai_addressctivity;
import com.example.bangnifuwu.tools.SharedPrefrensTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The shadows entry installs DeviceGeocoder for every test in this class, so any Geocoder the app
 * creates answers from DeviceGeocoder.places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeTabTest.DeviceGeocoder.class)
public class MeTabTest extends ServerTest {

	/**
	 * The phone number serves as the login input and as the customer_id in every server post
	 * below.
	 */
	static final String TEL = "13912345678";

	/**
	 * Each call builds and sets up a new MainActivity before switching to the me tab, so what it
	 * shows is loaded fresh from the server and the stored login.
	 */
	private MainActivity meTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.dibu_wode_img).performClick();
		return a;
	}

	/**
	 * When logged out, the info row leads to LogoActivity. After a successful login, the same row
	 * on a new MainActivity leads to My_xinxiActivity.
	 */
	@Test
	public void loginFromMeTab() throws Exception {
		MainActivity main = meTab();
		main.findViewById(R.id.my_xinxi_layout).performClick();
		LogoActivity logo = follow(main, LogoActivity.class);

		logo.findViewById(R.id.logo_btn).performClick();
		// An empty phone field only raises a toast, and the check below confirms the server has no
		// customer record for an empty id.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(new JSONObject(server.post("customer/customerinfo", "customer_id", "")).getBoolean("result"));

		((EditText) logo.findViewById(R.id.dianhua_ed)).setText(TEL);
		logo.findViewById(R.id.logo_btn).performClick();
		// Login ends asynchronously, so the test waits for the login screen to finish before it
		// reads the stored phone.
		waitFor(logo::isFinishing);
		// A successful login stores the phone in shared preferences under IS_Login and on the
		// application object.
		assertEquals(TEL, SharedPrefrensTools.getString(app, "IS_Login", ""));
		assertEquals(TEL, app.getTel());
		// After login the server reports a customer record for the phone, which the empty-id query
		// above did not.
		assertTrue(new JSONObject(server.post("customer/customerinfo", "customer_id", TEL)).getBoolean("result"));

		// The new MainActivity reads the login back, so its label shows the phone number instead
		// of the logged-out text.
		MainActivity again = meTab();
		assertEquals(TEL, ((TextView) again.findViewById(R.id.denglu_tv)).getText().toString());
		again.findViewById(R.id.my_xinxi_layout).performClick();
		follow(again, My_xinxiActivity.class);
	}

	private My_xinxiActivity openInfo() {
		MainActivity main = meTab();
		main.findViewById(R.id.my_xinxi_layout).performClick();
		return follow(main, My_xinxiActivity.class);
	}

	/**
	 * Seeds the customer with gener "0" and an empty remark. It then checks the load, toggles sex
	 * and tags, saves, reopens and saves again.
	 */
	@Test
	public void myInfoLoadsEditsAndSaves() {
		loggedIn(TEL);
		server.post("customer/updatecustomer", "customer_id", TEL, "customer_name", "张三", "years_old", "70", "gener", "0", "remark", "");
		My_xinxiActivity info = openInfo();
		EditText name = (EditText) info.findViewById(R.id.name_ed);
		// The info screen fills its fields from an asynchronous server load, so the test polls
		// until the seeded name appears.
		waitFor(() -> "张三".equals(name.getText().toString()));
		// The seeded gener "0" is shown as 男.
		assertEquals("男", ((TextView) info.findViewById(R.id.sex_sex_tv)).getText().toString());

		info.findViewById(R.id.sex_woman).performClick();
		assertEquals("女", ((TextView) info.findViewById(R.id.sex_sex_tv)).getText().toString());
		// After clicking tnj_tv3 and then tnj_tv10, only tnj_tv10 ends up selected, and the remark
		// field holds "高血压,糖尿病".
		info.findViewById(R.id.tnj_tv3).performClick();
		info.findViewById(R.id.tnj_tv10).performClick();
		assertTrue(info.findViewById(R.id.tnj_tv10).isSelected());
		assertFalse(info.findViewById(R.id.tnj_tv3).isSelected());
		EditText remark = (EditText) info.findViewById(R.id.beizhu_ed);
		assertEquals("高血压,糖尿病", remark.getText().toString());
		name.setText("李四");
		info.findViewById(R.id.save_btn).performClick();
		// Saving posts to the server and finishes the screen when the answer arrives, and the
		// toast is checked after that.
		waitFor(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// A second info screen reloads from the server, so every value checked here, including the
		// untouched age 70, went through the save.
		My_xinxiActivity reopened = openInfo();
		EditText name2 = (EditText) reopened.findViewById(R.id.name_ed);
		waitFor(() -> "李四".equals(name2.getText().toString()));
		assertEquals("女", ((TextView) reopened.findViewById(R.id.sex_sex_tv)).getText().toString());
		assertEquals("高血压,糖尿病", ((EditText) reopened.findViewById(R.id.beizhu_ed)).getText().toString());
		assertEquals("70", ((EditText) reopened.findViewById(R.id.age_ed)).getText().toString());

		// saved again without touching 男/女: the loaded sex is kept
		reopened.findViewById(R.id.save_btn).performClick();
		waitFor(reopened::isFinishing);
		// 女 was chosen before the first save, and here it is stored as gener "1" after a save that
		// never touched the sex buttons.
		assertTrue(server.post("customer/customerinfo", "customer_id", TEL).contains("\"gener\":\"1\""));
	}

	/**
	 * Adds an address on FwdzActivity, fills its region from the map screen and confirms. Then it
	 * checks the application fields, the server list, and a reloaded address list.
	 */
	@Test
	public void addAddressThroughMap() throws Exception {
		loggedIn(TEL);
		MainActivity main = meTab();
		main.findViewById(R.id.my_address_layout).performClick();
		My_addressctivity list = follow(main, My_addressctivity.class);
		ListView rows = (ListView) list.findViewById(R.id.my_address_list);
		list.findViewById(R.id.My_add_btn).performClick();
		FwdzActivity add = follow(list, FwdzActivity.class);

		((EditText) add.findViewById(R.id.menpai_Address_tv)).setText("3号楼201");
		((EditText) add.findViewById(R.id.mobile_et)).setText("13911112222");
		// With only the house number and phone filled and no region yet, confirming is refused
		// with the incomplete-info toast.
		add.findViewById(R.id.queren_btn).performClick();
		assertEquals("信息不完整，请补充完整", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.dingdan_map_layout).performClick();
		// The location and geocoder answer are set after the map row click and before MapActivity
		// is followed, so the map screen finds a fix at 39.9, 116.4.
		placeDevice(add, "北京市", "北京市", "朝阳区");
		MapActivity map = follow(add, MapActivity.class);
		TextView place = (TextView) map.findViewById(R.id.dizhi_tv);
		// The place label joins province, city and area: "北京市" + "北京市" + "朝阳区".
		waitFor(() -> "北京市北京市朝阳区".equals(place.getText().toString()));
		map.findViewById(R.id.queding_btn).performClick();
		assertTrue(map.isFinishing());
		// Confirming on the map stores the area name and the coordinates as strings on the
		// application object: longitude "116.4" in jingdu and latitude "39.9" in dingweidu.
		assertEquals("朝阳区", app.getmCurrentAreaName());
		assertEquals("116.4", app.getJingdu());
		assertEquals("39.9", app.getDingweidu());

		// Resuming the add screen makes it show the map's result as the full "北京市北京市朝阳区" region.
		returnTo(add);
		assertEquals("北京市北京市朝阳区", ((TextView) add.findViewById(R.id.address_tv)).getText().toString());
		add.findViewById(R.id.queren_btn).performClick();
		waitFor(add::isFinishing);
		// A confirmed add marks success on the application object and keeps the house number and
		// phone for the order screen.
		assertTrue(app.isSuccess());
		assertEquals("3号楼201", app.getMenpaihao());
		assertEquals("13911112222", app.getLianxiTel());

		// The server's first stored address for the customer holds the area from the map and the
		// typed detail.
		JSONObject stored = new JSONObject(server.post("order/customeraddresslist", "customer_id", TEL))
				.getJSONObject("data").getJSONArray("customer_address").getJSONObject(0);
		assertEquals("朝阳区", stored.getString("area"));
		assertEquals("3号楼201", stored.getString("detail"));

		// The original MainActivity opens a new address list, which loads one row from the server.
		main.findViewById(R.id.my_address_layout).performClick();
		My_addressctivity again = follow(main, My_addressctivity.class);
		ListView rows2 = (ListView) again.findViewById(R.id.my_address_list);
		waitFor(() -> rows2.getAdapter().getCount() == 1);
	}

	/**
	 * Seeds one address, changes only its phone (first refused when empty), and then changes its
	 * region through the map and its house number.
	 */
	@Test
	public void editAddressThroughMap() throws Exception {
		loggedIn(TEL);
		server.post("order/customeraddaddress", "customer_id", TEL, "province", "北京市", "city", "北京市",
				"area", "朝阳区", "detail", "3号楼201", "telphone", "13911112222");
		MainActivity main = meTab();
		main.findViewById(R.id.my_address_layout).performClick();
		My_addressctivity list = follow(main, My_addressctivity.class);
		ListView rows = (ListView) list.findViewById(R.id.my_address_list);
		// The list loads asynchronously, and clicking row 0 only works once that row exists.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		My_xiugai_addressctivity phoneOnly = follow(list, My_xiugai_addressctivity.class);
		// the server refuses an edit without a phone: the screen says so and stays open
		((EditText) phoneOnly.findViewById(R.id.mobile_ett)).setText("");
		phoneOnly.findViewById(R.id.queren_btn).performClick();
		// The refusal comes back from the server asynchronously, so the toast is polled for rather
		// than checked at once.
		waitFor(() -> "信息不完整，请补充完整".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phoneOnly.isFinishing());
		((EditText) phoneOnly.findViewById(R.id.mobile_ett)).setText("13933334444");
		phoneOnly.findViewById(R.id.queren_btn).performClick();
		// The phone change reaches the server and the area is still 朝阳区, so the save keeps the
		// untouched fields.
		waitFor(() -> server.post("order/customeraddresslist", "customer_id", TEL).contains("13933334444"));
		assertTrue(server.post("order/customeraddresslist", "customer_id", TEL).contains("朝阳区"));

		rows.performItemClick(null, 0, 0);
		My_xiugai_addressctivity edit = follow(list, My_xiugai_addressctivity.class);
		assertEquals("3号楼201", ((EditText) edit.findViewById(R.id.menpai_Address_tvv)).getText().toString());

		edit.findViewById(R.id.dingdan_map_layout).performClick();
		// The second device placement moves the geocoder answer to 上海市/上海市/浦东新区, at the same
		// coordinates as before.
		placeDevice(edit, "上海市", "上海市", "浦东新区");
		MapActivity map = follow(edit, MapActivity.class);
		waitFor(() -> ((TextView) map.findViewById(R.id.dizhi_tv)).getText().length() > 0);
		map.findViewById(R.id.queding_btn).performClick();
		returnTo(edit);
		// Unlike the add screen, this screen's region label shows only the area name, not the
		// joined province, city and area.
		assertEquals("浦东新区", ((TextView) edit.findViewById(R.id.address_tvv)).getText().toString());
		((EditText) edit.findViewById(R.id.menpai_Address_tvv)).setText("5号楼101");
		edit.findViewById(R.id.queren_btn).performClick();
		waitFor(() -> "修改地址成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> server.post("order/customeraddresslist", "customer_id", TEL).contains("5号楼101"));
		JSONObject stored = new JSONObject(server.post("order/customeraddresslist", "customer_id", TEL))
				.getJSONObject("data").getJSONArray("customer_address").getJSONObject(0);
		// Province and area are both replaced on the server by the map's answer, not only the
		// detail.
		assertEquals("上海市", stored.getString("province"));
		assertEquals("浦东新区", stored.getString("area"));
	}

	/**
	 * Works on Add_address_listActivity directly with two seeded addresses. A long press and a
	 * positive answer delete row 0, and a tap on the remaining row picks it.
	 */
	@Test
	public void orderAddressListPicksAndDeletes() throws Exception {
		loggedIn(TEL);
		for (String detail : new String[] { "3号楼201", "5号楼101" }) {
			server.post("order/customeraddaddress", "customer_id", TEL, "province", "北京市", "city", "北京市",
					"area", "朝阳区", "detail", detail, "telphone", "13911112222");
		}
		Add_address_listActivity picker = Robolectric.buildActivity(Add_address_listActivity.class).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.dizhi_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// The long-click listener is called directly on row 0, which is "3号楼201" in the seeded
		// order.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !server.post("order/customeraddresslist", "customer_id", TEL).contains("3号楼201"));
		// Deleting from the picker also finishes it.
		assertTrue(picker.isFinishing());

		// A new picker reloads from the server and shows the one remaining address, "5号楼101".
		Add_address_listActivity again = Robolectric.buildActivity(Add_address_listActivity.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.dizhi_list);
		waitFor(() -> rows2.getAdapter().getCount() == 1);
		rows2.performItemClick(null, 0, 0);
		assertTrue(again.isFinishing());
		// Tapping a row copies the address onto the application object and closes the picker, the
		// same as a confirmed add on FwdzActivity.
		assertTrue(app.isSuccess());
		assertEquals("5号楼101", app.getMenpaihao());
		assertEquals("朝阳区", app.getmCurrentAreaName());
		assertEquals("13911112222", app.getLianxiTel());
	}

	/**
	 * This test sets no device location, so the map screen reports that at creation and its
	 * confirm button neither closes the screen nor sets the checked flag.
	 */
	@Test
	public void mapWithoutLocationGivesToast() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertEquals("无法获取您的位置", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.queding_btn).performClick();
		assertFalse(map.isFinishing());
		assertFalse(app.isChecked());
	}

	/** The device's last known location and what the platform geocoder answers for it. */
	static void placeDevice(Context context, String province, String city, String area) {
		// Builds one GPS fix at latitude 39.9 and longitude 116.4, timed now, and hands it to the
		// shadow LocationManager.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setTime(System.currentTimeMillis());
		// simulateLocation on the shadow sets the fix the app reads from the GPS provider.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(area);
		// A single-element list, so every lookup returns exactly this one address whatever
		// coordinates are asked for.
		DeviceGeocoder.places = Collections.singletonList(address);
	}

	/** The platform geocoder, answering every Geocoder the app creates with the places set here. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static because Robolectric makes a shadow per Geocoder instance, and all of them must
		 * see what placeDevice stored. It is null until placeDevice sets it.
		 */
		static List<Address> places;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates and maxResults are ignored, and the same list is returned for every
			// query.
			return places;
		}
	}
}
