/*
 * Robolectric tests for the health tab. The first walks the category buttons, checking which
 * articles each lists and which button is marked after leaving and returning to the tab. The
 * second opens an article from the list and checks the detail screen's fields. waitFor is used
 * wherever a view fills from a background request.
 */
package com.example.bangnifuwu;

import static com.example.bangnifuwu.OrderScreenTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.jiankang.Jiankang_list_xiangqingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthTabTest extends ServerTest {

	private MainActivity healthTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dibu_jiankang_img).performClick();
		return main;
	}

	/**
	 * Builds the row through the adapter, as the list would, and reads its title view.
	 */
	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tiele_tv)).getText().toString();
	}

	@Test
	public void eachTabListsItsCategory() {
		MainActivity main = healthTab();
		ListView list = (ListView) main.findViewById(R.id.jiankang_List);
		// The default category lists two articles.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("老人常见病的家庭护理", title(list, 0));

		main.findViewById(R.id.yangsheng_layout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "四季养生小常识".equals(title(list, 0)));
		assertEquals(true, main.findViewById(R.id.yangsheng_layout).isSelected());
		main.findViewById(R.id.qiye_layout).performClick();
		waitFor(() -> "我们的服务承诺".equals(title(list, 0)));
		main.findViewById(R.id.jiankang_layout).performClick();
		waitFor(() -> "冬季预防感冒".equals(title(list, 0)));
		main.findViewById(R.id.yiliao_layout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Reopened after another category: 医疗 is marked and listed again.
		main.findViewById(R.id.yangsheng_layout).performClick();
		// Waits for the one-article list so the return to the tab below starts from a non-default
		// category.
		waitFor(() -> list.getAdapter().getCount() == 1);
		main.findViewById(R.id.dibu_shouye_img).performClick();
		main.findViewById(R.id.dibu_jiankang_img).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 && "老人常见病的家庭护理".equals(title(list, 0)));
		assertEquals(true, main.findViewById(R.id.yiliao_layout).isSelected());
	}

	@Test
	public void rowOpensArticle() {
		MainActivity main = healthTab();
		ListView list = (ListView) main.findViewById(R.id.jiankang_List);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Clicks the second row (position 1, id 1).
		list.performItemClick(null, 1, 1);
		Jiankang_list_xiangqingActivity page = follow(main, Jiankang_list_xiangqingActivity.class);
		// The title stays empty until the detail request has finished.
		waitFor(() -> text(page, R.id.xq_title_tv).length() > 0);
		assertEquals("术后伤口怎样换药", text(page, R.id.xq_title_tv));
		assertEquals("2026-11-10", text(page, R.id.xq_time_tv));
		assertEquals("换药前洗手，用碘伏由内向外消毒，敷料保持干燥。", text(page, R.id.xq_wenben_tv));
	}
}
