/*
 * Robolectric tests for the main screen and its bottom tabs, using the app and server fields
 * supplied by ServerTest. They cover fragment switching and the login requirement on the orders
 * tab, the offline toast on every tab, and the home page filled from the server. Other tests check
 * banner taps by login state, behaviour with the server stopped, the banner rotation thread ending
 * with the activity, and screens built offline being shown later.
 */
package com.example.bangnifuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.bangnifuwu.activity.JianzhiActivity;
import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.dingdan.Dingdan_xiangqingActivity;
import com.example.bangnifuwu.dingdan.Pingjia_xiangqingActivity;
import com.example.bangnifuwu.dingdan.ZhidingActivity;
import com.example.bangnifuwu.dingdanguanli.KaishiFwActivity;
import com.example.bangnifuwu.my.ChongzhiActivity;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Each tab is a fragment found by its container id, and its visibility shows which tab is
	 * active.
	 */
	private static Fragment fragment(MainActivity a, int id) {
		return a.getFragmentManager().findFragmentById(id);
	}

	@Test
	public void tabsSwitchFragmentsAndOrdersNeedLogin() {
		MainActivity a = open();
		assertTrue(fragment(a, R.id.shouye_fragment).isVisible());
		assertFalse(fragment(a, R.id.jiankang_fragment).isVisible());
		assertTrue(a.findViewById(R.id.dibu_shouye_img).isSelected());

		a.findViewById(R.id.dibu_jiankang_img).performClick();
		waitFor(() -> fragment(a, R.id.jiankang_fragment).isVisible());
		assertFalse(fragment(a, R.id.shouye_fragment).isVisible());
		assertTrue(a.findViewById(R.id.dibu_jiankang_img).isSelected());
		assertFalse(a.findViewById(R.id.dibu_shouye_img).isSelected());

		a.findViewById(R.id.dibu_wode_img).performClick();
		waitFor(() -> fragment(a, R.id.wode_fragment).isVisible());

		a.findViewById(R.id.dibu_dingdan_img).performClick();
		// While logged out, the orders tab starts the login screen and leaves the orders fragment
		// hidden.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(fragment(a, R.id.dingdan_fragment).isVisible());

		// After loggedIn, the same click shows the orders fragment.
		loggedIn("13900000001");
		a.findViewById(R.id.dibu_dingdan_img).performClick();
		waitFor(() -> fragment(a, R.id.dingdan_fragment).isVisible());
	}

	@Test
	public void tabsWithoutNetworkShowToast() {
		MainActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app's network check fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.dibu_shouye_img, R.id.dibu_dingdan_img, R.id.dibu_jiankang_img, R.id.dibu_wode_img }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			// The toast is reset before each click so the assertion sees this tab's toast, not a
			// leftover one.
			assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
		}
		// No tab was switched while offline.
		assertTrue(fragment(a, R.id.shouye_fragment).isVisible());
	}

	@Test
	public void homeFillsFromServer() {
		MainActivity a = open();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.vpTuijian);
		// The banner adapter is set only after the home request returns, and the server supplies
		// three slides.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

		pager.setCurrentItem(1);
		// The pager and radio group stay in sync both ways: page 1 checks the second button, and
		// checking the third button moves the pager to page 2.
		assertEquals(R.id.lunbo_rb2, ((RadioGroup) a.findViewById(R.id.rGrouptuijian)).getCheckedRadioButtonId());
		((RadioGroup) a.findViewById(R.id.rGrouptuijian)).check(R.id.lunbo_rb3);
		assertEquals(2, pager.getCurrentItem());

		a.findViewById(R.id.srsz_img).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Dingdan_xiangqingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("16", next.getStringExtra("si_id"));
		// Opening a service also records its id on the application object.
		assertEquals("16", app.getService_id());
		a.findViewById(R.id.shzs_img).performClick();
		assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("si_id"));

		a.findViewById(R.id.phone_img).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:010-55501234", next.getDataString());

		a.findViewById(R.id.city_tv).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.pop_Window);
		assertEquals(3, cities.getAdapter().getCount());
		// Choosing the second city updates the label and the application object, and closes the
		// popup.
		cities.performItemClick(null, 1, 1);
		assertEquals("天津", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		assertEquals("天津", app.getCity());
		assertFalse(popup.isShowing());
	}

	/**
	 * A down and an up at the same point 50 ms apart, with no movement, which MyViewPager reports
	 * as a single tap.
	 */
	private static void tap(MyViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void bannerTapsOpenRechargeLoginAndApplication() {
		MainActivity a = open();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.vpTuijian);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

		pager.setCurrentItem(2);
		// Slide 2 opens the application screen with the current city, which is the default before
		// any choice.
		tap(pager);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(JianzhiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("北京", next.getStringExtra("city"));

		pager.setCurrentItem(1);
		// Slide 1 needs a login: the first tap goes to login, and after loggedIn the same slide
		// opens recharge.
		tap(pager);
		assertEquals(LogoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loggedIn("13900000001");
		tap(pager);
		assertEquals(ChongzhiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeWithoutServerShowsToast() {
		// With the server stopped, the home request gets no reply, so the connection toast appears
		// and service shortcuts show it again instead of navigating.
		server.stop();
		MainActivity a = open();
		waitFor(() -> "请检查您的网络连接。。".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		a.findViewById(R.id.srsz_img).performClick();
		assertEquals("请检查您的网络连接。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static Set<Thread> rotations() {
		Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Keeps only banner rotation threads, matched by the suffix of their class name.
		threads.removeIf(t -> !t.getClass().getName().endsWith("ShouyeFragment$MyThread"));
		return threads;
	}

	@Test
	public void bannerRotationEndsWithTheScreen() throws Exception {
		// Threads that existed before this activity are subtracted, so exactly one new rotation
		// thread should remain.
		Set<Thread> before = rotations();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MyViewPager pager = (MyViewPager) screen.get().findViewById(R.id.vpTuijian);
		waitFor(() -> pager.getAdapter() != null);
		Set<Thread> started = rotations();
		started.removeAll(before);
		assertEquals(1, started.size());
		// Destroying the activity must end the thread: join waits up to 5 s, after which the
		// thread must be dead.
		screen.pause().stop().destroy();
		Thread rotation = started.iterator().next();
		rotation.join(5000);
		assertFalse(rotation.isAlive());
	}

	/** Screens made while offline stay empty; shown after the network is back, they don't fail. */
	@Test
	public void screensMadeOfflineStayQuietWhenShownLater() {
		loggedIn("13900000001");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after the offline phase.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = open();
		ZhidingActivity zhiding = open(ZhidingActivity.class, null);
		open(KaishiFwActivity.class, new Intent().putExtra("order_id", "1"));
		open(Pingjia_xiangqingActivity.class, null);
		// At least one of the screens built offline showed the no-network toast.
		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Each screen built offline now gets its first action with the network back, and none of
		// them may throw.
		a.findViewById(R.id.dibu_jiankang_img).performClick();
		waitFor(() -> fragment(a, R.id.jiankang_fragment).isVisible());
		a.findViewById(R.id.dibu_dingdan_img).performClick();
		waitFor(() -> fragment(a, R.id.dingdan_fragment).isVisible());
		zhiding.findViewById(R.id.my_ayi_tv).performClick();
		waitFor(() -> zhiding.findViewById(R.id.my_ayi_tv).isSelected());
		// None of these actions may have left a dialog behind.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
