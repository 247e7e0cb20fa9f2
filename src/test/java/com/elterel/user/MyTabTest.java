/*
 * Drives the user's My screen and the screens it opens through Robolectric, against the Backend
 * server: the friend list with unread chat counts, head-photo crop and upload, vouchers, visits
 * and their ratings, and cases. setUp signs in P0001 before every test, and some tests switch to
 * P2. Each test builds activities, clicks views and follows navigation by reading the next started
 * intent from the shadow activity. Expected counts come from the server's tables through mine()
 * and first(), because other test classes also write to them. Asynchronous replies are awaited by
 * polling with Backend.waitFor, and adapter() unwraps header adapters so row indexes skip the
 * refresh header.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.AddCaseActivity;
import com.elterel.user.activity.AppraiseDetailActivity;
import com.elterel.user.activity.CaseDetailActivity;
import com.elterel.user.activity.DoctorDetailActivity;
import com.elterel.user.activity.HomeActivity;
import com.elterel.user.activity.HospitalDetailActivity;
import com.elterel.user.activity.ImageViewCropActivity;
import com.elterel.user.activity.KCalendarActivity;
import com.elterel.user.activity.MyActivity;
import com.elterel.user.activity.MyAppointmentActivity;
import com.elterel.user.activity.MyCaseActivity;
import com.elterel.user.activity.MyVisityActivity;
import com.elterel.user.activity.NewsCenterActivity;
import com.elterel.user.activity.PhotoZoomActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.RConversationActivity;
import com.elterel.user.activity.VisityAppraiseActivity;
import com.elterel.user.activity.VisityAppraiseDetailActivity;
import com.elterel.user.constant.App;
import com.elterel.user.json.CaseInfosResHandler;
import com.elterel.user.json.ValIsEvaluatedInfoHandler;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.dlg.DoctorInfoDialog;
import com.elterel.user.view.dlg.MyAlertDialog2;
import com.elterel.user.view.dlg.VouchersDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * The My tab as P0001 (张三): friend doctors and chat, vouchers, visits and their ratings, cases. Other
 * tests also add friends and vouchers for P0001, so counts come from the stand-in's tables. Only this
 * class rates visit 3 (吴磊); visit 4 stays unrated for the Home prompt; doctor 115 (秦风) is the friend
 * added and deleted here; P0002 changes its head photo and earns the voucher of promotion 4.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	/**
	 * Login phone of the second patient; after signing in with it the tests read that patient's
	 * rows as P0002.
	 */
	private static final String P2 = "13800000002";
	/**
	 * The same value must come back as the targetId query parameter of the conversation Uri when
	 * the row opens a chat.
	 */
	private static final String WANG_CHAT = "mmydim13910000101"; // doctor 101's phone in the data file
	/**
	 * The Robolectric application, fetched again before every test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Signs in the default patient and clears App.messageTip, so badge counters set by one
		// test never reach the next.
		Backend.signIn(app);
		App.resetMessageTip();
	}

	@Test
	public void myTabShowsTheUserFriendsAndBadgesAndOpensItsEntries() {
		// The three counters are seeded before the activity is built: the information-center tip
		// must show 3, the sum of news 2 and consult 1, while the appointment tip shows its own 4.
		App.messageTip.put("msg_news", 2);
		App.messageTip.put("msg_my_consult", 1);
		App.messageTip.put("msg_my_appointment", 4);
		// setup() drives the activity through create, start and resume, which sends the friend
		// request.
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		// list() blocks until the reply fills the adapter, so names reflects the server's
		// friendships table.
		List<String> names = texts(list(a, R.id.myFriendLv), R.id.doctorName);
		// The expected user name comes from P0001's patients row rather than a fixed string.
		assertEquals(first(mine("patients", null), "code", "P0001").getString("userName"), text(a, R.id.username));
		assertEquals(mine("friendships", "P0001").size(), names.size());
		assertEquals("我的好友数(" + names.size() + ")", text(a, R.id.myFriendCount));
		assertTrue(names.containsAll(Arrays.asList("王建国", "刘芳", "吴磊", "杨帆")));
		assertEquals("3", text(a, R.id.myInformationCenterTip));
		assertEquals("4", text(a, R.id.myAppointmentTip));

		// Opening appointments must both start the screen and clear its badge: the tip view is
		// hidden and the shared counter set to 0.
		a.findViewById(R.id.myAppointment).performClick();
		started(a, MyAppointmentActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.myAppointmentTip).getVisibility());
		assertEquals(0, (int) App.messageTip.get("msg_my_appointment"));
		a.findViewById(R.id.myVisityIv).performClick();
		started(a, MyVisityActivity.class);
		a.findViewById(R.id.myCase).performClick();
		started(a, MyCaseActivity.class);
		a.findViewById(R.id.myInformationCenter).performClick();
		started(a, NewsCenterActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.myInformationCenterTip).getVisibility());
	}

	@Test
	public void loggedOutMyTabShowsNothingOfTheUser() {
		// Clearing this preferences store removes the signed-in user, so MyActivity starts with no
		// user id.
		app.getSharedPreferences("mmyp_user_info", 0).edit().clear().commit();
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("", text(a, R.id.username));
		// No adapter is set at all, not an empty one, so no friend list was built.
		assertNull(((ListView) a.findViewById(R.id.myFriendLv)).getAdapter());
		// With no user a head click opens no dialog.
		a.findViewById(R.id.userHead).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aPickedPhotoIsCroppedUploadedAndShownAsTheHead() throws Exception {
		Backend.signIn(app, P2, Backend.PASSWORD); // P0001's head stays as seeded for other tests
		// my() waits for a non-empty friend list, so P0002 must have friends in the server's
		// tables.
		MyActivity a = my();
		a.findViewById(R.id.userHead).performClick();
		// pickPhoto writes a 200x160 JPEG, returns it from the gallery and hands back the crop
		// intent that MyActivity starts next.
		Intent crop = pickPhoto(a, 200, 160);
		assertEquals(ImageViewCropActivity.class.getName(), crop.getComponent().getClassName());
		ImageViewCropActivity c = Robolectric.buildActivity(ImageViewCropActivity.class, crop).setup().get();
		// the first crop on a device that has no folder of the app yet
		Path appFolder = new File(Environment.getExternalStorageDirectory(), "美美牙").toPath();
		try (Stream<Path> folder = Files.exists(appFolder) ? Files.walk(appFolder) : Stream.<Path>empty()) {
			folder.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		// The crop button saves the cut picture and finishes with RESULT_OK and a savedPath extra.
		c.findViewById(R.id.cutIb).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		String saved = shadowOf(c).getResultIntent().getStringExtra("savedPath");
		// Worked numbers: 200 minus 20 on each side gives 160, and 160 minus 16 on each side gives
		// 128.
		assertSize(160, 128, Files.readAllBytes(new File(saved).toPath())); // the window leaves a tenth on each side

		// Returns the crop result to MyActivity as if the crop screen had closed, which starts the
		// upload.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		waitToast("保存头像成功！");
		// The stored head address must equal the server base plus the path saved in P0002's row,
		// and fetching it must give back the same 160x128 picture.
		final String url = App.Info.getUserInfo(a).getHeadPhotoPath();
		assertEquals(Backend.server().base() + first(mine("patients", null), "code", "P0002").getString("headPhotoPath"), url);
		assertSize(160, 128, fetch(url));
		// A fresh My screen must load the new head, seen as the address among the image loader's
		// memory-cache keys.
		my();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() { // the new My loaded the picture at that address
				return ImageLoader.getInstance().getMemoryCache().keys().toString().contains(url);
			}
		});
	}

	@Test
	public void friendRowsOpenTheChatOrTheDoctorAndCountUnreadMessages() throws Exception {
		// Two private messages from the chat account before My is built give that friend's row an
		// unread count of 2.
		RongIM.getInstance().receive(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, WANG_CHAT, "复诊"));
		RongIM.getInstance().receive(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, WANG_CHAT, "好的"));
		MyActivity a = my();
		ListView lv = (ListView) a.findViewById(R.id.myFriendLv);
		View wang = row(lv, R.id.doctorName, "王建国");
		assertEquals("2", text(wang, R.id.rcUnreadTv));
		// A friend with no messages hides the count instead of showing 0.
		assertEquals(View.GONE, row(lv, R.id.doctorName, "刘芳").findViewById(R.id.rcUnreadTv).getVisibility());

		row(lv, R.id.doctorName, "吴磊").findViewById(R.id.contentLay).performClick(); // no chat account
		// A friend with no chat account opens the doctor detail screen instead, with doctor id
		// 107.
		assertEquals("107", started(a, DoctorDetailActivity.class).getStringExtra("doctorId"));
		wang.findViewById(R.id.contentLay).performClick();
		Intent chat = started(a, RConversationActivity.class);
		// A friend with a chat account opens the conversation, and its Uri carries the chat
		// target.
		assertEquals(WANG_CHAT, chat.getData().getQueryParameter("targetId"));

		// The conversation is built from the same intent; its header fills from a later reply,
		// hence the waits before the checks.
		RConversationActivity c = Robolectric.buildActivity(RConversationActivity.class, chat).setup().get();
		waitText(c, R.id.doctorNameTv);
		assertEquals("王建国", text(c, R.id.doctorNameTv));
		assertEquals("北京朝阳齿科医院", text(c, R.id.hospitalNameTv));
		// The head picture must be loaded before the click that opens the doctor info dialog.
		waitPicture((ImageView) c.findViewById(R.id.doctorHeadCi));
		c.findViewById(R.id.doctorHeadCi).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DoctorInfoDialog);
		c.findViewById(R.id.lookAppraiseIb).performClick();
		assertEquals("101", started(c, AppraiseDetailActivity.class).getStringExtra("doctorId"));
		c.findViewById(R.id.scheduleIb).performClick();
		assertEquals("王建国", started(c, KCalendarActivity.class).getStringExtra("doctorName"));
		c.findViewById(R.id.hospitalNameTv).performClick();
		assertEquals("11", started(c, HospitalDetailActivity.class).getStringExtra("hospitalId"));

		// the chat client has not started (its start failed): rows show no count and open the doctor
		Field im = RongIM.class.getDeclaredField("instance");
		// Setting the RongIM singleton field to null mimics a chat client that never started; the
		// old value is kept in client and put back in finally, so later tests still find one.
		im.setAccessible(true);
		Object client = im.get(null);
		im.set(null, null);
		try {
			a = my();
			wang = row((ListView) a.findViewById(R.id.myFriendLv), R.id.doctorName, "王建国");
			assertEquals(View.GONE, wang.findViewById(R.id.rcUnreadTv).getVisibility());
			wang.findViewById(R.id.contentLay).performClick();
			assertEquals("101", started(a, DoctorDetailActivity.class).getStringExtra("doctorId"));
		} finally {
			im.set(null, client);
		}
	}

	@Test
	public void aFriendRowDeletesTheFriendAndTheListReloads() {
		Backend.Inbox added = new Backend.Inbox();
		// Adds doctor 115 as a friend through the service and blocks on the Inbox until the reply
		// comes, so the row to delete exists whatever ran before.
		AppService.getDoctorService().addDoctorFriend("115", "P0001", "", "", added);
		added.await();
		MyActivity a = my();
		ListView lv = (ListView) a.findViewById(R.id.myFriendLv);
		// The count is read before deleting; the delete is sent only after the confirm button of
		// the dialog.
		int before = lv.getAdapter().getCount();
		row(lv, R.id.doctorName, "秦风").findViewById(R.id.delIb).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confrimBtn).performClick();
		// Waits for the reloaded list with one row fewer.
		waitCount(lv, before - 1);
		assertFalse(texts(lv, R.id.doctorName).contains("秦风"));
		assertEquals("我的好友数(" + (before - 1) + ")", text(a, R.id.myFriendCount));
		// The friendship row is gone from the server too, so first() finds nothing.
		assertNull(first(mine("friendships", "P0001"), "doctorId", "115"));
	}

	@Test
	public void vouchersDialogListsUsableUsedExpiredAndEarnedVouchers() {
		// vouchers() opens the dialog from a fresh My screen and waits for it.
		ListView lv = vouchers();
		assertEquals(mine("vouchers", "P0001").size(), lv.getAdapter().getCount());
		// A voucher's state is read from the resource id of its status icon: usable, expired or
		// used.
		assertEquals(R.drawable.icon_using, status(lv, "30000001"));
		assertEquals(R.drawable.icon_deadtime, status(lv, "30000002"));
		assertEquals(R.drawable.icon_used, status(lv, "30000003"));

		// other tests share P0001's active promotions: P0002 earns one of promotion 4 as a share does
		Backend.signIn(app, P2, Backend.PASSWORD);
		// The voucher is requested only when P0002 has none of promotion 4 yet, so later runs find
		// it already there.
		if (first(mine("vouchers", "P0002"), "activityId", "4") == null) {
			Backend.Inbox shared = new Backend.Inbox();
			AppService.getCampaignService().getVouchers("P0002", "4", shared);
			shared.await();
		}
		lv = vouchers();
		assertEquals(mine("vouchers", "P0002").size(), lv.getAdapter().getCount());
		// The earned voucher is found by its activityCode and shown as usable.
		assertEquals(R.drawable.icon_using, status(lv, first(mine("vouchers", "P0002"), "activityId", "4").getString("activityCode")));
	}

	@Test
	public void myVisitsListRatedAndUnratedAndARatedOneShowsItsRating() {
		MyVisityActivity a = Robolectric.buildActivity(MyVisityActivity.class).setup().get();
		ListView lv = list(a, R.id.myVisityLv);
		// adapter() skips the refresh header, so the count matches the visits table.
		assertEquals(mine("visits", "P0001").size(), adapter(lv).getCount());
		// visit() finds a row by its day and reads doctor name and comment status joined by a bar.
		assertEquals("王建国|未评论", visit(lv, "2025-06-15"));
		assertEquals("刘芳|已评论", visit(lv, "2025-04-02"));
		assertEquals("王建国|已评论", visit(lv, "2025-03-10"));

		// click() adds 1 to the row index to step over the refresh header.
		click(lv, "2025-04-02");
		Intent detail = started(a, VisityAppraiseDetailActivity.class);
		// The detail intent carries the visit id.
		assertEquals("2", detail.getStringExtra("id"));
		VisityAppraiseDetailActivity d = Robolectric.buildActivity(VisityAppraiseDetailActivity.class, detail).setup().get();
		// Both the header and the rating text fill from replies, so both are awaited.
		waitText(d, R.id.doctorNameTv);
		waitText(d, R.id.appraiseContentEt);
		assertEquals("2025-04-02", text(d, R.id.visityTimeTv));
		assertEquals("刘芳", text(d, R.id.doctorNameTv));
		assertTrue(((RadioButton) d.findViewById(R.id.efficacyGeneralRb)).isChecked()); // effect 3
		assertTrue(((RadioButton) d.findViewById(R.id.attitudeSatisfiedRb)).isChecked()); // service 4
		assertEquals("矫正刚开始，服务不错。", text(d, R.id.appraiseContentEt));
	}

	@Test
	public void anUnratedVisitIsRatedSharedAndGetsACase() {
		MyVisityActivity a = Robolectric.buildActivity(MyVisityActivity.class).setup().get();
		final ListView lv = list(a, R.id.myVisityLv);
		// Clicking the unrated visit opens the rating screen with that visit's doctor and day.
		click(lv, "2025-05-20");
		VisityAppraiseActivity r = Robolectric.buildActivity(VisityAppraiseActivity.class, started(a, VisityAppraiseActivity.class)).setup().get();
		assertEquals("2025-05-20", text(r, R.id.visityTimeTv));
		assertEquals("吴磊", text(r, R.id.doctorNameTv));
		// General effect and poor attitude are stored as 3 and 2, and the remark is sent with its
		// surrounding spaces, which the checks below expect to be gone.
		r.findViewById(R.id.efficacyGeneralRb).performClick();
		r.findViewById(R.id.attitudePoorRb).performClick();
		((TextView) r.findViewById(R.id.appraiseContentEt)).setText(" 拔得很快，就是等太久 ");
		r.findViewById(R.id.submitBtn).performClick();
		// Polls until the list, reloaded on the broadcast, shows the visit as rated.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() { // the list reloaded on the broadcast
				return visit(lv, "2025-05-20").equals("吴磊|已评论");
			}
		});
		JSONObject e = first(mine("visits", "P0001"), "id", "3").getJSONObject("evaluation");
		assertEquals("3|2|拔得很快，就是等太久", e.getString("effect") + "|" + e.getString("service") + "|" + e.getString("remark"));

		// After the save a share prompt is showing; confirming it opens a list of share targets in
		// an alert dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.confrimBtn).performClick(); // 去分享
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Picking the first target must end in the success toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitToast("分享成功！");

		// The add-case button on the rating screen starts AddCaseActivity with this visit's doctor
		// and day.
		r.findViewById(R.id.addCaseIb).performClick();
		AddCaseActivity c = Robolectric.buildActivity(AddCaseActivity.class, started(r, AddCaseActivity.class)).setup().get();
		assertEquals("吴磊", text(c, R.id.doctorNameTv));
		assertEquals("2025-05-20", text(c, R.id.visityTimeTv));
		// The doctor comes from the visit, so the field takes no clicks.
		assertFalse(c.findViewById(R.id.doctorNameTv).hasOnClickListeners());
		((TextView) c.findViewById(R.id.caseDesEt)).setText("拔除右下智齿，缝合两针。");
		c.findViewById(R.id.submitBtn).performClick();
		waitToast("病例保存成功！");
		JSONObject saved = first(mine("cases", "P0001"), "content", "拔除右下智齿，缝合两针。");
		// The saved case is tied to visit 3, doctor 107 and the visit's day.
		assertEquals("3|107|2025-05-20", saved.getString("visitId") + "|" + saved.getString("doctorId") + "|" + saved.getString("recordsTime"));
	}

	@Test
	public void homePromptsForUnratedVisitsUntilDeclined() {
		// HomeActivity checks for unrated visits when it resumes and shows the prompt if any are
		// left.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		MyAlertDialog2 prompt = prompt();
		// findViewById on a view returns the view itself when its id matches, so text() works on
		// the message view directly.
		assertEquals("您还有未评价的就诊记录哦", text(prompt.findViewById(R.id.msgTv), R.id.msgTv));
		prompt.findViewById(R.id.confrimBtn).performClick();
		// Confirming opens the visits list.
		started(home.get(), MyVisityActivity.class);

		// Another pause and resume checks again and shows the same dialog object, as the identity
		// check proves.
		home.pause().resume();
		assertTrue(prompt() == prompt);
		// Declining is sent to the server; the poll asks valIsEvaluated until the flag in its
		// reply turns true.
		prompt.findViewById(R.id.cancelBtn).performClick(); // 放弃评价
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Backend.Inbox inbox = new Backend.Inbox();
				AppService.getVisityService().valIsEvaluated(app, "P0001", inbox);
				return ((ValIsEvaluatedInfoHandler) inbox.await().obj).getValIsEvaluatedInfo().getResultMap().getIsNotEvaluated();
			}
		});
		// Declining does not rate the visit: its evaluation stays null.
		assertNull(first(mine("visits", "P0001"), "id", "4").getJSONObject("evaluation"));
	}

	@Test
	public void myCasesListAndACaseShowsItsPhotosZoomable() throws Exception {
		// The case list fills from the first page of the getMyCase reply.
		MyCaseActivity a = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
		ListView lv = list(a, R.id.myCaseLv);
		assertEquals(mine("cases", "P0001").size(), adapter(lv).getCount());
		Backend.Inbox reply = new Backend.Inbox(); // the list's reply, as the app parses it, serializes
		AppService.getCaseService().getMyCase("P0001", 1, reply);
		// writeObject throws if any object in the parsed reply is not Serializable, which fails
		// the test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(((CaseInfosResHandler) reply.await().obj).getCaseInfosRes());
		// The row is found by its description, and its time is read from the same index.
		int row = texts(lv, R.id.caseDes).indexOf("牙周炎，龈上洁治，嘱每日使用牙线。");
		assertEquals("2025-03-10", texts(lv, R.id.caseTime).get(row));
		lv.performItemClick(null, row + 1, 0); // the refresh header is row 0
		CaseDetailActivity d = Robolectric.buildActivity(CaseDetailActivity.class, started(a, CaseDetailActivity.class)).setup().get();
		assertEquals("王建国", text(d, R.id.doctorNameTv));
		assertEquals("2025-03-10", text(d, R.id.visityTimeTv));
		ViewGroup photos = (ViewGroup) d.findViewById(R.id.photoArea);
		// The case shows both of its photos as children of the photo area.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).performClick();
		Intent zoom = started(d, PhotoZoomActivity.class);
		// A server photo opens the zoom screen with its full address and uriType 1, against 2 for
		// the local file picked below.
		assertEquals(Backend.server().base() + "/images/case1_2.png", zoom.getStringExtra("uri"));
		assertEquals("1", zoom.getStringExtra("uriType"));
		PhotoZoomActivity z = Robolectric.buildActivity(PhotoZoomActivity.class, zoom).setup().get();
		ImageView photo = (ImageView) z.findViewById(R.id.photoIv);
		waitPicture(photo);
		assertEquals(16, photo.getDrawable().getIntrinsicWidth()); // the stand-in's picture
		// The zoom screen uses a matrix scale type, so it can scale and move the picture.
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
	}

	@Test
	public void aCaseWithAFriendDoctorADateAndOnePhotoIsSavedAndListed() throws Exception {
		MyCaseActivity list = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
		ListView lv = list(list, R.id.myCaseLv);
		// The count before saving is kept, to wait for one more row after the reload.
		int before = adapter(lv).getCount();
		list.findViewById(R.id.addCaseIb).performClick();
		// addCase() waits until the friend doctors have come, when the doctor field starts taking
		// clicks.
		AddCaseActivity c = addCase(started(list, AddCaseActivity.class));
		c.findViewById(R.id.doctorNameTv).performClick();
		ListView doctors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.doctorsLv);
		// The doctor dialog lists every friend of P0001.
		assertEquals(mine("friendships", "P0001").size(), doctors.getAdapter().getCount());
		// This list has no header, so the index from texts() is passed as is.
		doctors.performItemClick(null, texts(doctors, R.id.doctorName).indexOf("刘芳"), 0);
		assertEquals("刘芳", text(c, R.id.doctorNameTv));
		// Months are zero-based as in DatePicker, so month 6 shows as the seventh month.
		pickDate(c, 2025, 6, 1);
		assertEquals("2025-07-01", text(c, R.id.visityTimeTv));
		((TextView) c.findViewById(R.id.caseDesEt)).setText("左上六补牙，树脂充填。");

		c.findViewById(R.id.addIv).performClick();
		// The picked 40x30 photo is added to this screen, so the returned intent is not needed.
		pickPhoto(c, 40, 30);
		((ViewGroup) c.findViewById(R.id.photoArea)).getChildAt(0).performClick();
		Intent zoom = started(c, PhotoZoomActivity.class);
		assertTrue(zoom.getStringExtra("uri").endsWith("photo.jpg"));
		// A local file goes to the zoom screen with uriType 2.
		assertEquals("2", zoom.getStringExtra("uriType"));
		c.findViewById(R.id.addIv).performClick();
		// A second add is refused with a toast, since only one photo is allowed.
		assertEquals("对不起，您只只能上传1张病例图片！", ShadowToast.getTextOfLatestToast());

		c.findViewById(R.id.submitBtn).performClick();
		waitToast("病例保存成功！");
		// A successful save finishes the screen.
		assertTrue(c.isFinishing());
		JSONObject saved = first(mine("cases", "P0001"), "content", "左上六补牙，树脂充填。");
		// The case keeps the chosen doctor 102, the picked day and exactly one image.
		assertEquals("102|2025-07-01|1", saved.getString("doctorId") + "|" + saved.getString("recordsTime") + "|" + saved.getJSONArray("images").size());
		// The uploaded image is fetched back from the server and keeps its size.
		assertSize(40, 30, fetch(Backend.server().base() + saved.getJSONArray("images").getString(0)));
		waitCount(lv, before + 1); // reloaded on the broadcast
		assertTrue(texts(lv, R.id.caseDes).contains("左上六补牙，树脂充填。"));
	}

	@Test
	public void furtherCasePagesLoadAndAnAddedCaseBringsBackTheFirstPage() {
		Backend.signIn(app, P2, Backend.PASSWORD); // P0002 holds only the cases made here
		// Tops P0002 up to 11 cases, one more than a page of 10; the loop starts at the current
		// count, so later runs add none.
		for (int i = mine("cases", "P0002").size(); i < 11; i++) {
			Backend.Inbox saved = new Backend.Inbox();
			AppService.getCaseService().saveCase(app, "", "", "101", "P0002", "", "复查" + i, "2024-01-" + (10 + i), "", new ArrayList<String>(), saved);
			saved.await();
		}
		MyCaseActivity list = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
		RefreshListView lv = (RefreshListView) list(list, R.id.myCaseLv);
		// Only the first page of 10 is shown at first.
		assertEquals(10, adapter(lv).getCount());
		// Scrolling to the end loads the next page, until every case is listed.
		ViewsTest.toEnd(lv);
		waitCount(lv, mine("cases", "P0002").size());

		list.findViewById(R.id.addCaseIb).performClick();
		AddCaseActivity c = addCase(started(list, AddCaseActivity.class));
		c.findViewById(R.id.doctorNameTv).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.doctorsLv)).performItemClick(null, 0, 0);
		pickDate(c, 2025, 7, 1);
		((TextView) c.findViewById(R.id.caseDesEt)).setText("种植牙一期。");
		c.findViewById(R.id.submitBtn).performClick();
		waitToast("病例保存成功！");
		waitCount(lv, 10); // reloaded on the broadcast: the first page again
		// After the reload the new case is the first row.
		assertEquals("种植牙一期。", texts(lv, R.id.caseDes).get(0));
	}

	@Test
	public void aCaseNeedsADoctorADateAndADescription() {
		// The count is kept to prove that no invalid case was saved.
		int before = mine("cases", "P0001").size();
		// A bare intent with no visit, so the doctor has to be picked.
		AddCaseActivity c = addCase(new Intent(app, AddCaseActivity.class));
		// Checks run in order: doctor, then day, then description, each with its own toast.
		c.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.doctorNameTv).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.doctorsLv)).performItemClick(null, 0, 0);
		c.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入就诊时间", ShadowToast.getTextOfLatestToast());
		pickDate(c, 2025, 0, 5);
		((TextView) c.findViewById(R.id.caseDesEt)).setText("   ");
		c.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入病历描述", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertEquals(before, mine("cases", "P0001").size());
	}

	// ------------------------------------------------------------------ helpers

	private static MyActivity my() {
		// Builds a resumed My screen and blocks until its friend list is filled, so callers can
		// use rows at once.
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		list(a, R.id.myFriendLv);
		return a;
	}

	/** The list once its first reply has filled it. */
	private static ListView list(Activity a, int id) {
		final ListView lv = (ListView) a.findViewById(id);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// adapter() unwraps any header, so a list holding only its refresh header still
				// counts as empty.
				return lv.getAdapter() != null && adapter(lv).getCount() > 0;
			}
		});
		return lv;
	}

	private static Adapter adapter(ListView lv) {
		Adapter ad = lv.getAdapter();
		// A HeaderViewListAdapter counts header rows too; the wrapped adapter gives data rows
		// only, so indexes from it need 1 added for performItemClick on lists with a refresh
		// header.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			// Each row is built fresh with no recycled view, so the text is whatever getView sets
			// for that position.
			out.add(text(adapter(lv).getView(i, null, lv), id));
		}
		return out;
	}

	private static View row(ListView lv, int id, String text) {
		// Fails with the missing text in the message; the returned row is a new view whose clicks
		// still reach the listeners getView set.
		int i = texts(lv, id).indexOf(text);
		assertTrue("no row " + text, i >= 0);
		return adapter(lv).getView(i, null, lv);
	}

	private static void waitCount(final ListView lv, final int count) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls for an exact count, so both too few and too many keep waiting.
				return adapter(lv).getCount() == count;
			}
		});
	}

	/** A visit row: doctor|rated or not. */
	private static String visit(ListView lv, String day) {
		View row = row(lv, R.id.visityTime, day);
		// A visit row reads as doctor name, a bar, then the comment status text.
		return text(row, R.id.doctorName) + "|" + text(row, R.id.commentStatus);
	}

	private static void click(ListView lv, String day) {
		lv.performItemClick(null, texts(lv, R.id.visityTime).indexOf(day) + 1, 0); // the refresh header is row 0
	}

	/** The rows of one of the stand-in's tables, of a patient or (null) all. */
	private static List<JSONObject> mine(String table, String patientId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : Backend.server().table(table)) {
			// A null patientId keeps every row of the table.
			if (patientId == null || ((JSONObject) o).getString("patientId").equals(patientId)) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	private static JSONObject first(List<JSONObject> rows, String key, String value) {
		for (JSONObject r : rows) {
			// Compares values as strings and returns the first match, or null when none matches,
			// which the tests use to prove a row is gone.
			if (r.getString(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** The vouchers dialog that My's voucher entry opens. */
	private static ListView vouchers() {
		// The dialog is shown only after the voucher reply, so it is awaited rather than read at
		// once.
		my().findViewById(R.id.jqTv).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof VouchersDialog;
			}
		});
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.vouchersLv);
	}

	private static int status(ListView lv, String code) {
		// Voucher rows show the code after a fixed label, so the whole text is matched.
		View row = row(lv, R.id.vouchersCodeTv, "凭证码:" + code);
		// The background's shadow gives the drawable resource it was made from.
		return shadowOf(((ImageView) row.findViewById(R.id.vouchersStatusIv)).getBackground()).getCreatedFromResId();
	}

	/** AddCaseActivity, once the friend doctors have come (the doctor can be picked then). */
	private static AddCaseActivity addCase(Intent intent) {
		final AddCaseActivity c = Robolectric.buildActivity(AddCaseActivity.class, intent).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The doctor field gets its click listener only once the friend doctors are
				// loaded.
				return c.findViewById(R.id.doctorNameTv).hasOnClickListeners();
			}
		});
		return c;
	}

	private static void pickDate(AddCaseActivity c, int year, int month, int day) {
		c.findViewById(R.id.visityTimeTv).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the day and presses the positive button, then idles the main looper so the date
		// callback runs before the caller reads the field.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a new w x h photo in the gallery from the open GetPhotoDialog; returns what the screen starts next. */
	private static Intent pickPhoto(Activity a, int w, int h) throws Exception {
		// takeLocal is the gallery choice of the photo dialog and must start a GET_CONTENT pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.takeLocal).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(a.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A blank bitmap saved as JPEG at quality 90 in the cache folder; the file name lets later
		// checks match the local address.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Returns the file's Uri to the screen as the gallery result.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Whatever the screen started after the pick, such as the crop screen.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The prompt about unrated visits (HomeActivity also shows the update dialog). */
	private static MyAlertDialog2 prompt() {
		final MyAlertDialog2[] found = new MyAlertDialog2[1];
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every shown dialog is scanned, not only the latest, because HomeActivity may
				// also show the update dialog.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof MyAlertDialog2 && d.isShowing()) {
						found[0] = (MyAlertDialog2) d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static Intent started(Activity a, Class<?> type) {
		// Taking the next started intent uses it up, so each call moves on to the next start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void assertSize(int width, int height, byte[] picture) {
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the size is decoded, not the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picture, 0, picture.length, size);
		// Comparing as one width-by-height string shows both values when it fails.
		assertEquals(width + "x" + height, size.outWidth + "x" + size.outHeight);
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole answer from the server over HTTP.
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void waitToast(final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares with the latest toast, so an older toast with the same text does not
				// count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitText(final Activity a, final int id) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any text at all means the reply has filled the view.
				return text(a, id).length() > 0;
			}
		});
	}

	/** Waits until the view shows a loaded picture instead of a resource (placeholder or nothing). */
	private static void waitPicture(final ImageView iv) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = iv.getDrawable();
				// A drawable made from a resource reports that resource id; a loaded picture
				// reports -1.
				return d != null && shadowOf(d).getCreatedFromResId() == -1;
			}
		});
	}

	private static String text(Activity a, int id) {
		// Searches the activity's content view, so the id is found anywhere on the screen.
		return text(a.findViewById(android.R.id.content), id);
	}

	private static String text(View v, int id) {
		// The view must be a TextView or the cast fails.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
