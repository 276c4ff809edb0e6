package zmbserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server (ZMBApi: JSON packets POSTed to /baby/ex.do, file uploads to
 * /baby/fileUpload.do), which can't be had: runs in-process on 127.0.0.1, keeps its state in memory.
 */
public class ApiServer {

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();	// user_id -> UserInfo
	private final Wallet wallet = new Wallet(users);	// transactions and orders
	private final Map<String, String> passwords = new HashMap<String, String>();	// user_id -> password (as sent, md5)
	private final Map<String, String> xmppPasswords = new HashMap<String, String>();	// user_id -> its XMPP password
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
		final JsonObject data;

		Refusal(String msg) {
			this(1, msg);
		}

		Refusal(int code, String msg) {
			this(code, msg, null);
		}

		/** a refusal that answers data too (zmb040_1: the balance, when it is not enough) */
		Refusal(int code, String msg, JsonObject data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	private ApiServer(int port) throws IOException {
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/baby/ex.do", this::handleApi);
		http.createContext("/baby/fileUpload.do", this::handleUpload);
		http.createContext("/baby/upload/", this::handleFile);
		http.createContext("/baby/article.html", this::handleArticlePage);
		http.createContext("/baby/alipay_notify.do", this::handleAlipayNotify);
		http.createContext("/baby/cartoon/", this::handleCartoon);
		http.createContext("/baby/goods/", this::handleGoodsPicture);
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
		case "zmb035":
			return seekHelp(head, body, false);
		case "zmb060":
			return seekHelp(head, body, true);
		case "zmb036":
			return helpList(body);
		case "zmb037":
			return momHelpers(body);
		case "zmb045":
			return applyMotherHelper(head, body);
		case "zmb055":
			return lockProblem(head, body);
		case "zmb059":
			return finishProblem(head, body);
		case "zmb062":
			return questions(body);
		case "zmb063":
			return questionDetail(body);
		case "zmb064":
			return records(head, body, false);
		case "zmb065":
			return records(head, body, true);
		case "zmb066":
			return questionLabels(body);
		case "zmb069":
			return myMomHelpers(head);
		case "zmb004":
			return articleList(body);
		case "zmb030":
			return favoriteArticle(head, body);
		case "zmb033":
			return articleDetail(body);
		case "zmb046":
			return specialTopicList(body);
		case "zmb047":
			return specialTopicArticles(body);
		case "zmb040_1":
			return cashEnough(head, body);
		case "zmb0403":
			return continuePay(head, body);
		case "zmb041":
			return withdrawCash(head, body);
		case "zmb043":
			return transactionDetails(head, body);
		case "zmb005":
			return recommends();
		case "zmb006":
			return hotPosts(body);
		case "zmb007":
			return channels();
		case "zmb008":
			return channelPosts(body);
		case "zmb018":
			return myPosts(head, body);
		case "zmb024":
			return newPost(head, body);
		case "zmb031":
			return favoriteArticles(head, body);
		case "zmb032":
			return postDetail(body);
		case "zmb058":
			return search(body);
		case "zmb086":
			return favoriteQuestions(head, body);
		case "zmb009":
			return replies(body);
		case "zmb010":
			return reply(head, body);
		case "zmb012":
			return followers(head, body);
		case "zmb013":
			return follow(head, body);
		case "zmb025":
			return favoritePost(head, body);
		case "zmb026":
			return repliesAfter(body);
		case "zmb027":
			return tipOff(head, body);
		case "zmb034":
			return shareContent();
		case "zmb040":
			return sendKind(head, body);
		case "zmb040_2":
			return sendKindByThirdPayment(head, body);
		case "zmb075":
			return goodsList(body);
		case "zmb076":
			return goodsDetail(body);
		case "zmb077":
			return goodsPictures(body);
		case "zmb071":
			return myOrders(head, body);
		case "zmb078":
			return payByWallet(head, body);
		case "zmb079":
			return payByOtherWay(head, body);
		case "zmb080":
			return cancelOrder(head, body);
		case "zmb081":
			return addAddress(head, body);
		case "zmb082":
			return addressList(head);
		case "zmb088":
			return editAddress(head, body);
		case "zmb089":
			return deleteAddress(head, body);
		case "zmb020":
			return babyPlan(head, body);
		case "zmb021":
			return confirmPlan(head, body);
		case "zmb022":
			return myBabyPlans(head, body);
		case "zmb067":
			return bbPlanLabels(body);
		case "zmb068":
			return monthBbPlans(body);
		case "zmb039":
			return tipOffUser(head, body);
		case "zmb053":
			return helpedProblems(head, body);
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
		case "zmb016_5":
			return uploadIdCard(userId, fix, parts);
		case "zmb016_3":
			return uploadPostImages(fix, parts);
		case "zmb016_2":
			return uploadReplyImages(fix, parts);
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
		JsonObject info = user(id).deepCopy();
		info.addProperty("is_follow", followed(str(head, "user_id")).contains(id) ? 1 : 0);	// as the sender sees her
		return info;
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
		result.addProperty("pwd", xmppPassword(str(user, "user_id")));
		if (accountHook != null) {
			accountHook.accept(str(user, "user_id"), xmppPassword(str(user, "user_id")));
		}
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
		seedHelp(seed);
		seedArticles(seed);
		wallet.seed(seed);
		seedBabyPlans(seed);
		seedCommunity(seed);
		seedReplies(seed);
		seedShop(seed);
		seedHelpRecords(seed);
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

	/** the request's query parameters */
	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** multipart/form-data POST to fileUpload.do?zmbcode=...&user_id=...&fix=... */
	private void handleUpload(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex);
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
			head.addProperty("pwd", xmppPassword(str(data, "user_id")));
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
		if (r.data != null) {
			reply.add("data", r.data);
		}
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

	// ---------------------------------------------------------------- help: requests, helpers, questions, records

	private final Map<String, JsonObject> helps = new LinkedHashMap<String, JsonObject>();	// q_id -> help request, oldest first
	private final Map<String, JsonObject> applications = new HashMap<String, JsonObject>();	// user_id -> zmb045 body
	private final Map<String, String> idCards = new LinkedHashMap<String, String>();	// uploaded ID card URL -> uploader
	private JsonArray questionLabels = new JsonArray();	// FreqQuestionLabelItem {q_label_value, q_label_name}
	private final Map<String, JsonObject> questions = new LinkedHashMap<String, JsonObject>();	// q_id -> QuestionDetail + q_label_value, q_group
	private long nextHelpId = 1001;

	/** a copy of the help request q_id as the server holds it (user_id, taker_id, complete...), or null */
	public synchronized JsonObject help(String qid) {
		JsonObject help = helps.get(qid);
		return help == null ? null : help.deepCopy();
	}

	/** a copy of the user's zmb045 application, or null */
	public synchronized JsonObject application(String userId) {
		JsonObject application = applications.get(userId);
		return application == null ? null : application.deepCopy();
	}

	/** the URLs of the ID card photos the user uploaded (zmb016_5), oldest first */
	public synchronized List<String> idCards(String userId) {
		List<String> urls = new ArrayList<String>();
		for (Map.Entry<String, String> card : idCards.entrySet()) {
			if (card.getValue().equals(userId)) {
				urls.add(card.getKey());
			}
		}
		return urls;
	}

	/**
	 * zmb035 求助 (to every helper) / zmb060 (to other_id, who takes it at once): describe, type, bb_years,
	 * baby_gender, other_id, other_nick_name -> zmb060: QidResposne {q_id}
	 */
	private JsonObject seekHelp(JsonObject head, JsonObject body, boolean directed) throws Refusal {
		JsonObject mother = user(str(head, "user_id"));
		String describe = str(body, "describe");
		if (describe == null || describe.trim().isEmpty()) {
			throw new Refusal("请输入问题描述");
		}
		if (num(mother, "is_bsmm") == 2) {
			throw new Refusal("暂不支持帮手发起求助");
		}
		JsonObject help = new JsonObject();
		String qid = String.valueOf(nextHelpId++);
		help.addProperty("id", qid);
		help.addProperty("user_id", str(mother, "user_id"));
		help.addProperty("mm_status", num(mother, "mm_status"));
		help.addProperty("bb_years", str(body, "bb_years") != null ? str(body, "bb_years") : str(mother, "bb_birthday"));
		help.addProperty("type", num(body, "type"));
		help.addProperty("content", describe.trim());
		help.addProperty("add_time", now());
		if (directed) {
			JsonObject helper = helper(str(body, "other_id"));
			help.addProperty("taker_id", str(helper, "user_id"));
		}
		help.addProperty("designated", directed ? 1 : 0);
		help.addProperty("complete", 0);
		helps.put(qid, help);
		if (!directed) {
			return null;
		}
		JsonObject result = new JsonObject();
		result.addProperty("q_id", qid);
		return result;
	}

	/**
	 * zmb036 求助列表: the requests no helper took yet; query_type 1 newest first, 2 waiting longest first;
	 * q_value: one type only -> HelpListResponse {counts, seek_help_counts, wait_help_counts, items: HelpItem}
	 */
	private JsonObject helpList(JsonObject body) {
		List<JsonObject> open = new ArrayList<JsonObject>();
		for (JsonObject help : helps.values()) {
			if (str(help, "taker_id") == null
					&& (str(body, "q_value") == null || str(body, "q_value").equals(str(help, "type")))) {
				open.add(help);
			}
		}
		if (num(body, "query_type") == 1) {
			java.util.Collections.reverse(open);
		}
		JsonArray items = new JsonArray();
		for (JsonObject help : page(open, body)) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "user_id", "mm_status", "bb_years", "type", "content", "add_time" }) {
				item.add(key, help.get(key));
			}
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", open.size());
		result.addProperty("seek_help_counts", helps.size());
		result.addProperty("wait_help_counts", open.size());
		result.add("items", items);
		return result;
	}

	/** zmb055 锁住问题: the sender (a helper) takes q_id; one another helper took is refused */
	private JsonObject lockProblem(JsonObject head, JsonObject body) throws Refusal {
		JsonObject helper = user(str(head, "user_id"));
		JsonObject help = helps.get(str(body, "q_id"));
		if (help == null) {
			throw new Refusal("该问题不存在");
		}
		if (num(helper, "is_bsmm") != 2) {
			throw new Refusal("你还不是帮手妈妈，加入帮手妈妈才可以提供帮助");
		}
		if (str(help, "user_id").equals(str(helper, "user_id"))) {
			throw new Refusal("不能帮助自己的问题");
		}
		String taker = str(help, "taker_id");
		if (taker != null && !taker.equals(str(helper, "user_id"))) {
			throw new Refusal("该问题已被其他帮手抢答");
		}
		help.addProperty("taker_id", str(helper, "user_id"));
		return null;
	}

