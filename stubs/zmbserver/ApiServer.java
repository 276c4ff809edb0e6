package zmbserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server (ZMBApi: JSON packets POSTed to /baby/ex.do, file uploads to
 * /baby/fileUpload.do), which can't be had: runs in-process on 127.0.0.1, keeps its state in memory.
 */
public class ApiServer {

	/** XMPP password handed out with a new account (the app logs in to XMPP with it) */
	static final String XMPP_PASSWORD = "88888888";

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();	// user_id -> UserInfo
	private final Map<String, String> passwords = new HashMap<String, String>();	// user_id -> password (as sent, md5)
	private final Map<String, String> codes = new HashMap<String, String>();	// phone -> last verification code sent
	private final Map<String, Stored> files = new HashMap<String, Stored>();	// name -> uploaded file
	private final SecureRandom random = new SecureRandom();
	private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();	// zmb028: user_id, content, contacts
	private JsonArray skills = new JsonArray();	// zmb044: every skill field {skill_value, skill_name}
	private long nextUserId = 100002;

	private record Stored(String type, byte[] bytes) {
	}

	/** A refusal: answered with a non-zero code and a message the app shows */
	static class Refusal extends Exception {
		final int code;

		Refusal(String msg) {
			this(1, msg);
		}

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private ApiServer(int port) throws IOException {
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/baby/ex.do", this::handleApi);
		http.createContext("/baby/fileUpload.do", this::handleUpload);
		http.createContext("/baby/upload/", this::handleFile);
		http.start();
	}

	/** Starts the server on 127.0.0.1 (port 0: a free port) */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** what momhelpers.url is to be set to */
	public String getApiUrl() {
		return getBaseUrl() + "/baby/ex.do";
	}

	/** what momhelpers.upload_url is to be set to */
	public String getUploadUrl() {
		return getBaseUrl() + "/baby/fileUpload.do";
	}

	/** the verification code last sent to this phone (zmb019), or null */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	// ---------------------------------------------------------------- dispatch

	/** codes that answer with an account (its user_id and XMPP password go in the head too) */
	private static final Set<String> SIGN_IN = Set.of("zmb001", "zmb002", "zmb051");

	private synchronized JsonObject answer(String code, JsonObject head, JsonObject body) throws Refusal {
		switch (code) {
		case "zmb001":
			return register(body);
		case "zmb002":
			return login(body);
		case "zmb011":
			return userInfo(head, body);
		case "zmb015":
			return validatePhoneNumber(head, body);
		case "zmb019":
			return sendCode(body);
		case "zmb023":
			return resetPassword(body);
		case "zmb051":
			return visitorRegister(body);
		case "zmb014":
			return binding(head, body);
		case "zmb017":
			return updateProfile(head, body);
		case "zmb028":
			return feedBack(head, body);
		case "zmb044":
			return skilledList();
		case "zmb052":
			return addOrRemoveSkill(head, body);
		case "zmb070":
			return changeIntroduce(head, body);
		default:
			throw new Refusal(404, "不支持的接口: " + code);
		}
	}

	private synchronized JsonObject answerUpload(String code, String userId, String fix, List<Stored> parts) throws Refusal {
		switch (code) {
		case "zmb016_1":
			return uploadAvatar(userId, fix, parts);
		default:
			throw new Refusal(404, "不支持的接口: " + code);
		}
	}

	// ---------------------------------------------------------------- codes

	/** zmb001 注册: reg_num, password, valid_code, mm_status, bb_birthday -> {user_id, pwd} */
	private JsonObject register(JsonObject body) throws Refusal {
		String phone = str(body, "reg_num");
		checkCode(phone, str(body, "valid_code"));
		if (findByPhone(phone) != null) {
			throw new Refusal("该手机号已注册");
		}
		JsonObject user = newUser(0);
		user.addProperty("phone_number", phone);
		user.addProperty("nick_name", phone);
		user.addProperty("mm_status", num(body, "mm_status"));
		user.addProperty("bb_birthday", str(body, "bb_birthday"));
		passwords.put(str(user, "user_id"), str(body, "password"));
		return registerResult(user);
	}

	/** zmb002 登录: login_num (phone or nick name), password -> UserInfo */
	private JsonObject login(JsonObject body) throws Refusal {
		String name = str(body, "login_num");
		JsonObject user = findByPhone(name);
		for (JsonObject u : users.values()) {
			if (user == null && passwords.containsKey(str(u, "user_id")) && name != null && name.equals(str(u, "nick_name"))) {
				user = u;
			}
		}
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		String password = passwords.get(str(user, "user_id"));
		if (password == null || !password.equals(str(body, "password"))) {
			throw new Refusal("密码错误");
		}
		return user.deepCopy();
	}

