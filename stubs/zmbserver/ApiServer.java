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
		case "zmb035":
			return seekHelp(head, body, false);
		case "zmb039":
			return tipOffUser(head, body);
		case "zmb053":
			return helpedProblems(head, body);
		case "zmb059":
			return finishHelp(head, body);
		case "zmb060":
			return seekHelp(head, body, true);
		case "zmb074":
			return evaluations(body);
		case "zmb083":
			return helpRelationship(head, body);
		case "zmb084":
			return review(head, body);
		case "zmb085":
			return favoriteQuestion(head, body);
		case "zmb087":
			return unsolvedHelps(head, body);
		default:
			throw new Refusal(404, "不支持的接口: " + code);
		}
	}

	private synchronized JsonObject answerUpload(String code, String userId, String fix, List<Stored> parts) throws Refusal {
		switch (code) {
		case "zmb016_1":
			return uploadAvatar(userId, fix, parts);
		case "zmb016_4":
			return store(fix, parts);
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
		if (xmpp != null) {
			xmpp.createAccount(id, XMPP_PASSWORD);
		}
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
			JsonElement svccont = request.get("svccont");
			JsonObject body = svccont != null && svccont.isJsonObject() ? svccont.getAsJsonObject() : new JsonObject();
			if (svccont != null && svccont.isJsonArray()) {
				body.add("list", svccont);	// a request whose svccont is a list (ReviewRequest)
			}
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

	// ---------------------------------------------------------------- chat, help and evaluations (issue 5)

	private XmppServer xmpp;	// where each user's XMPP account is made (user id, XMPP_PASSWORD)
	private final Map<String, JsonObject> helps = new LinkedHashMap<String, JsonObject>();	// q_id -> help request
	private final List<JsonObject> reviews = new ArrayList<JsonObject>();	// evaluations of helpers, oldest first
	private final List<JsonObject> tipOffs = new ArrayList<JsonObject>();	// users reported (zmb039)
	private final Map<String, List<String>> favoriteQuestions = new HashMap<String, List<String>>();	// user_id -> q_ids

	/** The XMPP server where the users' accounts are made: those already here and each one to come */
	public synchronized void setXmppServer(XmppServer xmpp) {
		this.xmpp = xmpp;
		for (String id : users.keySet()) {
			xmpp.createAccount(id, XMPP_PASSWORD);
		}
	}

	/** the evaluations a user got (zmb084), oldest first */
	public synchronized List<JsonObject> reviewsOf(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject review : reviews) {
			if (userId.equals(str(review, "user_id"))) {
				list.add(review.deepCopy());
			}
		}
		return list;
	}

	/** the users reported by tip-off (zmb039), oldest first: {user_id, remark, by} */
	public synchronized List<JsonObject> tipOffs() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject tipOff : tipOffs) {
			list.add(tipOff.deepCopy());
		}
		return list;
	}

	/**
	 * zmb035 求助 (to every helper) / zmb060 求助 (to the helper other_id): describe, type, baby_gender, bb_years ->
	 * zmb060: {q_id}
	 */
	private JsonObject seekHelp(JsonObject head, JsonObject body, boolean designated) throws Refusal {
		JsonObject mother = user(str(head, "user_id"));
		if (num(mother, "is_bsmm") == 2) {
			throw new Refusal("暂不支持帮手发起求助");
		}
		String describe = str(body, "describe");
		if (describe == null || describe.trim().isEmpty()) {
			throw new Refusal("请输入问题描述");
		}
		String helperId = designated ? str(body, "other_id") : "";
		if (designated && (helperId == null || !users.containsKey(helperId) || num(users.get(helperId), "is_bsmm") != 2)) {
			throw new Refusal("该帮手不存在");
		}
		JsonObject help = new JsonObject();
		String qid = String.valueOf(helps.size() + 1);
		help.addProperty("q_id", qid);
		help.addProperty("user_id", str(mother, "user_id"));
		help.addProperty("other_id", helperId);
		help.addProperty("describe", describe.trim());
		help.addProperty("type", num(body, "type"));
		help.addProperty("baby_gender", num(body, "baby_gender"));
		help.addProperty("bb_years", str(body, "bb_years"));
		help.addProperty("complete_state", 0);
		help.addProperty("designated_state", designated ? 1 : 0);
		help.addProperty("reviewed", false);
		helps.put(qid, help);
		if (!designated) {
			return null;
		}
		JsonObject result = new JsonObject();
		result.addProperty("q_id", qid);
		return result;
	}

	/** zmb059 帮手处理求助: q_id, type (1 开始回答, 2 拒绝, 3 结束, 4 跟答); the helper's own */
	private JsonObject finishHelp(JsonObject head, JsonObject body) throws Refusal {
		JsonObject help = helps.get(str(body, "q_id"));
		if (help == null || !str(help, "other_id").equals(str(head, "user_id"))) {
			throw new Refusal("求助不存在");
		}
		int type = num(body, "type");
		if (type < 1 || type > 4) {
			throw new Refusal("操作类型错误");
		}
		if ((type == 1 || type == 2) && num(help, "complete_state") != 0) {
			throw new Refusal("已经处理过这个求助了");
		}
		help.addProperty("complete_state", type);	// 1 未完成, 2 已拒绝, 3 已完成, 4 跟答
		return null;
	}

	/** zmb083 查询组团关系: other_id, type (1 我是帮手, 2 我是求助的妈妈) -> the open help between the two, or none */
	private JsonObject helpRelationship(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String other = str(body, "other_id");
		boolean helpMe = num(body, "type") == 2;
		JsonObject found = null;
		for (JsonObject help : helps.values()) {
			if (open(help) && str(help, "user_id").equals(helpMe ? me : other)
					&& str(help, "other_id").equals(helpMe ? other : me)) {
				found = help;
			}
		}
		return found == null ? null : helpChat(found, me);
	}

	/** zmb087 我还没解决的求助: type (1 我是帮手, 2 我是求助的妈妈) -> {items: [HelpChat]} */
	private JsonObject unsolvedHelps(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String side = num(body, "type") == 1 ? "other_id" : "user_id";
		JsonArray items = new JsonArray();
		for (JsonObject help : helps.values()) {
			if (open(help) && me.equals(str(help, side))) {
				items.add(helpChat(help, me));
			}
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/** zmb053 帮手为我解决、待评价的问题: other_id (the helper) -> {items: [Problem {id, other_id, content}]} */
	private JsonObject helpedProblems(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		JsonArray items = new JsonArray();
		for (JsonObject help : helps.values()) {
			int state = num(help, "complete_state");
			if (!help.get("reviewed").getAsBoolean() && (state == 1 || state == 3 || state == 4)
					&& me.equals(str(help, "user_id")) && str(help, "other_id").equals(str(body, "other_id"))) {
				JsonObject problem = new JsonObject();
				problem.addProperty("id", str(help, "q_id"));
				problem.addProperty("other_id", str(help, "other_id"));
				problem.addProperty("content", str(help, "describe"));
				items.add(problem);
			}
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/**
	 * zmb084 评价帮手: a list of Review {id (q_id), user_id (the helper), is_anonymous (0 匿名), review_content, status
	 * (1 已解决), review_lv}; the helper's bsmm_score rises by the stars
	 */
	private JsonObject review(JsonObject head, JsonObject body) throws Refusal {
		JsonObject mother = user(str(head, "user_id"));
		JsonArray list = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
		if (list.size() == 0) {
			throw new Refusal("没有要评价的问题");
		}
		for (JsonElement e : list) {
			JsonObject help = helps.get(str(e.getAsJsonObject(), "id"));
			if (help == null || !str(help, "user_id").equals(str(mother, "user_id")) || help.get("reviewed").getAsBoolean()) {
				throw new Refusal("这个问题不能评价");
			}
		}
		for (JsonElement e : list) {
			JsonObject item = e.getAsJsonObject();
			JsonObject help = helps.get(str(item, "id"));
			help.addProperty("reviewed", true);
			int stars = Math.max(1, Math.min(5, num(item, "review_lv")));
			JsonObject review = new JsonObject();
			review.addProperty("q_id", str(help, "q_id"));
			review.addProperty("user_id", str(help, "other_id"));
			review.addProperty("nick_name", num(item, "is_anonymous") == 0 ? "匿名用户" : str(mother, "nick_name"));
			review.addProperty("review_content", str(item, "review_content"));
			review.addProperty("review_lv", stars);
			review.addProperty("status", num(item, "status") == 1 ? 1 : 0);
			review.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			reviews.add(review);
			JsonObject helper = users.get(str(help, "other_id"));
			if (helper != null) {
				helper.addProperty("bsmm_score", num(helper, "bsmm_score") + stars);
			}
		}
		return null;
	}

	/** zmb074 评价用户列表: user_id, current_page, page_size -> {counts, items: [UserEvalute]}, newest first */
	private JsonObject evaluations(JsonObject body) throws Refusal {
		String userId = str(user(str(body, "user_id")), "user_id");
		List<JsonObject> list = reviewsOf(userId);
		java.util.Collections.reverse(list);
		int size = Math.max(1, num(body, "page_size"));
		int from = Math.max(0, num(body, "current_page") - 1) * size;
		JsonArray items = new JsonArray();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			JsonObject review = list.get(i);
			JsonObject item = new JsonObject();
			for (String key : new String[] { "nick_name", "review_content", "review_lv", "add_time", "status" }) {
				item.add(key, review.get(key));
			}
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", list.size());
		result.add("items", items);
		return result;
	}

	/** zmb039 举报用户: user_id, remark */
	private JsonObject tipOffUser(JsonObject head, JsonObject body) throws Refusal {
		String by = str(user(str(head, "user_id")), "user_id");
		String userId = str(user(str(body, "user_id")), "user_id");
		if (str(body, "remark") == null || str(body, "remark").trim().isEmpty()) {
			throw new Refusal("请选择举报原因");
		}
		JsonObject tipOff = new JsonObject();
		tipOff.addProperty("user_id", userId);
		tipOff.addProperty("remark", str(body, "remark"));
		tipOff.addProperty("by", by);
		tipOffs.add(tipOff);
		return null;
	}

	/** zmb085 收藏或取消收藏问题: q_id, type (1 收藏, else 取消) */
	private JsonObject favoriteQuestion(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String qid = str(body, "q_id");
		if (qid == null || !helps.containsKey(qid)) {
			throw new Refusal("问题不存在");
		}
		List<String> list = favoriteQuestions.computeIfAbsent(me, k -> new ArrayList<String>());
		list.remove(qid);
		if (num(body, "type") == 1) {
			list.add(qid);
		}
		return null;
	}

	/** not refused, not yet evaluated */
	private static boolean open(JsonObject help) {
		return num(help, "complete_state") != 2 && !help.get("reviewed").getAsBoolean();
	}

	/** HelpChat: the help and both sides, as the user me sees it */
	private JsonObject helpChat(JsonObject help, String me) {
		JsonObject mother = users.get(str(help, "user_id"));
		JsonObject helper = users.get(str(help, "other_id"));
		JsonObject chat = new JsonObject();
		chat.addProperty("user_id", str(help, "user_id"));
		chat.addProperty("other_id", str(help, "other_id"));
		chat.addProperty("helpMe", me.equals(str(help, "user_id")));
		chat.addProperty("q_id", str(help, "q_id"));
		chat.addProperty("nick_name", str(mother, "nick_name"));
		chat.addProperty("user_img", str(mother, "user_img"));
		chat.addProperty("other_nick_name", str(helper, "nick_name"));
		chat.addProperty("other_user_img", str(helper, "user_img"));
		chat.addProperty("complete_state", num(help, "complete_state"));
		chat.addProperty("designated_state", num(help, "designated_state"));
		return chat;
	}
}
