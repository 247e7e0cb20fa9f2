/*
 * Robolectric tests of the message screens: the tabbed message center, the user's questions and
 * their conversations, notices and doctors' recommendations, pushed-message badge counts and the
 * ask-question pager. Tests sign in through Backend and start screens as a tab would. They then
 * wait on the main looper until a list's footer shows text, which marks its first page as loaded.
 * App.messageTip and the screens' isForeground flags are static, so the badge tests reset them
 * first and noScreenInFront also runs after every test. The helpers synthesize swipes and pulls as
 * MotionEvents and read rows past header and footer views. They also find the underline position
 * by drawing the indicator into a recording Canvas.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elterel.user.activity.ConsultActivity;
import com.elterel.user.activity.DoctorDetailActivity;
import com.elterel.user.activity.HomeActivity;
import com.elterel.user.activity.InformationDisplayActivity;
import com.elterel.user.activity.LaunchActivity;
import com.elterel.user.activity.MyActivity;
import com.elterel.user.activity.MyConsultActivity;
import com.elterel.user.activity.MyConsultDetailActivity;
import com.elterel.user.activity.NewsActivity;
import com.elterel.user.activity.NewsCenterActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.RecommendYouActivity;
import com.elterel.user.adapter.NewsAdapter;
import com.elterel.user.adapter.RecommendYouAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.fragment.EntertainmentAskQuestionFragmentActivity;
import com.elterel.user.json.ConsultContectInfosResHandler;
import com.elterel.user.model.ConsultContectInfo;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.service.AppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * JUnit makes a new instance for each test, so this picks up that test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void messageCenterSwitchesTabsByLabelAndSwipeMovingTheCursorAndClearingBadges() {
		// Starts from known badge counts, since App.messageTip is static and other tests add to
		// it.
		App.resetMessageTip();
		App.messageTip.put("msg_news", 2);
		App.messageTip.put("msg_recommend_you", 1);
		NewsCenterActivity a = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		TabHost tabs = (TabHost) a.findViewById(R.id.newsCenterTabHost);
		View cursor = a.findViewById(R.id.cursor);
		// The cursor moves in thirds of the display width, one third per tab.
		int unit = a.getWindowManager().getDefaultDisplay().getWidth() / 3;
		assertEquals("myConsult", tabs.getCurrentTabTag());
		// My-questions is the first tab. Its badge is hidden because no count was set for it, and
		// the cursor sits at the left edge.
		assertEquals(0, cursor.getLeft());
		assertEquals(View.GONE, a.findViewById(R.id.myConsultTip).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.newsTip).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.recommendYouTip).getVisibility());

		a.findViewById(R.id.news).performClick();
		assertEquals("news", tabs.getCurrentTabTag());
		assertEquals(unit, cursor.getLeft());
		assertEquals(View.GONE, a.findViewById(R.id.newsTip).getVisibility());
		// Selecting a tab clears its badge in the shared counts as well as on screen.
		assertEquals(0, (int) App.messageTip.get("msg_news"));

		// A finger moving from x 250 to 50 goes to the next tab. Swiping the same way again on the
		// last tab leaves it there.
		swipe(a, 250, 50);
		assertEquals("recommendYou", tabs.getCurrentTabTag());
		assertEquals(2 * unit, cursor.getLeft());
		swipe(a, 250, 50);
		assertEquals("recommendYou", tabs.getCurrentTabTag());
		// The opposite swipe goes back one tab. Reaching a tab by swipe does not clear its badge,
		// as the visible recommend badge shows; clicking its label does.
		swipe(a, 50, 250);
		assertEquals("news", tabs.getCurrentTabTag());
		assertEquals(unit, cursor.getLeft());
		assertEquals(View.VISIBLE, a.findViewById(R.id.recommendYouTip).getVisibility());

		a.findViewById(R.id.recommendYou).performClick();
		assertEquals("recommendYou", tabs.getCurrentTabTag());
		assertEquals(2 * unit, cursor.getLeft());
		assertEquals(View.GONE, a.findViewById(R.id.recommendYouTip).getVisibility());
		assertEquals(0, (int) App.messageTip.get("msg_recommend_you"));
	}

	@Test
	public void myQuestionsComeInExpandedDayGroupsAndOpenTheirConversation() {
		Backend.signIn(app);
		// start waits for the footer text, so the first page of questions is loaded.
		MyConsultActivity list = start(MyConsultActivity.class, R.id.myConsultLv).get();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.myConsultLv);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		// Groups are days, found by their header text. The later day's group comes first, and both
		// start expanded.
		int june = group(lv, "2025-06-20");
		int july = group(lv, "2025-07-03");
		assertTrue(lv.isGroupExpanded(june) && lv.isGroupExpanded(july) && july < june);
		// That day holds two questions, in the listed order.
		assertEquals(2, ad.getChildrenCount(june));
		View first = ad.getChildView(june, 0, false, null, lv);
		assertEquals("王建国", text(first, R.id.doctorName));
		assertEquals("拔牙后三天还有点疼，正常吗？", text(first, R.id.question));
		assertEquals("2025-06-20 20:15:00", text(first, R.id.timeTv));
		assertEquals("刘芳", text(ad.getChildView(june, 1, false, null, lv), R.id.doctorName));
		assertEquals("杨帆", text(ad.getChildView(july, 0, false, null, lv), R.id.doctorName));

		// Four entries: the question with its photo, the doctor's answer with a photo, a text-only
		// reply and a last entry whose time is checked.
		ListView chat = (ListView) open(list, "拔牙后三天还有点疼，正常吗？").findViewById(R.id.historyChats);
		assertEquals(4, rows(chat));
		assertEquals("拔牙后三天还有点疼，正常吗？", text(row(chat, 0), R.id.contentTv));
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.picIv).getVisibility());
		assertTrue(text(row(chat, 1), R.id.contentTv).startsWith("拔牙后三到五天"));
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.picIv).getVisibility());
		assertEquals("好的，谢谢王医生！", text(row(chat, 2), R.id.contentTv));
		assertEquals(View.GONE, row(chat, 2).findViewById(R.id.picIv).getVisibility());
		assertEquals("2025-06-20 21:12:00", text(row(chat, 3), R.id.timeTv));
	}

	@Test
	public void pullingTheConversationBringsItsOlderPage() {
		Backend.signIn(app, "13800000002", Backend.PASSWORD);
		// The second account's question has a conversation longer than one page.
		final ListView chat = (ListView) open(start(MyConsultActivity.class, R.id.myConsultLv).get(), "刷牙时牙龈总出血，怎么办？").findViewById(R.id.historyChats);
		// Only the newest ten entries load first; pulling down from the top asks for older ones.
		assertEquals(10, rows(chat));
		assertEquals("一个多月了，有点肿。", text(row(chat, 0), R.id.contentTv));
		// A failed pull leaves the older page for the next one.
		Backend.server().failNext("/question/listContects");
		pull(chat);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(10, rows(chat));
		pull(chat);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat) > 10;
			}
		});
		// Two older entries are put in front, twelve in all, with the question itself now first.
		assertEquals(12, rows(chat));
		assertEquals("刷牙时牙龈总出血，怎么办？", text(row(chat, 0), R.id.contentTv));
		assertEquals("两年前。", text(row(chat, 4), R.id.contentTv));
		assertEquals("好，洁牙后一周再看看出血情况。", text(row(chat, 11), R.id.contentTv));
	}

	@Test
	public void aReplyWithTextOrOnePhotoJoinsTheConversationAndAnEmptyOneIsRefused() throws Exception {
		Backend.signIn(app);
		MyConsultDetailActivity d = open(start(MyConsultActivity.class, R.id.myConsultLv).get(), "隐形矫正期间可以喝咖啡吗？");
		ListView chat = (ListView) d.findViewById(R.id.historyChats);
		EditText msg = (EditText) d.findViewById(R.id.msgEt);
		// Entries are counted before sending, so each send can be checked as exactly one more row.
		int before = rows(chat);
		msg.setText("摘下牙套后多久要戴回去？");
		d.findViewById(R.id.sendMsgBtn).performClick();
		// The sent text shows at once, with no wait, and the input is cleared.
		assertEquals(before + 1, rows(chat));
		assertEquals("", msg.getText().toString());
		// Then waits until the server keeps that text as question 2's newest entry, with no
		// picture.
		waitForNewest("2", "摘下牙套后多久要戴回去？", 0);

		d.findViewById(R.id.addPicIb).performClick();
		// The add-picture button opens the chat menu that holds the camera and gallery choices.
		assertEquals(View.VISIBLE, d.findViewById(R.id.chatMenu).getVisibility());
		d.findViewById(R.id.takeLocalIb).performClick();
		// The gallery choice starts ACTION_GET_CONTENT for a result. The test answers with a file:
		// Uri to a four-byte temp file.
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = File.createTempFile("tooth", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ViewGroup photos = (ViewGroup) d.findViewById(R.id.photoArea);
		assertEquals(1, photos.getChildCount());
		d.findViewById(R.id.takeLocalIb).performClick();
		// One picture per message is the limit.
		assertEquals("一次最多允许发送1张图片", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.sendMsgBtn).performClick();
		// Sending with only a photo adds a row showing the picture and empties the photo area.
		assertEquals(before + 2, rows(chat));
		assertEquals(0, photos.getChildCount());
		assertEquals(View.VISIBLE, row(chat, before + 1).findViewById(R.id.picIv).getVisibility());
		// The server keeps that entry with empty text and one image whose path contains an upload
		// directory.
		ConsultContectInfo kept = waitForNewest("2", "", 1);
		assertTrue(kept.getContImagePath()[0].contains("/upload/"));

		// Nothing is left to send, so the empty-reply toast shows.
		d.findViewById(R.id.sendMsgBtn).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRebuiltIsTheOneAdded() {
		Backend.signIn(app, "13800000002", Backend.PASSWORD);
		// The ask screen is reached from a doctor as a user would reach it, then kept as a
		// controller so it can be recreated.
		final DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctorId", "110").putExtra("hospitalId", "12")).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(doctor, R.id.doctorName).length() > 0;
			}
		});
		doctor.consult(null);
		ActivityController<ConsultActivity> ask = Robolectric.buildActivity(ConsultActivity.class,
				shadowOf(doctor).getNextStartedActivity()).setup();
		ask.get().findViewById(R.id.addPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		photoOverARebuild(ask);

		// The intent from an opened conversation is reused to build a second conversation screen
		// that can be recreated.
		Intent question = open(start(MyConsultActivity.class, R.id.myConsultLv).get(), "刷牙时牙龈总出血，怎么办？").getIntent();
		ActivityController<MyConsultDetailActivity> chat = Robolectric.buildActivity(MyConsultDetailActivity.class, question).setup();
		chat.get().findViewById(R.id.takePhotoIb).performClick();
		photoOverARebuild(chat);
	}

	@Test
	public void noticesListWithTheirTypesAndOpenOne() {
		Backend.signIn(app);
		NewsActivity a = start(NewsActivity.class, R.id.newsLv).get();
		ListView lv = (ListView) a.findViewById(R.id.newsLv);
		// Three notices; each row shows the doctor, a type label and a time.
		assertEquals(3, rows(lv));
		View top = row(lv, 0);
		assertEquals("刘芳", text(top, R.id.doctorNameTv));
		assertEquals("医生通知信息", text(top, R.id.msgTypeTv));
		assertEquals("2025-06-25 17:30:00", text(top, R.id.msgTimeTv));
		// A message without a time, bound to that row as the list recycles it, shows none.
		assertEquals("", text(new NewsAdapter(a, Arrays.asList(new NewsInfo())).getView(0, top, lv), R.id.msgTimeTv));
		assertEquals("健康提醒", text(row(lv, 1), R.id.msgTypeTv));
		assertEquals("节日关怀", text(row(lv, 2), R.id.msgTypeTv));
		// All three notices fit one page, so the footer says everything is loaded.
		assertEquals("已全部加载", footer(lv));

		// Item positions include the list's header, so position 1 is the first notice.
		lv.performItemClick(null, 1, 0);
		InformationDisplayActivity shown = Robolectric
				.buildActivity(InformationDisplayActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("门诊时间调整", text(shown, R.id.title));
		assertEquals("发布时间：　　2025-06-25 17:30:00", text(shown, R.id.deployTime));
		assertEquals("下周三上午门诊调整至下午。", text(shown, R.id.content));
	}

	@Test
	public void doctorsRecommendationsListAndOpenOneAndAnEmptyListSaysSo() {
		Backend.signIn(app);
		RecommendYouActivity a = start(RecommendYouActivity.class, R.id.recommendYouLv).get();
		ListView lv = (ListView) a.findViewById(R.id.recommendYouLv);
		assertEquals(2, rows(lv));
		View top = row(lv, 0);
		assertEquals("杨帆", text(top, R.id.doctorNameTv));
		assertTrue(text(top, R.id.msgTimeTv).length() > 0);
		assertEquals("", text(new RecommendYouAdapter(a, Arrays.asList(new NewsInfo())).getView(0, top, lv), R.id.msgTimeTv));
		assertEquals("医生资讯", text(row(lv, 1), R.id.msgTypeTv));
		// Position 2 is the second recommendation, again counting the header.
		lv.performItemClick(null, 2, 0);
		InformationDisplayActivity shown = Robolectric
				.buildActivity(InformationDisplayActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("种植牙术后护理要点", text(shown, R.id.title));

		// Signing in as the second account replaces the stored user. Its empty list shows no rows
		// and the no-data footer.
		Backend.signIn(app, "13800000002", Backend.PASSWORD);
		ListView none = (ListView) start(RecommendYouActivity.class, R.id.recommendYouLv).get().findViewById(R.id.recommendYouLv);
		assertEquals(0, rows(none));
		assertEquals("暂无数据", footer(none));
	}

	@Test
	public void pushedMessagesCountUnlessTheirScreenIsInFrontAndShowOnTheBadges() {
		// Starts from zero counts with no screen marked in front.
		App.resetMessageTip();
		noScreenInFront();
		Backend.signIn(app);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// NewsActivity stays open and in front, so news pushes are not counted while the other
		// kinds are.
		ActivityController<NewsActivity> news = start(NewsActivity.class, R.id.newsLv);
		// Each push is a broadcast whose JSON extra adds to the named counters.
		push("{\"msg_news\":1,\"msg_my_consult\":1}");
		push("{\"msg_my_consult\":1,\"msg_recommend_you\":1}");
		assertEquals(0, (int) App.messageTip.get("msg_news"));
		assertEquals(2, (int) App.messageTip.get("msg_my_consult"));
		assertEquals(1, (int) App.messageTip.get("msg_recommend_you"));
		// The home badge shows the sum of the counts: 0 + 2 + 1 = 3.
		assertEquals("3", text(home, R.id.myTip));
		assertEquals(View.VISIBLE, home.findViewById(R.id.myTip).getVisibility());
		// Destroying the notices screen clears its in-front flag, so the next news push counts.
		news.pause().stop().destroy();

		NewsCenterActivity center = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		// The message center takes the counts when built. News was 0, so its badge stays hidden
		// until the next push.
		assertEquals(View.GONE, center.findViewById(R.id.newsTip).getVisibility());
		push("{\"msg_news\":1}");
		assertEquals(View.VISIBLE, center.findViewById(R.id.newsTip).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.myConsultTip).getVisibility());
		// The sum is now 1 + 2 + 1 = 4, shown on home and on MyActivity's message-center badge.
		assertEquals("4", text(home, R.id.myTip));
		ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class).setup();
		assertEquals("4", text(my.get(), R.id.myInformationCenterTip));
		my.pause().stop().destroy();

		// Opening a notification starts LaunchActivity from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		Intent tapped = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		tapped.addCategory("com.elterel.user.activity");
		app.sendBroadcast(tapped);
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void askQuestionPagesFollowTheirLabelsAndASwipeWithTheUnderline() {
		EntertainmentAskQuestionFragmentActivity a = Robolectric.buildActivity(EntertainmentAskQuestionFragmentActivity.class)
				.setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		View line = a.findViewById(R.id.pageIndicator);
		// The underline moves in thirds of the indicator's width, one third per page; 0.5 allows
		// for rounding.
		float third = line.getWidth() / 3f;
		assertEquals(0, pager.getCurrentItem());
		assertEquals("热门", page(pager));
		assertEquals(0f, underline(line), 0.5f);
		a.findViewById(R.id.cityTv).performClick();
		// A label click starts a smooth scroll, and settle runs it to the end before the page is
		// read.
		settle(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("本市", page(pager));
		assertEquals(third, underline(line), 0.5f);
		a.findViewById(R.id.proposedTv).performClick();
		settle(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("敬请期待", page(pager));
		assertEquals(2 * third, underline(line), 0.5f);

		pager.beginFakeDrag();
		// Dragging right by 60% of the width passes the halfway point, so the pager settles on the
		// previous page.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		settle(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("本市", page(pager));
		assertEquals(third, underline(line), 0.5f);
	}

	// ---------------------------------------------------------------- helpers

	/** The screens' in-front flags are static: a screen another test left open must not hide a count. */
	@After
	public void noScreenInFront() {
		// The push test also calls this at its start, before any screen is built.
		MyActivity.isForeground = false;
		MyConsultActivity.isForeground = false;
		NewsActivity.isForeground = false;
		RecommendYouActivity.isForeground = false;
		NewsCenterActivity.isForeground = false;
	}

	/** Runs a tab's screen as its tab (or the app) starts it, and waits for its first page. */
	private <T extends Activity> ActivityController<T> start(Class<T> screen, int list) {
		// An explicit component with FLAG_ACTIVITY_CLEAR_TOP, the way a tab host starts it.
		final ActivityController<T> c = Robolectric
				.buildActivity(screen, new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
		final ListView lv = (ListView) c.get().findViewById(list);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// footer returns text only while the footer's tip is visible, which is taken as
				// the first reply having been shown.
				return footer(lv).length() > 0;
			}
		});
		return c;
	}

	/** Taps the question in my questions and runs the conversation it starts. */
	private MyConsultDetailActivity open(MyConsultActivity list, String question) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.myConsultLv);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				if (question.equals(text(ad.getChildView(g, c, false, null, lv), R.id.question))) {
					// The click uses the child's flat position, so expanded groups ahead of it are
					// counted. The intent it starts builds the conversation screen, and the wait
					// ends once that screen's history has rows.
					lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					final MyConsultDetailActivity d = Robolectric
							.buildActivity(MyConsultDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
					Backend.waitFor(new Callable<Boolean>() {
						public Boolean call() {
							return rows((ListView) d.findViewById(R.id.historyChats)) > 0;
						}
					});
					return d;
				}
			}
		}
		// Reached only when no child of any group shows the question text.
		throw new AssertionError("no question " + question);
	}

	/** The camera opens, the system rebuilds the screen meanwhile, and the photo comes back to the new screen. */
	private static void photoOverARebuild(ActivityController<? extends Activity> c) {
		// Takes the camera request and recreates the activity while the camera runs. The result
		// goes to the new instance by request code with null data, so the photo's path must
		// survive the rebuild to appear as the first photo's tag.
		ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				((ViewGroup) c.get().findViewById(R.id.photoArea)).getChildAt(0).getTag());
	}

	private static int group(ExpandableListView lv, String day) {
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Group header views carry their label in the platform text1 id.
			if (day.equals(text(ad.getGroupView(g, true, null, lv), android.R.id.text1))) {
				return g;
			}
		}
		throw new AssertionError("no group " + day);
	}

	/** The newest entry of a question's conversation as the stand-in keeps it, once it is the one sent. */
	private ConsultContectInfo waitForNewest(final String questionId, final String content, final int pictures) {
		// A one-element array lets the anonymous Callable hand its last read back to this method.
		final ConsultContectInfo[] newest = new ConsultContectInfo[1];
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Backend.Inbox inbox = new Backend.Inbox();
				// Each poll sends a fresh request for page 1 and waits on its own Inbox. The
				// newest entry is at index 0 of the returned list.
				AppService.getConsultService().getConsultContects(app, questionId, 1, inbox);
				newest[0] = ((ConsultContectInfosResHandler) inbox.await().obj).getConsultContectInfosRes().getObjectList().get(0);
				// An empty list makes get(0) throw, which waitFor turns into a failure instead of
				// another poll.
				return newest[0].getContent().equals(content) && newest[0].getContImagePath().length == pictures;
			}
		});
		return newest[0];
	}

	private void push(String extra) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory("com.elterel.user.activity");
		// The extra is JSON mapping counter names to the amounts to add.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Only a down and an up, 100 ms apart at y 300 with no moves between. The 200-pixel
		// horizontal gap is what counts as a swipe.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** A finger drawn down the list from its top, in small steps. */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Starts near the list's top at y 10 and moves down in 20-pixel steps from 30 to 410, with
		// time advancing along with y. That is 20 moves, followed by a lift at 410.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** Where the indicator draws its underline. */
	private static float underline(View line) {
		final float[] left = { -1 };
		// A Canvas whose drawRect records the left edge. -1 stays when the indicator draws no
		// rectangle through that overload.
		line.draw(new Canvas() {
			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				left[0] = l;
			}
		});
		return left[0];
	}

	/** Lets the pager's scroll run to its end, as its next animation frames would. */
	private static void settle(ViewPager pager) {
		// Advances the looper clock by one second so scheduled frames run. computeScroll is then
		// called twice so the pager takes the scroller's final position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
	}

	/** The text of the page in view. */
	private static String page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset. The
			// result is null when none lines up, as happens mid-scroll.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return ((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getText().toString();
			}
		}
		return null;
	}

	private static int rows(ListView lv) {
		// The adapter count minus header and footer views, which is the number of data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String footer(ListView lv) {
		// The footer is the adapter's last position, and its second child is the tip text. It is
		// read only while visible, so a hidden tip counts as empty.
		ViewGroup f = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		TextView tip = (TextView) f.getChildAt(1);
		return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
