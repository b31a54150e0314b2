/*
 * Robolectric tests for the orders tab and the pages it opens. They cover the open and history
 * lists, the progress page, cancelling, a refused cancel and early pay, paying, reviewing,
 * recharging from the home banner, and the WeChat callback activity. The order helper creates each
 * order on the server and posts staff status steps until it reaches the wanted status. logIn runs
 * before every test, so every screen sees a logged-in customer. In these tests a payment through
 * WXPayEntryActivity comes back as 取消支付 unless WXAPIFactory.answerNextPaid was called first, in
 * which case it succeeds.
 */
package com.example.bangnifuwu;

import static com.example.bangnifuwu.OrderScreenTest.text;
import static com.example.bangnifuwu.OrderScreenTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.dingdanguanli.KaishiFwActivity;
import com.example.bangnifuwu.dingdanguanli.PingjiaActivity;
import com.example.bangnifuwu.dingdanguanli.ZhifuActivity;
import com.example.bangnifuwu.dingdanguanli.Zhifu_succedActivity;
import com.example.bangnifuwu.my.ChongzhiActivity;
import com.example.bangnifuwu.view.MyViewPager;
import com.example.bangnifuwu.wxapi.WXEntryActivity;
import com.example.bangnifuwu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest extends ServerTest {

	static final String TEL = "13912345678";

	@Before
	public void logIn() {
		// Runs before each test, so helpers like order and progressPage can assume the customer is
		// logged in.
		loggedIn(TEL);
	}

	/** An order of 李桂英 (13800000002), moved on by the staff side until it has the given status. */
	private String order(String status) throws Exception {
		// Creates a 2-hour order, 09:00 to 11:00 tomorrow, for service 11 and staff 13800000002,
		// and reads its id from the server's answer.
		String id = new JSONObject(server.post("order/createorder", "customer_id", TEL, "service_id", "11",
				"service_date", tomorrow(), "service_start", "09:00", "service_end", "11:00", "service_time", "2",
				"province", "北京市", "city", "北京市", "area", "朝阳区", "detail", "3号楼201", "telphone", TEL,
				"staff_telphone", "13800000002")).getJSONObject("data").getString("order_id");
		String[] steps = { "ORDER_START", "ORDER_ACCEPTED", "ORDER_SER_START", "ORDER_SER_END" };
		// Posts one staff status step for each entry before the wanted status. ORDER_START takes
		// none, ORDER_SER_START takes two and ORDER_SER_END takes three, while a status missing
		// from the array, such as ORDER_EVALUATE, runs all four.
		for (int i = 0; i < steps.length && !steps[i].equals(status); i++) {
			server.post("staff/orderstatus", "order_id", id);
		}
		// ORDER_EVALUATE additionally needs the customer's payment after the four staff steps.
		if (status.equals("ORDER_EVALUATE")) {
			server.post("order/customerorderpay", "customer_id", TEL, "order_id", id);
		}
		return id;
	}

	/**
	 * Scans the server's stored orders for the id and returns null when none matches.
	 */
	private Map<String, Object> stored(String id) {
		for (Map<String, Object> o : server.orders) {
			if (o.get("order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private MainActivity ordersTab() {
		// Builds MainActivity through ServerTest.open, then switches to the orders tab.
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.dibu_dingdan_img).performClick();
		return main;
	}

	/** Opens an order's progress page from the orders tab (the only open order). */
	private KaishiFwActivity progressPage(String id) {
		// Expects exactly one row in the open list and taps it. It then waits until the page's
		// order number equals id, which proves the page loaded that order.
		MainActivity main = ordersTab();
		ListView list = (ListView) main.findViewById(R.id.dingdan_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		KaishiFwActivity page = follow(main, KaishiFwActivity.class);
		waitFor(() -> id.equals(text(page, R.id.dingdanhao_tvv)));
		return page;
	}

	/**
	 * One started order and one cancelled order. The open list shows only the started one and the
	 * history list only the cancelled one, and the progress page reflects the started status.
	 */
	@Test
	public void ordersTabListsOpenAndHistoryAndShowsProgress() throws Exception {
		String started = order("ORDER_SER_START");
		String cancelled = order("ORDER_START");
		server.post("order/customerordercancel", "customer_id", TEL, "order_id", cancelled);
		MainActivity main = ordersTab();
		ListView list = (ListView) main.findViewById(R.id.dingdan_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The status label for an ORDER_SER_START order reads 服务开始.
		assertEquals("服务开始", ((android.widget.TextView) row.findViewById(R.id.shouli_tv)).getText().toString());
		main.findViewById(R.id.lishi_Dingdan_tv).performClick();
		// Switching to history leaves one row, the cancelled order.
		assertEquals(1, list.getAdapter().getCount());
		View old = list.getAdapter().getView(0, null, list);
		assertEquals(cancelled, ((android.widget.TextView) old.findViewById(R.id.dingdanhaoma_tv)).getText().toString());
		main.findViewById(R.id.new_Dingdan_tv).performClick();

		KaishiFwActivity page = progressPage(started);
		// Service started marks the third progress box but not the fourth, and shows the start
		// section without the end section.
		assertTrue(page.findViewById(R.id.box_img3).isSelected());
		assertFalse(page.findViewById(R.id.box_img4).isSelected());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fwstart_Layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.fwend_Layout).getVisibility());
		assertTrue(text(page, R.id.kaishi_times_tv).length() > 0);
		// The service time joins the date and the range with two spaces, "<date>  09:00-11:00".
		assertEquals(tomorrow() + "  09:00-11:00", text(page, R.id.fwtime_tvv));
		// The address label shows province, city and detail only, with no area.
		assertEquals("北京市北京市3号楼201", text(page, R.id.fwaddress_tvv));
		// The staff name shown is the one the server holds for the staff phone given in order.
		assertEquals("李桂英", text(page, R.id.fwry_tvv));
		assertEquals(View.GONE, page.findViewById(R.id.yiquxiao_btn).getVisibility());
	}

	/**
	 * Cancels a new order from its page, then checks it moved into history with the 已取消 label.
	 */
	@Test
	public void cancelNewOrderMovesItToHistory() throws Exception {
		String id = order("ORDER_START");
		KaishiFwActivity page = progressPage(id);
		assertEquals(View.VISIBLE, page.findViewById(R.id.quxiaodingdan_btn).getVisibility());
		page.findViewById(R.id.quxiaodingdan_btn).performClick();
		waitFor(page::isFinishing);
		assertEquals("您已取消本次订单", ShadowToast.getTextOfLatestToast());
		assertEquals("ORDER_CANCEL", stored(id).get("order_status"));

		// A second open order keeps the open list at one row, because the cancelled order is only
		// in history.
		String open = order("ORDER_START");
		MainActivity main = ordersTab();
		ListView list = (ListView) main.findViewById(R.id.dingdan_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		main.findViewById(R.id.lishi_Dingdan_tv).performClick();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(id, ((android.widget.TextView) row.findViewById(R.id.dingdanhaoma_tv)).getText().toString());
		assertEquals("已取消", ((android.widget.TextView) row.findViewById(R.id.shouli_tv)).getText().toString());

		// a history order's page, and back: the list reloads and stays on the history orders
		list.performItemClick(null, 0, 0);
		KaishiFwActivity history = follow(main, KaishiFwActivity.class);
		waitFor(() -> history.findViewById(R.id.yiquxiao_btn).getVisibility() == View.VISIBLE);
		// Cancelling the open order while the history page is shown means that, on return, a
		// reload of the history list finds two rows.
		server.post("order/customerordercancel", "customer_id", TEL, "order_id", open);
		returnTo(main);
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void refusedCancelAndEarlyPayStayOnPage() throws Exception {
		String id = order("ORDER_START");
		KaishiFwActivity page = progressPage(id);
		server.post("staff/orderstatus", "order_id", id);
		page.findViewById(R.id.quxiaodingdan_btn).performClick();
		waitFor(() -> "订单取消失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertEquals("ORDER_ACCEPTED", stored(id).get("order_status"));

		KaishiFwActivity accepted = progressPage(id);
		// On an accepted but unfinished order, pay only raises a toast and starts no activity.
		accepted.findViewById(R.id.zhifu_btn).performClick();
		assertEquals("订单未完成，不能支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(accepted).getNextStartedActivity());
		assertFalse(accepted.isFinishing());
	}

	/** Pays from the page: the WeChat stand-in hands its answer to WXPayEntryActivity. */
	private WXPayEntryActivity pay(ZhifuActivity zhifu) {
		// The first pay button starts WXPayEntryActivity, which the caller then inspects.
		zhifu.findViewById(R.id.zhifu1_btn).performClick();
		return follow(zhifu, WXPayEntryActivity.class);
	}

	@Test
	public void payEndedOrderUnpaidThenPaid() throws Exception {
		String id = order("ORDER_SER_END");
		KaishiFwActivity page = progressPage(id);
		page.findViewById(R.id.zhifu_btn).performClick();
		ZhifuActivity zhifu = follow(page, ZhifuActivity.class);
		assertEquals(id, text(zhifu, R.id.dingdanhao_tv));
		// The amount is the 2-hour order at 60 元 per hour, 120元.
		assertEquals("120元", text(zhifu, R.id.jine_tv));

		WXPayEntryActivity cancelled = pay(zhifu);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		// A cancelled payment finishes the entry activity and leaves the status at ORDER_SER_END.
		assertEquals("ORDER_SER_END", stored(id).get("order_status"));

		WXAPIFactory.answerNextPaid();
		WXPayEntryActivity paid = pay(zhifu);
		waitFor(paid::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ORDER_EVALUATE", stored(id).get("order_status"));
		// The stored payment records the same 120 as a string.
		assertEquals("120", ((Map<?, ?>) stored(id).get("payment")).get("price"));
		// After payment the success screen's button opens MainActivity with the orders fragment
		// showing.
		Zhifu_succedActivity success = follow(paid, Zhifu_succedActivity.class);
		success.findViewById(R.id.chenggong_btn).performClick();
		MainActivity main = follow(success, MainActivity.class);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.dingdan_fragment).isVisible());
	}

	/**
	 * Reviews a paid order with rating 4 and text. The order ends, and the staff's review list
	 * then shows that text and order id.
	 */
	@Test
	public void reviewPaidOrder() throws Exception {
		String id = order("ORDER_EVALUATE");
		KaishiFwActivity page = progressPage(id);
		page.findViewById(R.id.pingjia_btn).performClick();
		// Once the review button is used, the to-pay section of the progress page is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.dzf_Layout).getVisibility());
		PingjiaActivity review = follow(page, PingjiaActivity.class);
		((RatingBar) review.findViewById(R.id.ratingone)).setRating(4);
		((EditText) review.findViewById(R.id.pingjia_ed)).setText("准时，细心");
		review.findViewById(R.id.pingjia_btn).performClick();
		waitFor(review::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ORDER_END", stored(id).get("order_status"));
		String shown = server.post("order/stafforderreviewshow", "staff_telphone", "13800000002");
		assertTrue(shown.contains("准时，细心"));
		assertTrue(shown.contains(id));
	}

	/**
	 * Taps banner page 1 (of the three pages loaded), with down and up at one point 50 ms apart,
	 * to open recharge. A first payment is cancelled and a second is paid.
	 */
	@Test
	public void rechargeFromHomeBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.vpTuijian);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(1);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		ChongzhiActivity recharge = follow(main, ChongzhiActivity.class);

		recharge.findViewById(R.id.chongzhi_btn).performClick();
		// An empty amount only raises a toast.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.chongzhi_ed)).setText("100");
		recharge.findViewById(R.id.chongzhi_btn).performClick();
		follow(recharge, WXPayEntryActivity.class);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// The cancelled payment leaves no balance entry for the customer.
		assertEquals(null, server.balances.get(TEL));

		WXAPIFactory.answerNextPaid();
		recharge.findViewById(R.id.chongzhi_btn).performClick();
		WXPayEntryActivity paid = follow(recharge, WXPayEntryActivity.class);
		waitFor(paid::isFinishing);
		// The paid recharge of "100" becomes a balance of 100.0 on the server.
		assertEquals(100.0, server.balances.get(TEL), 0.001);
		follow(paid, Zhifu_succedActivity.class);
	}

	@Test
	public void wechatShareCallbackCloses() {
		// Setting up the share callback finishes it straight away.
		WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(callback.isFinishing());
	}
}
