/*
 * Drives the app's main screens end to end under Robolectric: launcher to home tabs, the
 * find-doctor counts and banners, the settings drawer, paging through the information list, and
 * the promotion page. setUp resets shared static state before every test and registers the
 * Contacts provider under the contacts authority. It clears the message-tip counters, the
 * MyActivity foreground flag, the contact numbers and the location client, so each test starts
 * signed out, with no fix and no contacts unless it sets them. Asynchronous results are awaited
 * through the Callable conditions built by shown, visible, rows and toast, and screens are read
 * back through text and texts. Activities started by a click are not run; their intents are read
 * with getNextStartedActivity.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.user.activity.CampaignActivity;
import com.elterel.user.activity.FeedBackActivity;
import com.elterel.user.activity.FindDoctorActivity;
import com.elterel.user.activity.FriendCircleDoctorActivity;
import com.elterel.user.activity.HomeActivity;
import com.elterel.user.activity.LaunchActivity;
import com.elterel.user.activity.LoginActivity;
import com.elterel.user.activity.MyAccountActivity;
import com.elterel.user.activity.MyActivity;
import com.elterel.user.activity.NearbyHospitalActivity;
import com.elterel.user.activity.NewsCallSettingActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.RecommendDoctorActivity;
import com.elterel.user.activity.SearchedDoctorActivity;
import com.elterel.user.activity.SysInfoActivity;
import com.elterel.user.activity.SysInfoDetailActivity;
import com.elterel.user.activity.VersionActivity;
import com.elterel.user.constant.App;
import com.elterel.user.json.HomeInfoHandler;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.service.UserService;
import com.elterel.user.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * CityGeocoder is installed as a shadow, so a test sets its static city together with a fix from
 * Backend.fixAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() {
		// The application is fetched again before every test because Robolectric creates a new one
		// per test.
		app = RuntimeEnvironment.getApplication();
		Backend.server();
		// Static state outlives a single test in the same JVM, so the counters that tests put into
		// App.messageTip are cleared here.
		App.resetMessageTip();
		MyActivity.isForeground = false;
		// An empty list means a test that grants READ_CONTACTS without setting numbers gets an
		// empty cursor.
		Contacts.numbers = new ArrayList<String>();
		Backend.newLocationClient();
		// The provider reads the static numbers at query time, so assignments made later in a test
		// still reach the screen.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void launcherOpensHomeOnTheFindDoctorTab() throws Exception {
		// The grant must come before the screen is built, because Contacts.query throws a
		// SecurityException without it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		Contacts.numbers = Arrays.asList("13911110003");
		Backend.fixAt(app, 39.9087, 116.46);
		CityGeocoder.city = "北京";
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The manifest is checked for the launcher entry, taking the first matching activity.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		assertEquals(LaunchActivity.class.getName(), launcher.activityInfo.name);
		// setup runs create, start and resume, during which LaunchActivity starts HomeActivity and
		// finishes itself.
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, main).setup().get();
		Intent home = shadowOf(launch).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(launch.isFinishing());

		HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("findDoctor", tabs.getTabHost().getCurrentTabTag());
		// Robolectric cannot start a tab's activity: run the selected tab as its tab would start it.
		final FindDoctorActivity screen = Robolectric.buildActivity(FindDoctorActivity.class,
				new Intent(tabs, FindDoctorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
		// The recommended count is the signal that loading has finished; the other counts are read
		// only after it has text.
		Backend.waitFor(shown(screen, R.id.recommendCount));
		ViewPager banners = (ViewPager) screen.findViewById(R.id.viewPager);
		// Printed only, to show the whole screen when an assertion fails; nothing is asserted on
		// this output.
		System.out.println("FindDoctorActivity shows: " + texts(screen.getWindow().getDecorView())
				+ "banner pages: " + banners.getAdapter().getCount());
		// With one contact and a fix in Beijing the screen shows 1 friend, 8 nearby hospitals and
		// 11 recommended doctors.
		assertEquals("1", text(screen, R.id.friendCircleCount));
		assertEquals("8", text(screen, R.id.nearbyHospitalCount));
		assertEquals("11", text(screen, R.id.recommendCount));
	}

	@Test
	public void homeRestoresTheLastTabSwitchesTabsAndShowsBadges() {
		// The stored index selects the opening tab: 2 opens "information", and after switching to
		// "findDoctor" the pause stores 1.
		app.getSharedPreferences("mmyp_main_tab_index", 0).edit().putInt("index", 2).commit();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals("information", home.getTabHost().getCurrentTabTag());
		home.findViewById(R.id.navFindDoc).performClick();
		assertEquals("findDoctor", home.getTabHost().getCurrentTabTag());
		// Signed out, the My tab sends the user to LoginActivity and leaves the current tab
		// unchanged.
		home.findViewById(R.id.navMy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("findDoctor", home.getTabHost().getCurrentTabTag());
		// The tab index is saved on pause, so nothing can be asserted about it before this call.
		controller.pause();
		assertEquals(1, app.getSharedPreferences("mmyp_main_tab_index", 0).getInt("index", -1));

		// myTip adds the news and consult counts (2 + 1 = 3), while informationTip shows its own
		// count of 4.
		App.messageTip.put("msg_news", 2);
		App.messageTip.put("msg_my_consult", 1);
		App.messageTip.put("msg_information", 4);
		home.sendBroadcast(new Intent("com.elterel.user.jpush.msg"));
		Backend.waitFor(visible(home, R.id.informationTip));
		assertEquals("3", text(home, R.id.myTip));
		assertEquals("4", text(home, R.id.informationTip));
		// Opening the information tab hides its badge and resets its counter to 0.
		home.findViewById(R.id.navInfo).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.informationTip).getVisibility());
		assertEquals(0, (int) App.messageTip.get("msg_information"));

		// the quiet update check offers the stand-in's newer version
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
	}

	@Test
	public void findDoctorCountsFriendsNearbyAndRecommendedAndOpensItsScreens() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The second number carries a country code, spaces and dashes. The expected friend count
		// of 13 comes from the answer for these numbers, not from the three contacts.
		Contacts.numbers = Arrays.asList("13911110001", "+86 139-1111-0002", "13700000000");
		Backend.fixAt(app, 31.2304, 121.4737);
		CityGeocoder.city = "上海";
		FindDoctorActivity screen = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		Backend.waitFor(shown(screen, R.id.recommendCount));
		assertEquals("13", text(screen, R.id.friendCircleCount));
		assertEquals("3", text(screen, R.id.nearbyHospitalCount));
		assertEquals("2", text(screen, R.id.recommendCount));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());

		int[] buttons = { R.id.friendCircleBtn, R.id.nearHospitalBtn, R.id.recommendDoctorBtn, R.id.search };
		Class<?>[] opened = { FriendCircleDoctorActivity.class, NearbyHospitalActivity.class, RecommendDoctorActivity.class,
				SearchedDoctorActivity.class };
		// getNextStartedActivity removes the intent it returns, so each pass reads only the intent
		// from its own click.
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// The first banner page carries its advert to CampaignActivity as the "advertInfo" extra.
		pager.getChildAt(0).performClick();
		Intent campaign = shadowOf(screen).getNextStartedActivity();
		assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
		assertEquals("全国爱牙日", ((AdvertInfo) campaign.getSerializableExtra("advertInfo")).getActivityName());
	}

	@Test
	public void findDoctorSaysWhenThereIsNoFixAndWhenContactsAreForbidden() {
		// No fix was set in this test, so the screen reports the failed location in a toast.
		FindDoctorActivity screen = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("定位失败...", ShadowToast.getTextOfLatestToast());

		// READ_CONTACTS is not granted here, so the provider throws; the screen shows "禁用" and the
		// app records the contacts as forbidden.
		Contacts.numbers = Arrays.asList("13911110001");
		Backend.fixAt(app, 39.9087, 116.46);
		CityGeocoder.city = "北京";
		screen = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		Backend.waitFor(shown(screen, R.id.recommendCount));
		assertEquals("禁用", text(screen, R.id.friendCircleCount));
		assertTrue(App.Info.isForbidContactsBook(app));
	}

	@Test
	public void settingsDrawerShowsTheUserAndOpensEachRow() {
		Backend.signIn(app, "13800000002", "123456");
		App.messageTip.put("msg_news", 5);
		final FindDoctorActivity screen = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		screen.findViewById(R.id.setting).performClick();
		// The drawer's visibility lives on the list's parent, not on the list itself.
		View menu = (View) screen.findViewById(R.id.settingMenuLv).getParent();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("李四", text(screen, R.id.username));
		assertEquals("13800000002", text(screen, R.id.tel));
		ListView rows = (ListView) screen.findViewById(R.id.settingMenuLv);
		// Six rows: the first four open screens in order, row 4 shares the app and row 5 signs
		// out.
		assertEquals(6, rows.getAdapter().getCount());

		Class<?>[] opened = { MyAccountActivity.class, NewsCallSettingActivity.class, FeedBackActivity.class, VersionActivity.class };
		for (int i = 0; i < opened.length; i++) {
			// The row is clicked without a view, with the position also used as the row id.
			rows.performItemClick(null, i, i);
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// share the app: the template comes from /user/patShareApp, then the share chooser opens
		ShadowToast.reset();
		rows.performItemClick(null, 4, 4);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Picks the first target in the share chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Backend.waitFor(toast("分享App成功！"));

		rows.performItemClick(null, 5, 5);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出么？", ((TextView) confirm.findViewById(R.id.msgTv)).getText().toString());
		// Confirming signs out and clears the news counter. Because the sign-in state is now
		// false, the settings button below goes to LoginActivity instead of opening the drawer.
		confirm.findViewById(R.id.confrimBtn).performClick();
		assertFalse(App.Info.getIsLogin(app));
		assertEquals(0, (int) App.messageTip.get("msg_news"));
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.setting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsDrawerOpensForAUserWhoSignedInAfterTheScreenOpened() {
		// Built while signed out, the screen first redirects to LoginActivity.
		FindDoctorActivity screen = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		screen.findViewById(R.id.setting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Signing in after the screen exists must still open the drawer, so the sign-in state is
		// read at click time.
		Backend.signIn(app, "13800000002", "123456");
		screen.findViewById(R.id.setting).performClick();
		assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.settingMenuLv).getParent()).getVisibility());
		assertEquals("李四", text(screen, R.id.username));
	}

	@Test
	public void informationTabListsArticlesPageByPageAndOpensOne() throws Exception {
		final SysInfoActivity screen = Robolectric.buildActivity(SysInfoActivity.class).setup().get();
		final RefreshListView list = (RefreshListView) screen.findViewById(R.id.dentalInfoLv);
		// The first page holds 10 articles; rows() ignores header and footer views when counting.
		Backend.waitFor(rows(list, 10));
		// scrolled to its end, the list asks for the second page, which holds the last two articles; pulled, the first again
		ViewsTest.toEnd(list);
		Backend.waitFor(rows(list, 12));
		ViewsTest.toTop(list);
		ViewsTest.pull(list);
		Backend.waitFor(rows(list, 10));

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		NewsInfo article = (NewsInfo) detail.getSerializableExtra("newsInfo");
		assertEquals("老年人假牙护理", article.getTitle());
		// The detail screen loads the article's content field as the URL of its web view, and
		// fetch then checks that this page holds the title.
		Activity page = Robolectric.buildActivity(SysInfoDetailActivity.class, detail).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webContentWb)).getLastLoadedUrl();
		assertEquals(article.getContent(), url);
		assertTrue(fetch(url).contains("老年人假牙护理"));
		page.findViewById(R.id.shareIb).performClick();
		// Picks the third target in the share chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Backend.waitFor(toast("分享成功！"));
	}

	@Test
	public void promotionPageShowsTheNoticeAndSharesIt() throws Exception {
		// The object returned by inbox.await() carries the parsed HomeInfoHandler in obj.
		Backend.Inbox inbox = new Backend.Inbox();
		// The city is set directly on App.location before the request, with no fix involved.
		App.location.addr = "北京";
		new UserService().home(app, inbox);
		List<AdvertInfo> notices = ((HomeInfoHandler) inbox.await().obj).getHomeInfo().getResultMap().getIsNotice();
		assertEquals(3, notices.size());
		// Uses the second of the three notices.
		AdvertInfo notice = notices.get(1);
		Activity screen = Robolectric.buildActivity(CampaignActivity.class,
				new Intent(app, CampaignActivity.class).putExtra("advertInfo", notice)).setup().get();
		assertEquals(notice.getActivityName(), text(screen, R.id.campaignNameTv));
		String url = shadowOf((WebView) screen.findViewById(R.id.campaignWv)).getLastLoadedUrl();
		assertEquals(notice.getActivityHtmlURL(), url);
		assertTrue(fetch(url).contains(notice.getActivityName()));
		screen.findViewById(R.id.shareBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Backend.waitFor(toast("分享成功！"));
	}

	/** The device's contacts: answers the phone numbers set here, and, like the platform's provider, only to a reader holding READ_CONTACTS. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and read on every query, so a test changes the contacts by assigning a new list
		 * without registering the provider again.
		 */
		static List<String> numbers = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// 0 is PackageManager.PERMISSION_GRANTED; any other answer means READ_CONTACTS is
			// missing.
			if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != 0) {
				throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
			}
			// Each row holds one value, so the query must name exactly one column:
			// MatrixCursor.addRow rejects a row whose length differs from the projection.
			MatrixCursor c = new MatrixCursor(projection);
			for (String n : numbers) {
				c.addRow(new Object[] { n });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Only queries are served; the write operations change nothing and report no rows
			// affected.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
	 * has the id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the visible views, in screen order. */
	private static String texts(View v) {
		// A hidden view hides its whole subtree, so none of its children are read.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		// Each non-empty text is followed by " | ", depth first. For example, a visible layout
		// holding "1" and an empty text view gives "1 | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/**
	 * The "\\A" delimiter makes the whole body a single token. An empty body makes next() throw
	 * NoSuchElementException, and the finally block closes the stream either way.
	 */
	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/**
	 * True once the view has any text, whatever its value.
	 */
	private static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).length() > 0;
			}
		};
	}

	private static Callable<Boolean> visible(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/**
	 * Counts only data rows: an adapter of 12 with one header and one footer gives 10.
	 */
	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		};
	}

	/**
	 * Compares with the latest toast only; with no toast yet it is false.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