	/** zmb011 会员资料: user_id (else the sender's) -> UserInfo */
	private JsonObject userInfo(JsonObject head, JsonObject body) throws Refusal {
		String id = str(body, "user_id") != null ? str(body, "user_id") : str(head, "user_id");
		return user(id).deepCopy();
	}

	/**
	 * zmb015 校验手机号: phone_number, valid_code, type; type 2 (找回密码) also password: sets it;
	 * type 1 (更换手机号) gives the sender the new phone number
	 */
	private JsonObject validatePhoneNumber(JsonObject head, JsonObject body) throws Refusal {
		String phone = str(body, "phone_number");
		int type = num(body, "type");
		if (type == 2) {
			setPassword(phone, str(body, "valid_code"), str(body, "password"));
		} else if (type == 1) {
			JsonObject user = user(str(head, "user_id"));
			if (findByPhone(phone) != null) {
				throw new Refusal("该手机号已注册");
			}
			checkCode(phone, str(body, "valid_code"));
			user.addProperty("phone_number", phone);
		} else if (findByPhone(phone) == null) {
			throw new Refusal("该手机号未注册");
		}
		return null;
	}

	/** zmb019 发送验证码: phone_number, type (1 注册, 2 找回密码, 3 更换手机号, 4 绑定, 6 提现) */
	private JsonObject sendCode(JsonObject body) throws Refusal {
		String phone = str(body, "phone_number");
		int type = num(body, "type");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Refusal("手机号码格式不正确");
		}
		boolean registered = findByPhone(phone) != null;
		if ((type == 1 || type == 3 || type == 4) && registered) {
			throw new Refusal("该手机号已注册");
		}
		if (type == 2 && !registered) {
			throw new Refusal("该手机号未注册");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < com.lanravio.momhelpers.Constants.VALIDATE_CODE_LENGTH; i++) {
			code.append(random.nextInt(10));
		}
		codes.put(phone, code.toString());
		return null;
	}

	/** zmb023 重置密码: phone_number, valid_code, new_pass */
	private JsonObject resetPassword(JsonObject body) throws Refusal {
		setPassword(str(body, "phone_number"), str(body, "valid_code"), str(body, "new_pass"));
		return null;
	}

	/** zmb051 游客注册: mm_status, bb_birthday -> {user_id, pwd} of a new visitor */
	private JsonObject visitorRegister(JsonObject body) {
		JsonObject user = newUser(5);
		user.addProperty("nick_name", "游客" + str(user, "user_id"));
		user.addProperty("mm_status", num(body, "mm_status"));
		user.addProperty("bb_birthday", str(body, "bb_birthday"));
		return registerResult(user);
	}

	/** zmb016_1 上传头像: the file's URL becomes the user's user_img -> UploadFiles {file_path} */
	private JsonObject uploadAvatar(String userId, String fix, List<Stored> parts) throws Refusal {
		JsonObject result = store(fix, parts);
		if (users.containsKey(userId)) {
			users.get(userId).addProperty("user_img", str(result, "file_path"));
		}
		return result;
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject newUser(int loginType) {
		String id = String.valueOf(nextUserId++);
		JsonObject user = gson.fromJson("{\"bsmm_lv\":\"0\",\"level\":1,\"is_follow\":0,\"followcounts\":0,"
				+ "\"fanscounts\":0,\"sp_tiems\":[],\"help_count\":0,\"is_bsmm\":0,\"balance\":0,\"bsmm_score\":0,"
				+ "\"b_help_count\":0,\"blocked_money\":0,\"bsmm_lv_max_score\":0,\"bsmm_lv_min_score\":0,"
				+ "\"case_price\":0,\"no_charge\":0,\"mm_status\":0}", JsonObject.class);
		user.addProperty("user_id", id);
		user.addProperty("login_type", loginType);
		users.put(id, user);
		return user;
	}

	private JsonObject registerResult(JsonObject user) {
		JsonObject result = new JsonObject();
		result.addProperty("user_id", str(user, "user_id"));
		result.addProperty("pwd", XMPP_PASSWORD);
		return result;
	}

	private JsonObject user(String id) throws Refusal {
		JsonObject user = id != null ? users.get(id) : null;
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		return user;
	}

	private JsonObject findByPhone(String phone) {
		for (JsonObject user : users.values()) {
			if (phone != null && phone.equals(str(user, "phone_number"))) {
				return user;
			}
		}
		return null;
	}

	private void checkCode(String phone, String code) throws Refusal {
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			throw new Refusal("验证码错误");
		}
	}

	private void setPassword(String phone, String code, String password) throws Refusal {
		JsonObject user = findByPhone(phone);
		if (user == null) {
			throw new Refusal("该手机号未注册");
		}
		checkCode(phone, code);
		if (password == null || password.isEmpty()) {
			throw new Refusal("密码不能为空");
		}
		passwords.put(str(user, "user_id"), password);
	}

