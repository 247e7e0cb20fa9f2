/*
 * Serves the app over HTTP on the loopback interface from JSON tables loaded once from a class
 * path resource. serve reads the multipart form, putting text parts into params and parts whose
 * names start with "pic" into files. It then answers with a generated PNG for an image address
 * found in the data, a stored upload, an HTML page built from a title and body, the package
 * archive, or, under /patient-web, the JSON envelope that answer picks by path. Handlers run one
 * at a time under the instance lock, read and change the shared tables in place, and reply through
 * ok() or fail(message). Addresses stay relative inside the tables, and url() prefixes base() only
 * when a reply is built. Changes live only in memory for the life of the process, because nothing
 * is written back to data.json.
 */
package patientweb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the "patient-web" backend (http://203.0.113.10:8085/patient-web) and the platform's pages
 * and images (http://203.0.113.10/...). It listens on 127.0.0.1 only, takes the app's multipart POSTs
 * (text parts and "pic..." file parts), answers HTTP 200 with the JSON envelope the app reads
 * ("resultCode" MM1000 on success, the message under both "resultMassage" and "resultMessage") and keeps
 * its state in memory, seeded from the class path resource "patientweb/data.json". Addresses in the data
 * are relative; replies carry them prefixed with {@link #base()}.
 */
public class PatientWebServer extends NanoHTTPD {

	private static final String OK = "MM1000";
	private static final String FAIL = "MM9999";
	private static final String API = "/patient-web";
	private static final String[] SATISFACTION = { "", "很差", "较差", "一般", "满意" };

	private JSONObject data;
	private JSONArray users;
	private JSONArray friendships;
	private JSONArray vouchers;
	private JSONArray appointments;
	private JSONArray visits;
	private JSONArray cases;
	private JSONArray questions;
	private JSONArray messages;
	private JSONArray feedbacks = new JSONArray();
	private Map<String, String> checkCodes = new HashMap<String, String>();
	private Set<String> declinedPrompt = new HashSet<String>();
	private Set<String> busy = new HashSet<String>();
	private Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private Map<String, String[]> pages = new HashMap<String, String[]>();
	private Set<String> images = new HashSet<String>();
	private Random random = new Random();
	private int uploadCount;

	public PatientWebServer(int port) {
		super("127.0.0.1", port);
		load();
	}

	public int getPort() {
		return getListeningPort();
	}

	public String base() {
		return "http://127.0.0.1:" + getListeningPort();
	}

	/** A copy of one table of the server's state: "patients", "friendships", "vouchers", "appointments",
	 * "visits", "cases", "questions", "messages" or "feedbacks". */
	public synchronized JSONArray table(String name) {
		JSONArray t = "patients".equals(name) ? users : "feedbacks".equals(name) ? feedbacks : data.getJSONArray(name);
		return t == null ? new JSONArray() : JSON.parseArray(t.toJSONString());
	}

	/** The last code sent to a phone by /user/register/getValCode, as its owner reads it in the text message. */
	public synchronized String checkCode(String tel) {
		return checkCodes.get(tel);
	}

	/** The next request to this path (e.g. "/doctor/listRecommend") is answered MM9999, as a busy server answers. */
	public synchronized void failNext(String path) {
		// Calls to failNext can be made at any time: the flag is one-shot, since answer uses
		// busy.remove both to test and to clear the path, so only the next request to that path
		// gets the MM9999 envelope and later ones are handled normally.
		busy.add(path);
	}

	public static void main(String[] args) throws Exception {
		PatientWebServer server = new PatientWebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		server.start();
		System.out.println("patient-web stand-in listening at " + server.base());
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ seed

	private void load() {
		InputStream in = PatientWebServer.class.getClassLoader().getResourceAsStream("patientweb/data.json");
		if (in == null) {
			throw new IllegalStateException("class path resource patientweb/data.json not found");
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			data = JSON.parseObject(new String(bos.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		users = data.getJSONArray("patients");
		friendships = data.getJSONArray("friendships");
		vouchers = data.getJSONArray("vouchers");
		appointments = data.getJSONArray("appointments");
		visits = data.getJSONArray("visits");
		cases = data.getJSONArray("cases");
		questions = data.getJSONArray("questions");
		messages = data.getJSONArray("messages");
		for (int i = 0; i < data.getJSONArray("pages").size(); i++) {
			JSONObject p = data.getJSONArray("pages").getJSONObject(i);
			pages.put(p.getString("path"), new String[] { p.getString("title"), p.getString("body") });
		}
		for (JSONObject h : list(data.getJSONArray("hospitals"))) {
			for (JSONObject a : list(h.getJSONArray("promotions"))) {
				a.put("hospitalId", h.getString("id"));
				a.put("startDate", day(dayOffset(a.getIntValue("startDay"))));
				a.put("endDate", day(dayOffset(a.getIntValue("endDay"))));
				pages.put(a.getString("activityHtmlURL"), new String[] { a.getString("activityName"), a.getString("body") });
			}
		}
		for (JSONObject a : list(data.getJSONArray("notices"))) {
			pages.put(a.getString("activityHtmlURL"), new String[] { a.getString("activityName"), a.getString("body") });
		}
		for (JSONObject a : list(data.getJSONArray("articles"))) {
			pages.put(a.getString("content"), new String[] { a.getString("title"), a.getString("body") });
		}
		for (JSONObject a : list(appointments)) {
			JSONObject doctor = doctor(a.getString("doctorId"));
			a.put("date", day(workingDay(doctor, a.getIntValue("day"))));
		}
		collectImages(data);
	}

	private void collectImages(Object o) {
		if (o instanceof String) {
			if (((String) o).startsWith("/images/")) {
				images.add((String) o);
			}
		} else if (o instanceof JSONObject) {
			for (Object v : ((JSONObject) o).values()) {
				collectImages(v);
			}
		} else if (o instanceof JSONArray) {
			for (Object v : (JSONArray) o) {
				collectImages(v);
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new TreeMap<String, byte[]>();
		try {
			Map<String, String> tmp = new HashMap<String, String>();
			if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
				// The app's text parts are UTF-8, whatever charset its multipart header names (httpmime says US-ASCII).
				String type = session.getHeaders().get("content-type");
				if (type != null && type.startsWith("multipart/")) {
					session.getHeaders().put("content-type", type.replaceAll(";\\s*charset=[^;]*", "") + "; charset=UTF-8");
				}
				try {
					session.parseBody(tmp);
				} catch (ResponseException e) {
					// NanoHTTPD refuses a multipart body without parts, which is what a request without parameters is.
					if (type == null || !type.startsWith("multipart/")) {
						throw e;
					}
				}
			}
			params.putAll(session.getParms());
			for (Map.Entry<String, String> f : tmp.entrySet()) {
				if (f.getKey().startsWith("pic")) {
					files.put(f.getKey(), Files.readAllBytes(new File(f.getValue()).toPath()));
				}
			}
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad request: " + e);
		}
		if (uri.startsWith("/images/") && images.contains(uri)) {
			// Every string in the seed data that starts with /images/ is answered with a 16x16 PNG
			// of one flat colour derived from the address's hash, not with real picture content;
			// the same address always gives the same colour.
			byte[] png = png(uri);
			return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
		}
		if (uri.startsWith("/upload/")) {
			byte[] b;
			synchronized (this) {
				b = uploads.get(uri);
			}
			if (b != null) {
				// Uploads are stored under a .jpg address whatever their format; the reply type is
				// chosen by sniffing the bytes instead, image/png only when bytes 1 to 3 spell PNG
				// as in the PNG signature, otherwise image/jpeg.
				String mime = b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "image/jpeg";
				return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
			}
		}
		if (pages.containsKey(uri)) {
			String[] p = pages.get(uri);
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h1>"
					+ p[0] + "</h1>" + p[1] + "</body></html>";
			return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", html);
		}
		String apk = data.getJSONObject("version").getString("apkUrl");
		if (uri.equals(apk)) {
			byte[] b = apk();
			return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(b), b.length);
		}
		if (uri.startsWith(API + "/")) {
			JSONObject reply = answer(uri.substring(API.length()), params, files);
			if (reply != null) {
				return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply.toJSONString());
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + uri);
	}

	private synchronized JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files) {
		if (busy.remove(path)) return fail("服务器繁忙，请稍后再试");
		if (path.equals("/user/register/getValCode")) return getValCode(p);
		if (path.equals("/user/register")) return register(p);
		if (path.equals("/user/login")) return login(p);
		if (path.equals("/user/updateHead")) return updateHead(p, files);
		if (path.equals("/user/saveFeedback")) return saveFeedback(p);
		if (path.equals("/user/updatePwd")) return updatePwd(p);
		if (path.equals("/user/reBindTel")) return reBindTel(p);
		if (path.equals("/user/resetPwd")) return resetPwd(p);
		if (path.equals("/user/updateInfo")) return updateInfo(p);
		if (path.equals("/user/patShareApp")) return patShareApp();
		if (path.equals("/user/getVouchers")) return getVouchers(p);
		if (path.equals("/user/vouchers")) return vouchers(p);
		if (path.equals("/doctor/search/index")) return home(p);
		if (path.equals("/doctor/search/friends")) return doctorsByFriends(p);
		if (path.equals("/doctor/search")) return doctorsByHospitalOrCity(p);
		if (path.equals("/doctor/search/getInfo")) return doctorInfo(p);
		if (path.equals("/doctor/search/hospital")) return hospitals(p);
		if (path.equals("/doctor/applyFriends")) return applyFriend(p);
		if (path.equals("/doctor/deleteFriend")) return deleteFriend(p);
		if (path.equals("/doctor/selectFriends")) return friendDoctors(p);
		if (path.equals("/doctor/selectSchedules")) return schedules(p);
		if (path.equals("/doctor/getHosInfo")) return hospitalInfo(p);
		if (path.equals("/doctor/find")) return find(p);
		if (path.equals("/doctor/selectCities")) return cities(p);
		if (path.equals("/doctor/selectEvals")) return evaluations(p);
		if (path.equals("/medical/list")) return caseList(p);
		if (path.equals("/medical/save")) return saveCase(p, files);
		if (path.equals("/question/list")) return questionList(p);
		if (path.equals("/question/listContects")) return conversation(p);
		if (path.equals("/question/save")) return saveQuestion(p, files);
		if (path.equals("/question/reply")) return reply(p, files);
		if (path.equals("/message/listMyMsg")) return messageList(p, false);
		if (path.equals("/message/listDocInfo")) return messageList(p, true);
		if (path.equals("/message/listSysInfo")) return articleList(p);
		if (path.equals("/appointment/list")) return appointmentList(p);
		if (path.equals("/appointment/delete")) return deleteAppointment(p);
		if (path.equals("/appointment/listItems")) return appointmentItems(p);
		if (path.equals("/appointment/save")) return saveAppointment(p, files);
		if (path.equals("/visit/list")) return visitList(p);
		if (path.equals("/visit/getInfo")) return visitInfo(p);
		if (path.equals("/visit/listEvaluations")) return visitEvaluation(p);
		if (path.equals("/visit/saveEvaluation")) return saveEvaluation(p);
		if (path.equals("/visit/markEvaluated")) return markEvaluated(p);
		if (path.equals("/visit/valIsEvaluated")) return valIsEvaluated(p);
		if (path.equals("/app/download")) return latestVersion();
		return null;
	}

	// ------------------------------------------------------------------ users

	private JSONObject getValCode(Map<String, String> p) {
		String tel = s(p, "tel");
		if (tel.equals("")) {
			return fail("请输入手机号码");
		}
		// No text message is sent to the phone: the code is only remembered in checkCodes,
		// replacing any earlier code for that number, and is also returned in the reply under
		// resultMap.checkCode, so the caller can read it straight from the response.
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(tel, code);
		JSONObject r = ok();
		r.put("resultMap", obj("checkCode", code));
		return r;
	}

	private JSONObject register(Map<String, String> p) {
		String tel = s(p, "tel");
		if (tel.equals("") || s(p, "password").equals("") || s(p, "userName").equals("")) {
			return fail("手机号、密码和姓名不能为空");
		}
		if (!codeSentTo(tel, p)) {
			return fail("验证码错误");
		}
		if (userByTel(tel) != null) {
			return fail("该手机号已注册");
		}
		int max = 0;
		for (JSONObject u : list(users)) {
			max = Math.max(max, Integer.parseInt(u.getString("code").substring(1)));
		}
		String code = String.format("P%04d", max + 1);
		JSONObject u = obj("code", code);
		u.put("tel", tel);
		u.put("password", s(p, "password"));
		u.put("userName", s(p, "userName"));
		u.put("sex", 0);
		u.put("birthday", "");
		u.put("headPhotoPath", "");
		u.put("patIMID", "pat_" + code);
		users.add(u);
		return ok();
	}

	/** Whether the request carries "checkCode" equal to the last code sent to this phone. */
	private boolean codeSentTo(String tel, Map<String, String> p) {
		return checkCodes.containsKey(tel) && checkCodes.get(tel).equals(s(p, "checkCode"));
	}

	private JSONObject login(Map<String, String> p) {
		String tel = s(p, "tel").equals("") ? s(p, "userName") : s(p, "tel");
		JSONObject u = userByTel(tel);
		if (u == null || !u.getString("password").equals(s(p, "password"))) {
			return fail("用户名或密码错误");
		}
		JSONObject r = ok();
		r.put("code", u.getString("code"));
		r.put("age", age(u));
		r.put("birthday", u.getString("birthday"));
		r.put("headPhotoPath", url(u.getString("headPhotoPath")));
		r.put("sex", u.getIntValue("sex"));
		r.put("userName", u.getString("userName"));
		r.put("tel", u.getString("tel"));
		r.put("imAppKey", data.getJSONObject("im").getString("appKey"));
		r.put("patIMID", u.getString("patIMID"));
		r.put("imAppSecret", data.getJSONObject("im").getString("appSecret"));
		return r;
	}

	private JSONObject updateHead(Map<String, String> p, Map<String, byte[]> files) {
		JSONObject u = user(s(p, "patientId"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<String> saved = save(files);
		if (saved.isEmpty()) {
			return fail("没有收到头像图片");
		}
		u.put("headPhotoPath", saved.get(0));
		JSONObject r = ok();
		r.put("resultMap", obj("headPhotoPath", url(saved.get(0))));
		return r;
	}

	private JSONObject saveFeedback(Map<String, String> p) {
		if (user(s(p, "patientId")) == null) {
			return fail("用户不存在");
		}
		if (s(p, "content").trim().equals("")) {
			return fail("请填写反馈内容");
		}
		JSONObject f = obj("patientId", s(p, "patientId"));
		f.put("content", s(p, "content"));
		f.put("remark", s(p, "remark"));
		f.put("time", time(new Date()));
		feedbacks.add(f);
		return ok();
	}

	private JSONObject updatePwd(Map<String, String> p) {
		JSONObject u = userByTel(s(p, "tel"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.getString("password").equals(s(p, "oldPwd"))) {
			return fail("原密码错误");
		}
		if (s(p, "newPwd").equals("")) {
			return fail("新密码不能为空");
		}
		u.put("password", s(p, "newPwd"));
		return ok();
	}

	private JSONObject reBindTel(Map<String, String> p) {
		JSONObject u = userByTel(s(p, "tel"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.getString("password").equals(s(p, "password"))) {
			return fail("密码错误");
		}
		String newTel = s(p, "newTel");
		if (newTel.equals("")) {
			return fail("请输入新手机号码");
		}
		if (!codeSentTo(newTel, p)) {
			return fail("验证码错误");
		}
		JSONObject other = userByTel(newTel);
		if (other != null && other != u) {
			return fail("该手机号已被其他用户绑定");
		}
		u.put("tel", newTel);
		return ok();
	}

	private JSONObject resetPwd(Map<String, String> p) {
		JSONObject u = userByTel(s(p, "tel"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (s(p, "newPwd").equals("")) {
			return fail("新密码不能为空");
		}
		if (!codeSentTo(s(p, "tel"), p)) {
			return fail("验证码错误");
		}
		u.put("password", s(p, "newPwd"));
		return ok();
	}

	private JSONObject updateInfo(Map<String, String> p) {
		JSONObject u = user(s(p, "patientId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!s(p, "userName").equals("")) {
			u.put("userName", s(p, "userName"));
		}
		if (!s(p, "sex").equals("")) {
			try {
				u.put("sex", Integer.parseInt(s(p, "sex")));
			} catch (NumberFormatException e) {
				return fail("性别有误");
			}
		}
		if (!s(p, "birthday").equals("")) {
			if (parseDay(s(p, "birthday")) == null) {
				return fail("生日格式有误");
			}
			u.put("birthday", s(p, "birthday").substring(0, 10));
		}
		if (!s(p, "age").equals("")) {
			u.put("age", s(p, "age"));
		}
		return ok();
	}

	private JSONObject patShareApp() {
		JSONObject t = data.getJSONObject("appShare");
		JSONObject share = obj("title", t.getString("title"));
		share.put("depict", t.getString("depict"));
		share.put("imgUrl", url(t.getString("imgUrl")));
		share.put("shareUrl", url(t.getString("shareUrl")));
		JSONObject r = ok();
		r.put("resultMap", obj("patAppShare", share));
		return r;
	}

	private JSONObject latestVersion() {
		JSONObject v = data.getJSONObject("version");
		JSONObject m = obj("versionCode", v.getIntValue("versionCode"));
		m.put("versionName", v.getString("versionName"));
		m.put("apkUrl", url(v.getString("apkUrl")));
		JSONObject r = ok();
		r.put("resultMap", m);
		return r;
	}

	// ------------------------------------------------------------------ vouchers

	private JSONObject getVouchers(Map<String, String> p) {
		String userId = s(p, "userId");
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		JSONObject a = promotion(s(p, "activityId"));
		if (a == null) {
			return fail("活动不存在");
		}
		if (!active(a)) {
			return fail("活动已结束");
		}
		if (voucher(userId, a.getString("id")) != null) {
			return fail("您已领取过该活动的优惠券");
		}
		long max = 30000000;
		for (JSONObject v : list(vouchers)) {
			max = Math.max(max, Long.parseLong(v.getString("activityCode")));
		}
		JSONObject v = obj("patientId", userId);
		v.put("activityId", a.getString("id"));
		v.put("activityCode", String.valueOf(max + 1));
		v.put("used", false);
		vouchers.add(v);
		return ok();
	}

	private JSONObject vouchers(Map<String, String> p) {
		JSONArray out = new JSONArray();
		for (JSONObject v : list(vouchers)) {
			if (!v.getString("patientId").equals(s(p, "userId"))) {
				continue;
			}
			JSONObject a = promotion(v.getString("activityId"));
			String[] state = voucherState(v, a);
			JSONObject c = obj("actTypeName", a.getString("voucherName"));
			c.put("activityId", a.getString("id"));
			c.put("activityName", a.getString("activityName"));
			c.put("status", state[0]);
			c.put("remark", state[1]);
			c.put("activityCode", v.getString("activityCode"));
			out.add(c);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	/** "1" usable, or "2" with "已使用" / "已过期". */
	private String[] voucherState(JSONObject v, JSONObject promotion) {
		if (v.getBooleanValue("used")) {
			return new String[] { "2", "已使用" };
		}
		if (today().getTime().after(parseDay(promotion.getString("endDate")))) {
			return new String[] { "2", "已过期" };
		}
		return new String[] { "1", "" };
	}

	private JSONObject voucher(String patientId, String activityId) {
		for (JSONObject v : list(vouchers)) {
			if (v.getString("patientId").equals(patientId) && v.getString("activityId").equals(activityId)) {
				return v;
			}
		}
		return null;
	}

	private JSONObject promotion(String id) {
		for (JSONObject h : list(data.getJSONArray("hospitals"))) {
			for (JSONObject a : list(h.getJSONArray("promotions"))) {
				if (a.getString("id").equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	private boolean active(JSONObject promotion) {
		Date today = today().getTime();
		return !today.before(parseDay(promotion.getString("startDate"))) && !today.after(parseDay(promotion.getString("endDate")));
	}

	private JSONArray adverts(List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject a : list) {
			JSONObject o = obj("id", a.getIntValue("id"));
			o.put("activityName", a.getString("activityName"));
			o.put("activityContent", a.getString("activityContent"));
			o.put("activityHtmlURL", url(a.getString("activityHtmlURL")));
			o.put("activityImageURL", url(a.getString("activityImageURL")));
			o.put("advertismentURL", url(a.getString("advertismentURL")));
			out.add(o);
		}
		return out;
	}

	// ------------------------------------------------------------------ doctors and hospitals

	private JSONObject home(Map<String, String> p) {
		Set<String> tels = tels(s(p, "tels"));
		double[] pos = position(p);
		String city = city("", s(p, "cityName"));
		int friends = 0;
		int nearby = 0;
		int recommended = 0;
		for (JSONObject d : list(data.getJSONArray("doctors"))) {
			JSONObject h = hospital(d.getString("hospitalId"));
			if (!friendNames(d, tels).equals("")) {
				friends++;
			}
			if (pos != null && distance(pos, h) <= data.getDoubleValue("nearbyKm")) {
				nearby++;
			}
			if (d.getBooleanValue("recommended") && (city == null || city.equals(h.getString("cityId")))) {
				recommended++;
			}
		}
		List<JSONObject> notices = new ArrayList<JSONObject>();
		for (JSONObject n : list(data.getJSONArray("notices"))) {
			if (n.getString("cityId").equals("") || n.getString("cityId").equals(city)) {
				notices.add(n);
			}
		}
		JSONObject m = obj("friendsDocNum", friends);
		m.put("neerbyDocNum", nearby);
		m.put("recommendDocNum", recommended);
		m.put("isNotice", adverts(notices));
		JSONObject r = ok();
		r.put("resultMap", m);
		return r;
	}

	private JSONObject doctorsByFriends(Map<String, String> p) {
		Set<String> tels = tels(s(p, "tels"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : list(data.getJSONArray("doctors"))) {
			if (!friendNames(d, tels).equals("")) {
				found.add(d);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject d : page(found, p)) {
			out.add(doctorJson(d, "", tels));
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject doctorsByHospitalOrCity(Map<String, String> p) {
		String hospitalId = s(p, "doctorHospitalId");
		String key = s(p, "keyStr").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> promotions = new ArrayList<JSONObject>();
		if (!hospitalId.equals("")) {
			JSONObject h = hospital(hospitalId);
			if (h == null) {
				JSONObject r = fail("医院不存在");
				r.put("objectList", new JSONArray());
				r.put("resultMap", obj("hosActivity", new JSONArray()));
				return r;
			}
			for (JSONObject a : list(h.getJSONArray("promotions"))) {
				if (active(a)) {
					promotions.add(a);
				}
			}
		}
		String city = city(s(p, "cityId"), s(p, "cityName"));
		for (JSONObject d : list(data.getJSONArray("doctors"))) {
			boolean match;
			if (!hospitalId.equals("")) {
				match = d.getString("hospitalId").equals(hospitalId);
			} else {
				match = d.getBooleanValue("recommended")
						&& (city == null || city.equals(hospital(d.getString("hospitalId")).getString("cityId")));
			}
			if (match && (key.equals("") || d.getString("doctorName").contains(key) || d.getString("doctorSpeciality").contains(key))) {
				found.add(d);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject d : page(found, p)) {
			out.add(doctorJson(d, "", null));
		}
		JSONObject r = ok();
		r.put("objectList", out);
		r.put("resultMap", obj("hosActivity", adverts(promotions)));
		return r;
	}

	private JSONObject doctorInfo(Map<String, String> p) {
		JSONObject d = doctor(s(p, "id"));
		if (d == null) {
			return fail("医生不存在");
		}
		JSONObject r = ok();
		r.put("object", doctorJson(d, s(p, "patientId"), null));
		return r;
	}

	private JSONObject applyFriend(Map<String, String> p) {
		JSONObject d = doctor(s(p, "doctorId"));
		if (d == null || user(s(p, "patientId")) == null) {
			return fail("医生或用户不存在");
		}
		if (friendship(s(p, "patientId"), s(p, "doctorId")) != null) {
			return fail("该医生已经是您的好友");
		}
		JSONObject f = obj("patientId", s(p, "patientId"));
		f.put("doctorId", d.getString("id"));
		f.put("note", s(p, "checkText"));
		f.put("fromFriendName", s(p, "fromFriendName"));
		friendships.add(f);
		return ok();
	}

	private JSONObject deleteFriend(Map<String, String> p) {
		JSONObject f = friendship(s(p, "patientId"), s(p, "doctorId"));
		if (f == null) {
			return fail("该医生不是您的好友");
		}
		friendships.remove(f);
		return ok();
	}

	private JSONObject friendDoctors(Map<String, String> p) {
		JSONArray out = new JSONArray();
		for (JSONObject f : list(friendships)) {
			if (f.getString("patientId").equals(s(p, "patientId"))) {
				out.add(doctorJson(doctor(f.getString("doctorId")), s(p, "patientId"), null));
			}
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject doctorJson(JSONObject d, String patientId, Set<String> tels) {
		JSONObject h = hospital(d.getString("hospitalId"));
		List<JSONObject> reviews = reviews(d.getString("id"));
		int[] service = new int[5];
		int[] effect = new int[5];
		int serviceSum = 0;
		int effectSum = 0;
		for (JSONObject e : reviews) {
			service[e.getIntValue("service")]++;
			effect[e.getIntValue("effect")]++;
			serviceSum += e.getIntValue("service");
			effectSum += e.getIntValue("effect");
		}
		int fans = 0;
		for (JSONObject f : list(friendships)) {
			if (f.getString("doctorId").equals(d.getString("id"))) {
				fans++;
			}
		}
		JSONObject counts = new JSONObject(true);
		for (int i = 1; i <= 4; i++) {
			counts.put("service" + i, String.valueOf(service[i]));
			counts.put("effect" + i, String.valueOf(effect[i]));
		}
		JSONObject o = obj("id", d.getString("id"));
		o.put("doctorId", d.getString("id"));
		o.put("doctorName", d.getString("doctorName"));
		o.put("doctorGrade", d.getString("doctorGrade"));
		o.put("doctorSpeciality", d.getString("doctorSpeciality"));
		o.put("doctorIntroduce", d.getString("doctorIntroduce"));
		o.put("doctorHeadPath", url(d.getString("doctorHeadPath")));
		o.put("doctorHospitalId", h.getString("id"));
		o.put("doctorHospitalName", h.getString("name"));
		o.put("doctorTel", d.getString("doctorTel"));
		o.put("docIMToken", d.getString("docIMToken"));
		o.put("evalNum", String.valueOf(reviews.size()));
		o.put("friendsNum", String.valueOf(fans));
		o.put("effectSatisfaction", percent(effectSum, reviews.size()));
		o.put("serviceSatisfaction", percent(serviceSum, reviews.size()));
		o.put("satisCount", counts);
		o.put("isFriend", friendship(patientId, d.getString("id")) != null);
		o.put("isOnOff", d.getBooleanValue("onOff"));
		o.put("fromFriendName", tels == null ? "" : friendNames(d, tels));
		return o;
	}

	private static String percent(int sum, int count) {
		return count == 0 ? "0%" : Math.round(sum * 100.0 / (count * 4)) + "%";
	}

	/** The doctor's reviews, newest first: those of the data file and the ratings of visits. */
	private List<JSONObject> reviews(String doctorId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		out.addAll(list(doctor(doctorId).getJSONArray("reviews")));
		for (JSONObject v : list(visits)) {
			JSONObject e = v.getJSONObject("evaluation");
			if (e != null && v.getString("doctorId").equals(doctorId)) {
				JSONObject r = obj("userName", user(v.getString("patientId")).getString("userName"));
				r.put("createtime", e.getString("createtime"));
				r.put("effect", e.getIntValue("effect"));
				r.put("service", e.getIntValue("service"));
				r.put("remark", e.getString("remark"));
				out.add(r);
			}
		}
		sortDesc(out, "createtime");
		return out;
	}

	private JSONObject evaluations(Map<String, String> p) {
		if (doctor(s(p, "doctorId")) == null) {
			return fail("医生不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject e : page(reviews(s(p, "doctorId")), p)) {
			JSONObject o = obj("userName", e.getString("userName"));
			o.put("createtime", e.getString("createtime"));
			o.put("evaluationRemark", e.getString("remark"));
			o.put("serviceSatisfaction", SATISFACTION[e.getIntValue("service")]);
			o.put("effectSatisfaction", SATISFACTION[e.getIntValue("effect")]);
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject hospitals(Map<String, String> p) {
		String city = city(s(p, "cityId"), s(p, "cityName"));
		String name = s(p, "name").trim();
		final double[] pos = position(p);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject h : list(data.getJSONArray("hospitals"))) {
			if ((city == null || city.equals(h.getString("cityId"))) && (name.equals("") || h.getString("name").contains(name))) {
				found.add(h);
			}
		}
		if (pos != null) {
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distance(pos, a), distance(pos, b));
				}
			});
		}
		JSONArray out = new JSONArray();
		for (JSONObject h : page(found, p)) {
			JSONObject o = hospitalJson(h);
			o.put("distance", pos == null ? "" : String.format(Locale.US, "%.1fkm", distance(pos, h)));
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject hospitalInfo(Map<String, String> p) {
		JSONObject h = hospital(s(p, "id"));
		if (h == null) {
			return fail("医院不存在");
		}
		JSONObject r = ok();
		r.put("object", hospitalJson(h));
		return r;
	}

	private JSONObject hospitalJson(JSONObject h) {
		boolean campaign = false;
		for (JSONObject a : list(h.getJSONArray("promotions"))) {
			campaign |= active(a);
		}
		JSONObject o = obj("id", h.getString("id"));
		o.put("name", h.getString("name"));
		o.put("supplement", h.getString("address"));
		o.put("tel", h.getString("tel"));
		o.put("introduce", h.getString("introduce"));
		o.put("logoPath", url(h.getString("logoPath")));
		o.put("activityFlag", campaign);
		o.put("cityId", h.getString("cityId"));
		o.put("latitude", h.getDoubleValue("latitude"));
		o.put("longitude", h.getDoubleValue("longitude"));
		return o;
	}

	private JSONObject find(Map<String, String> p) {
		String key = s(p, "keyStr").trim();
		String city = city("", s(p, "cityName"));
		JSONArray records = new JSONArray();
		if (!key.equals("")) {
			for (JSONObject d : list(data.getJSONArray("doctors"))) {
				JSONObject h = hospital(d.getString("hospitalId"));
				if (d.getString("doctorName").contains(key) && (city == null || city.equals(h.getString("cityId")))) {
					JSONObject o = obj("type", "1");
					o.put("docId", d.getString("id"));
					o.put("hosId", h.getString("id"));
					o.put("name", d.getString("doctorName"));
					o.put("remark", h.getString("name") + " " + d.getString("doctorGrade"));
					records.add(o);
				}
			}
			for (JSONObject h : list(data.getJSONArray("hospitals"))) {
				if (h.getString("name").contains(key) && (city == null || city.equals(h.getString("cityId")))) {
					JSONObject o = obj("type", "2");
					o.put("docId", "");
					o.put("hosId", h.getString("id"));
					o.put("name", h.getString("name"));
					o.put("remark", h.getString("address"));
					records.add(o);
				}
			}
		}
		JSONObject r = ok();
		r.put("resultMap", obj("records", records));
		return r;
	}

	private JSONObject cities(Map<String, String> p) {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(data.getJSONArray("cities"))) {
			if (s(p, "provinceId").equals("") || s(p, "provinceId").equals(c.getString("provinceId"))) {
				JSONObject o = obj("id", c.getString("id"));
				o.put("cnName", c.getString("cnName"));
				out.add(o);
			}
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	// ------------------------------------------------------------------ schedules and appointments

	private JSONObject schedules(Map<String, String> p) {
		JSONObject d = doctor(s(p, "doctorId"));
		if (d == null) {
			return fail("医生不存在");
		}
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM").parse(s(p, "month")));
		} catch (ParseException e) {
			return fail("月份格式有误");
		}
		String month = day(c).substring(0, 7);
		JSONArray days = new JSONArray();
		JSONObject rule = rule(d);
		while (rule != null && day(c).startsWith(month)) {
			int offset = daysFromToday(c);
			if (offset >= rule.getIntValue("fromDay") && offset <= rule.getIntValue("toDay") && works(rule, c)) {
				JSONObject o = obj("datetime", day(c) + " 00:00:00");
				o.put("amAppointNum", rule.getIntValue("am"));
				o.put("pmAppointNum", rule.getIntValue("pm"));
				o.put("amAppointedNum", taken(d.getString("id"), day(c), "am"));
				o.put("pmAppointedNum", taken(d.getString("id"), day(c), "pm"));
				days.add(o);
			}
			c.add(Calendar.DATE, 1);
		}
		JSONArray mine = new JSONArray();
		for (JSONObject a : sortedAppointments()) {
			if (a.getString("patientId").equals(s(p, "patientId")) && a.getString("doctorId").equals(d.getString("id"))
					&& a.getString("date").startsWith(month)) {
				mine.add(appointmentJson(a));
			}
		}
		JSONObject r = ok();
		r.put("objectList", days);
		r.put("resultMap", obj("appointList", mine));
		return r;
	}

	private int taken(String doctorId, String date, String section) {
		int n = 0;
		for (JSONObject a : list(appointments)) {
			if (a.getString("doctorId").equals(doctorId) && a.getString("date").equals(date) && a.getString("section").equals(section)) {
				n++;
			}
		}
		return n;
	}

	/** The doctor's schedule rule (the data file's scheduleRules with the doctor's own keys), null when off. */
	private JSONObject rule(JSONObject doctor) {
		if (!doctor.getBooleanValue("onOff")) {
			return null;
		}
		JSONObject r = new JSONObject();
		r.putAll(data.getJSONObject("scheduleRules"));
		if (doctor.getJSONObject("schedule") != null) {
			r.putAll(doctor.getJSONObject("schedule"));
		}
		return r;
	}

	private static boolean works(JSONObject rule, Calendar day) {
		int dow = day.get(Calendar.DAY_OF_WEEK);
		int weekday = dow == Calendar.SUNDAY ? 7 : dow - 1;
		return rule.getJSONArray("weekdays").contains(weekday);
	}

	/** The n-th working day of the doctor counted from today (0 = the first on or after today, -1 = the last before). */
	private Calendar workingDay(JSONObject doctor, int n) {
		JSONObject rule = rule(doctor);
		if (rule == null) {
			rule = data.getJSONObject("scheduleRules");
		}
		Calendar c = today();
		int step = n >= 0 ? 1 : -1;
		int count = n >= 0 ? -1 : 0;
		if (n < 0) {
			c.add(Calendar.DATE, -1);
		}
		while (true) {
			if (works(rule, c)) {
				count += step;
				if (count == n) {
					return c;
				}
			}
			c.add(Calendar.DATE, step);
		}
	}

	private List<JSONObject> sortedAppointments() {
		List<JSONObject> out = list(appointments);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getString("date").compareTo(a.getString("date"));
				return c != 0 ? c : b.getString("section").compareTo(a.getString("section"));
			}
		});
		return out;
	}

	private JSONObject appointmentJson(JSONObject a) {
		JSONObject d = doctor(a.getString("doctorId"));
		StringBuilder items = new StringBuilder();
		for (Object id : a.getJSONArray("itemIds")) {
			JSONObject item = item(String.valueOf(id));
			if (item != null) {
				items.append(items.length() > 0 ? "、" : "").append(item.getString("itemName"));
			}
		}
		JSONObject o = obj("id", a.getIntValue("id"));
		o.put("doctorId", d.getString("id"));
		o.put("doctorName", d.getString("doctorName"));
		o.put("doctorGrade", d.getString("doctorGrade"));
		o.put("doctorHosName", hospital(d.getString("hospitalId")).getString("name"));
		o.put("doctorHeadPath", url(d.getString("doctorHeadPath")));
		o.put("userAppointTime", a.getString("date"));
		o.put("appointSection", a.getString("section"));
		o.put("content", a.getString("content"));
		o.put("attachRemark", items.toString());
		o.put("appointState", a.getIntValue("appointState"));
		o.put("visitState", a.getIntValue("visitState"));
		o.put("doctorAppointTime", a.getString("doctorTime").equals("") ? "" : a.getString("date") + " " + a.getString("doctorTime"));
		return o;
	}

	private JSONObject appointmentList(Map<String, String> p) {
		JSONArray out = new JSONArray();
		for (JSONObject a : sortedAppointments()) {
			if (a.getString("patientId").equals(s(p, "patientId"))
					&& (s(p, "appointState").equals("") || s(p, "appointState").equals(a.getString("appointState")))
					&& (s(p, "visitState").equals("") || s(p, "visitState").equals(a.getString("visitState")))) {
				out.add(appointmentJson(a));
			}
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject deleteAppointment(Map<String, String> p) {
		for (JSONObject a : list(appointments)) {
			if (a.getString("id").equals(s(p, "id"))) {
				appointments.remove(a);
				for (JSONObject v : list(vouchers)) {
					if (a.getString("id").equals(v.getString("appointmentId"))) {
						v.put("used", false);
						v.remove("appointmentId");
					}
				}
				return ok();
			}
		}
		return fail("预约不存在");
	}

	private JSONObject appointmentItems(Map<String, String> p) {
		JSONObject d = doctor(s(p, "doctorId"));
		if (d == null) {
			return fail("医生不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject item : list(data.getJSONArray("items"))) {
			if (!item.getString("hospitalId").equals("") && !item.getString("hospitalId").equals(d.getString("hospitalId"))) {
				continue;
			}
			JSONObject o = obj("id", item.getIntValue("id"));
			o.put("itemName", item.getString("itemName"));
			o.put("activityId", item.getString("activityId"));
			String[] state = itemState(item, s(p, "patientId"));
			o.put("status", state[0]);
			o.put("patActivityRemark", state[1]);
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	/** Status of a service item for the patient: ordinary items "1"; promotion items "0" without a voucher, else the voucher's. */
	private String[] itemState(JSONObject item, String patientId) {
		if (item.getString("activityId").equals("0")) {
			return new String[] { "1", "" };
		}
		JSONObject v = voucher(patientId, item.getString("activityId"));
		if (v == null) {
			return new String[] { "0", "" };
		}
		return voucherState(v, promotion(item.getString("activityId")));
	}

	private JSONObject item(String id) {
		for (JSONObject item : list(data.getJSONArray("items"))) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject saveAppointment(Map<String, String> p, Map<String, byte[]> files) {
		JSONObject d = doctor(s(p, "doctorId"));
		String patientId = s(p, "patientId");
		if (d == null || user(patientId) == null) {
			return fail("医生或用户不存在");
		}
		String section = s(p, "section");
		if (!section.equals("am") && !section.equals("pm")) {
			return fail("请选择上午或下午");
		}
		Date date = parseDay(s(p, "date"));
		if (date == null) {
			return fail("预约日期有误");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		JSONObject rule = rule(d);
		int offset = daysFromToday(c);
		if (rule == null || offset < 0 || offset < rule.getIntValue("fromDay") || offset > rule.getIntValue("toDay") || !works(rule, c)) {
			return fail("医生当天不出诊");
		}
		if (taken(d.getString("id"), day(c), section) >= rule.getIntValue(section)) {
			return fail("该时段已约满");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String id : s(p, "itemIds").split(",")) {
			if (id.trim().equals("")) {
				continue;
			}
			JSONObject item = item(id.trim());
			if (item == null || !(item.getString("hospitalId").equals("") || item.getString("hospitalId").equals(d.getString("hospitalId")))) {
				return fail("服务项目不存在");
			}
			if (!itemState(item, patientId)[0].equals("1")) {
				return fail(item.getString("itemName") + "不可用");
			}
			items.add(item);
		}
		int max = 0;
		for (JSONObject a : list(appointments)) {
			max = Math.max(max, a.getIntValue("id"));
		}
		JSONObject a = obj("id", max + 1);
		a.put("patientId", patientId);
		a.put("doctorId", d.getString("id"));
		a.put("date", day(c));
		a.put("section", section);
		JSONArray ids = new JSONArray();
		for (JSONObject item : items) {
			ids.add(item.getIntValue("id"));
			if (!item.getString("activityId").equals("0")) {
				JSONObject v = voucher(patientId, item.getString("activityId"));
				v.put("used", true);
				v.put("appointmentId", String.valueOf(max + 1));
			}
		}
		a.put("itemIds", ids);
		a.put("content", s(p, "content"));
		a.put("age", s(p, "age"));
		a.put("sex", s(p, "sex"));
		a.put("appointState", 1);
		a.put("visitState", 0);
		a.put("doctorTime", "");
		a.put("pictures", new JSONArray(new ArrayList<Object>(save(files))));
		appointments.add(a);
		return ok();
	}

	// ------------------------------------------------------------------ visits

	private JSONObject visitList(Map<String, String> p) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject v : list(visits)) {
			if (v.getString("patientId").equals(s(p, "patientId"))) {
				mine.add(v);
			}
		}
		sortDesc(mine, "visittime");
		JSONArray out = new JSONArray();
		for (JSONObject v : page(mine, p)) {
			out.add(visitJson(v));
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject visitJson(JSONObject v) {
		JSONObject d = doctor(v.getString("doctorId"));
		JSONObject o = obj("id", v.getIntValue("id"));
		o.put("doctorId", d.getString("id"));
		o.put("doctorName", d.getString("doctorName"));
		o.put("doctorGrade", d.getString("doctorGrade"));
		o.put("doctorHeadPath", url(d.getString("doctorHeadPath")));
		o.put("hosName", hospital(d.getString("hospitalId")).getString("name"));
		o.put("visittime", v.getString("visittime"));
		o.put("isEvaluation", v.getJSONObject("evaluation") != null);
		return o;
	}

	private JSONObject visit(String id) {
		for (JSONObject v : list(visits)) {
			if (v.getString("id").equals(id)) {
				return v;
			}
		}
		return null;
	}

	private JSONObject visitInfo(Map<String, String> p) {
		JSONObject v = visit(s(p, "id"));
		if (v == null) {
			return fail("就诊记录不存在");
		}
		JSONObject r = ok();
		r.put("object", visitJson(v));
		return r;
	}

	private JSONObject visitEvaluation(Map<String, String> p) {
		JSONObject v = visit(s(p, "visitId"));
		if (v == null) {
			return fail("就诊记录不存在");
		}
		JSONObject e = v.getJSONObject("evaluation");
		if (e == null) {
			return fail("该就诊记录尚未评价");
		}
		JSONObject o = obj("visitId", v.getIntValue("id"));
		o.put("effectSatisfaction", e.getIntValue("effect"));
		o.put("serviceSatisfaction", e.getIntValue("service"));
		o.put("evaluationRemark", e.getString("remark"));
		o.put("createtime", e.getString("createtime"));
		JSONObject r = ok();
		r.put("object", o);
		return r;
	}

	private JSONObject saveEvaluation(Map<String, String> p) {
		JSONObject v = visit(s(p, "visitId"));
		if (v == null || !(s(p, "patientId").equals("") || s(p, "patientId").equals(v.getString("patientId")))) {
			return fail("就诊记录不存在");
		}
		if (v.getJSONObject("evaluation") != null) {
			return fail("该就诊记录已评价");
		}
		int effect;
		int service;
		try {
			effect = Integer.parseInt(s(p, "effectSatisfaction"));
			service = Integer.parseInt(s(p, "serviceSatisfaction"));
		} catch (NumberFormatException e) {
			return fail("请选择满意度");
		}
		if (effect < 1 || effect > 4 || service < 1 || service > 4) {
			return fail("请选择满意度");
		}
		JSONObject e = obj("effect", effect);
		e.put("service", service);
		e.put("remark", s(p, "evaluationRemark"));
		e.put("createtime", time(new Date()));
		v.put("evaluation", e);
		return ok();
	}

	private JSONObject markEvaluated(Map<String, String> p) {
		if (user(s(p, "patientId")) == null) {
			return fail("用户不存在");
		}
		declinedPrompt.add(s(p, "patientId"));
		return ok();
	}

	private JSONObject valIsEvaluated(Map<String, String> p) {
		boolean unrated = false;
		for (JSONObject v : list(visits)) {
			unrated |= v.getString("patientId").equals(s(p, "patientId")) && v.getJSONObject("evaluation") == null;
		}
		JSONObject r = ok();
		// The app prompts when this is false.
		r.put("resultMap", obj("isNotEvaluated", !(unrated && !declinedPrompt.contains(s(p, "patientId")))));
		return r;
	}

	// ------------------------------------------------------------------ cases

	private JSONObject caseList(Map<String, String> p) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : list(cases)) {
			if (c.getString("patientId").equals(s(p, "patientId"))) {
				mine.add(c);
			}
		}
		sortDesc(mine, "recordsTime");
		JSONArray out = new JSONArray();
		for (JSONObject c : page(mine, p)) {
			JSONObject o = obj("id", c.getIntValue("id"));
			o.put("visitId", c.getString("visitId"));
			o.put("doctorId", c.getString("doctorId"));
			o.put("doctorName", doctor(c.getString("doctorId")).getString("doctorName"));
			o.put("recordsTime", c.getString("recordsTime"));
			o.put("content", c.getString("content"));
			JSONArray urls = new JSONArray();
			for (Object img : c.getJSONArray("images")) {
				urls.add(url((String) img));
			}
			o.put("imageUrl", urls);
			out.add(o);
		}
		JSONObject r = ok();
		r.put("resultMap", obj("list", out));
		return r;
	}

	private JSONObject saveCase(Map<String, String> p, Map<String, byte[]> files) {
		if (user(s(p, "patientId")) == null) {
			return fail("用户不存在");
		}
		if (doctor(s(p, "doctorId")) == null) {
			return fail("请选择医生");
		}
		if (parseDay(s(p, "recordsTime")) == null) {
			return fail("请选择就诊日期");
		}
		if (s(p, "content").trim().equals("")) {
			return fail("请填写病情描述");
		}
		JSONObject c = null;
		int max = 0;
		for (JSONObject x : list(cases)) {
			max = Math.max(max, x.getIntValue("id"));
			if (x.getString("id").equals(s(p, "id")) && x.getString("patientId").equals(s(p, "patientId"))) {
				c = x;
			}
		}
		if (c == null) {
			c = obj("id", max + 1);
			c.put("images", new JSONArray());
			cases.add(c);
		}
		c.put("patientId", s(p, "patientId"));
		c.put("visitId", s(p, "visitId"));
		c.put("doctorId", s(p, "doctorId"));
		c.put("recordsTime", s(p, "recordsTime").substring(0, 10));
		c.put("content", s(p, "content"));
		c.put("remark", s(p, "remark"));
		c.getJSONArray("images").addAll(save(files));
		return ok();
	}

	// ------------------------------------------------------------------ questions

	private JSONObject questionList(Map<String, String> p) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject q : list(questions)) {
			if (q.getString("patientId").equals(s(p, "patientId"))) {
				mine.add(q);
			}
		}
		sortDesc(mine, "time");
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		for (JSONObject q : mine) {
			String key = q.getString("time").substring(0, 10);
			if (!groups.containsKey(key)) {
				groups.put(key, new JSONArray());
			}
			groups.get(key).add(questionJson(q));
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
			JSONObject o = obj("key", g.getKey());
			o.put("value", g.getValue());
			all.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", new JSONArray(new ArrayList<Object>(page(all, p))));
		return r;
	}

	private JSONObject questionJson(JSONObject q) {
		JSONObject d = doctor(q.getString("doctorId"));
		int answers = 0;
		String last = q.getString("question");
		for (JSONObject x : list(q.getJSONArray("replies"))) {
			answers += x.getString("personType").equals("2") ? 1 : 0;
			last = x.getString("content");
		}
		JSONObject o = obj("id", q.getIntValue("id"));
		o.put("doctorId", d.getString("id"));
		o.put("doctorName", d.getString("doctorName"));
		o.put("doctorGrade", d.getString("doctorGrade"));
		o.put("hosName", hospital(d.getString("hospitalId")).getString("name"));
		o.put("doctorHeadPath", url(d.getString("doctorHeadPath")));
		o.put("question", q.getString("question"));
		o.put("content", last);
		o.put("createtime", q.getString("time"));
		o.put("replyNum", answers);
		return o;
	}

	private JSONObject question(String id, String patientId) {
		for (JSONObject q : list(questions)) {
			if (q.getString("id").equals(id) && (patientId == null || q.getString("patientId").equals(patientId))) {
				return q;
			}
		}
		return null;
	}

	private JSONObject conversation(Map<String, String> p) {
		JSONObject q = question(s(p, "questionId"), null);
		if (q == null) {
			return fail("问诊不存在");
		}
		List<JSONObject> entries = new ArrayList<JSONObject>();
		JSONObject first = obj("personType", "1");
		first.put("time", q.getString("time"));
		first.put("content", q.getString("question"));
		first.put("pictures", q.getJSONArray("pictures"));
		entries.add(first);
		entries.addAll(list(q.getJSONArray("replies")));
		// Newest first: the app turns each page around and puts it above the older ones.
		Collections.reverse(entries);
		JSONArray out = new JSONArray();
		for (JSONObject e : page(entries, p)) {
			JSONObject o = obj("personType", e.getString("personType"));
			o.put("content", e.getString("content"));
			o.put("systemTime", e.getString("time"));
			JSONArray urls = new JSONArray();
			for (Object img : e.getJSONArray("pictures")) {
				urls.add(url((String) img));
			}
			o.put("contImagePath", urls);
			o.put("contImagePathType", "0");
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject saveQuestion(Map<String, String> p, Map<String, byte[]> files) {
		if (doctor(s(p, "doctorId")) == null || user(s(p, "patientId")) == null) {
			return fail("医生或用户不存在");
		}
		if (s(p, "question").trim().equals("") && files.isEmpty()) {
			return fail("请输入您的问题");
		}
		int max = 0;
		for (JSONObject q : list(questions)) {
			max = Math.max(max, q.getIntValue("id"));
		}
		JSONObject q = obj("id", max + 1);
		q.put("patientId", s(p, "patientId"));
		q.put("doctorId", s(p, "doctorId"));
		q.put("time", time(new Date()));
		q.put("question", s(p, "question"));
		q.put("remark", s(p, "remark"));
		q.put("pictures", new JSONArray(new ArrayList<Object>(save(files))));
		q.put("replies", new JSONArray());
		questions.add(q);
		return ok();
	}

	private JSONObject reply(Map<String, String> p, Map<String, byte[]> files) {
		JSONObject q = question(s(p, "questionId"), s(p, "patientId"));
		if (q == null) {
			return fail("问诊不存在");
		}
		if (s(p, "content").trim().equals("") && files.isEmpty()) {
			return fail("回复内容不能为空");
		}
		JSONObject e = obj("personType", "1");
		e.put("time", time(new Date()));
		e.put("content", s(p, "content"));
		e.put("pictures", new JSONArray(new ArrayList<Object>(save(files))));
		q.getJSONArray("replies").add(e);
		return ok();
	}

	// ------------------------------------------------------------------ messages and articles

	private JSONObject messageList(Map<String, String> p, boolean doctorsInfo) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject m : list(messages)) {
			if (m.getString("patientId").equals(s(p, "patientId")) && m.getString("msgType").equals("3") == doctorsInfo) {
				mine.add(m);
			}
		}
		sortDesc(mine, "msgTime");
		JSONArray out = new JSONArray();
		for (JSONObject m : page(mine, p)) {
			JSONObject d = doctor(m.getString("doctorId"));
			JSONObject o = obj("id", m.getIntValue("id"));
			o.put("msgType", m.getString("msgType"));
			o.put("title", m.getString("title"));
			o.put("content", m.getString("content"));
			o.put("msgTime", m.getString("msgTime"));
			o.put("senderName", d.getString("doctorName"));
			o.put("senderGrade", d.getString("doctorGrade"));
			o.put("hosName", hospital(d.getString("hospitalId")).getString("name"));
			o.put("remotePath", url(d.getString("doctorHeadPath")));
			o.put("remark", "");
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	private JSONObject articleList(Map<String, String> p) {
		List<JSONObject> all = list(data.getJSONArray("articles"));
		sortDesc(all, "msgTime");
		JSONArray out = new JSONArray();
		for (JSONObject a : page(all, p)) {
			JSONObject o = obj("id", a.getIntValue("id"));
			o.put("msgType", "4");
			o.put("title", a.getString("title"));
			o.put("content", url(a.getString("content")));
			o.put("remark", url(a.getString("remark")));
			o.put("remotePath", url(a.getString("remark")));
			o.put("msgTime", a.getString("msgTime"));
			o.put("senderName", "");
			o.put("senderGrade", "");
			o.put("hosName", "");
			out.add(o);
		}
		JSONObject r = ok();
		r.put("objectList", out);
		return r;
	}

	// ------------------------------------------------------------------ lookups

	private JSONObject user(String code) {
		for (JSONObject u : list(users)) {
			if (u.getString("code").equals(code)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userByTel(String tel) {
		for (JSONObject u : list(users)) {
			if (u.getString("tel").equals(tel)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject doctor(String id) {
		for (JSONObject d : list(data.getJSONArray("doctors"))) {
			if (d.getString("id").equals(id)) {
				return d;
			}
		}
		return null;
	}

	private JSONObject hospital(String id) {
		for (JSONObject h : list(data.getJSONArray("hospitals"))) {
			if (h.getString("id").equals(id)) {
				return h;
			}
		}
		return null;
	}

	private JSONObject friendship(String patientId, String doctorId) {
		for (JSONObject f : list(friendships)) {
			if (f.getString("patientId").equals(patientId) && f.getString("doctorId").equals(doctorId)) {
				return f;
			}
		}
		return null;
	}

	/** The city to filter by: the id when given, else the city named (with or without "市"); null = no filter. */
	private String city(String cityId, String cityName) {
		if (!cityId.equals("")) {
			return cityId;
		}
		String name = cityName.trim();
		if (name.equals("")) {
			return null;
		}
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		for (JSONObject c : list(data.getJSONArray("cities"))) {
			if (c.getString("cnName").equals(name)) {
				return c.getString("id");
			}
		}
		return "-";
	}

	private static Set<String> tels(String tels) {
		Set<String> out = new HashSet<String>();
		for (String t : tels.split(",")) {
			String n = t.replaceAll("[ \\-]", "").replaceAll("^\\+86", "");
			if (!n.equals("")) {
				out.add(n);
			}
		}
		return out;
	}

	/** Names of the contacts among the phone numbers sent who know the doctor, comma separated. */
	private static String friendNames(JSONObject doctor, Set<String> tels) {
		StringBuilder names = new StringBuilder();
		for (JSONObject c : list(doctor.getJSONArray("contacts"))) {
			if (tels.contains(c.getString("tel"))) {
				names.append(names.length() > 0 ? "," : "").append(c.getString("name"));
			}
		}
		return names.toString();
	}

	private static double[] position(Map<String, String> p) {
		try {
			return new double[] { Double.parseDouble(s(p, "latitude")), Double.parseDouble(s(p, "longitude")) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Haversine distance in km. */
	private static double distance(double[] pos, JSONObject hospital) {
		double lat1 = Math.toRadians(pos[0]);
		double lat2 = Math.toRadians(hospital.getDoubleValue("latitude"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(hospital.getDoubleValue("longitude") - pos[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject ok() {
		JSONObject r = new JSONObject(true);
		r.put("resultCode", OK);
		r.put("resultMassage", "操作成功");
		r.put("resultMessage", "操作成功");
		return r;
	}

	private static JSONObject fail(String message) {
		JSONObject r = new JSONObject(true);
		r.put("resultCode", FAIL);
		r.put("resultMassage", message);
		r.put("resultMessage", message);
		return r;
	}

	private static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				out.add(a.getJSONObject(i));
			}
		}
		return out;
	}

	/** The page currentPage (from 1) of pageSize (10 when not sent) items. */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int current = 1;
		int size = 10;
		try {
			current = Math.max(1, Integer.parseInt(s(p, "currentPage")));
		} catch (NumberFormatException e) {
		}
		try {
			size = Math.max(1, Integer.parseInt(s(p, "pageSize")));
		} catch (NumberFormatException e) {
		}
		int from = Math.min(all.size(), (current - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static void sortDesc(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getString(key).compareTo(a.getString(key));
				return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
			}
		});
	}

	private String url(String relative) {
		return relative == null || relative.equals("") ? "" : base() + relative;
	}

	/** Keeps uploaded pictures in memory and returns their addresses (relative). */
	private List<String> save(Map<String, byte[]> files) {
		List<String> out = new ArrayList<String>();
		for (byte[] b : files.values()) {
			// Uploaded files are kept only in this in-memory map, under addresses numbered by a
			// counter that only grows, so two uploads never share an address within one run; all
			// of them are gone once the process ends.
			String path = "/upload/" + (++uploadCount) + ".jpg";
			uploads.put(path, b);
			out.add(path);
		}
		return out;
	}

	private static String age(JSONObject u) {
		Date birthday = parseDay(u.getString("birthday"));
		if (birthday == null) {
			return u.getString("age") == null ? "" : u.getString("age");
		}
		Calendar b = Calendar.getInstance();
		b.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return String.valueOf(years);
	}

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static Calendar dayOffset(int days) {
		Calendar c = today();
		c.add(Calendar.DATE, days);
		return c;
	}

	private static int daysFromToday(Calendar day) {
		return (int) Math.round((day.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static Date parseDay(String s) {
		if (s == null || s.length() < 10) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s.substring(0, 10));
		} catch (ParseException e) {
			return null;
		}
	}

	/** A 16x16 PNG of one colour taken from the address. */
	private static byte[] png(String seed) {
		// The pixel data is 16 rows, each a filter byte of 0 (none) followed by 16 RGB triples,
		// matching the IHDR below: width 16, height 16, bit depth 8, colour type 2 (truecolour).
		// The three colour bytes are the upper three bytes' low parts of the hash, the same for
		// every pixel.
		int rgb = seed.hashCode();
		byte[] raw = new byte[16 * (1 + 16 * 3)];
		for (int y = 0; y < 16; y++) {
			int row = y * (1 + 16 * 3);
			for (int x = 0; x < 16; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[1024];
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(Charset.forName("US-ASCII"));
		writeInt(out, body.length);
		out.write(t, 0, 4);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** The package named by the latest version: a small archive saying which version it is. */
	private byte[] apk() {
		// The archive holds one entry, version.json, with the seed's version record; it carries no
		// AndroidManifest.xml or code, so although it is served with the Android package MIME
		// type, the system installer cannot install it as an app.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.putNextEntry(new ZipEntry("version.json"));
			zip.write(data.getJSONObject("version").toJSONString().getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