	/**
	 * zmb059 帮妈提交通话中问题, by the helper who took q_id: type 1 开始回答, 2 拒绝 (open to every helper again),
	 * 3 结束 and 4 下一步 (the consultation is complete)
	 */
	private JsonObject finishProblem(JsonObject head, JsonObject body) throws Refusal {
		JsonObject help = helps.get(str(body, "q_id"));
		if (help == null) {
			throw new Refusal("该问题不存在");
		}
		if (!String.valueOf(str(head, "user_id")).equals(str(help, "taker_id"))) {
			throw new Refusal("该问题不是你在解答");
		}
		int type = num(body, "type");
		if (type == 1) {
			help.addProperty("answered", 1);
		} else if (type == 2) {
			help.remove("taker_id");
		} else if (type == 3 || type == 4) {
			help.addProperty("complete", 1);
		}
		return null;
	}

	/**
	 * zmb064 我的问诊纪录 (the sender's requests a helper took) / zmb065 我的服务纪录 (the requests the sender took)
	 * -> MyConsultingOrServeRecord {counts, items: {nick_name (the other one), add_time, content, is_complete, status}}
	 */
	private JsonObject records(JsonObject head, JsonObject body, boolean serve) {
		String me = str(head, "user_id");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject help : helps.values()) {
			String taker = str(help, "taker_id");
			if (taker != null && (serve ? taker.equals(me) : str(help, "user_id").equals(me))) {
				mine.add(0, help);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject help : page(mine, body)) {
			JsonObject other = users.get(serve ? str(help, "user_id") : str(help, "taker_id"));
			JsonObject item = new JsonObject();
			item.addProperty("nick_name", str(other, "nick_name"));
			item.add("add_time", help.get("add_time"));
			item.add("content", help.get("content"));
			item.add("is_complete", help.get("complete"));
			item.add("status", help.get("complete"));
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", mine.size());
		result.add("items", items);
		return result;
	}

	/** zmb037 妈帮列表: every mother helper -> MomHelpers {counts, items: MomHelper} */
	private JsonObject momHelpers(JsonObject body) {
		List<JsonObject> helpers = new ArrayList<JsonObject>();
		for (JsonObject user : users.values()) {
			if (num(user, "is_bsmm") == 2) {
				helpers.add(user);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject helper : page(helpers, body)) {
			items.add(momHelper(helper));
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", helpers.size());
		result.add("items", items);
		return result;
	}

	/** zmb069 我的妈帮列表: the helpers who took the sender's requests, latest first -> MyMomHelpers {items} */
	private JsonObject myMomHelpers(JsonObject head) {
		List<String> takers = new ArrayList<String>();
		for (JsonObject help : helps.values()) {
			String taker = str(help, "taker_id");
			if (taker != null && str(help, "user_id").equals(str(head, "user_id"))) {
				takers.remove(taker);
				takers.add(0, taker);
			}
		}
		JsonArray items = new JsonArray();
		for (String taker : takers) {
			items.add(momHelper(users.get(taker)));
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/** zmb016_5 上传身份证图片 -> UploadFiles {file_path} */
	private JsonObject uploadIdCard(String userId, String fix, List<Stored> parts) throws Refusal {
		user(userId);
		JsonObject result = store(fix, parts);
		idCards.put(str(result, "file_path"), userId);
		return result;
	}

	/**
	 * zmb045 申请当地妈帮: name, phone_number, qq, qualification, card_img_a, card_img_b (the sender's uploads),
	 * reason, skill_items (skill values, comma separated); the sender's is_bsmm becomes 1 (审核中), her skills these
	 */
	private JsonObject applyMotherHelper(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String userId = str(user, "user_id");
		if (num(user, "is_bsmm") == 2) {
			throw new Refusal("亲，你已经是帮手妈妈了!");
		}
		if (str(body, "name") == null || str(body, "name").trim().isEmpty()) {
			throw new Refusal("请填写真实姓名");
		}
		if (str(body, "phone_number") == null || !str(body, "phone_number").matches("1\\d{10}")) {
			throw new Refusal("手机号码格式不正确");
		}
		if (!userId.equals(idCards.get(str(body, "card_img_a"))) || !userId.equals(idCards.get(str(body, "card_img_b")))) {
			throw new Refusal("请上传身份证正反面照");
		}
		String reason = str(body, "reason");
		if (reason == null || reason.trim().length() < 10) {
			throw new Refusal("认证介绍不能少于10个字");
		}
		JsonArray chosen = new JsonArray();
		for (String value : String.valueOf(str(body, "skill_items")).split(",")) {
			for (JsonElement skill : skills) {
				if (value.equals(str(skill.getAsJsonObject(), "skill_value"))) {
					chosen.add(skill.deepCopy());
				}
			}
		}
		if (chosen.size() == 0) {
			throw new Refusal("请选择擅长经验");
		}
		applications.put(userId, body.deepCopy());
		user.addProperty("is_bsmm", 1);
		user.add("sp_tiems", chosen);
		return null;
	}

	/** zmb066 常见问题标签 -> FreqQuestionLabel {counts, items: {q_label_value, q_label_name}} */
	private JsonObject questionLabels(JsonObject body) {
		List<JsonObject> labels = new ArrayList<JsonObject>();
		for (JsonElement label : questionLabels) {
			labels.add(label.getAsJsonObject());
		}
		JsonArray items = new JsonArray();
		for (JsonObject label : page(labels, body)) {
			items.add(label.deepCopy());
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", labels.size());
		result.add("items", items);
		return result;
	}

	/**
	 * zmb062 问题列表: the questions of label q_label_value by group
	 * -> AllQuestionResponse {items: {q_f_name, q_f_value: {q_id, q_title}}}
	 */
	private JsonObject questions(JsonObject body) {
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject question : questions.values()) {
			if (String.valueOf(str(question, "q_label_value")).equals(str(body, "q_label_value"))) {
				JsonObject value = new JsonObject();
				value.add("q_id", question.get("q_id"));
				value.add("q_title", question.get("q_title"));
				groups.computeIfAbsent(str(question, "q_group"), k -> new JsonArray()).add(value);
			}
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("q_f_name", group.getKey());
			item.add("q_f_value", group.getValue());
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/** zmb063 问题详情: q_id -> QuestionDetail {q_id, q_title, q_content, q_hot, q_url, nick_name, user_title, user_img, labels} */
	private JsonObject questionDetail(JsonObject body) throws Refusal {
		JsonObject question = questions.get(str(body, "q_id"));
		if (question == null) {
			throw new Refusal("该问题不存在");
		}
		JsonObject result = question.deepCopy();
		result.remove("q_label_value");
		result.remove("q_group");
		return result;
	}

	private JsonObject helper(String id) throws Refusal {
		JsonObject helper = id != null ? users.get(id) : null;
		if (helper == null || num(helper, "is_bsmm") != 2) {
			throw new Refusal("该帮手妈妈不存在");
		}
		return helper;
	}

	/** MomHelper {user_id, nick_name, user_img, bb_years (宝宝的年龄, as shown), bsmm_lv, skill} of a user */
	private JsonObject momHelper(JsonObject user) {
		JsonObject helper = new JsonObject();
		helper.add("user_id", user.get("user_id"));
		helper.add("nick_name", user.get("nick_name"));
		helper.add("user_img", user.get("user_img"));
		helper.addProperty("bb_years", babyAge(str(user, "bb_birthday")));
		helper.addProperty("bsmm_lv", num(user, "bsmm_lv"));
		StringBuilder skill = new StringBuilder();
		JsonElement items = user.get("sp_tiems");
		for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
			skill.append(skill.length() > 0 ? "、" : "").append(str(item.getAsJsonObject(), "skill_name"));
		}
		helper.addProperty("skill", skill.toString());
		return helper;
	}

	/** 宝宝N岁M个月 from a birthday yyyyMM or yyyy-MM-dd, "" when unknown or not born yet */
	private static String babyAge(String birthday) {
		String digits = birthday == null ? "" : birthday.replace("-", "");
		if (!digits.matches("\\d{6,8}")) {
			return "";
		}
		java.time.LocalDate now = java.time.LocalDate.now();
		int months = (now.getYear() - Integer.parseInt(digits.substring(0, 4))) * 12
				+ now.getMonthValue() - Integer.parseInt(digits.substring(4, 6));
		if (months < 0) {
			return "";
		}
		return "宝宝" + (months >= 12 ? months / 12 + "岁" : "") + (months % 12 > 0 || months < 12 ? months % 12 + "个月" : "");
	}

	/** the page current_page (from 1) of page_size items */
	private static List<JsonObject> page(List<JsonObject> all, JsonObject body) {
		int size = num(body, "page_size") > 0 ? num(body, "page_size") : 10;
		int from = (Math.max(num(body, "current_page"), 1) - 1) * size;
		return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
	}

	/** question_labels and questions from seed.json */
	private void seedHelp(JsonObject seed) {
		if (seed.has("question_labels")) {
			questionLabels = seed.getAsJsonArray("question_labels");
		}
		if (seed.has("questions")) {
			for (JsonElement e : seed.getAsJsonArray("questions")) {
				questions.put(str(e.getAsJsonObject(), "q_id"), e.getAsJsonObject());
			}
		}
	}

	// ---------------------------------------------------------------- articles and special topics

	private final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();	// article_id -> HomeArticle
	private final Map<String, JsonObject> favorites = new HashMap<String, JsonObject>();	// user_id -> {posts, articles, questions: [ids]}

	// articles also have month (the baby's month of life they are for) and diss_id (their special topic); newest first
	private final List<JsonObject> specialTopics = new ArrayList<JsonObject>();	// SpecialTopic

	/** whether the user has this article among his favorites (zmb030) */
	public synchronized boolean isFavoriteArticle(String userId, String articleId) {
		JsonObject mine = favorites.get(userId);
		return mine != null && mine.has("articles") && mine.getAsJsonArray("articles").contains(new JsonPrimitive(articleId));
	}

	/**
	 * zmb004 首页文章列表: current_page, page_size; with bb_birthday (yyyy-MM-dd or yyyyMM) the articles of the month
	 * the baby is in today (born this month: 1), else all -> HomeArticleList {counts, items}
	 */
	private JsonObject articleList(JsonObject body) {
		String birthday = str(body, "bb_birthday");
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		int month = birthday == null || birthday.isEmpty() ? 0 : babyMonth(birthday);
		for (JsonObject article : articles.values()) {
			if (month == 0 || num(article, "month") == month) {
				chosen.add(article);
			}
		}
		return articlePage(chosen, body, new JsonObject());
	}

	/** zmb033 文章详情: article_id -> HomeArticle with its article_content */
	private JsonObject articleDetail(JsonObject body) throws Refusal {
		return articleOut(article(str(body, "article_id")), true);
	}

	/** zmb030 收藏或取消收藏文章: article_id, type (1 收藏, else 取消) */
	private JsonObject favoriteArticle(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(user(str(head, "user_id")), "user_id");
		String articleId = str(article(str(body, "article_id")), "article_id");
		JsonObject mine = favorites.computeIfAbsent(userId, k -> new JsonObject());
		if (!mine.has("articles")) {
			mine.add("articles", new JsonArray());
		}
		JsonArray ids = mine.getAsJsonArray("articles");
		ids.remove(new JsonPrimitive(articleId));
		if (num(body, "type") == 1) {
			ids.add(articleId);	// last favorited at the end
		}
		return null;
	}

	/** zmb046 专题列表: current_page, page_size -> SpecialTopicList {counts, items} */
	private JsonObject specialTopicList(JsonObject body) {
		JsonObject result = new JsonObject();
		result.addProperty("counts", specialTopics.size());
		JsonArray items = new JsonArray();
		for (JsonObject topic : pageOf(specialTopics, body)) {
			items.add(topic.deepCopy());
		}
		result.add("items", items);
		return result;
	}

	/**
	 * zmb047 专题下的文章: diss_id (empty: the first topic), current_page, page_size
	 * -> HomeArticleList {diss_id, title, icon, profile, share_url, counts, items}
	 */
	private JsonObject specialTopicArticles(JsonObject body) throws Refusal {
		String dissId = str(body, "diss_id");
		JsonObject topic = null;
		for (JsonObject t : specialTopics) {
			if (topic == null && (dissId == null || dissId.isEmpty() || dissId.equals(str(t, "diss_id")))) {
				topic = t;
			}
		}
		if (topic == null) {
			throw new Refusal("专题不存在");
		}
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject article : articles.values()) {
			if (str(topic, "diss_id").equals(str(article, "diss_id"))) {
				chosen.add(article);
			}
		}
		return articlePage(chosen, body, topic.deepCopy());
	}

	/** the month of life (1: the first) of a baby born on this day (yyyy-MM-dd or yyyyMM: the 1st), 0 if unreadable */
	private static int babyMonth(String birthday) {
		try {
			String day = birthday.trim();
			java.time.LocalDate born = day.matches("\\d{6}")
					? java.time.LocalDate.of(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(4)), 1)
					: java.time.LocalDate.parse(day.length() > 10 ? day.substring(0, 10) : day);
			return (int) java.time.Period.between(born, java.time.LocalDate.now()).toTotalMonths() + 1;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private JsonObject article(String articleId) throws Refusal {
		JsonObject article = articleId != null ? articles.get(articleId) : null;
		if (article == null) {
			throw new Refusal("文章不存在");
		}
		return article;
	}

	/** an article as the app gets it: its page on this server as article_url; the content only in the detail */
	private JsonObject articleOut(JsonObject article, boolean withContent) {
		JsonObject out = article.deepCopy();
		out.remove("month");
		out.remove("diss_id");
		if (!withContent) {
			out.remove("article_content");
		}
		out.addProperty("article_url", getBaseUrl() + "/baby/article.html?article_id=" + str(article, "article_id"));
		return out;
	}

	/** one page of these articles into result: counts and items */
	private JsonObject articlePage(List<JsonObject> chosen, JsonObject body, JsonObject result) {
		result.addProperty("counts", chosen.size());
		JsonArray items = new JsonArray();
		for (JsonObject article : pageOf(chosen, body)) {
			items.add(articleOut(article, false));
		}
		result.add("items", items);
		return result;
	}

	/** the page current_page (from 1) of page_size (default 10) items */
	private static List<JsonObject> pageOf(List<JsonObject> all, JsonObject body) {
		int size = num(body, "page_size") > 0 ? num(body, "page_size") : 10;
		int from = Math.max(0, num(body, "current_page") - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private void seedArticles(JsonObject seed) {
		if (seed.has("special_topics")) {
			for (JsonElement e : seed.getAsJsonArray("special_topics")) {
				specialTopics.add(e.getAsJsonObject());
			}
		}
		if (seed.has("articles")) {
			for (JsonElement e : seed.getAsJsonArray("articles")) {
				articles.put(str(e.getAsJsonObject(), "article_id"), e.getAsJsonObject());
			}
		}
	}

	/** GET article.html?article_id=...: the article's page (what the app's browser loads) */
	private void handleArticlePage(HttpExchange ex) throws IOException {
		String id = query(ex).get("article_id");
		JsonObject article;
		synchronized (this) {
			try {
				article = article(id);
			} catch (Refusal r) {
				article = null;
			}
		}
		if (article == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(article, "title")
					+ "</title></head><body><h1>" + str(article, "title") + "</h1>" + str(article, "article_content")
					+ "</body></html>";
			send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- the XMPP account of each user

	private java.util.function.BiConsumer<String, String> accountHook;

	/**
	 * told each user_id the server has or makes from now on, with its XMPP password (the backend also makes the
	 * user's XMPP account)
	 */
	public synchronized void onNewAccount(java.util.function.BiConsumer<String, String> hook) {
		accountHook = hook;
		for (String id : users.keySet()) {
			hook.accept(id, xmppPassword(id));
		}
	}

	/** the user's XMPP password, made when first asked for: each account has its own */
	public synchronized String xmppPassword(String userId) {
		return xmppPasswords.computeIfAbsent(userId, id -> Long.toHexString(random.nextLong()));
	}

	// ---------------------------------------------------------------- wallet (state in Wallet)

	/** what the user's transactions add up to (the money he can use) */
	public synchronized float available(String userId) {
		return wallet.available(userId).floatValue();
	}

	/** an order's status: 0 unpaid, 1 paid; -1 no such order */
	public synchronized int orderStatus(String orderId) {
		JsonObject order = wallet.order(orderId);
		return order == null ? -1 : order.get("status").getAsInt();
	}

	/** zmb040_1 确认现金是否足够: money -> Balance; code -2 (with the Balance) when the usable money is less */
	private JsonObject cashEnough(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		if (wallet.available(userId).compareTo(money(body)) < 0) {
			throw new Refusal(-2, "余额不足", wallet.balance(userId));
		}
		return wallet.balance(userId);
	}

	/**
	 * zmb0403 继续付款: order_id, three_type (2 余额, 0 支付宝) -> PayResultResponse {balance, blocked_money, order_id,
	 * payInfo}; by Alipay the order stays unpaid until Alipay notifies that it is paid
	 */
	private JsonObject continuePay(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		JsonObject order = wallet.order(str(body, "order_id"));
		if (order == null || !userId.equals(str(order, "user_id"))) {
			throw new Refusal("订单不存在");
		}
		if (num(order, "status") != 0) {
			throw new Refusal("订单已支付");
		}
		int type = num(body, "three_type");
		JsonObject result = new JsonObject();
		if (type == 2) {
			if (wallet.available(userId).compareTo(wallet.total(order)) < 0) {
				throw new Refusal("余额不足");
			}
			wallet.payFromBalance(order);
		} else if (type == 0) {
			result.addProperty("payInfo", wallet.payInfo(order, getBaseUrl() + "/baby/alipay_notify.do"));
		} else {
			throw new Refusal("不支持的支付方式");
		}
		JsonObject b = wallet.balance(userId);
		result.add("balance", b.get("balance"));
		result.add("blocked_money", b.get("blocked_money"));
		result.addProperty("order_id", str(order, "order_id"));
		return result;
	}

	/**
	 * zmb041 提现: ali_account, true_name, money, valid_code (zmb019 type 6, to the user's phone) -> {balance};
	 * the money is frozen until transferred: balance keeps it, blocked_money grows
	 */
	private JsonObject withdrawCash(JsonObject head, JsonObject body) throws Refusal {
		JsonObject user = user(str(head, "user_id"));
		String userId = str(user, "user_id");
		checkCode(str(user, "phone_number"), str(body, "valid_code"));
		if (str(body, "ali_account") == null || str(body, "ali_account").isEmpty()
				|| str(body, "true_name") == null || str(body, "true_name").isEmpty()) {
			throw new Refusal("请填写支付宝账号和真实姓名");
		}
		BigDecimal money = money(body);
		if (money.compareTo(BigDecimal.ONE) < 0) {
			throw new Refusal("提现金额至少1元");
		}
		if (money.compareTo(wallet.available(userId)) > 0) {
			throw new Refusal("余额不足");
		}
		wallet.withdraw(userId, money, str(body, "ali_account"));
		JsonObject result = new JsonObject();
		result.add("balance", wallet.balance(userId).get("balance"));
		return result;
	}

	/** zmb043 交易明细: current_page, page_size -> {counts, items: TransactionDetail}, newest first */
	private JsonObject transactionDetails(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		int page = num(body, "current_page");
		int size = num(body, "page_size");
		return wallet.transactions(userId, page < 1 ? 1 : page, size < 1 ? 10 : size);
	}

	/** the money in a request (a string like "12.50"), two decimals */
	private static BigDecimal money(JsonObject body) throws Refusal {
		try {
			return new BigDecimal(str(body, "money").trim()).setScale(2, RoundingMode.DOWN);
		} catch (RuntimeException e) {
			throw new Refusal("金额格式不正确");
		}
	}

	/** Alipay's notify (form POST: out_trade_no, total_fee, trade_status): the order is paid; answers "success" */
	private void handleAlipayNotify(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		boolean paid;
		synchronized (this) {
			paid = "TRADE_SUCCESS".equals(form.get("trade_status"))
					&& wallet.paidByAlipay(form.get("out_trade_no"), form.get("total_fee"));
		}
		send(ex, 200, "text/plain; charset=UTF-8", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- community: channels, posts, favorites

	private final List<JsonObject> channelList = new ArrayList<JsonObject>();	// seeded channels
	private final List<JsonObject> posts = new ArrayList<JsonObject>();	// newest first
	private long nextPostId = 1;

	/** a copy of the newest post (as zmb024 added it), or null */
	public synchronized JsonObject newestPost() {
		return posts.isEmpty() ? null : posts.get(0).deepCopy();
	}

	private void seedCommunity(JsonObject seed) {
		for (JsonElement e : array(seed, "channels")) {
			channelList.add(e.getAsJsonObject());
		}
		for (JsonElement e : array(seed, "posts")) {
			JsonObject post = e.getAsJsonObject();
			posts.add(post);
			nextPostId = Math.max(nextPostId, Long.parseLong(str(post, "post_id")) + 1);
		}
		posts.sort((a, b) -> str(b, "post_time").compareTo(str(a, "post_time")));
		for (JsonElement e : array(seed, "articles")) {
			articles.put(str(e.getAsJsonObject(), "article_id"), e.getAsJsonObject());
		}
		if (seed.has("favorites")) {
			for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("favorites").entrySet()) {
				favorites.put(f.getKey(), f.getValue().getAsJsonObject());
			}
		}
	}

	/** zmb005 精彩推荐: the newest essence posts (at most 6) -> HomeRecommends {items_recommend: [{post_id, title, img}]} */
	private JsonObject recommends() {
		JsonArray items = new JsonArray();
		for (JsonObject post : posts) {
			if (num(post, "post_essence") == 1 && items.size() < 6) {
				JsonObject item = new JsonObject();
				item.addProperty("post_id", str(post, "post_id"));
				item.addProperty("title", str(post, "post_title"));
				item.addProperty("img", str(post, "post_img_b") == null ? "" : str(post, "post_img_b").split("@X@")[0]);
				items.add(item);
			}
		}
		JsonObject result = new JsonObject();
		result.add("items_recommend", items);
		return result;
	}

	/** zmb006 热门帖子: every post, most replied first, paged -> HotPosts */
	private JsonObject hotPosts(JsonObject body) {
		List<JsonObject> hot = new ArrayList<JsonObject>(posts);
		hot.sort((a, b) -> num(b, "reply_counts") - num(a, "reply_counts"));
		return page(hot, body, false);
	}

	/** zmb007 栏目: the channels with their post and reply counts, newest post and host -> Channels */
	private JsonObject channels() {
		JsonArray items = new JsonArray();
		for (JsonObject channel : channelList) {
			items.add(channelView(channel));
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", items.size());
		result.add("items", items);
		return result;
	}

	/**
	 * zmb008 栏目帖子: channel_id, query_type (1 最新发帖, top posts first; 2 最新回复; 3 精华), paged
	 * -> PostList (the channel's header and its posts)
	 */
	private JsonObject channelPosts(JsonObject body) throws Refusal {
		JsonObject channel = channelView(channel(str(body, "channel_id")));
		int type = num(body, "query_type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject post : posts) {
			if (str(post, "channel_id").equals(str(channel, "channel_id")) && (type != 3 || num(post, "post_essence") == 1)) {
				list.add(post);
			}
		}
		if (type == 2) {
			list.sort((a, b) -> lastReply(b).compareTo(lastReply(a)));
		} else if (type == 1) {
			list.sort((a, b) -> num(b, "post_top") - num(a, "post_top"));
		}
		JsonObject result = page(list, body, true);
		for (String key : new String[] { "channel_icon", "channel_title", "channel_summary", "post_counts", "reply_counts" }) {
			result.add(key, channel.get(key));
		}
		return result;
	}

	/** zmb018 我的帖子: type 1 the user's posts, 2 the posts the user replied to, 3 the posts the user favorited (last first); user_id, else the sender -> MyPostList */
	private JsonObject myPosts(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(body, "user_id") != null ? str(body, "user_id") : str(head, "user_id");
		user(userId);
		int type = num(body, "type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (type == 1) {
			for (JsonObject post : posts) {
				if (userId.equals(str(post, "user_id"))) {
					list.add(post);
				}
			}
		} else if (type == 3) {
			for (String id : favoriteIds(userId, "posts")) {
				if (findPost(id) != null) {
					list.add(findPost(id));
				}
			}
		} else if (type == 2) {
			list.addAll(postsRepliedBy(userId));
		} else {
			throw new Refusal("不支持的类型");
		}
		return page(list, body, true);
	}

	/** zmb024 发表主题帖: channel_id, post_title, post_content, post_img_b/post_img_s (@X@ separated, or none) -> PostResult {post_id} */
	private JsonObject newPost(JsonObject head, JsonObject body) throws Refusal {
		JsonObject author = user(str(head, "user_id"));
		JsonObject channel = channel(str(body, "channel_id"));
		String title = str(body, "post_title");
		String content = str(body, "post_content");
		if (title == null || title.trim().isEmpty()) {
			throw new Refusal("请输入标题");
		}
		if (content == null || content.trim().isEmpty()) {
			throw new Refusal("请输入帖子内容");
		}
		String images = str(body, "post_img_b");
		JsonObject post = new JsonObject();
		post.addProperty("post_id", String.valueOf(nextPostId++));
		post.addProperty("channel_id", str(channel, "channel_id"));
		post.addProperty("post_title", title);
		post.addProperty("post_content", content);
		post.addProperty("user_id", str(author, "user_id"));
		post.addProperty("post_time", now());
		post.addProperty("post_top", 0);
		post.addProperty("post_essence", 0);
		post.addProperty("post_pic", images == null || images.isEmpty() ? 0 : images.split("@X@").length);
		post.addProperty("click_count", "0");
		post.addProperty("reply_counts", "0");
		post.addProperty("post_img_b", images == null ? "" : images);
		post.addProperty("post_img_s", str(body, "post_img_s") == null ? "" : str(body, "post_img_s"));
		posts.add(0, post);
		JsonObject result = new JsonObject();
		result.addProperty("post_id", str(post, "post_id"));
		return result;
	}

	/** zmb016_3 发帖图片: each file kept as N_b (and its small N_s) -> UploadFiles {file_path: the _b URLs, @X@ separated} */
	private JsonObject uploadPostImages(String fix, List<Stored> parts) throws Refusal {
		if (parts.isEmpty()) {
			throw new Refusal("没有上传的文件");
		}
		StringBuilder paths = new StringBuilder();
		for (Stored part : parts) {
			String name = String.valueOf(files.size() + 1);
			files.put(name + "_b." + fix, part);
			files.put(name + "_s." + fix, part);
			paths.append(paths.length() > 0 ? "@X@" : "").append(getBaseUrl()).append("/baby/upload/").append(name).append("_b.").append(fix);
		}
		JsonObject result = new JsonObject();
		result.addProperty("file_path", paths.toString());
		return result;
	}

	/** zmb031 收藏的文章: user_id, else the sender (last favorited first) -> HomeArticleList */
	private JsonObject favoriteArticles(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(body, "user_id") != null ? str(body, "user_id") : str(head, "user_id");
		user(userId);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : favoriteIds(userId, "articles")) {
			if (articles.containsKey(id)) {
				list.add(articles.get(id));
			}
		}
		return page(list, body, false);
	}

	/** zmb086 收藏的问题: user_id, else the sender (last favorited first) -> QuestionList */
	private JsonObject favoriteQuestions(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(body, "user_id") != null ? str(body, "user_id") : str(head, "user_id");
		user(userId);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : favoriteIds(userId, "questions")) {
			if (questions.containsKey(id)) {
				list.add(questions.get(id));
			}
		}
		return page(list, body, false);
	}

	/** zmb032 帖子详情: post_id -> PostDetail (counts the view) */
	private JsonObject postDetail(JsonObject body) throws Refusal {
		JsonObject post = findPost(str(body, "post_id"));
		if (post == null) {
			throw new Refusal("帖子不存在");
		}
		post.addProperty("click_count", String.valueOf(num(post, "click_count") + 1));
		return postView(post);
	}

	/** zmb058 搜索: key_word, type (1 问题, 2 知识, 3 帖子, 4 用户), paged -> SearchForResponse */
	private JsonObject search(JsonObject body) throws Refusal {
		String word = str(body, "key_word") == null ? "" : str(body, "key_word");
		int type = num(body, "type");
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (type == 1) {
			for (JsonObject q : questions.values()) {
				if (contains(q, word, "q_title", "q_content")) {
					found.add(searchItem(str(q, "q_id"), str(q, "q_title"), null, null, null));
				}
			}
		} else if (type == 2) {
			for (JsonObject a : articles.values()) {
				if (contains(a, word, "title", "summry")) {
					found.add(searchItem(str(a, "article_id"), str(a, "title"), str(a, "article_url"), null, null));
				}
			}
		} else if (type == 3) {
			for (JsonObject p : posts) {
				if (contains(p, word, "post_title", "post_content")) {
					found.add(searchItem(str(p, "post_id"), str(p, "post_title"), null, str(p, "post_id"), null));
				}
			}
		} else if (type == 4) {
			for (JsonObject u : users.values()) {
				if (contains(u, word, "nick_name")) {
					found.add(searchItem(str(u, "user_id"), str(u, "nick_name"), null, null, u));
				}
			}
		} else {
			throw new Refusal("不支持的搜索类型");
		}
		return page(found, body, false);
	}

	private JsonObject searchItem(String id, String title, String articleUrl, String postId, JsonObject user) {
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		item.addProperty("title", title);
		item.addProperty("article_url", articleUrl);
		item.addProperty("post_id", postId);
		if (user != null) {
			item.addProperty("user_id", str(user, "user_id"));
			item.addProperty("nick_name", str(user, "nick_name"));
			item.addProperty("user_img", str(user, "user_img"));
		}
		return item;
	}

	private static boolean contains(JsonObject o, String word, String... keys) {
		for (String key : keys) {
			if (str(o, key) != null && str(o, key).contains(word)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject channel(String id) throws Refusal {
		for (JsonObject channel : channelList) {
			if (str(channel, "channel_id").equals(id)) {
				return channel;
			}
		}
		throw new Refusal("栏目不存在");
	}

	/** a channel with what its posts add up to: post_counts, reply_counts, the newest post, the host's name and avatar */
	private JsonObject channelView(JsonObject channel) {
		JsonObject view = channel.deepCopy();
		int count = 0;
		int replies = 0;
		for (JsonObject post : posts) {
			if (str(post, "channel_id").equals(str(channel, "channel_id"))) {
				if (count++ == 0) {
					view.addProperty("post_id", str(post, "post_id"));
					view.addProperty("post_title", str(post, "post_title"));
				}
				replies += num(post, "reply_counts");
			}
		}
		view.addProperty("post_counts", String.valueOf(count));
		view.addProperty("reply_counts", String.valueOf(replies));
		JsonObject host = users.get(str(channel, "user_id"));
		if (host != null) {
			view.addProperty("nick_name", str(host, "nick_name"));
			view.addProperty("user_img", str(host, "user_img"));
		}
		return view;
	}

	private JsonObject findPost(String id) {
		for (JsonObject post : posts) {
			if (str(post, "post_id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	private static String lastReply(JsonObject post) {
		return str(post, "last_reply_time") != null ? str(post, "last_reply_time") : str(post, "post_time");
	}

	/** a post as the app reads it (Post): with its author's nick_name, user_img, area and baby's age */
	private JsonObject postView(JsonObject post) {
		JsonObject view = post.deepCopy();
		JsonObject author = users.get(str(post, "user_id"));
		if (author != null) {
			view.addProperty("nick_name", str(author, "nick_name"));
			view.addProperty("user_img", str(author, "user_img"));
			view.addProperty("area", str(author, "area"));
			view.addProperty("bb_years", babyYears(str(author, "bb_birthday")));
		}
		return view;
	}

	/** yyyyMM (or yyyy-MM...) -> "N岁M个月" from today */
	private static String babyYears(String birthday) {
		String digits = birthday == null ? "" : birthday.replaceAll("\\D", "");
		if (digits.length() < 6) {
			return "";
		}
		java.time.LocalDate now = java.time.LocalDate.now();
		int months = Math.max(0, (now.getYear() - Integer.parseInt(digits.substring(0, 4))) * 12
				+ now.getMonthValue() - Integer.parseInt(digits.substring(4, 6)));
		return months >= 12 ? (months / 12) + "岁" + (months % 12) + "个月" : months + "个月";
	}

	/** the ids the user favorited of a kind (posts, articles, questions), last favorited first */
	private List<String> favoriteIds(String userId, String kind) {
		List<String> ids = new ArrayList<String>();
		JsonObject mine = favorites.get(userId);
		if (mine != null && mine.has(kind)) {
			for (JsonElement e : mine.getAsJsonArray(kind)) {
				ids.add(0, e.getAsString());
			}
		}
		return ids;
	}

	/** one page (current_page, page_size) of a list -> {counts, items}; posts as postView */
	private JsonObject page(List<JsonObject> list, JsonObject body, boolean asPosts) {
		JsonArray items = new JsonArray();
		for (JsonObject o : page(list, body)) {
			items.add(asPosts ? postView(o) : o.deepCopy());
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", list.size());
		result.add("items", items);
		return result;
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}


	// ---------------------------------------------------------------- replies, follows, tip-offs, rewards

	private final Map<String, List<JsonObject>> replies = new HashMap<String, List<JsonObject>>();	// post_id -> replies, floor 1 first
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();	// user_id -> the users she follows, in order
	private final List<JsonObject> tipOffs = new ArrayList<JsonObject>();	// {user_id, post_id, remark, time}
	private JsonObject share = new JsonObject();	// ShareContentResponse
	private long nextReplyId = 1;

	/** the post's last reply as the app gets it (PostReplyItem), or null */
	public synchronized JsonObject lastReply(String postId) {
		List<JsonObject> list = replies.getOrDefault(postId, new ArrayList<JsonObject>());
		return list.isEmpty() ? null : replyView(list.get(list.size() - 1));
	}

	/** whether the user follows the other */
	public synchronized boolean isFollowing(String userId, String otherId) {
		return followed(userId).contains(otherId);
	}

	/** whether the user has this post among her favorites (zmb025) */
	public synchronized boolean isFavoritePost(String userId, String postId) {
		return favoriteIds(userId, "posts").contains(postId);
	}

	/** the reasons the post was tipped off for (zmb027) */
	public synchronized List<String> tipOffRemarks(String postId) {
		List<String> remarks = new ArrayList<String>();
		for (JsonObject t : tipOffs) {
			if (str(t, "post_id").equals(postId)) {
				remarks.add(str(t, "remark"));
			}
		}
		return remarks;
	}

	private void seedReplies(JsonObject seed) {
		if (seed.has("replies")) {	// post_id -> [{user_id, reply_content, reply_time}]
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("replies").entrySet()) {
				for (JsonElement r : e.getValue().getAsJsonArray()) {
					addReply(e.getKey(), r.getAsJsonObject().deepCopy());
				}
			}
		}
		if (seed.has("follows")) {	// user_id -> [the users she follows]
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
				for (JsonElement id : e.getValue().getAsJsonArray()) {
					followed(e.getKey()).add(id.getAsString());
				}
			}
		}
		if (seed.has("share")) {
			share = seed.getAsJsonObject("share");
		}
		for (String id : users.keySet()) {
			refreshAccount(id);
		}
	}

	/** zmb009 回复列表: post_id, paged (floor 1 first) -> PostReplyList */
	private JsonObject replies(JsonObject body) throws Refusal {
		return page(replyViews(post(str(body, "post_id")), 0), body, false);
	}

	/** zmb026 回复二楼后: post_id, reply_floor (the floors the app has) -> PostReplyList of the replies above that floor */
	private JsonObject repliesAfter(JsonObject body) throws Refusal {
		List<JsonObject> list = replyViews(post(str(body, "post_id")), num(body, "reply_floor"));
		JsonObject result = new JsonObject();
		result.addProperty("counts", list.size());
		JsonArray items = new JsonArray();
		for (JsonObject reply : list) {
			items.add(reply);
		}
		result.add("items", items);
		return result;
	}

	/**
	 * zmb010 回复帖子: post_id, reply_content (reply_type 2: "text&&nick<>floor<>quoted"), reply_img_url (@X@ separated),
	 * reply_type, post_user_id -> ReplyPostResponse {reply_id, reply_floor}
	 */
	private JsonObject reply(JsonObject head, JsonObject body) throws Refusal {
		JsonObject author = user(str(head, "user_id"));
		JsonObject post = post(str(body, "post_id"));
		String content = str(body, "reply_content") == null ? "" : str(body, "reply_content");
		String images = str(body, "reply_img_url") == null ? "" : str(body, "reply_img_url");
		String type = "2".equals(str(body, "reply_type")) ? "2" : "1";
		String own = type.equals("2") ? content.split("&&", 2)[0] : content;
		if (own.trim().isEmpty() && images.isEmpty()) {
			throw new Refusal("回复内容不能为空");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("user_id", str(author, "user_id"));
		reply.addProperty("reply_content", content);
		reply.addProperty("reply_img", images);
		reply.addProperty("reply_type", type);
		reply.addProperty("reply_time", now());
		addReply(str(post, "post_id"), reply);
		post.addProperty("reply_counts", String.valueOf(num(post, "reply_counts") + 1));
		post.addProperty("last_reply_time", str(reply, "reply_time"));
		notifyPostReply(post, reply);
		JsonObject result = new JsonObject();
		result.addProperty("reply_id", str(reply, "reply_id"));
		result.addProperty("reply_floor", str(reply, "reply_floor"));
		return result;
	}

	/** zmb016_2 回复图片: each file kept as reply_img_l_W_H_N (its size in the name, as the app reads it) -> UploadFiles, @X@ separated */
	private JsonObject uploadReplyImages(String fix, List<Stored> parts) throws Refusal {
		if (parts.isEmpty()) {
			throw new Refusal("没有上传的文件");
		}
		StringBuilder paths = new StringBuilder();
		for (Stored part : parts) {
			String size = "";
			try {
				java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(part.bytes()));
				size = image != null ? image.getWidth() + "_" + image.getHeight() + "_" : "";
			} catch (IOException e) {
			}
			String name = "reply_img_l_" + size + (files.size() + 1) + "." + fix;
			files.put(name, part);
			paths.append(paths.length() > 0 ? "@X@" : "").append(getBaseUrl()).append("/baby/upload/").append(name);
		}
		JsonObject result = new JsonObject();
		result.addProperty("file_path", paths.toString());
		return result;
	}

	/**
	 * zmb012 粉丝和关注: user_id (else the sender), type 1 her followers, 2 whom she follows; nick_name filters; paged
	 * -> Followers, each with its status as the sender sees it (0 none, 1 follows me, 2 I follow, 3 both)
	 */
	private JsonObject followers(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(user(str(body, "user_id") != null ? str(body, "user_id") : str(head, "user_id")), "user_id");
		String viewer = str(head, "user_id");
		String nick = str(body, "nick_name");
		List<String> ids = new ArrayList<String>();
		int type = num(body, "type");
		if (type == 1) {
			for (String id : users.keySet()) {
				if (followed(id).contains(userId)) {
					ids.add(id);
				}
			}
		} else if (type == 2) {
			ids.addAll(followed(userId));
		} else {
			throw new Refusal("不支持的类型");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject u = users.get(id);
			if (u != null && (nick == null || nick.isEmpty() || (str(u, "nick_name") != null && str(u, "nick_name").contains(nick)))) {
				JsonObject item = new JsonObject();
				item.addProperty("user_id", id);
				item.addProperty("nick_name", str(u, "nick_name"));
				item.addProperty("user_img", str(u, "user_img"));
				item.addProperty("is_bsmm", num(u, "is_bsmm"));
				item.addProperty("status", (followed(viewer).contains(id) ? 2 : 0) + (followed(id).contains(viewer) ? 1 : 0));
				list.add(item);
			}
		}
		return page(list, body, false);
	}

	/** zmb013 关注或取消关注: other_id, type 1 follow, 2 cancel */
	private JsonObject follow(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String other = str(user(str(body, "other_id")), "user_id");
		if (me.equals(other)) {
			throw new Refusal("不能关注自己");
		}
		int type = num(body, "type");
		if (type == 1 && !followed(me).add(other)) {
			throw new Refusal("已经关注过了");
		} else if (type == 2 && !followed(me).remove(other)) {
			throw new Refusal("还没有关注");
		} else if (type != 1 && type != 2) {
			throw new Refusal("不支持的类型");
		}
		refreshAccount(me);
		refreshAccount(other);
		return null;
	}

	/** zmb025 收藏或取消收藏帖子: post_id, type 1 favorite (last favorited at the end), else cancel */
	private JsonObject favoritePost(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String postId = str(post(str(body, "post_id")), "post_id");
		JsonObject mine = favorites.computeIfAbsent(me, k -> new JsonObject());
		if (!mine.has("posts")) {
			mine.add("posts", new JsonArray());
		}
		JsonArray ids = mine.getAsJsonArray("posts");
		boolean had = ids.remove(new JsonPrimitive(postId));
		if (num(body, "type") == 1) {
			if (had) {
				ids.add(postId);
				throw new Refusal("已经收藏过了");
			}
			ids.add(postId);
		} else if (!had) {
			throw new Refusal("还没有收藏");
		}
		return null;
	}

	/** zmb027 举报帖子: post_id, remark (the reason); once a user and post */
	private JsonObject tipOff(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String postId = str(post(str(body, "post_id")), "post_id");
		String remark = str(body, "remark");
		if (remark == null || remark.trim().isEmpty()) {
			throw new Refusal("请选择举报原因");
		}
		for (JsonObject t : tipOffs) {
			if (str(t, "user_id").equals(me) && str(t, "post_id").equals(postId)) {
				throw new Refusal("已经举报过了");
			}
		}
		JsonObject t = new JsonObject();
		t.addProperty("user_id", me);
		t.addProperty("post_id", postId);
		t.addProperty("remark", remark);
		t.addProperty("time", now());
		tipOffs.add(t);
		return null;
	}

	/** zmb034 分享给好友: the app's share text and download page (seeded) -> ShareContentResponse */
	private JsonObject shareContent() {
		return share.deepCopy();
	}

	/** zmb040 用零钱打赏: user_id (the helper), money, nick_name, other_nick_name -> the sender's Balance */
	private JsonObject sendKind(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		JsonObject helper = rewarded(me, body);
		BigDecimal money = rewardMoney(body);
		if (wallet.available(me).compareTo(money) < 0) {
			throw new Refusal("余额不足");
		}
		wallet.reward(me, str(helper, "user_id"), money, str(users.get(me), "nick_name"), str(helper, "nick_name"));
		return wallet.balance(me);
	}

	/**
	 * zmb040_2 第三方支付打赏: user_id, money, three_type (0 支付宝, 1 微信) -> SendKindResponse: an unpaid reward order, its
	 * money counted in the balance and blocked until paid, and payInfo (支付宝: the order string, notify_url this server's;
	 * 支付宝's notify brings the money into the wallet and pays the reward with it)
	 */
	private JsonObject sendKindByThirdPayment(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		JsonObject helper = rewarded(me, body);
		BigDecimal money = rewardMoney(body);
		int way = num(body, "three_type");
		if (way != 0 && way != 1) {
			throw new Refusal("不支持的支付方式");
		}
		JsonObject order = wallet.rewardOrder(me, str(helper, "user_id"), money, str(users.get(me), "nick_name"), str(helper, "nick_name"));
		JsonObject b = wallet.balance(me);
		JsonObject result = new JsonObject();
		result.addProperty("balance", b.get("balance").getAsBigDecimal().add(money));
		result.addProperty("blocked_money", b.get("blocked_money").getAsBigDecimal().add(money));
		if (way == 0) {
			result.addProperty("payInfo", wallet.payInfo(order, getBaseUrl() + "/baby/alipay_notify.do"));
		} else {
			result.addProperty("payInfo", "prepayid=" + str(order, "order_id") + "&package=Sign=WXPay&noncestr="
					+ Long.toHexString(random.nextLong()) + "&timestamp=" + System.currentTimeMillis() / 1000);
		}
		return result;
	}

	private JsonObject post(String postId) throws Refusal {
		JsonObject post = postId != null ? findPost(postId) : null;
		if (post == null) {
			throw new Refusal("帖子不存在");
		}
		return post;
	}

	/** gives a seeded or new reply its id and the next floor */
	private void addReply(String postId, JsonObject reply) {
		List<JsonObject> list = replies.computeIfAbsent(postId, k -> new ArrayList<JsonObject>());
		reply.addProperty("reply_id", String.valueOf(nextReplyId++));
		reply.addProperty("reply_floor", String.valueOf(list.size() + 1));
		if (!reply.has("reply_type")) {
			reply.addProperty("reply_type", "1");
		}
		list.add(reply);
	}

	/** the post's replies above a floor, as the app reads them */
	private List<JsonObject> replyViews(JsonObject post, int aboveFloor) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject reply : replies.getOrDefault(str(post, "post_id"), new ArrayList<JsonObject>())) {
			if (num(reply, "reply_floor") > aboveFloor) {
				views.add(replyView(reply));
			}
		}
		return views;
	}

	/** a reply (PostReplyItem) with its author's nick_name, user_img, area and baby's age */
	private JsonObject replyView(JsonObject reply) {
		JsonObject view = reply.deepCopy();
		JsonObject author = users.get(str(reply, "user_id"));
		if (author != null) {
			view.addProperty("nick_name", str(author, "nick_name"));
			view.addProperty("user_img", str(author, "user_img"));
			view.addProperty("reply_area", str(author, "area"));
			view.addProperty("bb_years", babyAge(str(author, "bb_birthday")).replaceFirst("^宝宝", ""));	// the app puts 宝宝 before it
		}
		return view;
	}

	/** the posts the user replied to, last replied first */
	private List<JsonObject> postsRepliedBy(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<String> times = new ArrayList<String>();
		for (JsonObject post : posts) {
			String last = null;
			for (JsonObject reply : replies.getOrDefault(str(post, "post_id"), new ArrayList<JsonObject>())) {
				if (userId.equals(str(reply, "user_id"))) {
					last = str(reply, "reply_time");
				}
			}
			if (last != null) {
				int i = 0;
				while (i < times.size() && times.get(i).compareTo(last) >= 0) {
					i++;
				}
				times.add(i, last);
				list.add(i, post);
			}
		}
		return list;
	}

	private Set<String> followed(String userId) {
		return userId == null ? new LinkedHashSet<String>() : follows.computeIfAbsent(userId, k -> new LinkedHashSet<String>());
	}

	/** the one a reward goes to: user_id, not the sender */
	private JsonObject rewarded(String me, JsonObject body) throws Refusal {
		JsonObject helper = user(str(body, "user_id"));
		if (me.equals(str(helper, "user_id"))) {
			throw new Refusal("不能打赏自己");
		}
		return helper;
	}

	/** a reward's money: more than 0 */
	private static BigDecimal rewardMoney(JsonObject body) throws Refusal {
		BigDecimal money = money(body);
		if (money.signum() <= 0) {
			throw new Refusal("金额不正确");
		}
		return money;
	}

	/** what the follows say of the user: followcounts and fanscounts */
	private void refreshAccount(String userId) {
		JsonObject user = users.get(userId);
		if (user == null) {
			return;
		}
		int fans = 0;
		for (String id : users.keySet()) {
			fans += followed(id).contains(userId) ? 1 : 0;
		}
		user.addProperty("followcounts", followed(userId).size());
		user.addProperty("fanscounts", fans);
	}

	// ---------------------------------------------------------------- the shop: goods, addresses, orders

	private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();	// items_id -> GoodsDetailResponse
	private final Map<String, JsonArray> goodsPictures = new HashMap<String, JsonArray>();	// items_id -> detail pictures' names
	private final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();	// user_id -> GetAddressResponse
	private long nextAddressId = 1;
	private long nextOrderId = 1;

	/** copies of the user's addresses as the server holds them (GetAddressResponse fields), oldest first */
	public synchronized List<JsonObject> addresses(String userId) {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject address : addressesOf(userId)) {
			copies.add(address.deepCopy());
		}
		return copies;
	}

	/** zmb075 海淘列表: current_page, page_size -> HaiTaoListResponse {counts, items: HaiTaoItem} */
	private JsonObject goodsList(JsonObject body) {
		JsonArray items = new JsonArray();
		for (JsonObject g : page(new ArrayList<JsonObject>(goods.values()), body)) {
			JsonObject item = new JsonObject();
			item.addProperty("items_id", str(g, "items_id"));
			item.addProperty("items_name", str(g, "items_name"));
			item.addProperty("items_icon", goodsPictureUrl(g.getAsJsonArray("p_list").get(0).getAsString()));
			item.addProperty("items_price", String.format("%.2f", g.get("items_price").getAsFloat()));
			item.addProperty("current_peoples", str(g, "current_peoples"));
			item.add("items_status", g.get("items_status"));
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", goods.size());
		result.add("items", items);
		return result;
	}

	/** zmb076 商品详情: items_id -> GoodsDetailResponse, p_list: {p_url} */
	private JsonObject goodsDetail(JsonObject body) throws Refusal {
		JsonObject g = goodsOf(str(body, "items_id")).deepCopy();
		JsonArray pList = new JsonArray();
		for (JsonElement name : g.getAsJsonArray("p_list")) {
			JsonObject picture = new JsonObject();
			picture.addProperty("p_url", goodsPictureUrl(name.getAsString()));
			pList.add(picture);
		}
		g.add("p_list", pList);
		g.addProperty("p_length", pList.size());
		return g;
	}

	/** zmb077 商品详情页底部: items_id, current_page, page_size -> {counts, items: {p_url}} (name_width_height_x.jpg) */
	private JsonObject goodsPictures(JsonObject body) throws Refusal {
		String id = str(goodsOf(str(body, "items_id")), "items_id");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement name : goodsPictures.getOrDefault(id, new JsonArray())) {
			JsonObject picture = new JsonObject();
			picture.addProperty("p_url", goodsPictureUrl(name.getAsString()));
			all.add(picture);
		}
		JsonArray items = new JsonArray();
		for (JsonObject picture : page(all, body)) {
			items.add(picture);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", all.size());
		result.add("items", items);
		return result;
	}

	/**
	 * zmb078 钱包支付: items_id, attribute (类型&值@...), number, price (the total), address_id -> PayResultResponse
	 * {balance, blocked_money, order_id}: the order, paid from the balance
	 */
	private JsonObject payByWallet(JsonObject head, JsonObject body) throws Refusal {
		JsonObject order = newOrder(head, body);
		if (wallet.available(str(order, "user_id")).compareTo(wallet.total(order)) < 0) {
			throw new Refusal("余额不足");
		}
		placeOrder(order);
		wallet.payFromBalance(order);
		return payResult(order, null);
	}

	/** zmb079 外部支付: as zmb078 and three_type (0 支付宝) -> PayResultResponse and payInfo; unpaid until Alipay notifies */
	private JsonObject payByOtherWay(JsonObject head, JsonObject body) throws Refusal {
		if (!body.has("three_type") || num(body, "three_type") != 0) {
			throw new Refusal("不支持的支付方式");
		}
		JsonObject order = newOrder(head, body);
		placeOrder(order);
		return payResult(order, wallet.payInfo(order, getBaseUrl() + "/baby/alipay_notify.do"));
	}

	/** zmb080 取消订单: order_id, an unpaid order of the sender's; it leaves the orders and frees its places */
	private JsonObject cancelOrder(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		JsonObject order = wallet.order(str(body, "order_id"));
		if (order == null || !userId.equals(str(order, "user_id"))) {
			throw new Refusal("订单不存在");
		}
		if (num(order, "status") != 0) {
			throw new Refusal("订单已支付，不能取消");
		}
		wallet.removeOrder(str(order, "order_id"));
		JsonObject g = order.has("items_id") ? goods.get(str(order, "items_id")) : null;
		if (g != null) {
			g.addProperty("current_peoples", num(g, "current_peoples") - num(order, "number"));
			g.addProperty("items_status", num(g, "current_peoples") >= num(g, "max_peoples") ? 1 : 0);
		}
		return null;
	}

	/** zmb071 我的订单列表: current_page, page_size -> MyOrderListResponse {counts, items: MyOrderItem}, newest first (no recharges, no rewards) */
	private JsonObject myOrders(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject order : wallet.orders(userId)) {
			if ((!order.has("recharge") || !order.get("recharge").getAsBoolean()) && !order.has("reward_to")) {
				all.add(0, order);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject order : page(all, body)) {
			JsonObject item = new JsonObject();
			item.addProperty("order_id", str(order, "order_id"));
			item.addProperty("item_name", str(order, "item_name"));
			item.addProperty("item_icon", order.has("item_icon") ? goodsPictureUrl(str(order, "item_icon")) : null);
			item.add("total_money", order.get("total_money"));
			item.addProperty("attribute", str(order, "attribute"));
			item.addProperty("number", order.has("number") ? num(order, "number") : 1);
			item.addProperty("status", num(order, "status"));
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", all.size());
		result.add("items", items);
		return result;
	}

	/** an unpaid order of the goods as zmb078/zmb079 ask for it, checked against the goods, their places and price */
	private JsonObject newOrder(JsonObject head, JsonObject body) throws Refusal {
		String userId = user(str(head, "user_id")).get("user_id").getAsString();
		JsonObject g = goodsOf(str(body, "items_id"));
		if (num(g, "items_status") == 1) {
			throw new Refusal("商品已售罄");
		}
		int number = num(body, "number");
		if (number < 1) {
			throw new Refusal("购买数量不正确");
		}
		if (number > num(g, "max_buy_number")) {
			throw new Refusal("每人最多只可购买" + num(g, "max_buy_number") + "件");
		}
		if (number > num(g, "max_peoples") - num(g, "current_peoples")) {
			throw new Refusal("超出最大库存");
		}
		checkAttribute(str(g, "attribute"), str(body, "attribute"));
		addressOf(addressesOf(userId), str(body, "address_id"));
		BigDecimal total = new BigDecimal(str(g, "items_price")).multiply(BigDecimal.valueOf(number))
				.setScale(2, RoundingMode.HALF_UP);
		try {
			if (new BigDecimal(str(body, "price")).compareTo(total) != 0) {
				throw new Refusal("订单金额不正确");
			}
		} catch (RuntimeException e) {
			throw new Refusal("订单金额不正确");
		}
		JsonObject order = new JsonObject();
		order.addProperty("order_id", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
				+ String.format("%04d", nextOrderId++));
		order.addProperty("user_id", userId);
		order.addProperty("items_id", str(g, "items_id"));
		order.addProperty("item_name", str(g, "items_name"));
		order.addProperty("item_icon", g.getAsJsonArray("p_list").get(0).getAsString());
		order.addProperty("total_money", total);
		order.addProperty("attribute", str(body, "attribute"));
		order.addProperty("number", number);
		order.addProperty("address_id", str(body, "address_id"));
		order.addProperty("add_time", now());
		order.addProperty("status", 0);
		return order;
	}

	/** the choice (类型&值@类型&值) names each of the goods' attribute types (类型&值|值@...) once, with one of its values */
	private static void checkAttribute(String offered, String chosen) throws Refusal {
		if (offered == null || offered.isEmpty()) {
			return;
		}
		Map<String, String> choice = new HashMap<String, String>();
		for (String part : chosen == null ? new String[0] : chosen.split("@")) {
			String[] typeAndValue = part.split("&", 2);
			if (typeAndValue.length == 2) {
				choice.put(typeAndValue[0], typeAndValue[1]);
			}
		}
		for (String type : offered.split("@")) {
			String[] typeAndValues = type.split("&", 2);
			String value = choice.get(typeAndValues[0]);
			if (value == null || (typeAndValues.length == 2 && !List.of(typeAndValues[1].split("\\|")).contains(value))) {
				throw new Refusal("请选择完整的商品属性");
			}
		}
	}

	/** the order takes its places among the goods' (sold out when none is left) */
	private void placeOrder(JsonObject order) {
		JsonObject g = goods.get(str(order, "items_id"));
		g.addProperty("current_peoples", num(g, "current_peoples") + num(order, "number"));
		g.addProperty("items_status", num(g, "current_peoples") >= num(g, "max_peoples") ? 1 : 0);
		wallet.addOrder(order);
	}

	/** PayResultResponse: the sender's balance after it, the order, and Alipay's payInfo (null when paid from the balance) */
	private JsonObject payResult(JsonObject order, String payInfo) {
		JsonObject b = wallet.balance(str(order, "user_id"));
		JsonObject result = new JsonObject();
		result.add("balance", b.get("balance"));
		result.add("blocked_money", b.get("blocked_money"));
		result.addProperty("order_id", str(order, "order_id"));
		if (payInfo != null) {
			result.addProperty("payInfo", payInfo);
		}
		return result;
	}

	/** zmb081 添加收货地址: linkman, phone_number, area, address, is_default (1: the default, in place of the last) */
	private JsonObject addAddress(JsonObject head, JsonObject body) throws Refusal {
		List<JsonObject> list = addressesOf(user(str(head, "user_id")).get("user_id").getAsString());
		if (list.size() >= 5) {
			throw new Refusal("最多只能添加5个收货地址");
		}
		JsonObject address = new JsonObject();
		address.addProperty("id", String.valueOf(nextAddressId++));
		fillAddress(address, body, list);
		list.add(address);
		return null;
	}

	/** zmb082 查询收货地址 -> GetAddressListResponse {items: GetAddressResponse} */
	private JsonObject addressList(JsonObject head) throws Refusal {
		JsonArray items = new JsonArray();
		for (JsonObject address : addressesOf(user(str(head, "user_id")).get("user_id").getAsString())) {
			items.add(address.deepCopy());
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/** zmb088 编辑收货地址: id and the fields as zmb081 */
	private JsonObject editAddress(JsonObject head, JsonObject body) throws Refusal {
		List<JsonObject> list = addressesOf(user(str(head, "user_id")).get("user_id").getAsString());
		fillAddress(addressOf(list, str(body, "id")), body, list);
		return null;
	}

	/** zmb089 删除收货地址: id */
	private JsonObject deleteAddress(JsonObject head, JsonObject body) throws Refusal {
		List<JsonObject> list = addressesOf(user(str(head, "user_id")).get("user_id").getAsString());
		list.remove(addressOf(list, str(body, "id")));
		return null;
	}

	private void fillAddress(JsonObject address, JsonObject body, List<JsonObject> list) throws Refusal {
		for (String key : new String[] { "linkman", "phone_number", "area", "address" }) {
			if (str(body, key) == null || str(body, key).trim().isEmpty()) {
				throw new Refusal("请填写完整的收货地址");
			}
			address.addProperty(key, str(body, key));
		}
		boolean isDefault = "1".equals(str(body, "is_default"));
		if (isDefault) {
			for (JsonObject other : list) {
				other.addProperty("is_default", "0");
			}
		}
		address.addProperty("is_default", isDefault ? "1" : "0");
	}

	private List<JsonObject> addressesOf(String userId) {
		return addresses.computeIfAbsent(userId, id -> new ArrayList<JsonObject>());
	}

	private static JsonObject addressOf(List<JsonObject> list, String id) throws Refusal {
		for (JsonObject address : list) {
			if (str(address, "id").equals(id)) {
				return address;
			}
		}
		throw new Refusal("收货地址不存在");
	}

	private JsonObject goodsOf(String id) throws Refusal {
		JsonObject g = id != null ? goods.get(id) : null;
		if (g == null) {
			throw new Refusal("商品不存在");
		}
		return g;
	}

	/** pictures are served by this server: the app gets their full URLs */
	private String goodsPictureUrl(String name) {
		return getBaseUrl() + "/baby/goods/" + name;
	}

	/** "goods" from seed.json: GoodsDetailResponse fields, with p_list and pictures as picture names; "addresses" */
	private void seedShop(JsonObject seed) {
		if (seed.has("addresses")) {
			for (JsonElement e : seed.getAsJsonArray("addresses")) {
				JsonObject address = e.getAsJsonObject().deepCopy();
				String userId = address.remove("user_id").getAsString();
				address.addProperty("id", String.valueOf(nextAddressId++));
				addressesOf(userId).add(address);
			}
		}
		if (!seed.has("goods")) {
			return;
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			goodsPictures.put(str(g, "items_id"), g.has("pictures") ? g.remove("pictures").getAsJsonArray() : new JsonArray());
			goods.put(str(g, "items_id"), g);
		}
	}

	/** GET goods/NAME: a goods picture (a 1x1 grey PNG: the stand-in has no photos) */
	private void handleGoodsPicture(HttpExchange ex) throws IOException {
		send(ex, 200, "image/png", java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP4/79/PQAJewPcYFPlvAAAAABJRU5ErkJggg=="));
	}

	// ---------------------------------------------------------------- baby plans

	private final List<JsonObject> planLabels = new ArrayList<JsonObject>();	// BbPlanLabelItem {month, month_name}
	// plan_id -> plan: BabyPlan's plan_name, game_name, plan_content, message, mm_counts (moms who did it, not counting
	// this server's users), and month, week, pages (its cartoon's pictures, each 640x960)
	private final Map<String, JsonObject> plans = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> planNotes = new HashMap<String, List<JsonObject>>();	// user_id -> BabyPlanItem, newest first

	/** zmb067 宝宝计划标签: current_page, page_size -> BbPlanLabel {counts, items: [{month, month_name}]} */
	private JsonObject bbPlanLabels(JsonObject body) {
		JsonObject result = new JsonObject();
		result.addProperty("counts", planLabels.size());
		JsonArray items = new JsonArray();
		for (JsonObject label : pageOf(planLabels, body)) {
			items.add(label.deepCopy());
		}
		result.add("items", items);
		return result;
	}

	/** zmb068 月计划: month -> MonthBbPlan {items: [{plan_id, plan_cover}]}, a plan a week in order (none: empty) */
	private JsonObject monthBbPlans(JsonObject body) {
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject plan : plans.values()) {
			if (String.valueOf(num(plan, "month")).equals(str(body, "month"))) {
				chosen.add(plan);
			}
		}
		chosen.sort((a, b) -> num(a, "week") - num(b, "week"));
		JsonArray items = new JsonArray();
		for (JsonObject plan : chosen) {
			JsonObject item = new JsonObject();
			item.addProperty("plan_id", str(plan, "plan_id"));
			item.addProperty("plan_cover", cartoonUrl(plan, "cover.png"));
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/**
	 * zmb020 宝宝计划: plan_id -> BabyPlan, cartoon_img its pictures' URLs joined by "@X@" (each "..._width_height_x.png"),
	 * mm_counts every mom who did it, result 1 when the sender has
	 */
	private JsonObject babyPlan(JsonObject head, JsonObject body) throws Refusal {
		JsonObject plan = plan(str(body, "plan_id"));
		JsonObject result = new JsonObject();
		for (String key : new String[] { "plan_id", "plan_name", "game_name", "plan_content", "message" }) {
			result.addProperty(key, str(plan, key));
		}
		StringBuilder pages = new StringBuilder();
		for (int i = 1; i <= num(plan, "pages"); i++) {
			pages.append(i > 1 ? "@X@" : "").append(cartoonUrl(plan, i + "_640_960_x.png"));
		}
		result.addProperty("cartoon_img", pages.toString());
		result.addProperty("plan_icon", cartoonUrl(plan, "cover.png"));
		result.addProperty("mm_counts", momCount(plan));
		result.addProperty("result", noteOf(str(head, "user_id"), str(plan, "plan_id")) != null ? 1 : 0);
		return result;
	}

	/** zmb021 确认计划: plan_id, bb_birthday -> the plan goes into the sender's notes, done today at the baby's age then */
	private JsonObject confirmPlan(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(user(str(head, "user_id")), "user_id");
		JsonObject plan = plan(str(body, "plan_id"));
		if (noteOf(userId, str(plan, "plan_id")) != null) {
			throw new Refusal("你已经完成过这个计划了");
		}
		JsonObject note = new JsonObject();
		note.addProperty("plan_id", str(plan, "plan_id"));
		note.addProperty("plan_name", str(plan, "plan_name"));
		note.addProperty("plan_content", str(plan, "plan_content"));
		note.addProperty("bb_years", babyAge(str(body, "bb_birthday")));
		note.addProperty("complete_date", java.time.LocalDate.now().toString());
		planNotes.computeIfAbsent(userId, k -> new ArrayList<JsonObject>()).add(0, note);
		return null;
	}

	/** zmb022 我的计划列表: current_page, page_size -> MyBabyPlanList {counts, items: the sender's notes, newest first} */
	private JsonObject myBabyPlans(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(user(str(head, "user_id")), "user_id");
		List<JsonObject> notes = planNotes.getOrDefault(userId, new ArrayList<JsonObject>());
		JsonObject result = new JsonObject();
		result.addProperty("counts", notes.size());
		JsonArray items = new JsonArray();
		for (JsonObject note : pageOf(notes, body)) {
			items.add(note.deepCopy());
		}
		result.add("items", items);
		return result;
	}

	private JsonObject plan(String planId) throws Refusal {
		JsonObject plan = planId != null ? plans.get(planId) : null;
		if (plan == null) {
			throw new Refusal("计划不存在");
		}
		return plan;
	}

	private JsonObject noteOf(String userId, String planId) {
		for (JsonObject note : planNotes.getOrDefault(userId, new ArrayList<JsonObject>())) {
			if (note != null && str(note, "plan_id").equals(planId)) {
				return note;
			}
		}
		return null;
	}

	/** the moms who did the plan: those of the seed's count and this server's users who did */
	private int momCount(JsonObject plan) {
		int count = num(plan, "mm_counts");
		for (String userId : planNotes.keySet()) {
			count += noteOf(userId, str(plan, "plan_id")) != null ? 1 : 0;
		}
		return count;
	}

	/** a picture of the plan's cartoon on this server: /baby/cartoon/{plan_id}_{name} */
	private String cartoonUrl(JsonObject plan, String name) {
		return getBaseUrl() + "/baby/cartoon/" + str(plan, "plan_id") + "_" + name;
	}

	private void seedBabyPlans(JsonObject seed) {
		if (seed.has("bb_plan_labels")) {
			for (JsonElement e : seed.getAsJsonArray("bb_plan_labels")) {
				planLabels.add(e.getAsJsonObject());
			}
		}
		if (seed.has("bb_plans")) {
			for (JsonElement e : seed.getAsJsonArray("bb_plans")) {
				plans.put(str(e.getAsJsonObject(), "plan_id"), e.getAsJsonObject());
			}
		}
		if (seed.has("bb_plan_notes")) {
			for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("bb_plan_notes").entrySet()) {
				List<JsonObject> notes = new ArrayList<JsonObject>();
				for (JsonElement e : user.getValue().getAsJsonArray()) {	// plan_id, complete_date, bb_years
					JsonObject note = e.getAsJsonObject();
					note.addProperty("plan_name", str(plans.get(str(note, "plan_id")), "plan_name"));
					note.addProperty("plan_content", str(plans.get(str(note, "plan_id")), "plan_content"));
					notes.add(note);
				}
				planNotes.put(user.getKey(), notes);
			}
		}
	}

	/** a blank picture (1x1 PNG, #F0F0F0) stands for each picture of a plan's cartoon */
	private static final byte[] BLANK_PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP48OEDAAWkAtFabOJuAAAAAElFTkSuQmCC");

	/** GET cartoon/{plan_id}_...png: the plan's cover or a page of its cartoon */
	private void handleCartoon(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/baby/cartoon/".length());
		boolean known;
		synchronized (this) {
			known = name.contains("_") && plans.containsKey(name.substring(0, name.indexOf('_')));
		}
		if (known) {
			send(ex, 200, "image/png", BLANK_PNG);
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- seeded help requests

	/** help_records from seed.json: help requests as zmb035/060 keep them, taken (taker_id) and maybe complete */
	private void seedHelpRecords(JsonObject seed) {
		if (seed.has("help_records")) {
			for (JsonElement e : seed.getAsJsonArray("help_records")) {
				JsonObject help = e.getAsJsonObject();
				helps.put(str(help, "id"), help);
				nextHelpId = Math.max(nextHelpId, Long.parseLong(str(help, "id")) + 1);
			}
		}
	}

	// ---------------------------------------------------------------- chat uploads, helps in chat, evaluations

	private final List<JsonObject> reviews = new ArrayList<JsonObject>();	// evaluations of helpers (zmb084), oldest first
	private final List<JsonObject> userTipOffs = new ArrayList<JsonObject>();	// users reported (zmb039)

	private java.util.function.BiConsumer<String, String> notifier;

	/** told each notification the backend pushes to a user over XMPP: user_id and the whole &lt;message&gt; stanza */
	public synchronized void onNotify(java.util.function.BiConsumer<String, String> notifier) {
		this.notifier = notifier;
	}

	/** a reply to someone else's post (zmb010): the post's author is told (baby:post_to) */
	private void notifyPostReply(JsonObject post, JsonObject reply) {
		if (notifier != null && !str(post, "user_id").equals(str(reply, "user_id"))) {
			notifier.accept(str(post, "user_id"), "<message><query xmlns='baby:post_to' post_id='" + xml(str(post, "post_id"))
					+ "' title='" + xml(str(post, "post_title")) + "' reply_time='" + xml(str(reply, "reply_time"))
					+ "'/></message>");
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	/** the evaluations a helper got (zmb084), oldest first: {q_id, user_id, nick_name, review_content, review_lv, status, add_time} */
	public synchronized List<JsonObject> reviewsOf(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject review : reviews) {
			if (userId.equals(str(review, "user_id"))) {
				list.add(review.deepCopy());
			}
		}
		return list;
	}

	/** the users reported (zmb039), oldest first: {user_id, remark, by} */
	public synchronized List<JsonObject> userTipOffs() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject tipOff : userTipOffs) {
			list.add(tipOff.deepCopy());
		}
		return list;
	}

	/** zmb083 查询组团关系: other_id, type (1 我是帮手, 2 我是求助的妈妈) -> HelpChat of their open help, or none */
	private JsonObject helpRelationship(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		boolean helpMe = num(body, "type") == 2;
		String mother = helpMe ? me : str(body, "other_id");
		String helper = helpMe ? str(body, "other_id") : me;
		JsonObject found = null;
		for (JsonObject help : helps.values()) {
			if (!help.has("reviewed") && mother.equals(str(help, "user_id")) && String.valueOf(helper).equals(str(help, "taker_id"))) {
				found = help;
			}
		}
		return found == null ? null : helpChat(found, me);
	}

	/** zmb087 我还没解决的求助: type (1 我是帮手, 2 我是求助的妈妈) -> HelpsSession {items: HelpChat}, taken, not evaluated */
	private JsonObject unsolvedHelps(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		String side = num(body, "type") == 1 ? "taker_id" : "user_id";
		JsonArray items = new JsonArray();
		for (JsonObject help : helps.values()) {
			if (!help.has("reviewed") && help.has("taker_id") && me.equals(str(help, side))) {
				items.add(helpChat(help, me));
			}
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/** zmb053 帮手为我解决、待评价的问题: other_id (the helper) -> MomHelpedProblems {items: Problem {id, other_id, content}} */
	private JsonObject helpedProblems(JsonObject head, JsonObject body) throws Refusal {
		String me = str(user(str(head, "user_id")), "user_id");
		JsonArray items = new JsonArray();
		for (JsonObject help : helps.values()) {
			if (!help.has("reviewed") && (help.has("answered") || num(help, "complete") == 1) && me.equals(str(help, "user_id"))
					&& String.valueOf(str(body, "other_id")).equals(str(help, "taker_id"))) {
				JsonObject problem = new JsonObject();
				problem.add("id", help.get("id"));
				problem.add("other_id", help.get("taker_id"));
				problem.add("content", help.get("content"));
				items.add(problem);
			}
		}
		JsonObject result = new JsonObject();
		result.add("items", items);
		return result;
	}

	/**
	 * zmb084 评价帮手: a list of Review {id (q_id), user_id (the helper), is_anonymous (0 匿名), review_content, status
	 * (1 已解决), review_lv}, of the sender's helps; the helper's bsmm_score rises by the stars
	 */
	private JsonObject review(JsonObject head, JsonObject body) throws Refusal {
		JsonObject mother = user(str(head, "user_id"));
		JsonArray list = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
		if (list.size() == 0) {
			throw new Refusal("没有要评价的问题");
		}
		for (JsonElement e : list) {
			JsonObject help = helps.get(str(e.getAsJsonObject(), "id"));
			if (help == null || !str(help, "user_id").equals(str(mother, "user_id")) || !help.has("taker_id")
					|| help.has("reviewed")) {
				throw new Refusal("这个问题不能评价");
			}
		}
		for (JsonElement e : list) {
			JsonObject item = e.getAsJsonObject();
			JsonObject help = helps.get(str(item, "id"));
			help.addProperty("reviewed", 1);
			int stars = Math.max(1, Math.min(5, num(item, "review_lv")));
			JsonObject review = new JsonObject();
			review.add("q_id", help.get("id"));
			review.add("user_id", help.get("taker_id"));
			review.addProperty("nick_name", num(item, "is_anonymous") == 0 ? "匿名用户" : str(mother, "nick_name"));
			review.addProperty("review_content", str(item, "review_content"));
			review.addProperty("review_lv", stars);
			review.addProperty("status", num(item, "status") == 1 ? 1 : 0);
			review.addProperty("add_time", now());
			reviews.add(review);
			JsonObject helper = users.get(str(help, "taker_id"));
			helper.addProperty("bsmm_score", num(helper, "bsmm_score") + stars);
		}
		return null;
	}

	/** zmb074 评价用户列表: user_id, current_page, page_size -> UserEvaluteResponse {counts, items: UserEvalute}, newest first */
	private JsonObject evaluations(JsonObject body) throws Refusal {
		List<JsonObject> list = reviewsOf(str(user(str(body, "user_id")), "user_id"));
		java.util.Collections.reverse(list);
		JsonArray items = new JsonArray();
		for (JsonObject review : page(list, body)) {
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
		userTipOffs.add(tipOff);
		return null;
	}

	/** zmb085 收藏或取消收藏问题: q_id (a question), type (1 收藏, else 取消) */
	private JsonObject favoriteQuestion(JsonObject head, JsonObject body) throws Refusal {
		String userId = str(user(str(head, "user_id")), "user_id");
		String qid = str(body, "q_id");
		if (qid == null || !questions.containsKey(qid)) {
			throw new Refusal("该问题不存在");
		}
		JsonObject mine = favorites.computeIfAbsent(userId, k -> new JsonObject());
		if (!mine.has("questions")) {
			mine.add("questions", new JsonArray());
		}
		JsonArray ids = mine.getAsJsonArray("questions");
		ids.remove(new JsonPrimitive(qid));
		if (num(body, "type") == 1) {
			ids.add(qid);	// last favorited at the end
		}
		return null;
	}

	/** HelpChat {user_id (the mother), other_id (the helper), helpMe, q_id, nick names, images, complete_state, designated_state} */
	private JsonObject helpChat(JsonObject help, String me) {
		JsonObject mother = users.get(str(help, "user_id"));
		JsonObject helper = users.get(str(help, "taker_id"));
		JsonObject chat = new JsonObject();
		chat.add("user_id", help.get("user_id"));
		chat.add("other_id", help.get("taker_id"));
		chat.addProperty("helpMe", me.equals(str(help, "user_id")));
		chat.add("q_id", help.get("id"));
		chat.addProperty("nick_name", str(mother, "nick_name"));
		chat.addProperty("user_img", str(mother, "user_img"));
		chat.addProperty("other_nick_name", str(helper, "nick_name"));
		chat.addProperty("other_user_img", str(helper, "user_img"));
		// 0 未下单, 1 未完成 (answering), 3 已完成
		chat.addProperty("complete_state", num(help, "complete") == 1 ? 3 : help.has("answered") ? 1 : 0);
		chat.addProperty("designated_state", num(help, "designated"));
		return chat;
	}
}