	/** keeps the uploaded files; file_path: their URLs, comma separated */
	private JsonObject store(String fix, List<Stored> parts) throws Refusal {
		if (parts.isEmpty()) {
			throw new Refusal("没有上传的文件");
		}
		StringBuilder paths = new StringBuilder();
		for (Stored part : parts) {
			String name = (files.size() + 1) + "_b." + fix;
			files.put(name, part);
			paths.append(paths.length() > 0 ? "," : "").append(getBaseUrl()).append("/baby/upload/").append(name);
		}
		JsonObject result = new JsonObject();
		result.addProperty("file_path", paths.toString());
		return result;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o != null ? o.get(key) : null;
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** numbers come as strings from the app */
	private static int num(JsonObject o, String key) {
		try {
			String s = str(o, key);
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void seed() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			return;
		}
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		// each seed user: UserInfo fields (user_id given) and its password as the app sends it
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject fields = e.getAsJsonObject();
			JsonObject user = newUser(0);
			users.remove(str(user, "user_id"));
			for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
				if (!f.getKey().equals("password")) {
					user.add(f.getKey(), f.getValue());
				}
			}
			String id = str(user, "user_id");
			users.put(id, user);
			passwords.put(id, str(fields, "password"));
			nextUserId = Math.max(nextUserId, Long.parseLong(id) + 1);
		}
		if (seed.has("skills")) {
			skills = seed.getAsJsonArray("skills");
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** {"head": {zmbcode, user_id, ...}, "svccont": {...}} -> {"head": {code, msg, user_id, pwd}, "data": {...}} */
	private void handleApi(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			JsonObject request;
			try {
				request = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Refusal(400, "请求格式错误");
			}
			JsonObject head = request.has("head") ? request.getAsJsonObject("head") : new JsonObject();
			JsonObject body = request.has("svccont") ? request.getAsJsonObject("svccont") : new JsonObject();
			String code = str(head, "zmbcode");
			code = code == null ? "" : code;
			reply = success(code, answer(code, head, body), str(head, "user_id"));
		} catch (Refusal r) {
			reply = refusal(r);
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** multipart/form-data POST to fileUpload.do?zmbcode=...&user_id=...&fix=... */
	private void handleUpload(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String fix = query.get("fix") != null ? query.get("fix") : "jpg";
		JsonObject reply;
		try {
			List<Stored> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			String code = query.get("zmbcode");
			code = code == null ? "" : code;
			reply = success(code, answerUpload(code, query.get("user_id"), fix, parts), query.get("user_id"));
		} catch (Refusal r) {
			reply = refusal(r);
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET of an uploaded file */
	private void handleFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Stored file;
		synchronized (this) {
			file = files.get(path.substring(path.lastIndexOf('/') + 1));
		}
		if (file == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, file.type(), file.bytes());
		}
	}

	/** head.user_id: the sender's id, or the account a sign-in code answers with (and its pwd) */
	private JsonObject success(String code, JsonObject data, String userId) {
		JsonObject head = new JsonObject();
		head.addProperty("code", 0);
		head.addProperty("msg", "成功");
		if (SIGN_IN.contains(code) && data != null) {
			head.addProperty("user_id", str(data, "user_id"));
			head.addProperty("pwd", XMPP_PASSWORD);
		} else {
			head.addProperty("user_id", userId);
		}
		JsonObject reply = new JsonObject();
		reply.add("head", head);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	private static JsonObject refusal(Refusal r) {
		JsonObject head = new JsonObject();
		head.addProperty("code", r.code);
		head.addProperty("msg", r.getMessage());
		JsonObject reply = new JsonObject();
		reply.add("head", head);
		return reply;
	}

	/** the file parts of a multipart/form-data body (boundary from the Content-Type) */
	private static List<Stored> multipart(String contentType, byte[] body) throws Refusal {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			throw new Refusal(400, "请求格式错误");
		}
		String delimiter = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);	// one char per byte
		List<Stored> parts = new ArrayList<Stored>();
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int headStart = start + delimiter.length();
			if (text.startsWith("--", headStart)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", headStart);
			int next = text.indexOf("\r\n" + delimiter, headEnd < 0 ? headStart : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(headStart, headEnd);
			if (headers.contains("filename=")) {
				String type = "application/octet-stream";
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						type = line.substring("content-type:".length()).trim();
					}
				}
				byte[] bytes = new byte[next - headEnd - 4];
				System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
				parts.add(new Stored(type, bytes));
			}
			start = next + 2;
		}
		return parts;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---------------------------------------------------------------- account screens

	/** a copy of what the server holds for this user (UserInfo fields), or null */
	public synchronized JsonObject userState(String userId) {
		JsonObject user = users.get(userId);
		return user == null ? null : user.deepCopy();
	}

	/** copies of the feedback received (zmb028), oldest first */
	public synchronized List<JsonObject> feedbacks() {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject f : feedbacks) {
			copies.add(f.deepCopy());
		}
		return copies;
	}

