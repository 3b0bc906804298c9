/*
 * Robolectric tests that drive the account screens: each builds activities, types into their
 * fields, clicks buttons and asserts on toasts, started intents, CacheUtil and AppTestSupport.ask
 * replies. setUp and settle reset the static CacheUtil login fields, so no test inherits another's
 * logged-in user. SMS codes are read from standard output captured around the button click. The
 * invitation QR code reaches the scanner as a synthetic camera frame.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logging in, registering, a new password, and the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// The server and database helpers run before any activity is built; then userid 0, an
		// empty name and an empty mbList start every test logged out.
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		CacheUtil.userid = 0;
		CacheUtil.userName = "";
		CacheUtil.mbList.clear();
	}

	@After
	public void settle() throws Exception {
		// settle runs before the login fields are cleared, so nothing that completes during settle
		// can carry a login into the next test.
		AppTestSupport.settle();
		CacheUtil.userid = 0;
		CacheUtil.userName = "";
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void awaitToast(final String text) throws Exception {
		// Polls rather than checking once, because these toasts appear only after the screen's
		// request has returned.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Logs in through the login screen; gives where it went next. */
	private static Intent login(String user, String pwd, boolean auto) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, user);
		type(login, R.id.login_pwd, pwd);
		// auto ticks the auto-login box before submitting; the returned intent is whatever the
		// login screen started next.
		if (auto) {
			login.findViewById(R.id.login_auto_go).performClick();
		}
		login.findViewById(R.id.login_go).performClick();
		return AppTestSupport.next(login);
	}

	/** Asks for an SMS code the way the screen does, and reads it from the server's log. */
	private static String smsCode(Activity a, int button, String phone) throws Exception {
		// Output goes to a UTF-8 buffer only around the click and settle, and finally restores it,
		// so a failing click cannot leave System.out redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			a.findViewById(button).performClick();
			AppTestSupport.settle();
		} finally {
			System.setOut(out);
		}
		// The code is the six digits after the phone number in the printed line; the assertion
		// message is the whole log, so a miss shows what was printed.
		Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})").matcher(log.toString("UTF-8"));
		assertTrue(log.toString("UTF-8"), m.find());
		return m.group(1);
	}

	@Test
	public void loginChecksItsFieldsAndKeepsTheLoginForAutoLogin() throws Exception {
		// The checks follow the screen's order: empty account, then empty password, then a wrong
		// password answered with the error toast.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_go).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username, "lin@example.com");
		login.findViewById(R.id.login_go).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd, "wrong");
		login.findViewById(R.id.login_go).performClick();
		awaitToast("用户名或密码错误，请重新登录！");
		login.findViewById(R.id.login_forget_pwd).performClick();
		assertEquals(ForgetPassword.class.getName(), AppTestSupport.next(login).getComponent().getClassName());
		login.findViewById(R.id.regiest_go).performClick();
		assertEquals(RegiestActivity.class.getName(), AppTestSupport.next(login).getComponent().getClassName());

		// auto = true must store the three AUTO_LOGIN preferences read below.
		Intent after = login("lin@example.com", "123456", true);
		assertEquals(MainActitvity.class.getName(), after.getComponent().getClassName());
		assertEquals(1, CacheUtil.userid);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("AUTO_LOGIN", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("isCheck", false));
		assertEquals("lin@example.com", saved.getString("username", null));
		assertEquals("123456", saved.getString("pwd", null));
	}

	@Test
	public void registeringWithAnInvitationQrCodeMakesAnAccountThatLogsIn() throws Exception {
		RegiestActivity r = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		type(r, R.id.rg_username, "new@example.com");
		type(r, R.id.rg_phone, "13900000009");
		type(r, R.id.rg_pwd, "abc123");
		type(r, R.id.rg_two_pwd, "abc123");
		// The invitation QR code, read by the scanner from a camera frame.
		String sms = smsCode(r, R.id.rg_code_text, "13900000009");
		type(r, R.id.rg_code, sms);
		r.findViewById(R.id.rg_code_bnt).performClick();
		// Robolectric records a for-result start in both queues, so after taking the scan request
		// the plain queue is drained, keeping later next checks off the scanner.
		Intent scan = shadowOf(r).getNextStartedActivityForResult().intent;
		shadowOf(r).getNextStartedActivity();
		// Camera permission is granted before the scanner is built, so it can open the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		// The frame is built to the camera's preview size, the dimensions the scanner decodes
		// with.
		android.hardware.Camera.Size size = android.hardware.Camera.open().getParameters().getPreviewSize();
		scanner.onPreviewFrame(frame("8001#炎帝火锅城", size.width, size.height), null);
		// Result code 10 carries the full scanned text; the register screen then toasts the part
		// after '#' and keeps the typed SMS code.
		assertEquals(10, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("8001#炎帝火锅城", result.getStringExtra("result"));
		shadowOf(r).receiveResult(scan, 10, result);
		assertEquals("炎帝火锅城", ShadowToast.getTextOfLatestToast());
		assertEquals(sms, ((TextView) r.findViewById(R.id.rg_code)).getText().toString());

		// An invalid account name is rejected on submit with a toast; the valid one then registers
		// and returns to the login screen.
		type(r, R.id.rg_username, "not-an-email");
		r.findViewById(R.id.rg_bnt).performClick();
		assertEquals("手机号或者邮箱非法，请输入正确的手机号或者邮箱！", ShadowToast.getTextOfLatestToast());
		type(r, R.id.rg_username, "new@example.com");
		r.findViewById(R.id.rg_bnt).performClick();
		assertEquals(LoginActivity.class.getName(), AppTestSupport.next(r).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("恭喜你注册成功!"));

		// The new account logs in by phone number, which then appears as CacheUtil.phone.
		assertEquals(MainActitvity.class.getName(), login("13900000009", "abc123", false).getComponent().getClassName());
		assertEquals("13900000009", CacheUtil.phone);
	}

	/** The next screen the activity opened with the action, skipping the others. */
	private static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity a, String action) {
		// Each call consumes every for-result start it skips on the way to one with the given
		// action.
		org.robolectric.shadows.ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(a).getNextStartedActivityForResult();
		} while (!action.equals(next.intent.getAction()));
		return next;
	}

	private static void result(Activity a, int requestCode, Intent data) {
		// onActivityResult is protected, so it is called reflectively, always with RESULT_OK.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, a, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
	}

	/** A camera frame (NV21) with the text as a QR code in its luminance plane. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<com.google.zxing.EncodeHintType, Object>();
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		// The code is a height-by-height square; for a 640x480 preview it is 480x480 and shifted
		// (640 - 480) / 2 = 80 columns to the centre.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height, hints);
		// NV21 needs width*height bytes of luminance plus half that again for chroma, 460800 for
		// 640x480; every byte starts light at 200.
		byte[] yuv = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(yuv, (byte) 200);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < height; x++) {
				if (code.get(x, y)) {
					// Dark modules are written as 20 into the luminance rows only, giving the
					// contrast the decoder needs.
					yuv[y * width + x + (width - height) / 2] = 20;
				}
			}
		}
		return yuv;
	}

	@Test
	public void aNewPasswordFromTheSmsCodeLogsIn() throws Exception {
		ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		type(f, R.id.forget_phone, "13800000002");
		String code = smsCode(f, R.id.forget_code_text, "13800000002");
		// Picks a code that surely differs from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(f, R.id.forget_code, "000000".equals(code) ? "111111" : "000000");
		type(f, R.id.forget_pwd, "newpass");
		f.findViewById(R.id.forget_bnt).performClick();
		awaitToast("验证码错误");
		type(f, R.id.forget_code, code);
		f.findViewById(R.id.forget_bnt).performClick();
		awaitToast("密码已重置");
		// A correct code resets the password and finishes the screen; the new password then logs
		// in as userid 2.
		assertTrue(f.isFinishing());
		assertEquals(MainActitvity.class.getName(), login("13800000002", "newpass", false).getComponent().getClassName());
		assertEquals(2, CacheUtil.userid);
	}

	@Test
	public void theAccountTabShowsTheClientAndOpensItsRows() throws Exception {
		MiaoCardActivity card = Robolectric.buildActivity(MiaoCardActivity.class).setup().get();
		// Built before any login, the account tab shows "请登录" and its user row leads to the login
		// screen.
		assertEquals("请登录", ((TextView) card.findViewById(R.id.user_level)).getText().toString());
		card.findViewById(R.id.miao_card_userinfo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456", false);
		// A known starting balance, so the 500.0 text waited for below has to come from what the
		// screen loads.
		CacheUtil.balance = "0";
		final MiaoCardActivity c = Robolectric.buildActivity(MiaoCardActivity.class).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "余额:500.0元".equals(((TextView) c.findViewById(R.id.user_count)).getText().toString());
			}
		});
		assertEquals("白银会员", ((TextView) c.findViewById(R.id.user_level)).getText().toString());
		int[] rows = { R.id.success_orders, R.id.miao_card_no_order, R.id.miao_card_canceled_order, R.id.refunded_order };
		// Matched by index, so each order row must open SuccessOrdersActivity with its own state:
		// 4, 2, 7 and 6 in row order.
		int[] states = { 4, 2, 7, 6 };
		for (int i = 0; i < rows.length; i++) {
			c.findViewById(rows[i]).performClick();
			Intent orders = shadowOf(c).getNextStartedActivity();
			assertEquals(SuccessOrdersActivity.class.getName(), orders.getComponent().getClassName());
			assertEquals(states[i], orders.getIntExtra("state", 0));
		}
		int[] more = { R.id.setting_collection_rl, R.id.setting_history_rl, R.id.miao_card_setting, R.id.miao_card_userinfo };
		Class<?>[] screens = { CollectionActivity.class, HistoryActivity.class, SettingActivity.class, UserinfoActivity.class };
		for (int i = 0; i < more.length; i++) {
			c.findViewById(more[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		}
		c.findViewById(R.id.setting_update).performClick();
		// ApkUpdateUtil shows this toast only when its flag is 1, so the update row must start the
		// check with flag 1.
		awaitToast("当前已是最新版本");
	}

	/** Fills the change dialog that the profile row opens with the account password and the new value. */
	private static void change(UserinfoActivity u, int row, String pwd, String value) {
		u.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is read as a group whose first two children are the account-password
		// and new-value fields; the positive button submits them.
		android.view.ViewGroup fields = (android.view.ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(pwd);
		((EditText) fields.getChildAt(1)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theProfileChangesTheNicknameAndPictureAndLogsOut() throws Exception {
		login("13800000001", "123456", false);
		UserinfoActivity u = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		// Only the text from "138" onward is compared, so any label before the masked number is
		// ignored.
		assertEquals("138****0001", ((TextView) u.findViewById(R.id.user_info_phone_text)).getText().toString().replaceAll(".*(138.*)", "$1"));
		// 1200 of the 1000-5000 level.
		assertEquals(5, ((MySeekBar) u.findViewById(R.id.user_info_level_seekbar)).getProgress());

		change(u, R.id.user_info_name_update, "123456", "林林");
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "林林".equals(CacheUtil.name);
			}
		});
		// The new name is checked on the server record too, not only in CacheUtil.
		assertEquals("林林", AppTestSupport.ask("queryClientInfo.do", "{\"clientid\":1}").getJSONObject("client").getString("clientname"));
		// A wrong account password changes nothing.
		change(u, R.id.user_info_phone_update, "654321", "139");
		awaitToast("操作失败，请重新操作！");
		assertEquals("13800000001", CacheUtil.phone);
		assertEquals("13800000001", AppTestSupport.ask("queryClientInfo.do", "{\"clientid\":1}").getJSONObject("client").getString("phone"));
		// A short number, once saved, still lets the screen open.
		change(u, R.id.user_info_phone_update, "123456", "139");
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "139".equals(CacheUtil.phone);
			}
		});
		// Rebuilding the screen with the three-digit phone must not throw; getting through setup
		// is the whole check.
		Robolectric.buildActivity(UserinfoActivity.class).setup();

		// A picture from the album, cropped, becomes the profile picture (the phone's storage is there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		u.findViewById(R.id.changeHeadPhoto).performClick();
		// The negative button of the photo dialog is the album choice, and idling lets its pick
		// request start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(UserinfoActivity.PHOTO_REQUEST_GALLERY, forResult(u, Intent.ACTION_PICK).requestCode);
		// The album answers with a picture, the crop screen with its cropped bitmap.
		result(u, UserinfoActivity.PHOTO_REQUEST_GALLERY, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		// The album reply leads to a crop request, found by its action, and the cropped reply must
		// use that request's code.
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = forResult(u, "com.android.camera.action.CROP");
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888);
		result(u, crop.requestCode, new Intent().putExtra("data", picture));
		awaitToast("头像设置成功！");
		JSONObject client = AppTestSupport.ask("queryClientInfo.do", "{\"clientid\":1}").getJSONObject("client");
		// The stored head address must begin with "head/" and the client id 1; on failure the
		// message shows the actual value.
		assertTrue(client.getString("headaddress"), client.getString("headaddress").startsWith("head/1_"));
		// Without the cache folder the cropped picture is not kept, and the screen stays.
		String cacheDir = com.brivovo.weimiaolife.http.HttpUrlConfig.cacheDir;
		// cacheDir points at a missing folder only for this one result and is restored in finally,
		// so later code sees the real path.
		com.brivovo.weimiaolife.http.HttpUrlConfig.cacheDir = cacheDir + "/missing";
		try {
			result(u, crop.requestCode, new Intent().putExtra("data", picture));
		} finally {
			com.brivovo.weimiaolife.http.HttpUrlConfig.cacheDir = cacheDir;
		}
		AppTestSupport.settle();

		u.findViewById(R.id.logout).performClick();
		// Logging out returns to the main screen and clears userid back to 0.
		assertEquals(MainActitvity.class.getName(), AppTestSupport.next(u).getComponent().getClassName());
		assertEquals(0, CacheUtil.userid);
	}
}
