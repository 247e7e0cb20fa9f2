/*
 * End-to-end Robolectric tests of the doctor- and hospital-finding screens against the shared
 * PatientWebServer. Each test starts real activities, clicks through them and waits on the main
 * looper with Backend.waitFor until list rows, toasts or server tables reach the expected state.
 * It then checks views, started intents or server rows. The helpers at the end hold the repeated
 * steps. start builds and resumes a screen. rows, first, data and row read lists past header and
 * footer wrappers. next pops the next started intent and checks its target. chooseCity and share
 * drive dialogs, and count queries a server table.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.AppraiseDetailActivity;
import com.elterel.user.activity.ConsultActivity;
import com.elterel.user.activity.DoctorDetailActivity;
import com.elterel.user.activity.FriendCircleDoctorActivity;
import com.elterel.user.activity.HospitalBDMapActivity;
import com.elterel.user.activity.HospitalCampaignActivity;
import com.elterel.user.activity.HospitalDetailActivity;
import com.elterel.user.activity.KCalendarActivity;
import com.elterel.user.activity.LoginActivity;
import com.elterel.user.activity.NearbyHospitalActivity;
import com.elterel.user.activity.NearbyHospitalDoctorActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.RecommendDoctorActivity;
import com.elterel.user.activity.SearchedDoctorActivity;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.CityDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class FindDoctorsTest {
	/**
	 * The tests sign in with this number, then look for server rows under patientId P0002.
	 */
	private static final String P2 = "13800000002";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Starts the server only on the first call; later tests reuse it with whatever rows
		// earlier tests left.
		app = RuntimeEnvironment.getApplication();
		Backend.server();
		// The geocoder city and the location client are static and would otherwise carry over from
		// the previous test.
		CityGeocoder.city = "北京";
		Backend.newLocationClient();
	}

	@Test
	public void friendCircleListsTheContactsDoctorsWithTheirNames() {
		Backend.signIn(app, P2, Backend.PASSWORD);
		// Numbers with spaces, dashes and a country prefix. The first doctor's row below credits
		// two friends, so both formats are matched.
		contacts("139 1111 0002", "+86 139-1111-0003");
		Activity a = start(FriendCircleDoctorActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.doctorsLv);
		// These contacts yield three doctor rows.
		rows(lv, 3);
		assertEquals("王建国", text(row(lv, 0), R.id.doctorName));
		assertEquals("来自  王芳等(2位)好友", text(row(lv, 0), R.id.doctorComeFrom));
		assertEquals("来自  王芳的好友", text(row(lv, 2), R.id.doctorComeFrom));
		// Uses the laid-out row, not a freshly inflated one, because the click opens a popup from
		// the on-screen view. The popup's content is read through the application shadow.
		visibleRow(lv, 0).findViewById(R.id.doctorComeFrom).performClick();
		ViewGroup names = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
		assertEquals("陈刚", ((TextView) names.getChildAt(1)).getText().toString());
		// that row recycled for a doctor with one friend no longer lists the first doctor's friends
		assertFalse(data(lv).getView(2, row(lv, 0), lv).findViewById(R.id.doctorComeFrom).performClick());
		// consult on a row starts ConsultActivity with that row's DoctorInfo as a Serializable
		// extra.
		row(lv, 1).findViewById(R.id.consult).performClick();
		assertEquals("周敏", ((DoctorInfo) next(a, ConsultActivity.class).getSerializableExtra("doctorInfo")).getDoctorName());
		// Position 3 is data row 2 plus the list's header view. The started detail carries the
		// doctor id and the friend the doctor came through.
		lv.performItemClick(row(lv, 2), 3, 0);
		Intent detail = next(a, DoctorDetailActivity.class);
		assertEquals("116", detail.getStringExtra("doctorId"));
		assertEquals("王芳", detail.getStringExtra("fromFriendName"));
	}

	@Test
	public void friendCircleLoadsTheNextPageAtTheEnd() {
		contacts("13911110001", "13911110002");
		Activity a = start(FriendCircleDoctorActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.doctorsLv);
		// Ten rows form the first page. Scrolling to the end asks for the next page, which brings
		// the total to thirteen.
		rows(lv, 10);
		scrollToEnd(lv);
		rows(lv, 13);
		assertEquals("林峰", text(row(lv, 12), R.id.doctorName));
	}

	@Test
	public void nearbyHospitalsNearestFirstInTheFixedOrChosenCityNarrowedByName() {
		// CityGeocoder maps this fix to the city set in setUp, and the city label shows it.
		Backend.fixAt(app, 39.9087, 116.46);
		Activity a = start(NearbyHospitalActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.nearbyHospitalLv);
		rows(lv, 3);
		assertEquals("北京", text(a, R.id.currentCityTv));
		assertEquals("北京朝阳齿科医院", text(row(lv, 0), R.id.hospitalName));
		// Each distance is shown in km with one decimal. The rows come in ascending order, so the
		// first hospital sits at the fix itself.
		assertEquals("距离您现在的位置：0.0km", text(row(lv, 0), R.id.hospitalDistance));
		assertEquals("距离您现在的位置：8.0km", text(row(lv, 1), R.id.hospitalDistance));
		assertEquals("距离您现在的位置：14.8km", text(row(lv, 2), R.id.hospitalDistance));
		((TextView) a.findViewById(R.id.hospitalNameEt)).setText("海淀");
		// The name filter narrows the same city's list to one hospital.
		a.findViewById(R.id.searchIb).performClick();
		rows(lv, 1);
		assertEquals("北京海淀口腔门诊部", text(row(lv, 0), R.id.hospitalName));
		((TextView) a.findViewById(R.id.hospitalNameEt)).setText("");
		// The filter was cleared first, so after choosing the dialog's second city the new list is
		// narrowed by city alone.
		chooseCity(a, R.id.currentCityTv, 1);
		// first waits until the new city's hospital heads the list, because the old rows stay
		// until the reply arrives.
		first(lv, R.id.hospitalName, "上海静安口腔医院");
		assertEquals(1, data(lv).getCount());
		assertEquals("上海", text(a, R.id.currentCityTv));
		// Position 1 again accounts for the header before data row 0. The hospital id travels as a
		// String extra.
		lv.performItemClick(row(lv, 0), 1, 0);
		assertEquals("21", next(a, NearbyHospitalDoctorActivity.class).getStringExtra("hospitalId"));
	}

	@Test
	public void recommendedDoctorsOfTheFixedCityPageByPageAndOfTheChosenCity() {
		Backend.fixAt(app, 39.9087, 116.46);
		Activity a = start(RecommendDoctorActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.doctorsLv);
		// Ten rows make a full first page, and scrolling to the end loads one more. Choosing the
		// second city then replaces the list with that city's two doctors.
		rows(lv, 10);
		assertEquals("北京", text(a, R.id.currentCity));
		scrollToEnd(lv);
		rows(lv, 11);
		chooseCity(a, R.id.currentCity, 1);
		rows(lv, 2);
		assertEquals("杨帆", text(row(lv, 0), R.id.doctorName));
		assertEquals("上海静安口腔医院", text(row(lv, 1), R.id.hospitalName));
	}

	@Test
	public void withoutALocationFixTheLocationScreensSayLocatingFailedAndStillSearch() {
		// Blanks the address App.location keeps, so nothing from an earlier test names a city. No
		// last known location is set either, which brings the failed-fix toast.
		App.location.addr = "";
		Activity n = start(NearbyHospitalActivity.class, null);
		Backend.waitFor(toast("定位失败..."));
		((TextView) n.findViewById(R.id.hospitalNameEt)).setText("静安");
		// Searching by name still works with no city from a fix.
		n.findViewById(R.id.searchIb).performClick();
		first((ListView) n.findViewById(R.id.nearbyHospitalLv), R.id.hospitalName, "上海静安口腔医院");
		// Reset so the next wait sees the second screen's own toast, not the one already shown.
		ShadowToast.reset();
		// Kept as a controller so the screen can later be paused, stopped and destroyed.
		ActivityController<RecommendDoctorActivity> r = Robolectric.buildActivity(RecommendDoctorActivity.class).setup();
		Backend.waitFor(toast("定位失败..."));
		chooseCity(r.get(), R.id.currentCity, 1);
		rows((ListView) r.get().findViewById(R.id.doctorsLv), 2);
		// a fix that comes after the user left the screen does not reach it
		r.pause().stop().destroy();
		// The fix arrives only after RecommendDoctorActivity is destroyed. The new nearby screen
		// loading three rows shows the fix is delivered, while the destroyed screen still shows
		// the city chosen by hand.
		Backend.fixAt(app, 39.9087, 116.46);
		rows((ListView) start(NearbyHospitalActivity.class, null).findViewById(R.id.nearbyHospitalLv), 3);
		assertEquals("上海", text(r.get(), R.id.currentCity));
	}

	@Test
	public void aHospitalsDoctorsAndItsPromotionWhoseSharingEarnsAVoucherOnce() {
		Backend.signIn(app, P2, Backend.PASSWORD);
		// Opened as a hospital list would open it: the id picks the data and the name fills the
		// title.
		Activity a = start(NearbyHospitalDoctorActivity.class, new Intent().putExtra("hospitalId", "21").putExtra("hospitalName", "上海静安口腔医院"));
		ListView lv = (ListView) a.findViewById(R.id.doctorsLv);
		rows(lv, 3);
		assertEquals("上海静安口腔医院", text(a, R.id.hospitalNameTv));
		assertEquals("朱丹", text(row(lv, 1), R.id.doctorName));
		a.findViewById(R.id.aboutIb).performClick();
		assertEquals("21", next(a, HospitalDetailActivity.class).getStringExtra("hospitalId"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// One promotion page sits in the pager. Clicking it starts HospitalCampaignActivity, which
		// is then built from that intent.
		assertEquals(1, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		Activity c = start(HospitalCampaignActivity.class, next(a, HospitalCampaignActivity.class));
		assertEquals("正畸早鸟价", text(c, R.id.campaignNameTv));
		// The WebView loads the promotion page whose path ends in the promotion's id.
		assertTrue(shadowOf((WebView) c.findViewById(R.id.campaignWv)).getLastLoadedUrl().endsWith("/platform-web/activity/5"));
		share(c, R.id.shareBtn);
		Backend.waitFor(toast("分享成功！"));
		// The voucher row appears from a request made after sharing, so the test polls the server
		// table instead of checking once.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count("vouchers", "P0002", "activityId", "5") == 1;
			}
		});
		// A second request for the same promotion, made directly through the service, returns a
		// different result code and adds no second voucher row.
		Backend.Inbox again = new Backend.Inbox();
		AppService.getCampaignService().getVouchers("P0002", "5", again);
		assertEquals("MM9999", ((BaseResultHandler) again.await().obj).getBaseResult().getResultCode());
		assertEquals(1, count("vouchers", "P0002", "activityId", "5"));
	}

	@Test
	public void hospitalDetailsShowTheHospitalAndTheAddressOpensTheMap() {
		final Activity a = start(HospitalDetailActivity.class, new Intent().putExtra("hospitalId", "12"));
		// Every label starts empty, so a non-empty phone label is taken as the sign that the
		// detail reply has been applied.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.phone).length() > 0;
			}
		});
		assertEquals("北京海淀口腔门诊部", text(a, R.id.hospitalName));
		assertEquals("北京海淀口腔门诊部", text(a, R.id.hospitalNameS));
		assertEquals("北京市海淀区中关村大街27号", text(a, R.id.address));
		assertEquals("010-62550012", text(a, R.id.phone));
		assertTrue(text(a, R.id.introduce).startsWith("海淀口腔门诊部以口腔外科"));
		a.findViewById(R.id.address).performClick();
		// Building the map activity from the started intent checks that it starts with the extras
		// the address click supplied.
		start(HospitalBDMapActivity.class, next(a, HospitalBDMapActivity.class));

		// An unknown hospital id brings the not-found toast instead of details.
		start(HospitalDetailActivity.class, new Intent().putExtra("hospitalId", "99"));
		Backend.waitFor(toast("医院不存在"));
	}

	@Test
	public void searchFindsDoctorsAndHospitalsByNameInTheCityAndNeedsWords() {
		// Sets the city App.location holds; the search screen shows it as its current city without
		// any fix.
		App.location.addr = "北京";
		Activity a = start(SearchedDoctorActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.searchResultLv);
		assertEquals("北京", text(a, R.id.currentCityTv));
		// This query matches both a doctor and a hospital, giving two rows; the second is a
		// hospital.
		search(a, "科");
		rows(lv, 2);
		assertEquals("望京牙科诊所", text(row(lv, 1), R.id.name));
		search(a, "静");
		first(lv, R.id.name, "何静");
		assertEquals(1, data(lv).getCount());
		// This list has no header, so data row 0 is position 0. A doctor row passes both the
		// doctor id and its hospital id.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent doctor = next(a, DoctorDetailActivity.class);
		assertEquals("110", doctor.getStringExtra("doctorId"));
		assertEquals("12", doctor.getStringExtra("hospitalId"));
		// After a city change the same words are searched in the new city, and a hospital row
		// opens NearbyHospitalDoctorActivity.
		chooseCity(a, R.id.currentCityTv, 1);
		first(lv, R.id.name, "上海静安口腔医院");
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("21", next(a, NearbyHospitalDoctorActivity.class).getStringExtra("hospitalId"));

		search(a, "  ");
		assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorDetailsShowTheDoctorAndItsButtonsOpenHospitalCalendarQuestionAndReviews() {
		Backend.signIn(app, P2, Backend.PASSWORD);
		// doctor() also passes a friend name, as the friend list would.
		DoctorDetailActivity a = doctor("108", "12");
		assertEquals("主治医师", text(a, R.id.doctorProfession));
		assertEquals("北京海淀口腔门诊部", text(a, R.id.hospitalName));
		assertEquals("11", text(a, R.id.appraiseCount));
		assertEquals("80%", text(a, R.id.efficacySatisfaction));
		assertEquals("91%", text(a, R.id.attitudeSatisfaction));
		assertEquals("牙体牙髓", text(a, R.id.doctorSkill));
		assertEquals("龋病与牙髓病治疗。", text(a, R.id.doctorResume));
		// Signed in but not yet a friend, so the add button shows and the remove button is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.addFriendBtn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.delFriend).getVisibility());
		a.findViewById(R.id.hospitalName).performClick();
		assertEquals("12", next(a, HospitalDetailActivity.class).getStringExtra("hospitalId"));
		// The screen's click handlers are public and take a View; null is enough for them here.
		a.showCalendar(null);
		assertEquals("郑雪", next(a, KCalendarActivity.class).getStringExtra("doctorName"));
		a.consult(null);
		assertEquals("108", ((DoctorInfo) next(a, ConsultActivity.class).getSerializableExtra("doctorInfo")).getId());
		a.showAppraise(null);
		assertEquals("108", next(a, AppraiseDetailActivity.class).getStringExtra("doctorId"));
	}

	@Test
	public void addingADoctorWithANoteMakesAFriendToShareAndRemove() {
		Backend.signIn(app, P2, Backend.PASSWORD);
		DoctorDetailActivity a = doctor("109", "12");
		// Read before adding, so the reopened screen can be expected to show exactly one more fan.
		int fans = Integer.parseInt(text(a, R.id.fansCount));
		a.findViewById(R.id.addFriendBtn).performClick();
		// The add button opens a note dialog. The note typed there is sent with the request and
		// stored on the server's friendship row.
		Dialog note = ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.addFriendRemark)).setText("我是李明的朋友");
		note.findViewById(R.id.addFriend).performClick();
		Backend.waitFor(toast("好友申请已发送成功，请等待医生确认！"));
		// The dialog closes itself after the request succeeds.
		assertFalse(note.isShowing());
		assertEquals(1, count("friendships", "P0002", "note", "我是李明的朋友"));
		// Reopened so the details load again from the server, where the new friendship counts and
		// switches the buttons.
		a = doctor("109", "12");
		assertEquals(String.valueOf(fans + 1), text(a, R.id.fansCount));
		assertEquals(View.GONE, a.findViewById(R.id.addFriendBtn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shareBtn).getVisibility());
		share(a, R.id.shareBtn);
		Backend.waitFor(toast("分享成功！"));
		a.findViewById(R.id.delFriend).performClick();
		// Removal asks for confirmation first; only the confirm click sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.confrimBtn).performClick();
		Backend.waitFor(toast("删除好友成功！"));
		// The friendship row for this doctor is gone, and the add button is back on the same
		// screen without reopening it.
		assertEquals(0, count("friendships", "P0002", "doctorId", "109"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.addFriendBtn).getVisibility());
	}

	@Test
	public void loggedOutTheCardsAndDoctorButtonsOpenLoginAndAnOffDoctorHasNoCalendar() {
		// No sign-in happens in this test. The friend circle still lists doctors, but consult, row
		// taps and the doctor screen's buttons open LoginActivity.
		contacts("13911110002");
		Activity f = start(FriendCircleDoctorActivity.class, null);
		ListView lv = (ListView) f.findViewById(R.id.doctorsLv);
		rows(lv, 3);
		row(lv, 0).findViewById(R.id.consult).performClick();
		next(f, LoginActivity.class);
		lv.performItemClick(row(lv, 0), 1, 0);
		next(f, LoginActivity.class);
		DoctorDetailActivity a = doctor("106", "11");
		a.findViewById(R.id.addFriendBtn).performClick();
		next(a, LoginActivity.class);
		a.consult(null);
		next(a, LoginActivity.class);
		a.showAppraise(null);
		next(a, LoginActivity.class);
		// For this doctor the calendar button shows a toast instead of opening LoginActivity.
		a.showCalendar(null);
		assertEquals("该医生未开通此业务！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewsShowTheSatisfactionFiguresAndThePatientsReviewsPageByPage() {
		final Activity a = start(AppraiseDetailActivity.class, new Intent().putExtra("doctorId", "108"));
		ListView lv = (ListView) a.findViewById(R.id.appraiseLv);
		// The first page holds ten reviews. The header labels are read only once the doctor name
		// appears, because a filled list does not mean the header is filled.
		rows(lv, 10);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.doctorNameTv).equals("郑雪");
			}
		});
		assertEquals("11", text(a, R.id.appraiseCountTv));
		assertEquals("服务满意度91%", text(a, R.id.attitudeSatisfactionTv));
		// Each counter label joins a rating word with the number of reviews that gave it.
		assertEquals("很差0", text(a, R.id.service1Tv));
		assertEquals("较差1", text(a, R.id.service2Tv));
		assertEquals("满意8", text(a, R.id.service4Tv));
		assertEquals("疗效满意度80%", text(a, R.id.efficacySatisfactionTv));
		assertEquals("很差2", text(a, R.id.effect1Tv));
		assertEquals("一般3", text(a, R.id.effect3Tv));
		View newest = row(lv, 0);
		// Reviewer names arrive masked.
		assertEquals("吕**", text(newest, R.id.username));
		assertEquals("2025-05-25", text(newest, R.id.appraiseTime));
		assertEquals("不错。", text(newest, R.id.userAppraise));
		assertEquals("一般", text(newest, R.id.effectSatisfaction));
		// Eleven reviews in all, so the second page adds one row.
		scrollToEnd(lv);
		rows(lv, 11);
		assertEquals("补牙不疼。", text(row(lv, 10), R.id.userAppraise));
	}

	@Test
	public void askingADoctorSendsTheQuestionWithAtMostOnePhoto() throws Exception {
		Backend.signIn(app, P2, Backend.PASSWORD);
		DoctorDetailActivity d = doctor("110", "12");
		d.consult(null);
		final ConsultActivity a = start(ConsultActivity.class, next(d, ConsultActivity.class));
		assertEquals("何静", text(a, R.id.doctorName));
		assertEquals("北京海淀口腔门诊部", text(a, R.id.hospitalName));
		// Sending with empty content is refused with a toast.
		a.consult(null);
		assertEquals("请先填写咨询内容！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.addPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		// The take-photo choice starts the camera for a result, with EXTRA_OUTPUT naming the file
		// the screen will read. No camera runs here, so the test writes a small JPEG there itself.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The target directory may not exist yet, so it is created before writing.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivering RESULT_OK for that same intent makes the screen add the file to the photo
		// area, tagged with its path.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		ViewGroup photos = (ViewGroup) a.findViewById(R.id.photoArea);
		assertEquals(photo.getPath(), photos.getChildAt(0).getTag());
		// A second add is refused because one photo is the limit.
		a.findViewById(R.id.addPic).performClick();
		assertEquals("最多允许上传1张图片", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.consultContent)).setText(" 牙套戴久了牙龈发炎怎么办？ ");
		// The content is typed with surrounding spaces, but the stored question is the trimmed
		// text.
		a.consult(null);
		// The screen finishes itself after a successful submit, which is what the test waits for.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("提交咨询成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("questions", "P0002", "question", "牙套戴久了牙龈发炎怎么办？"));
		// Checks the stored row's doctor id and that exactly one picture was attached.
		for (Object q : Backend.server().table("questions")) {
			if (((JSONObject) q).getString("question").equals("牙套戴久了牙龈发炎怎么办？")) {
				assertEquals("110", ((JSONObject) q).getString("doctorId"));
				assertEquals(1, ((JSONObject) q).getJSONArray("pictures").size());
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the city label, waits for CityDialog with the cities of the stand-in and picks row i. */
	private static void chooseCity(Activity a, int label, final int i) {
		// The dialog's city list is filled by a request. The wait therefore needs the dialog
		// showing and the list holding more than i rows.
		a.findViewById(label).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof CityDialog && d.isShowing() && ((ListView) d.findViewById(R.id.citiesLv)).getCount() > i;
			}
		});
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.citiesLv);
		// The row view handed to performItemClick is drawn fresh from the dialog list's adapter.
		cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, 0);
	}

	/**
	 * A condition for waitFor that is true once the latest toast has exactly this text. Only the
	 * latest toast is seen, so a match followed by another toast reads false.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Opens a doctor as the lists do and waits for its details. */
	private DoctorDetailActivity doctor(String id, String hospitalId) {
		// fromFriendName is set as a friend list would set it. The wait ends when the doctor name
		// label gets text.
		final DoctorDetailActivity a = start(DoctorDetailActivity.class, new Intent().putExtra("doctorId", id)
				.putExtra("hospitalId", hospitalId).putExtra("fromFriendName", "李明"));
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.doctorName).length() > 0;
			}
		});
		return a;
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Pops the next intent the activity started, so each call consumes one and calls must
		// follow the order the screens were started. With nothing started the intent is null and
		// getComponent throws.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the share button and picks the first platform of the share sheet. */
	private static void share(Activity a, int button) {
		// Reset first, so the wait below cannot be met by an alert left from an earlier share.
		ShadowAlertDialog.reset();
		a.findViewById(button).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Clicks item 0 of that alert, the first platform offered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static void search(Activity a, String words) {
		((TextView) a.findViewById(R.id.searchConditionEt)).setText(words);
		a.findViewById(R.id.searchIb).performClick();
	}

	/** Rows of one of the stand-in's tables that belong to the patient and have the value. */
	private static int count(String table, String patientId, String key, String value) {
		int n = 0;
		// Scans the whole table on every call. A row missing patientId or the key compares false,
		// because equals(null) is false.
		for (Object o : Backend.server().table(table)) {
			JSONObject row = (JSONObject) o;
			if (patientId.equals(row.getString("patientId")) && value.equals(row.getString(key))) {
				n++;
			}
		}
		return n;
	}

	/** Scrolls to the list's last row, where the list asks for the next page. */
	private static void scrollToEnd(ListView lv) {
		// Selects the last data row, skipping footer views. idle lets the selection lay out, and
		// scrolling by one list height then produces the scroll that reaches the end.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		lv.scrollListBy(lv.getHeight());
	}

	/** Waits until the list's first row shows the text. */
	private static void first(final ListView lv, final int id, final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked first, so row(lv, 0) is never asked of an empty adapter.
				return data(lv).getCount() > 0 && text(row(lv, 0), id).equals(text);
			}
		});
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible in order, so the screen is
		// resumed when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void contacts(String... numbers) {
		// The phone's contacts are read again for each page, so closing rewinds.
		RoboCursor cursor = new RoboCursor() {
			@Override
			public void close() {
				moveToPosition(-1);
			}
		};
		// One column, the phone number, with one row per number in the order given.
		cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		Object[][] rows = new Object[numbers.length][];
		for (int i = 0; i < numbers.length; i++) {
			rows[i] = new Object[] { numbers[i] };
		}
		cursor.setResults(rows);
		// Served for the Phone CONTENT_URI on the application's resolver shadow, where the screen
		// queries contacts.
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
	}

	private static ListAdapter data(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// ListView wraps its adapter in HeaderViewListAdapter once header or footer views are
		// added. Unwrapping gives counts and positions of the data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Waits until the list holds n data rows. */
	private static void rows(final ListView lv, final int n) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An exact match: a count that overshoots n never meets the wait and ends in the
				// ten-second timeout.
				return data(lv).getCount() == n;
			}
		});
	}

	/** Data row i as the list's adapter draws it. */
	private static View row(ListView lv, int i) {
		// Positions in lv.getAdapter() include headers, so the header count is added. The view is
		// inflated fresh with a null convertView and need not be on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Data row i as laid out on the screen. */
	private static View visibleRow(ListView lv, int i) {
		// Child indices count only laid-out rows, starting at the first visible position, so a row
		// scrolled out of view gives null.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