	/**
	 * zmb014 帐号绑定: type 0 手机号 (other_account, password, valid_code: a visitor becomes a phone account),
	 * 1 QQ, 2 微信, 3 新浪微博 (other_account: the platform's uid)
	 */
	private JsonObject binding(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String account = str(body, "other_account");
		int type = num(body, "type");
		if (account == null || account.isEmpty()) {
			throw new Refusal("绑定的帐号不能为空");
		}
		if (type == 0) {
			if (findByPhone(account) != null) {
				throw new Refusal("该手机号已注册");
			}
			checkCode(account, str(body, "valid_code"));
			String password = str(body, "password");
			if (password == null || password.isEmpty()) {
				throw new Refusal("密码不能为空");
			}
			user.addProperty("phone_number", account);
			passwords.put(str(user, "user_id"), md5(password));	// sent as typed; sign-in sends its md5
			if (num(user, "login_type") == 5) {
				user.addProperty("login_type", 0);
			}
			return null;
		}
		String key = type == 1 ? "qq_key" : type == 2 ? "wx_key" : type == 3 ? "wb_key" : null;
		if (key == null) {
			throw new Refusal("不支持的绑定类型");
		}
		for (JsonObject u : users.values()) {
			if (account.equals(str(u, key))) {
				throw new Refusal("该帐号已绑定其他用户");
			}
		}
		user.addProperty(key, account);
		return null;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** zmb017 更新会员资料: the UpdateProfile fields sent (nick_name, sign, area, mm_status, bb_birthday, baby_gender) */
	private JsonObject updateProfile(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String nickname = str(body, "nick_name");
		if (nickname != null && nickname.trim().isEmpty()) {
			throw new Refusal("昵称不能为空");
		}
		if (body.has("mm_status") && (num(body, "mm_status") < 0 || num(body, "mm_status") > 2)) {
			throw new Refusal("状态不正确");
		}
		for (String key : new String[] { "nick_name", "sign", "area", "bb_birthday", "resume" }) {
			if (str(body, key) != null) {
				user.addProperty(key, str(body, key));
			}
		}
		for (String key : new String[] { "mm_status", "baby_gender" }) {
			if (str(body, key) != null) {
				user.addProperty(key, num(body, key));
			}
		}
		if (num(user, "mm_status") == 2) {	// 备孕中: no birthday
			user.remove("bb_birthday");
		}
		return null;
	}

	/** zmb028 建议反馈: content, contacts */
	private JsonObject feedBack(JsonObject head, JsonObject body) throws Refusal {
		String content = str(body, "content");
		if (content == null || content.trim().isEmpty()) {
			throw new Refusal("反馈内容不能为空");
		}
		JsonObject feedback = new JsonObject();
		feedback.addProperty("user_id", str(head, "user_id"));
		feedback.addProperty("content", content);
		feedback.addProperty("contacts", str(body, "contacts"));
		feedbacks.add(feedback);
		return null;
	}

	/** zmb044 技能领域列表 -> SkilledList {items: [{skill_value, skill_name}]} */
	private JsonObject skilledList() {
		JsonObject result = new JsonObject();
		result.add("items", skills.deepCopy());
		return result;
	}

	/** zmb052 添加/移除技能领域: skill_value, type 1 添加 2 移除; the user's sp_tiems */
	private JsonObject addOrRemoveSkill(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String value = str(body, "skill_value");
		JsonObject skill = null;
		for (JsonElement e : skills) {
			if (value != null && value.equals(str(e.getAsJsonObject(), "skill_value"))) {
				skill = e.getAsJsonObject();
			}
		}
		if (skill == null) {
			throw new Refusal("没有这个技能领域");
		}
		JsonArray items = user.has("sp_tiems") ? user.getAsJsonArray("sp_tiems") : new JsonArray();
		user.add("sp_tiems", items);
		JsonElement held = null;
		for (JsonElement e : items) {
			if (value.equals(str(e.getAsJsonObject(), "skill_value"))) {
				held = e;
			}
		}
		int type = num(body, "type");
		if (type == 1) {
			if (held != null) {
				throw new Refusal("已经添加了这个技能领域");
			}
			items.add(skill.deepCopy());
		} else if (type == 2) {
			if (held == null) {
				throw new Refusal("没有添加这个技能领域");
			}
			items.remove(held);
		} else {
			throw new Refusal("操作类型不正确");
		}
		return null;
	}

	/** zmb070 更改用户介绍: resume */
	private JsonObject changeIntroduce(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String resume = str(body, "resume");
		user.addProperty("resume", resume == null ? "" : resume);
		return null;
	}
}
