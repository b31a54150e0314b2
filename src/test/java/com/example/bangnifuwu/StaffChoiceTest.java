/*
 * Tests choosing a service worker for an order against the test server. Setup books one worker for
 * tomorrow under another customer, logs in as TEL, and opens the order screen with a time picked.
 * staffScreen then opens the worker list from that screen. The tests check the free and booked
 * lists and the favourites tab, pick a free worker from the detail page or a slot from a booked
 * worker's schedule, and use returnTo so the order screen shows the choice.
 */
package com.example.bangnifuwu;

import static com.example.bangnifuwu.OrderScreenTest.orderScreen;
import static com.example.bangnifuwu.OrderScreenTest.pickTime;
import static com.example.bangnifuwu.OrderScreenTest.text;
import static com.example.bangnifuwu.OrderScreenTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.bangnifuwu.dingdan.Dingdan_xiangqingActivity;
import com.example.bangnifuwu.dingdan.FuwurenyuanActivity;
import com.example.bangnifuwu.dingdan.Fuwurenyuan_ymActivity;
import com.example.bangnifuwu.dingdan.Pingjia_xiangqingActivity;
import com.example.bangnifuwu.dingdan.ZhidingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StaffChoiceTest extends ServerTest {

	/**
	 * The logged-in customer; its number is also the customer_id under which favourites are
	 * stored.
	 */
	static final String TEL = "13912345678";
	/**
	 * Opened once per test in setup; pages started from it finish, and returnTo brings it back to
	 * show the chosen worker.
	 */
	private Dingdan_xiangqingActivity order;

	/** 李桂英 (13800000002) is booked tomorrow 09:30-13:30 by another customer; the order screen asks for that time. */
	@Before
	public void orderScreenWithTime() {
		// The other customer is logged in at the server first, so the order can be created under
		// that number.
		server.post("customer/login", "telphone", "13700000000");
		server.post("order/createorder", "customer_id", "13700000000", "service_id", "11", "service_date", tomorrow(),
				"service_start", "09:30", "service_end", "13:30", "service_time", "4", "province", "北京市",
				"city", "北京市", "area", "东城区", "detail", "1号", "staff_telphone", "13800000002");
		loggedIn(TEL);
		order = orderScreen();
		pickTime(order);
	}

	/**
	 * Each call starts a fresh worker list from the order screen, so a list opened again reloads
	 * favourites.
	 */
	private ZhidingActivity staffScreen() {
		order.findViewById(R.id.title_Fwry).performClick();
		return follow(order, ZhidingActivity.class);
	}

	private static ListView list(ZhidingActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void listSplitsFreeAndBookedAndMyTabShowsFavourites() {
		// Marks 13800000003 as TEL's favourite before the list opens.
		server.post("order/setserviceforme", "customer_id", TEL, "staff_telphone", "13800000003");
		ZhidingActivity zhiding = staffScreen();
		// The worker booked at the asked time goes to the booked list, giving two free and one
		// booked, and the booked header is shown.
		waitFor(() -> list(zhiding, R.id.zhiding_ayi_list).getAdapter().getCount() == 2);
		assertEquals(1, list(zhiding, R.id.zhiding_ayi_list_yueman).getAdapter().getCount());
		assertEquals(View.VISIBLE, zhiding.findViewById(R.id.zhiding_yueman).getVisibility());

		zhiding.findViewById(R.id.my_ayi_tv).performClick();
		// The favourite is free at that time, so the my-workers tab lists it once in the free list
		// and nothing in its booked list.
		waitFor(() -> list(zhiding, R.id.my_ayi_list).getAdapter().getCount() == 1);
		assertTrue(zhiding.findViewById(R.id.my_ayi_tv).isSelected());
		assertEquals(0, list(zhiding, R.id.my_ayi_list_yueman).getAdapter().getCount());
	}

	private FuwurenyuanActivity freeStaffPage() {
		ZhidingActivity zhiding = staffScreen();
		ListView free = list(zhiding, R.id.zhiding_ayi_list);
		waitFor(() -> free.getAdapter().getCount() == 2);
		// Clicking the first free row closes the list and starts the detail page; its data loads
		// in the background, so the name is waited for.
		free.performItemClick(null, 0, 0);
		assertTrue(zhiding.isFinishing());
		FuwurenyuanActivity page = follow(zhiding, FuwurenyuanActivity.class);
		waitFor(() -> "王秀兰".equals(text(page, R.id.ry_name_tv)));
		return page;
	}

	@Test
	public void freeStaffPageChoosesStaff() {
		FuwurenyuanActivity page = freeStaffPage();
		assertEquals("河北", text(page, R.id.ry_shengfen_tv));
		assertEquals("保定", text(page, R.id.ry_shi_tv));
		assertEquals("金牌", text(page, R.id.dengji1_tv));
		assertEquals("擅长照顾卧床老人，会做营养餐。", text(page, R.id.jieshao_ayi_tv));
		// Choosing closes the page; resuming the order screen makes it show the chosen worker's
		// name and phone.
		page.findViewById(R.id.my_renyuan).performClick();
		assertTrue(page.isFinishing());
		returnTo(order);
		assertEquals("王秀兰 13800000001", text(order, R.id.fwry_tv));
	}

	@Test
	public void bookedStaffScheduleChoosesDayAndFreeSlot() {
		ZhidingActivity zhiding = staffScreen();
		ListView booked = list(zhiding, R.id.zhiding_ayi_list_yueman);
		waitFor(() -> booked.getAdapter().getCount() == 1);
		booked.performItemClick(null, 0, 0);
		Fuwurenyuan_ymActivity page = follow(zhiding, Fuwurenyuan_ymActivity.class);
		waitFor(() -> "李桂英".equals(text(page, R.id.ry_name_tv)));
		assertEquals(tomorrow(), text(page, R.id.riqi_tv1));
		// Before the day is switched, the 09:30 slot is open and can be chosen.
		assertTrue(page.findViewById(R.id.shijian1_4_lqyout).isEnabled());
		page.findViewById(R.id.shijian1_4_lqyout).performClick();

		// today's 09:30 is chosen; tomorrow it is booked, so it is no longer kept
		page.findViewById(R.id.shijian_2_layout).performClick();
		assertFalse(page.findViewById(R.id.shijian1_4_lqyout).isSelected());
		page.findViewById(R.id.my_renyuan).performClick();
		// The choice was dropped with the day switch, so confirming asks for a time and keeps the
		// page open.
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals("09:30", text(page, R.id.shijian1_4_tv));
		// On the booked day the 09:30 slot is disabled and marked full, while other slots such as
		// 1_3 and 4_1 stay open.
		assertFalse(page.findViewById(R.id.shijian1_4_lqyout).isEnabled());
		assertEquals(View.VISIBLE, page.findViewById(R.id.yueman_1_4_tv).getVisibility());
		assertFalse(page.findViewById(R.id.shijian3_3_layout).isEnabled());
		assertTrue(page.findViewById(R.id.shijian1_3_lqyout).isEnabled());
		assertTrue(page.findViewById(R.id.shijian4_1_lqyout).isEnabled());

		// Picking slot 4_1 and confirming sends the worker, tomorrow's date with its weekday, and
		// 14:00-18:00 back to the order screen.
		page.findViewById(R.id.shijian4_1_lqyout).performClick();
		assertTrue(page.findViewById(R.id.shijian4_1_lqyout).isSelected());
		page.findViewById(R.id.my_renyuan).performClick();
		returnTo(order);
		assertEquals("李桂英 13800000002", text(order, R.id.fwry_tv));
		assertTrue(text(order, R.id.time_tv).startsWith(tomorrow() + "周"));
		assertTrue(text(order, R.id.time_tv).endsWith(" 14:00-18:00"));
	}

	@Test
	public void scheduleThatFailedToLoadIgnoresTaps() {
		// With the server stopped, the schedule load fails and the page shows the network toast.
		server.stop();
		Fuwurenyuan_ymActivity page = open(Fuwurenyuan_ymActivity.class, new Intent().putExtra("telphone", "13800000002"));
		waitFor(() -> "请检查您的网络连接。。".equals(ShadowToast.getTextOfLatestToast()));
		// Taps on a slot and on another day are ignored, so the first day stays selected.
		page.findViewById(R.id.shijian1_2_lqyout).performClick();
		page.findViewById(R.id.shijian_3_layout).performClick();
		assertTrue(page.findViewById(R.id.shijian_1_layout).isSelected());
	}

	@Test
	public void heartTogglesFavouriteAndMyTabFollows() {
		FuwurenyuanActivity page = freeStaffPage();
		View heart = page.findViewById(R.id.My_ayi_Img);
		assertFalse(heart.isSelected());
		// Favouriting runs in the background; the heart turns selected only after the server
		// answers.
		heart.performClick();
		waitFor(heart::isSelected);
		assertEquals("已收藏该服务人员到“我的阿姨”中", ShadowToast.getTextOfLatestToast());

		// The same detail page is still alive, so its heart can be tapped again after the list was
		// opened.
		ZhidingActivity zhiding = staffScreen();
		zhiding.findViewById(R.id.my_ayi_tv).performClick();
		waitFor(() -> list(zhiding, R.id.my_ayi_list).getAdapter().getCount() == 1);

		heart.performClick();
		waitFor(() -> !heart.isSelected());
		assertEquals("已从“我的阿姨”中移除该人员", ShadowToast.getTextOfLatestToast());
		ZhidingActivity again = staffScreen();
		again.findViewById(R.id.my_ayi_tv).performClick();
		// Waiting for an empty favourites list would pass at once, so the loaded free list marks
		// the moment to check it.
		waitFor(() -> list(again, R.id.zhiding_ayi_list).getAdapter().getCount() == 2);
		assertEquals(0, list(again, R.id.my_ayi_list).getAdapter().getCount());
	}

	@Test
	public void reviewRowOpensThatStaffsReviews() {
		// A review for 13800000001, the first free worker, is added to the server before the
		// detail page loads.
		Map<String, Object> review = new HashMap<>();
		review.put("staff_telphone", "13800000001");
		review.put("review_time", "2026-12-01 10:00");
		review.put("comment", "很细心");
		review.put("stars", "4");
		review.put("order_id", "202612010001");
		server.reviews.add(review);
		FuwurenyuanActivity page = freeStaffPage();
		page.findViewById(R.id.pingjia_layout).performClick();
		Pingjia_xiangqingActivity reviews = follow(page, Pingjia_xiangqingActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.pign_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The row is built from the adapter so that the comment text it shows can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("很细心", ((android.widget.TextView) row.findViewById(R.id.pingjia_dengji_tv)).getText().toString());
	}
}
