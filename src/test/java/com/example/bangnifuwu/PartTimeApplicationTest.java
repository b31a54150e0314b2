/*
 * Drives the part-time application screen end to end against the test server. applicationScreen
 * reaches it by tapping the third home banner and waits for its four skills. Each test then checks
 * the skill boxes, the agreement link, photo picking through gallery and crop results, or the
 * order of checks on submit and what the server stores. Photos are real PNG files written to
 * external storage, and results of started activities are answered through Robolectric's shadow so
 * the screen's own result handling runs.
 */
package com.example.bangnifuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.webkit.WebView;

import com.example.bangnifuwu.activity.JianzhiActivity;
import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.view.MyViewPager;
import com.example.bangnifuwu.web.Xieyi_Web_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartTimeApplicationTest extends ServerTest {

	/** Home banner 2 -> the application screen, its skills loaded. */
	private JianzhiActivity applicationScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.vpTuijian);
		// The banner adapter fills in the background; once three pages are present, index 2 is the
		// last banner.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(2);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart reach the pager as a tap on the page now
		// showing; that tap must start JianzhiActivity, which follow asserts.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		JianzhiActivity a = follow(main, JianzhiActivity.class);
		GridView skills = (GridView) a.findViewById(R.id.jineng_Gview);
		// Four skill boxes show that the skill list has come back from the server and been laid
		// out.
		waitFor(() -> skills.getChildCount() == 4);
		return a;
	}

	@Test
	public void skillsShowAsCheckBoxes() {
		JianzhiActivity a = applicationScreen();
		GridView skills = (GridView) a.findViewById(R.id.jineng_Gview);
		// Checking both ends of the four-item list makes a shifted or reversed list fail.
		assertEquals("做饭", ((CheckBox) skills.getChildAt(0)).getText().toString());
		assertEquals("照顾病人", ((CheckBox) skills.getChildAt(3)).getText().toString());
	}

	@Test
	public void agreementLinkOpensAgreementPage() {
		JianzhiActivity a = applicationScreen();
		// Tapping the agreement text starts the web page, and the URL it loaded is read back from
		// the WebView's shadow.
		a.findViewById(R.id.jianzhi_xieyi_tv).performClick();
		Xieyi_Web_Activity page = follow(a, Xieyi_Web_Activity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://203.0.113.18/bangni/staff/agreement", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Writes a 40x40 PNG of one solid ARGB colour to external storage and returns it, so each
	 * photo slot can later be told apart by a pixel.
	 */
	static File picture(String name, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps a photo, picks the gallery in the dialog, and answers with that picture. */
	private static void fromGallery(JianzhiActivity a, int imageId, File picture) {
		a.findViewById(imageId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.header_textView_gallary).performClick();
		// The dialog's gallery choice must start an ACTION_PICK for result; answering it with a
		// file Uri hands the screen the picture as a gallery would.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private void choosePhotos(JianzhiActivity a) throws Exception {
		// Only the head photo goes on to a crop request; the other three slots show the picked
		// file directly.
		fromGallery(a, R.id.heard_img, picture("my_head.png", 0xff3366cc));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answer carries no data, so the cropped image is written to storage under this
		// name before the answer arrives.
		picture("touxiang.jpg", 0xff3366cc);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		fromGallery(a, R.id.jiankang_img, picture("health.png", 0xff33aa33));
		fromGallery(a, R.id.shenfenzheng_img, picture("idcard.png", 0xffaa3333));
		fromGallery(a, R.id.qita_img, picture("other.png", 0xffaaaa33));
	}

	@Test
	public void photosAreChosenAndShown() throws Exception {
		JianzhiActivity a = applicationScreen();
		choosePhotos(a);
		for (int id : new int[] { R.id.heard_img, R.id.jiankang_img, R.id.shenfenzheng_img, R.id.qita_img }) {
			assertTrue(((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
		// The green of health.png at pixel (0,0) proves the health slot got its own picture and
		// not another slot's.
		Bitmap health = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.jiankang_img)).getDrawable()).getBitmap();
		assertEquals(0xff33aa33, health.getPixel(0, 0));
	}

	private static void type(JianzhiActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void submitChecksTheFormThenUploads() throws Exception {
		JianzhiActivity a = applicationScreen();
		GridView skills = (GridView) a.findViewById(R.id.jineng_Gview);
		type(a, R.id.name_jianzhi_ed, "赵春花");
		type(a, R.id.age_jianzhi_ed, "45");
		// Choosing the second sex button later arrives as gener "1", and the ticked part-time box
		// arrives as full_time "0".
		a.findViewById(R.id.sex_woman1).performClick();
		// A seven-digit phone passes the earlier checks and is left to fail the phone-format
		// check, which comes last.
		type(a, R.id.dianhua_jianzhi_ed, "1391234");
		type(a, R.id.jiguan_jianzhi_ed, "河北");
		type(a, R.id.shengfen_jianzhi_ed, "130102198001011234");
		type(a, R.id.gongzi_jianzhi_ed, "4000");
		type(a, R.id.address_jianzhi_ed, "北京市朝阳区1号");
		((CheckBox) a.findViewById(R.id.jianzhi_jianzhi_Cb)).setChecked(true);
		((CheckBox) skills.getChildAt(0)).setChecked(true);
		((CheckBox) skills.getChildAt(2)).setChecked(true);

		// With every field set but no photos, submit stops at the incomplete-form toast.
		a.findViewById(R.id.save1_btn).performClick();
		assertEquals("填写的信息不完整，请补充完整", ShadowToast.getTextOfLatestToast());

		// The photos satisfy the completeness check, so the next stop is the unticked service
		// agreement.
		choosePhotos(a);
		a.findViewById(R.id.save1_btn).performClick();
		assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast());

		((CheckBox) a.findViewById(R.id.jianzhi_xieyi_Cb)).setChecked(true);
		a.findViewById(R.id.save1_btn).performClick();
		// The phone-format failure blocks the upload, as the empty application list shows.
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(server.applications.isEmpty());

		// An eleven-digit number passes; the upload runs in the background and the screen finishes
		// once the server answers.
		type(a, R.id.dianhua_jianzhi_ed, "13912345678");
		a.findViewById(R.id.save1_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// Skill boxes 0 and 2 are sent as their ids joined by a comma, "21,23", and files holds
		// the four chosen photos.
		Map<String, Object> stored = server.applications.get(0);
		assertEquals("赵春花", stored.get("name"));
		assertEquals("1", stored.get("gener"));
		assertEquals("0", stored.get("full_time"));
		assertEquals("21,23", stored.get("service_ids"));
		assertEquals(4, ((List<?>) stored.get("files")).size());
	}
}
