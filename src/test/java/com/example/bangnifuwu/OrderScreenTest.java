/*
 * Robolectric tests for the order screen reached through the home tab's 特护 shortcut. They cover
 * the service intro, the time picker and the totals it drives, the WheelView widget alone,
 * coupons, the memo, and a full submission. The static helpers orderScreen, pickTime, drag, text
 * and tomorrow are shared, and OrdersTabTest imports text and tomorrow. Submission goes through
 * three gates: a logged-out user is sent to LogoActivity, a missing address gives a toast, and a
 * complete order opens a confirm dialog. After the dialog the server stores the order and the
 * success screen leads back to MainActivity on the orders tab.
 */
package com.example.bangnifuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.dingdan.Add_address_listActivity;
import com.example.bangnifuwu.dingdan.BeizhuActivity;
import com.example.bangnifuwu.dingdan.Dingdan_xiangqingActivity;
import com.example.bangnifuwu.dingdan.FuwujieshaoActivity;
import com.example.bangnifuwu.dingdan.Xiadan_succesActivity;
import com.example.bangnifuwu.dingdan.YouhuiquanActivity;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.wheel.ArrayWheelAdapter;
import com.example.bangnifuwu.wheel.OnWheelScrollListener;
import com.example.bangnifuwu.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest extends ServerTest {

	static final String TEL = "13912345678";

	/** Home tab -> the 特护 shortcut (si_id 11, 60 元/小时) -> the order screen, loaded. */
	static Dingdan_xiangqingActivity orderScreen() {
		// Waits until the home banner pager is shown with an adapter before clicking the shortcut.
		// It then waits for the order screen's title 特护, which shows the service data has loaded.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.vpTuijian).isShown()
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.vpTuijian)).getAdapter() != null);
		main.findViewById(R.id.shzs_img).performClick();
		Dingdan_xiangqingActivity order = follow(main, Dingdan_xiangqingActivity.class);
		waitFor(() -> "特护".equals(text(order, R.id.title_tv)));
		return order;
	}

	/**
	 * Reads the view's text as a String, so the id must belong to a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one down, move and up gesture at x 10, starting at y 100 and ending at 100 + dy, with
	 * 10 ms between events. A negative dy is an upward drag, which moves the wheel to later items
	 * (the -200 drag in the wheel test goes from 0 to 3).
	 */
	static void drag(WheelView wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** Picks tomorrow 09:30 for four hours on the time picker. */
	static void pickTime(Dingdan_xiangqingActivity order) {
		// Upward drag of 40 moves the day wheel one step to tomorrow, and hour item 1 with minute
		// item 1 gives 09:30. Two plus clicks raise the duration from the default 2 hours to 4, so
		// 60 元 × 4 = 240元.
		order.findViewById(R.id.dingdan_time_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView day = (WheelView) picker.findViewById(R.id.daywheel);
		WheelView hour = (WheelView) picker.findViewById(R.id.hourwheel);
		drag(day, -40);
		hour.setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.minutewheel)).setCurrentItem(1);
		picker.findViewById(R.id.jiahao_img).performClick();
		picker.findViewById(R.id.jiahao_img).performClick();
		picker.findViewById(R.id.queding_tv).performClick();
		// Confirming the picker closes the dialog as well as applying the choice.
		assertFalse(picker.isShowing());
	}

	/**
	 * Tomorrow in yyyy-MM-dd form, the same form the screen shows and the server stores as
	 * service_date.
	 */
	static String tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	@Test
	public void serviceIntroShowsImageDescriptionAndFees() {
		Dingdan_xiangqingActivity order = orderScreen();
		order.findViewById(R.id.fuwu_layout).performClick();
		FuwujieshaoActivity intro = follow(order, FuwujieshaoActivity.class);
		waitFor(() -> text(intro, R.id.shengming_tv).length() > 0);
		assertEquals("一对一特别护理，照顾卧床老人和术后病人的起居饮食。", text(intro, R.id.shengming_tv));
		assertEquals("特护：60元/小时，4小时起。", text(intro, R.id.biaozhun_tv));
		ImageView image = (ImageView) intro.findViewById(R.id.xiangqing_img);
		waitFor(() -> image.getDrawable() != null);
	}

	/**
	 * Checks the default total, the picked time text and totals, and the values stored on the
	 * application object, then a cancelled picker change.
	 */
	@Test
	public void timeWheelsAndDurationSetTimeAndTotal() {
		Dingdan_xiangqingActivity order = orderScreen();
		// Before any pick, the total is the 2-hour default at 60 元 per hour: 2 × 60 = 120元.
		assertEquals("120元", text(order, R.id.heji_tv));
		pickTime(order);
		// The time label is the date, then a 周 weekday, then the range " 09:30-13:30", whose end
		// is the start plus the 4 hours.
		assertTrue(text(order, R.id.time_tv).startsWith(tomorrow() + "周"));
		assertTrue(text(order, R.id.time_tv).endsWith(" 09:30-13:30"));
		assertEquals("4小时", text(order, R.id.xiaoshii_tv));
		assertEquals("240元", text(order, R.id.heji_tv));
		// The application object keeps the date, the start in time4, the end in time3 and the hour
		// count as a string.
		assertEquals(tomorrow(), app.getService_riqi());
		assertEquals("09:30", app.getTime4());
		assertEquals("13:30", app.getTime3());
		assertEquals("4", app.getService_time());

		// 取消 leaves the duration as it was, also when the screen comes back
		order.findViewById(R.id.dingdan_time_layout).performClick();
		// One plus click here would make 5 hours (300元), but 取消 discards it. Resuming the order
		// screen still shows 4小时 and 240元.
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.jiahao_img).performClick();
		picker.findViewById(R.id.quxiao_tv).performClick();
		returnTo(order);
		assertEquals("4小时", text(order, R.id.xiaoshii_tv));
		assertEquals("240元", text(order, R.id.heji_tv));
	}

	/**
	 * Works on a bare WheelView with four items to check the order of change and scroll events,
	 * and that the current item stays within range.
	 */
	@Test
	public void wheelDragReportsEachChangeAndSettlesInRange() {
		WheelView wheel = new WheelView(app, null);
		wheel.setAdapter(new ArrayWheelAdapter(Arrays.asList("08", "09", "10", "11")));
		List<String> events = new ArrayList<>();
		wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				events.add("finished@" + w.getCurrentItem());
			}
		});
		// Dragging 200 up crosses three item boundaries, and each one fires its own change event
		// between started and finished, ending at index 3.
		drag(wheel, -200);
		assertEquals(Arrays.asList("started", "0>1", "1>2", "2>3", "finished@3"), events);
		events.clear();
		// A 30-pixel downward drag is enough to step back exactly one item, from 3 to 2.
		drag(wheel, 30);
		assertEquals(Arrays.asList("started", "3>2", "finished@2"), events);
		// Index 9 is outside the four items, and the wheel clamps it to the last index, 3.
		wheel.setCurrentItem(9);
		assertEquals(3, wheel.getCurrentItem());
	}

	/**
	 * Picks the single 10-元 coupon from the list, so the 2-hour total of 120元 drops by 10 to 110元.
	 */
	@Test
	public void couponLowersTheTotal() {
		loggedIn(TEL);
		Dingdan_xiangqingActivity order = orderScreen();
		order.findViewById(R.id.dingdan_Money_layout).performClick();
		YouhuiquanActivity coupons = follow(order, YouhuiquanActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.Youhuiquan_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("10", text(coupons, R.id.youhuima_Ed));
		coupons.findViewById(R.id.queding_btn).performClick();
		assertTrue(coupons.isFinishing());
		returnTo(order);
		assertEquals("-10元", text(order, R.id.yhqshiyong_tv));
		assertEquals("110元", text(order, R.id.heji_tv));
	}

	@Test
	public void memoShowsOnOrderScreen() {
		// The memo typed on BeizhuActivity reaches the order screen's memo label once that screen
		// resumes.
		Dingdan_xiangqingActivity order = orderScreen();
		order.findViewById(R.id.dingdan_Beizhu_layout).performClick();
		BeizhuActivity memo = follow(order, BeizhuActivity.class);
		((EditText) memo.findViewById(R.id.dingdan_Beizhu_ed)).setText("老人行动不便");
		memo.findViewById(R.id.queding_btn).performClick();
		returnTo(order);
		assertEquals("老人行动不便", text(order, R.id.Beizhu_tv));
	}

	/**
	 * Walks one order through every submit gate and then checks the stored order and the screens
	 * after it.
	 */
	@Test
	public void submitCompleteOrder() {
		Dingdan_xiangqingActivity order = orderScreen();
		// While logged out, the submit button only starts LogoActivity.
		order.findViewById(R.id.xiadan_btn).performClick();
		assertEquals(LogoActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

		loggedIn(TEL);
		server.post("order/customeraddaddress", "customer_id", TEL, "province", "北京市", "city", "北京市",
				"area", "朝阳区", "detail", "3号楼201", "telphone", "13911112222");
		pickTime(order);
		order.findViewById(R.id.xiadan_btn).performClick();
		// Logged in with a time but no address chosen, submit only raises a toast and the server
		// holds no order.
		assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders.isEmpty());

		order.findViewById(R.id.dingdan_Address_layout).performClick();
		Add_address_listActivity picker = follow(order, Add_address_listActivity.class);
		ListView rows = (ListView) picker.findViewById(R.id.dizhi_list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		returnTo(order);
		// Picking a row fills the address label with province, city, area and detail joined
		// without separators.
		assertEquals("北京市北京市朝阳区3号楼201", text(order, R.id.Address_tv));

		order.findViewById(R.id.xiadan_btn).performClick();
		// With time and address set, submit opens a confirm dialog showing service name, address,
		// contact phone and total.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("特护", ((TextView) confirm.findViewById(R.id.dg_jujiafuwu_tv)).getText().toString());
		assertEquals("北京市北京市朝阳区3号楼201", ((TextView) confirm.findViewById(R.id.dg_fuwu_address_tv)).getText().toString());
		assertEquals("13911112222", ((TextView) confirm.findViewById(R.id.dg_fuwu_dianhua_tv)).getText().toString());
		// The phone value's parent row holds its label as child 0, checked to read 电话.
		android.view.ViewGroup phoneRow = (android.view.ViewGroup) confirm.findViewById(R.id.dg_fuwu_dianhua_tv).getParent();
		assertEquals("电话", ((TextView) phoneRow.getChildAt(0)).getText().toString());
		assertEquals("240元", ((TextView) confirm.findViewById(R.id.dg_fuwu_jine_tv)).getText().toString());
		confirm.findViewById(R.id.queren_xiadan_btn).performClick();
		// Confirming posts the order and finishes the order screen when the server answers.
		waitFor(order::isFinishing);

		// The stored order carries the picked date and times, the total as the string "240", and
		// the initial status ORDER_START.
		Map<String, Object> stored = server.orders.get(0);
		assertEquals(tomorrow(), stored.get("service_date"));
		assertEquals("09:30", stored.get("service_start"));
		assertEquals("13:30", stored.get("service_end"));
		assertEquals("240", stored.get("price"));
		assertEquals("ORDER_START", stored.get("order_status"));

		// The success screen's check button opens MainActivity with the orders fragment showing.
		Xiadan_succesActivity success = follow(order, Xiadan_succesActivity.class);
		success.findViewById(R.id.check_btn).performClick();
		MainActivity main = follow(success, MainActivity.class);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.dingdan_fragment).isVisible());
		assertNotNull(main);

		// The jump to the orders tab happens once: back from a service, the home tab stays.
		main.findViewById(R.id.dibu_shouye_img).performClick();
		// Resuming MainActivity after selecting the home tab keeps the home fragment visible
		// rather than jumping back to orders.
		returnTo(main);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.shouye_fragment).isVisible());
	}
}
