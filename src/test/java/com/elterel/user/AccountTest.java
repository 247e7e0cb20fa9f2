/*
 * Drives the account screens end to end under Robolectric: sign-up, sign-in, password reset and
 * change, phone rebinding, profile editing with the date wheels, feedback, version update and ring
 * mode. Each test types into and clicks views through small helpers, waits for the expected toast
 * or started activity, and checks both the screen and the records in the Backend's tables. Every
 * test registers its own phone number from a shared counter, so the tests' records never meet.
 * Some requests with a wrong code go straight through UserService, to show the Backend refuses
 * them apart from the screens' own checks.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.ChangeBind;
import com.elterel.user.activity.ChangePasswordActivity;
import com.elterel.user.activity.ExemptionActivity;
import com.elterel.user.activity.FeedBackActivity;
import com.elterel.user.activity.HomeActivity;
import com.elterel.user.activity.LoginActivity;
import com.elterel.user.activity.MyAccountActivity;
import com.elterel.user.activity.NewsCallSettingActivity;
import com.elterel.user.activity.QuickRegActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.ResetPasswordActivity;
import com.elterel.user.activity.VersionActivity;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.UserService;
import com.elterel.user.view.dlg.DateTimePickerDialog;
import com.elterel.user.view.wheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String PASSWORD = "654321";
	/**
	 * Counts the numbers freshTel has handed out. It is static, so it is not reset for each new
	 * test instance.
	 */
	private static int registered;

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Backend.server() is called before every test, ahead of any request the test makes.
		Backend.server();
		// Drops toasts left over from an earlier test, so toast() cannot match one of them.
		ShadowToast.reset();
	}

	@Test
	public void signUpAsksACodeChecksItsFieldsAndReturnsToLogin() throws Exception {
		String tel = freshTel();
		QuickRegActivity reg = Robolectric.setupActivity(QuickRegActivity.class);
		click(reg, R.id.regBtn);
		// An empty phone number is refused before anything else is checked.
		toast("请先填写手机号码！");
		type(reg, R.id.telEt, tel);
		type(reg, R.id.validateCodeEt, "1");
		type(reg, R.id.userNameEt, "赵新");
		click(reg, R.id.regBtn);
		// Even with every field filled, registering before a code was requested is refused.
		toast("您尚未获取验证码");
		click(reg, R.id.validateCodeBtn);
		toast("验证码已发送至您手机，请注意查收！");
		// The stand-in checks the code too: a request that skips the screen's check is refused.
		Backend.Inbox inbox = new Backend.Inbox();
		new UserService().regisit(app, tel, PASSWORD, "赵新", "1", inbox);
		refusedForTheCode(inbox);
		// The refused request created no patient for the number.
		assertEquals(null, patient(tel));
		click(reg, R.id.regBtn);
		toast("验证码输入错误！");
		// checkCode(tel) gives the code the Backend holds for that phone.
		type(reg, R.id.validateCodeEt, Backend.server().checkCode(tel));
		type(reg, R.id.passwordEt, PASSWORD);
		type(reg, R.id.passwordConfirmEt, "654322");
		click(reg, R.id.regBtn);
		toast("密码输入不一致！！");
		type(reg, R.id.passwordConfirmEt, PASSWORD);
		click(reg, R.id.regBtn);
		// Success opens the login screen, closes sign-up and keeps the phone in preferences but
		// stores no password there. The Backend keeps both the name and the password.
		assertEquals(LoginActivity.class.getName(), started(reg).getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals(tel, prefs().getString("mmyp_user_tel", ""));
		assertFalse(prefs().contains("mmyp_user_password"));
		assertEquals("赵新", patient(tel).getString("userName"));
		assertEquals(PASSWORD, patient(tel).getString("password"));

		// A phone already registered is refused by the stand-in; the terms link shows its page.
		QuickRegActivity again = Robolectric.setupActivity(QuickRegActivity.class);
		type(again, R.id.telEt, tel);
		click(again, R.id.validateCodeBtn);
		toast("验证码已发送至您手机，请注意查收！");
		type(again, R.id.validateCodeEt, Backend.server().checkCode(tel));
		type(again, R.id.userNameEt, "钱多");
		type(again, R.id.passwordEt, "111111");
		type(again, R.id.passwordConfirmEt, "111111");
		click(again, R.id.regBtn);
		toast("该手机号已注册");
		// The first registration's name is left unchanged.
		assertEquals("赵新", patient(tel).getString("userName"));
		click(again, R.id.exemptionTv);
		// The intent from the terms link is used to run the terms screen.
		Activity terms = Robolectric.buildActivity(ExemptionActivity.class, started(again)).setup().get();
		String url = shadowOf((WebView) terms.findViewById(R.id.exemptionWv)).getLastLoadedUrl();
		assertEquals(App.url.PLATFORM + "/platform-web/share/policy", url);
		// Fetches the page the WebView loaded. The \A delimiter makes next() return the whole
		// body.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<title>免责声明</title>"));
	}

	@Test
	public void signInOpensHomeKeepsTheUserAndSetsPushAliasAndChat() throws Exception {
		String tel = register("孙立");
		// A saved password is put in place first, so the test can show that signing in removes it.
		prefs().edit().putString("mmyp_user_password", PASSWORD).commit();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.loginBtn);
		toast("请输入用户名！");
		type(login, R.id.userNameEt, tel);
		type(login, R.id.passwordEt, "000000");
		click(login, R.id.loginBtn);
		toast("用户名或密码错误！");
		// An unregistered number gets the same message as a wrong password.
		type(login, R.id.userNameEt, "13755599999");
		type(login, R.id.passwordEt, PASSWORD);
		click(login, R.id.loginBtn);
		toast("用户名或密码错误！");
		// Only the number is corrected; the password field still holds PASSWORD.
		type(login, R.id.userNameEt, tel);
		click(login, R.id.loginBtn);
		assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
		String code = patient(tel).getString("code");
		// The user info kept by App.Info now carries the Backend's patient code and name.
		assertEquals(code, App.Info.getUserInfo(app).getCode());
		assertEquals("孙立", App.Info.getUserInfo(app).getUserName());
		assertFalse(prefs().contains("mmyp_user_password"));
		// Reads private fields by reflection: the static alias of JPushInterface, built from the
		// phone, and the userId of the RongIM instance, built from the patient code.
		assertEquals("mmyp" + tel, field(JPushInterface.class, null, "alias"));
		assertEquals("pat_" + code, field(RongIM.class, RongIM.getInstance(), "userId"));
	}

	@Test
	public void resetPasswordNeedsTheCodeSentToThePhone() {
		String tel = register("周全");
		ResetPasswordActivity reset = Robolectric.setupActivity(ResetPasswordActivity.class);
		type(reset, R.id.telEt, tel);
		click(reset, R.id.confirmBtn);
		// The code field is checked before the screen asks whether a code was requested.
		toast("请输入验证码！");
		type(reset, R.id.validateCodeEt, "1");
		type(reset, R.id.newPwdEt, "222222");
		click(reset, R.id.confirmBtn);
		toast("请获取验证码！");
		// A failed request, and later the end of the countdown, let the number be corrected.
		EditText telEt = (EditText) reset.findViewById(R.id.telEt);
		// Makes the next request to the code path fail, so the first tap gets the busy message.
		Backend.server().failNext("/user/register/getValCode");
		click(reset, R.id.validateCodeBtn);
		toast("服务器繁忙，请稍后再试");
		// After the failure, the number field stays editable.
		assertTrue(telEt.isEnabled());
		// Runs the main looper's clock 61 seconds ahead, so any delayed work from the first tap is
		// done before the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		click(reset, R.id.validateCodeBtn);
		toast("验证码发送成功！");
		// Once a code is sent, the number stays locked until the main looper has run another 61
		// seconds.
		assertFalse(telEt.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(telEt.isEnabled());
		Backend.Inbox inbox = new Backend.Inbox();
		// A direct reset with code "1" is refused, and the stored password stays PASSWORD.
		new UserService().resetPwd(tel, "999999", "1", inbox);
		refusedForTheCode(inbox);
		assertEquals(PASSWORD, patient(tel).getString("password"));
		click(reset, R.id.confirmBtn);
		toast("验证码输入错误！");
		type(reset, R.id.validateCodeEt, Backend.server().checkCode(tel));
		click(reset, R.id.confirmBtn);
		toast("重置密码成功！");
		// Success closes the screen, stores the new password in the Backend and leaves no password
		// in preferences.
		assertTrue(reset.isFinishing());
		assertEquals("222222", patient(tel).getString("password"));
		assertFalse(prefs().contains("mmyp_user_password"));
	}

	@Test
	public void changePasswordFromMyAccountChecksTheOldOne() {
		String tel = register("吴用");
		// The user is signed in through Backend.signIn before any account screen opens.
		Backend.signIn(app, tel, PASSWORD);
		Activity change = fromMyAccount(R.id.changePwdTv, ChangePasswordActivity.class);
		click(change, R.id.confirmBtn);
		toast("请先输入旧密码！");
		type(change, R.id.oldPwdEt, "000000");
		type(change, R.id.newPwdEt, "333333");
		type(change, R.id.newPwdConfirmEt, "333334");
		click(change, R.id.confirmBtn);
		// The two new passwords are compared before the old one is checked.
		toast("密码输入不一致！");
		type(change, R.id.newPwdConfirmEt, "333333");
		click(change, R.id.confirmBtn);
		// With matching new passwords, a wrong old one is refused.
		toast("原密码错误");
		type(change, R.id.oldPwdEt, PASSWORD);
		click(change, R.id.confirmBtn);
		toast("修改密码成功！");
		assertTrue(change.isFinishing());
		assertEquals("333333", patient(tel).getString("password"));
		assertFalse(prefs().contains("mmyp_user_password"));
	}

	@Test
	public void changeBoundPhoneSendsTheCodeToTheNewOneAndChecksThePassword() {
		String tel = register("郑和");
		String newTel = freshTel();
		Backend.signIn(app, tel, PASSWORD);
		Activity bind = fromMyAccount(R.id.changeBindTv, ChangeBind.class);
		// The screen shows the number currently bound.
		assertEquals(tel, ((TextView) bind.findViewById(R.id.oldTelTv)).getText().toString());
		type(bind, R.id.newTelEt, newTel);
		click(bind, R.id.bindBtn);
		toast("请填写验证码！");
		type(bind, R.id.validateCodeEt, "1");
		type(bind, R.id.passwordEt, "000000");
		click(bind, R.id.bindBtn);
		toast("您尚未获取验证码！");
		click(bind, R.id.validateCodeBtn);
		toast("验证码已发送至您手机，请注意查收！");
		Backend.Inbox inbox = new Backend.Inbox();
		// A direct rebind with code "1" is refused, and no record appears under the new number.
		new UserService().relBindTel(tel, PASSWORD, newTel, "1", inbox);
		refusedForTheCode(inbox);
		assertEquals(null, patient(newTel));
		click(bind, R.id.bindBtn);
		toast("验证码输入错误！");
		// The code used is the one sent to the new number, not the old one.
		type(bind, R.id.validateCodeEt, Backend.server().checkCode(newTel));
		click(bind, R.id.bindBtn);
		// With the right code, a wrong password is still refused.
		toast("密码错误");
		type(bind, R.id.passwordEt, PASSWORD);
		click(bind, R.id.bindBtn);
		toast("更改绑定成功！");
		// After rebinding, the record is found only under the new number, and the signed-in user's
		// phone is updated.
		assertEquals(newTel, App.Info.getUserInfo(app).getTel());
		assertEquals("郑和", patient(newTel).getString("userName"));
		assertEquals(null, patient(tel));
	}

	@Test
	public void editProfileSavesNameSexAndTheBirthdayPickedOnTheWheels() {
		String tel = register("冯远");
		Backend.signIn(app, tel, PASSWORD);
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		assertEquals(tel, ((TextView) account.findViewById(R.id.telTv)).getText().toString());
		// Submit starts out disabled, before anything is edited.
		assertFalse(account.findViewById(R.id.submitBtn).isEnabled());
		// A new user has no sex saved: the name alone is saved.
		click(account, R.id.nameEt);
		type(account, R.id.nameEt, "冯一远");
		click(account, R.id.submitBtn);
		toast("修改基本信息成功");
		assertEquals("冯一远", patient(tel).getString("userName"));
		// Sex stays 0 because none had been saved.
		assertEquals(0, patient(tel).getIntValue("sex"));
		type(account, R.id.nameEt, "");
		click(account, R.id.sexWomanRb);
		click(account, R.id.submitBtn);
		// An empty name is refused even when a sex is chosen.
		toast("请输入姓名");
		type(account, R.id.nameEt, "冯远之");
		click(account, R.id.ageTv);
		DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
		// 2000 is a leap year, so 29 February can be picked.
		pick(picker, 2000, 2, 29);
		assertEquals("2000年2月29日", ((TextView) picker.findViewById(R.id.dateTv)).getText().toString());
		picker.findViewById(R.id.confrimBtn).performClick();
		// Confirming writes the date into the age field as yyyy-MM-dd.
		assertEquals("2000-02-29", ((TextView) account.findViewById(R.id.ageTv)).getText().toString());
		click(account, R.id.submitBtn);
		toast("修改基本信息成功");
		JSONObject stored = patient(tel);
		assertEquals("冯远之", stored.getString("userName"));
		// The woman button is stored as sex 2.
		assertEquals(2, stored.getIntValue("sex"));
		assertEquals("2000-02-29", stored.getString("birthday"));
		assertEquals("2000-02-29", App.Info.getUserInfo(app).getBirthday());
		// Submit is disabled again once the changes are saved.
		assertFalse(account.findViewById(R.id.submitBtn).isEnabled());
	}

	@Test
	public void thePickerGivesFebruary29OnlyInLeapYears() {
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		click(account, R.id.ageTv);
		DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
		TextView date = (TextView) picker.findViewById(R.id.dateTv);
		// A month of 28 days has no 29th place: the day wheel comes round to the 1st.
		pick(picker, 1900, 2, 29);
		// On a cyclic day wheel of 28 items, setCurrentItem(28) wraps to index 0, which is the
		// 1st.
		assertEquals("1900年2月1日", date.getText().toString());
		// 2100, like 1900, is divisible by 100 but not by 400, so it is not a leap year. 2024 is
		// divisible by 4 and keeps the 29th.
		pick(picker, 2100, 2, 29);
		assertEquals("2100年2月1日", date.getText().toString());
		pick(picker, 2024, 2, 29);
		assertEquals("2024年2月29日", date.getText().toString());
	}

	@Test
	public void feedbackIsKeptByTheStandIn() {
		String tel = register("陈述");
		Backend.signIn(app, tel, PASSWORD);
		FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
		type(feedback, R.id.content, "   ");
		// submit is called directly with a null view.
		feedback.submit(null);
		toast("请输入意见！");
		// Spaces around the text are trimmed before saving, as the check on content below shows.
		type(feedback, R.id.content, " 预约页面希望能显示医生的照片 ");
		feedback.submit(null);
		toast("意见保存成功！");
		JSONObject kept = null;
		// Keeps the last feedback whose patientId equals this patient's code.
		for (Object f : Backend.server().table("feedbacks")) {
			kept = patient(tel).getString("code").equals(((JSONObject) f).getString("patientId")) ? (JSONObject) f : kept;
		}
		assertEquals("预约页面希望能显示医生的照片", kept.getString("content"));
	}

	@Test
	public void versionShowsTheInstalledOneAndUpdateDownloadsTheLatest() throws Exception {
		VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
		assertEquals("美美牙1.0", ((TextView) version.findViewById(R.id.versionTv)).getText().toString());
		version.update(null);
		// Polls until some alert dialog exists before reading it.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，是否下载更新？", shadowOf(notice).getMessage().toString());
		// Confirming downloads the package and starts an activity to view it as an Android package
		// archive.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = started(version);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("patient.apk", apk.getName());
		// The downloaded file is named patient.apk and is not empty.
		assertTrue(apk.length() > 0);
	}

	@Test
	public void ringSettingShowsThePhonesModeKeepsOneCheckedAndSetsIt() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The phone is set to vibrate before the screen opens, so the screen has to read the
		// current mode.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		NewsCallSettingActivity setting = Robolectric.setupActivity(NewsCallSettingActivity.class);
		CheckBox bell = (CheckBox) setting.findViewById(R.id.bellCb);
		CheckBox shake = (CheckBox) setting.findViewById(R.id.shakeCb);
		CheckBox silent = (CheckBox) setting.findViewById(R.id.noiselessCb);
		assertTrue(shake.isChecked());
		assertFalse(bell.isChecked() || silent.isChecked());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		bell.performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		shake.performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		silent.performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Choosing silent leaves no other box checked.
		assertFalse(shake.isChecked() || bell.isChecked());
		// Unchecking the only checked box checks bell again and sets normal mode, so one box stays
		// checked.
		silent.performClick();
		assertTrue(bell.isChecked());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	// ------------------------------------------------------------------ helpers

	private static String freshTel() {
		// The first call gives 13755500001. Four digits leave room for 9999 numbers before the
		// format grows wider.
		return String.format("1375550%04d", ++registered);
	}

	/** Registers a fresh phone with PASSWORD and the code sent to it, as QuickRegActivity does. */
	private String register(String name) {
		String tel = freshTel();
		Backend.Inbox sent = new Backend.Inbox();
		// A code is requested and awaited first, so that checkCode has a code for this phone.
		new UserService().getValidateCode(tel, sent);
		sent.await();
		Backend.Inbox inbox = new Backend.Inbox();
		new UserService().regisit(app, tel, PASSWORD, name, Backend.server().checkCode(tel), inbox);
		// MM1000 is the result code expected when registration succeeds.
		assertEquals("MM1000", ((BaseResultHandler) inbox.await().obj).getBaseResult().getResultCode());
		return tel;
	}

	/** The stand-in refused the request for its wrong code. */
	private static void refusedForTheCode(Backend.Inbox inbox) {
		BaseResult result = ((BaseResultHandler) inbox.await().obj).getBaseResult();
		// MM9999, with the code message, is what a wrong code must produce.
		assertEquals("MM9999", result.getResultCode());
		assertEquals("验证码错误", result.getResultMassage());
	}

	private static JSONObject patient(String tel) {
		// Searches the patients table by phone one record at a time. It returns null when none
		// matches, which the tests use to show a record is absent.
		for (Object u : Backend.server().table("patients")) {
			if (tel.equals(((JSONObject) u).getString("tel"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences("mmyp_user_info", 0);
	}

	/** Opens My account, taps the link and runs the screen it starts. */
	private Activity fromMyAccount(int link, Class<? extends Activity> screen) {
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		click(account, link);
		Intent intent = started(account);
		// Fails unless the link started exactly the expected screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits until the screen shows this toast, then forgets it. */
	private static void toast(final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Cleared so that a later toast() call waiting for the same text needs that toast shown
		// again.
		ShadowToast.reset();
	}

	private static Intent started(final Activity activity) {
		// The one-element array lets the anonymous Callable hand the intent back out.
		final Intent[] next = new Intent[1];
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so each started() call
				// sees the next one.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Turns the wheels to a date: each wheel is set, then nudged so that it comes to rest as after a turn. */
	private static void pick(DateTimePickerDialog picker, int year, int month, int day) {
		int[] wheels = { R.id.yearWheel, R.id.monthWheel, R.id.dayWheel };
		// Items are indexed from 0: year 2000 is item 300 when the year wheel starts at 1700,
		// month 2 is item 1, and day 29 is item 28.
		int[] items = { year - 1700, month - 1, day - 1 };
		for (int i = 0; i < wheels.length; i++) {
			AbstractWheel wheel = (AbstractWheel) picker.findViewById(wheels[i]);
			wheel.setCurrentItem(items[i]);
			long now = SystemClock.uptimeMillis();
			// A down at y 50 and a move to y 51 give doScroll(1), which starts scrolling and
			// leaves scrollingOffset at 1.
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 51, 0));
			// The release comes 500 ms after a one-pixel move, too slow for a fling, so justify
			// scrolls that pixel back.
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 51, 0));
			// One second of main-looper time runs the justify frames to their end, where the
			// wheel's listeners hear the scroll has finished.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		// getDeclaredField finds fields declared on that class only. A null owner reads a static
		// field.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
