/*
 * Static helpers for the app, built on the framework Utils. They cover input checks, phone
 * masking, logout, cache size, XMPP jid building, and the texts for baby age and pregnancy. They
 * also handle greenDAO access for recent messages, posts, addresses, skills and channels, plus
 * converters from API entities to Contact. Recent-message writes go through
 * insertOrUpdateRecentMessage, which keeps one row per owner and participant and reports each
 * insert, update or delete to DaoFactory listeners. Many helpers read the logged-in user's id
 * through currentUserId, so they expect a current user.
 */
package com.lanravio.momhelpers.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import java.util.ArrayList;
import java.io.File;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.framework.download.Helper;
import com.lanravio.framework.download.DownloadInfo;
import com.lanravio.framework.Session;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.api.entity.Channel;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.SkilledItem;
import com.lanravio.momhelpers.xmpp.XmppClient;
import com.lanravio.momhelpers.api.entity.Follower;
import com.lanravio.momhelpers.api.entity.HelpChat;
import com.lanravio.momhelpers.api.entity.HelpItem;
import com.lanravio.momhelpers.api.entity.MomHelper;
import com.lanravio.momhelpers.api.response.PostDetail;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.greendao.GDChannel;
import com.lanravio.momhelpers.db.greendao.GDPost;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessageDao;
import com.lanravio.momhelpers.db.greendao.GDSkilled;
import com.lanravio.momhelpers.db.greendao.GDSkilledDao;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;
import com.lanravio.momhelpers.db.greendao.GDUserAddressDao;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

/**
 * 应用的工具方法；通用的方法（parseReason、isPhoneNum、md5、金额等）继承自com.lanravio.framework.utils.Utils。
 * 要用到核心类（Contact、ChatMessage、RecentMessage、User）的方法等核心加入构建时再加上。
 */
public class Utils extends com.lanravio.framework.utils.Utils {

	/** 登录XMPP时用的资源名（Smack的默认资源名） */
	private static final String XMPP_RESOURCE = "Smack";

	/** 最近消息的msgType：来自服务器的通知 */
	private static final int MSG_TYPE_NOTIFICATION = 2;

	/**
	 * 有一个输入框为空（只有空白也算空）时为 true
	 */
	public static boolean hasEmpty(EditText... views) {
		// Text is trimmed, so a field holding only spaces counts as empty; with no views passed
		// the loop never runs and the result is false.
		for (EditText view : views) {
			if (TextUtils.isEmpty(view.getText().toString().trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 有一个文字框为空（只有空白也算空）时为 true
	 */
	public static boolean hasEmptyTv(TextView... views) {
		for (TextView view : views) {
			if (TextUtils.isEmpty(view.getText().toString().trim())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 用户
	 */

	/**
	 * 当前用户的id
	 */
	private static String currentUserId() {
		// Reads the user from the application object; the chained getId assumes someone is logged
		// in.
		return BaseApplaction.getInstance().getCurrentUser().getId();
	}

	/**
	 * 手机号中间四位隐藏：138****0000；空的或太短的原样返回
	 */
	public static String hidePhoneNum(String phoneNum) {
		// Keeps the first three and last four characters; "12345678" becomes "123****5678".
		// Strings shorter than 7 characters, or null, come back unchanged.
		if (phoneNum == null || phoneNum.length() < 7) {
			return phoneNum;
		}
		return phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4);
	}

	/**
	 * 退出登录：清掉本地的用户资料，断开XMPP
	 */
	public static void loginOut() {
		// Local user data is cleared first, then the XMPP connection is closed if the application
		// has a client.
		User.get().logout();
		XmppClient client = MomApplication.getInstance().getXmppClient();
		if (client != null) {
			client.loginOut();
		}
	}

	/**
	 * 缓存目录的大小，单位M
	 */
	public static double sizeOfDiskCache() {
		// getDiskCachePath comes from the framework Utils; bytes are turned into megabytes, so
		// 3,145,728 bytes gives 3.0.
		return sizeOf(getDiskCachePath(null)) / (1024.0 * 1024.0);
	}

	/**
	 * Walks the tree recursively. A path that is neither a file nor a listable directory,
	 * including one that doesn't exist, counts as 0 bytes.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	/**
	 * 用户id补全为jid：id@服务器名，addResouce时再加上/资源名；已是jid时只按addResouce加上或去掉资源名
	 */
	public static String complateUserJid(String userJid, boolean addResouce) {
		if (userJid == null) {
			return null;
		}
		// Examples, with host standing for any server: "u1" becomes "u1@"+XMPP_SERVER_NAME;
		// "u1@host/phone" becomes "u1@host" when addResouce is false and stays "u1@host/phone"
		// when it is true; "u1@host" with addResouce true becomes "u1@host/" plus XMPP_RESOURCE,
		// because it has no resource.
		String bare = userJid.contains("@") ? StringUtils.parseBareAddress(userJid)
				: userJid + "@" + Constants.XMPP_SERVER_NAME;
		if (!addResouce) {
			return bare;
		}
		String resource = StringUtils.parseResource(userJid);
		return bare + "/" + (TextUtils.isEmpty(resource) ? XMPP_RESOURCE : resource);
	}

	/**
	 * 孕期状态的文字：0 已有宝宝，1 怀孕中，2 备孕中
	 */
	public static String getMomStateString(int momState) {
		// Any value other than 0 or 1 gives the preparing-for-pregnancy text.
		switch (momState) {
		case 0:
			return "已有宝宝";
		case 1:
			return "怀孕中";
		default:
			return "备孕中";
		}
	}

	/**
	 * 宝宝的年龄：N天、N个月、N岁M个月；生日为空或解析不了时为空串
	 *
	 * @param babyBirthday 宝宝的生日，yyyy-MM-dd
	 */
	public static String getFormarttedBabyAge(String babyBirthday) {
		Date birthday = parseBirthday(babyBirthday);
		if (birthday == null) {
			return "";
		}
		Calendar from = Calendar.getInstance();
		from.setTime(birthday);
		Calendar now = Calendar.getInstance();
		// A birthday in the future gives an empty string, the same as an unparseable one.
		if (now.before(from)) {
			return "";
		}
		// Counts calendar months and takes one off when this month's day hasn't reached the birth
		// day. For example, born on the 20th with today the 10th two months later gives 2-1 = 1
		// month.
		int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
				- from.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		// Under a month the age is shown in whole days; the day of birth itself gives 0 days,
		// which is shown as 1.
		if (months < 1) {
			long days = (now.getTimeInMillis() - from.getTimeInMillis()) / (24 * 60 * 60 * 1000L);
			return Math.max(days, 1) + "天";
		}
		if (months < 12) {
			return months + "个月";
		}
		// For example, 26 months gives "2岁2个月" and 24 months gives "2岁" with no month part.
		return months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
	}

	/**
	 * 妈妈的状态：宝宝N个月、怀孕N周、备孕中
	 *
	 * @param birthday 已有宝宝时为宝宝的生日，怀孕时为预产期，yyyy-MM-dd
	 */
	public static String getDisplayedBabyAge(int momState, String birthday) {
		// With a baby, an unusable birthday falls back to the plain state text instead of showing
		// an empty age.
		if (momState == 0) {
			String age = getFormarttedBabyAge(birthday);
			return TextUtils.isEmpty(age) ? getMomStateString(momState) : "宝宝" + age;
		} else if (momState == 1) {
			Date dueDate = parseBirthday(birthday);
			if (dueDate == null) {
				return getMomStateString(momState);
			}
			// 孕期按280天（40周）算
			long daysToDue = (dueDate.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000L);
			// For example, a due date 140 days away gives (280-140)/7 = 20 weeks; 30 days past the
			// due date gives 310/7 = 44, clamped to 42.
			long weeks = Math.max(1, Math.min(42, (280 - daysToDue) / 7));
			return "怀孕" + weeks + "周";
		}
		return getMomStateString(momState);
	}

	private static Date parseBirthday(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return null;
		}
		// Patterns are tried in order, and strict parsing rejects values such as a 13th month. The
		// second pattern accepts a year-month string and yields the first day of that month.
		for (String pattern : new String[] { "yyyy-MM-dd", "yyyyMM" }) {
			try {
				// A new formatter is built for each attempt, so no formatter is shared between
				// calls or threads.
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				return format.parse(birthday.trim());
			} catch (Exception e) {
			}
		}
		return null;
	}

	/*
	 * 最近消息（本地库），变化时通知DaoFactory的监听者
	 */

	private static GDRecentMessageDao recentMessageDao() {
		return DaoFactory.getDaoSession().getGDRecentMessageDao();
	}

	/**
	 * 当前用户和participantId的最近消息
	 */
	public static GDRecentMessage queryRencentMessage(String participantId) {
		return queryRencentMessage(participantId, currentUserId());
	}

	private static GDRecentMessage queryRencentMessage(String participantId, String owerId) {
		// equalOrNull lets a null id match rows whose column is NULL, which an ordinary eq would
		// never match; limit(1) returns only the first row if several share the pair.
		List<GDRecentMessage> list = recentMessageDao().queryBuilder()
				.where(equalOrNull(GDRecentMessageDao.Properties.ParticipantId, participantId),
						equalOrNull(GDRecentMessageDao.Properties.OwerId, owerId))
				.limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	private static WhereCondition equalOrNull(Property property, String value) {
		return value == null ? property.isNull() : property.eq(value);
	}

	/**
	 * 当前用户的聊天（不含通知），最近的在前
	 */
	public static List<GDRecentMessage> queryRecentChatMessages() {
		// Sorted by SendTime descending, so the newest conversation comes first.
		return recentMessageDao().queryBuilder()
				.where(equalOrNull(GDRecentMessageDao.Properties.OwerId, currentUserId()),
						GDRecentMessageDao.Properties.MsgType.notEq(MSG_TYPE_NOTIFICATION))
				.orderDesc(GDRecentMessageDao.Properties.SendTime).list();
	}

	/**
	 * 当前用户收到的通知，最近的在前
	 */
	public static List<GDRecentMessage> queryNitifications() {
		return recentMessageDao().queryBuilder()
				.where(equalOrNull(GDRecentMessageDao.Properties.OwerId, currentUserId()),
						GDRecentMessageDao.Properties.MsgType.eq(MSG_TYPE_NOTIFICATION))
				.orderDesc(GDRecentMessageDao.Properties.SendTime).list();
	}

	/**
	 * 当前用户有未读内容的通知条数
	 */
	public static long queryNewNitificationsCounts() {
		// Counts notification rows that have any unread items, not the total of their unread
		// counts.
		return recentMessageDao().queryBuilder()
				.where(equalOrNull(GDRecentMessageDao.Properties.OwerId, currentUserId()),
						GDRecentMessageDao.Properties.MsgType.eq(MSG_TYPE_NOTIFICATION),
						GDRecentMessageDao.Properties.UnReadCount.gt(0))
				.count();
	}

	/**
	 * 保存最近消息：本地已有同一用户和同一联系人的最近消息时更新它
	 */
	public static void insertOrUpdateRecentMessage(GDRecentMessage message) {
		// The owner is filled in before the lookup, so the lookup and the saved row use the same
		// owner.
		if (message.getOwerId() == null) {
			message.setOwerId(currentUserId());
		}
		// Taking the existing row's id turns the save into an update, which keeps one row per
		// owner and participant instead of adding a new one per message.
		if (message.getId() == null) {
			GDRecentMessage existed = queryRencentMessage(message.getParticipantId(), message.getOwerId());
			if (existed != null) {
				message.setId(existed.getId());
			}
		}
		if (message.getId() == null) {
			recentMessageDao().insert(message);
			// Listeners are told only after the write, with the saved object wrapped in a one-item
			// list.
			DaoFactory.notifyDataChanged(GDRecentMessage.class, DaoFactory.INSERT, Collections.singletonList(message));
		} else {
			recentMessageDao().update(message);
			DaoFactory.notifyDataChanged(GDRecentMessage.class, DaoFactory.UPDATE, Collections.singletonList(message));
		}
	}

	public static void update(GDRecentMessage message) {
		insertOrUpdateRecentMessage(message);
	}

	public static void delete(GDRecentMessage message) {
		// Without an id, the row is found by participant and owner; if none exists, nothing is
		// deleted and no listener is told.
		GDRecentMessage target = message.getId() != null ? message
				: queryRencentMessage(message.getParticipantId(), message.getOwerId());
		if (target == null) {
			return;
		}
		recentMessageDao().deleteByKey(target.getId());
		DaoFactory.notifyDataChanged(GDRecentMessage.class, DaoFactory.DELETE, Collections.singletonList(message));
	}

	/**
	 * 按服务器上还没结束的求助更新最近消息的求助状态
	 */
	public static void updateRecentMessageStateByHelpChat(GDRecentMessage message, HelpChat chat) {
		// The help fields are overwritten first, then the message goes through the same
		// insert-or-update path, so it is inserted if no row exists yet.
		setHelpState(message, chat);
		update(message);
	}

	/**
	 * 为服务器上还没结束的求助新建和另一方（我求助时是帮手，我帮助别人时是求助的妈妈）的最近消息
	 */
	public static void insertRecentMessageBy(HelpChat chat) {
		// The other party depends on the direction of the help. SendTime is set to now, so the row
		// sorts to the top of queryRecentChatMessages, and the same party is also saved as a
		// contact.
		GDRecentMessage message = new GDRecentMessage();
		message.setOwerId(currentUserId());
		if (chat.isHelpMe()) {
			message.setParticipantId(complateUserJid(chat.getOther_id(), false));
			message.setNickname(chat.getOther_nick_name());
			message.setAvatar(chat.getOther_user_img());
		} else {
			message.setParticipantId(complateUserJid(chat.getUser_id(), false));
			message.setNickname(chat.getNick_name());
			message.setAvatar(chat.getUser_img());
		}
		message.setSendTime(System.currentTimeMillis());
		setHelpState(message, chat);
		insertOrUpdateRecentMessage(message);
		ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(convertTo(chat), true);
	}

	private static void setHelpState(GDRecentMessage message, HelpChat chat) {
		message.setQid(chat.getQ_id());
		message.setHelpDirection(chat.isHelpMe() ? 1 : 2); // 1 向帮手求助（帮我），2 帮助别人
		message.setState(2); // 解答中
		message.setCompleteState(chat.getComplete_state());
		message.setDesignatedState(chat.getDesignated_state());
		message.setReviewState(0); // 未点评
	}

	/*
	 * Fragment 切换
	 */

	/**
	 * 在 containerId 中换上 fragmentClass 的一个新实例（标签为类名），返回这个实例
	 */
	public static Fragment replace(FragmentManager manager, int containerId, Class<? extends Fragment> fragmentClass) {
		// The tag is the class name, so findFragmentByTag with fragmentClass.getName() finds the
		// fragment later.
		return replace(manager, fragmentClass, containerId, fragmentClass.getName(), null);
	}

	/**
	 * 在 containerId 中换上 fragmentClass 的一个新实例，args 为其参数（null 时为空的 Bundle），tag 为其标签，返回这个实例
	 */
	public static Fragment replace(FragmentManager manager, Class<? extends Fragment> fragmentClass, int containerId,
			String tag, Bundle args) {
		Fragment fragment;
		try {
			// newInstance needs a public no-argument constructor; any failure is rethrown as
			// IllegalArgumentException naming the class.
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("can't instantiate " + fragmentClass.getName(), e);
		}
		fragment.setArguments(args != null ? args : new Bundle());
		// commit is asynchronous, so the returned fragment is attached only after the transaction
		// runs; committing after the activity has saved its state throws IllegalStateException.
		manager.beginTransaction().replace(containerId, fragment, tag).commit();
		return fragment;
	}

	/*
	 * 帖子（本地库）
	 */

	public static void insertOrUpdatePost(PostDetail post) {
		// Maps every PostDetail field into a GDPost; insertOrReplace keyed by post id replaces an
		// earlier copy of the same post as a whole.
		GDPost gdPost = new GDPost(post.getPost_id(), post.getPost_title(), post.getPost_content(),
				post.getPost_top(), post.getPost_essence(), post.getPost_hot(), post.getPost_pic(),
				post.getPost_img_b(), post.getPost_img_s(), post.getUser_id(), post.getNick_name(),
				post.getUser_img(), post.getBb_years(), post.getPost_time(), post.getArea(), post.getReply_counts(),
				post.getShare_url());
		DaoFactory.getDaoSession().getGDPostDao().insertOrReplace(gdPost);
	}

	public static GDPost queryPost(String postId) {
		return DaoFactory.getDaoSession().getGDPostDao().load(postId);
	}

	/*
	 * 收货地址（本地库）：主键userId_id为用户id加上地址id，默认地址为用户id加上"52013"
	 */

	public static GDUserAddress queryUserAddress(String userIdId) {
		// Loads by the combined user-and-address key described above, and returns null when there
		// is no such row.
		return DaoFactory.getDaoSession().getGDUserAddressDao().load(userIdId);
	}

	public static List<GDUserAddress> queryAllUserAddress(String userId) {
		return DaoFactory.getDaoSession().getGDUserAddressDao().queryBuilder()
				.where(GDUserAddressDao.Properties.UserId.eq(userId)).list();
	}

	public static void updateUserAddress(GDUserAddress address) {
		// Inserts a new address or replaces the row with the same combined key.
		DaoFactory.getDaoSession().getGDUserAddressDao().insertOrReplace(address);
	}

	public static void deleteUserAddress(String userIdId) {
		DaoFactory.getDaoSession().getGDUserAddressDao().deleteByKey(userIdId);
	}

	/*
	 * 擅长的领域（本地库），userId为"000000"的是全部可选的领域
	 */

	public static void deleteAllSkilled() {
		DaoFactory.getDaoSession().getGDSkilledDao().deleteAll();
	}

	/**
	 * 用户的领域，没有时为null
	 */
	public static List<SkilledItem> querySkilled(String userId) {
		// Returns null rather than an empty list when the user has no rows, so callers must check
		// for null.
		List<GDSkilled> list = DaoFactory.getDaoSession().getGDSkilledDao().queryBuilder()
				.where(GDSkilledDao.Properties.UserId.eq(userId)).list();
		if (list.isEmpty()) {
			return null;
		}
		List<SkilledItem> items = new ArrayList<SkilledItem>();
		for (GDSkilled skilled : list) {
			items.add(new SkilledItem(skilled));
		}
		return items;
	}

	public static void updateSkilled(GDSkilled skilled) {
		DaoFactory.getDaoSession().getGDSkilledDao().insertOrReplace(skilled);
	}

	public static void deleteSkilled(String userIdSkillValue) {
		// Deletes by the combined user-and-skill key column; objects already loaded in the DAO
		// session are not detached.
		DaoFactory.getDaoSession().getGDSkilledDao().queryBuilder()
				.where(GDSkilledDao.Properties.UserId_skill_value.eq(userIdSkillValue)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	public static void updateAllSkilled(List<? extends GDSkilled> skilledList, String userId) {
		if (skilledList == null) {
			return;
		}
		for (GDSkilled skilled : skilledList) {
			// Each row gets a null id and the key userId+skill value, so saving the same skill
			// twice replaces it. Rows not in skilledList are kept, and each insertOrReplace runs
			// on its own, not in one transaction.
			GDSkilled item = new GDSkilled(null, userId, skilled.getSkill_value(), skilled.getSkill_name(),
					userId + skilled.getSkill_value());
			DaoFactory.getDaoSession().getGDSkilledDao().insertOrReplace(item);
		}
	}

	/*
	 * 联系人与接口实体的转换
	 */

	/**
	 * 关注/粉丝列表的一项转为联系人；Follower的status：0无关系，1对方关注我，2我关注对方，3互相关注
	 */
	public static Contact convertTo(Follower follower) {
		Contact contact = new Contact();
		contact.setUserJid(complateUserJid(follower.getUser_id(), false));
		contact.setNickname(follower.getNick_name());
		contact.setAvatar(follower.getUser_img());
		contact.setMomHelperState(follower.getIs_bsmm());
		// BOTH is checked first, so a mutual follower becomes BOTH even if isMyAttention is also
		// true; a follower matching none of the checks stays NONE.
		int attentionType = Contact.AttentionTypy.NONE;
		if (follower.isAttentionBoth()) {
			attentionType = Contact.AttentionTypy.BOTH;
		} else if (follower.isMyAttention()) {
			attentionType = Contact.AttentionTypy.TO;
		} else if (follower.isAttentionToMe()) {
			attentionType = Contact.AttentionTypy.FROM;
		}
		contact.setAttentionType(attentionType);
		contact.setUpdatedTime(System.currentTimeMillis());
		return contact;
	}

	/**
	 * 妈妈帮手转为联系人
	 */
	public static Contact convertTo(MomHelper helper) {
		Contact contact = new Contact();
		contact.setUserJid(complateUserJid(helper.getUser_id(), false));
		contact.setNickname(helper.getNick_name());
		contact.setAvatar(helper.getUser_img());
		contact.setLevel(helper.getBsmm_lv());
		contact.setBabyBirthday(helper.getBb_years());
		// Always marks the contact as a helper, the same value convertTo(HelpChat) uses for
		// helpers.
		contact.setMomHelperState(2);
		contact.setUpdatedTime(System.currentTimeMillis());
		return contact;
	}

	/**
	 * 求助列表的一项转为求助的妈妈（帮手去帮助她时用）
	 */
	public static Contact convertTo(HelpItem item) {
		Contact contact = new Contact();
		contact.setUserJid(complateUserJid(item.getUser_id(), false));
		contact.setBabyBirthday(item.getBb_years());
		contact.setUpdatedTime(System.currentTimeMillis());
		return contact;
	}

	/**
	 * 联系人转为妈妈帮手（求助时用）
	 */
	public static MomHelper convertTo(Contact contact) {
		MomHelper helper = new MomHelper();
		helper.setUser_id(contact.getId());
		helper.setNick_name(contact.getNickname());
		helper.setUser_img(contact.getAvatar());
		return helper;
	}

	/**
	 * 用户主页的资料转为联系人；is_follow为1时是我关注的人
	 */
	public static Contact convertTo(UserInfo userInfo) {
		Contact contact = new Contact();
		contact.setUserJid(complateUserJid(userInfo.getUser_id(), false));
		contact.setNickname(userInfo.getNick_name());
		contact.setAvatar(userInfo.getUser_img());
		contact.setSignature(userInfo.getSign());
		contact.setLevel(userInfo.getLevel());
		contact.setHelps(userInfo.getHelp_count());
		contact.setMomHelperState(userInfo.getIs_bsmm());
		contact.setBabyBirthday(userInfo.getBb_birthday());
		// Only an is_follow of 1 gives TO; every other value gives NONE, so FROM and BOTH are
		// never set here.
		contact.setAttentionType(userInfo.getIs_follow() == 1 ? Contact.AttentionTypy.TO : Contact.AttentionTypy.NONE);
		contact.setUpdatedTime(System.currentTimeMillis());
		return contact;
	}

	/*
	 * 聊天：联系人、最近消息、图片和语音
	 */

	/**
	 * 还没结束的求助的另一方（我求助时是帮手，我帮助别人时是求助的妈妈）
	 */
	public static Contact convertTo(HelpChat chat) {
		Contact contact = new Contact();
		if (chat.isHelpMe()) {
			contact.setUserJid(complateUserJid(chat.getOther_id(), false));
			contact.setNickname(chat.getOther_nick_name());
			contact.setAvatar(chat.getOther_user_img());
			contact.setMomHelperState(2); // 帮手
		} else {
			contact.setUserJid(complateUserJid(chat.getUser_id(), false));
			contact.setNickname(chat.getNick_name());
			contact.setAvatar(chat.getUser_img());
		}
		return contact;
	}

	public static List<RecentMessage> convertToRecentMessages(List<GDRecentMessage> messages) {
		// A null list gives null, not an empty list; the order of the input is kept.
		if (messages == null) {
			return null;
		}
		List<RecentMessage> recentMessages = new ArrayList<RecentMessage>(messages.size());
		for (GDRecentMessage message : messages) {
			recentMessages.add(new RecentMessage(message));
		}
		return recentMessages;
	}

	/**
	 * 图片消息的地址：本地有图片时为本地文件，否则为服务器上的地址（消息内容）
	 */
	public static String getImageUri(ChatMessage message) {
		String localPath = message.getLocalPath();
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			return "file://" + localPath;
		}
		return message.getBody();
	}

	/**
	 * 语音消息的本地文件：已下载时返回它的路径；否则开始下载（下载名为record_消息id.amr），返回null
	 */
	public static String downloadRecord(ChatMessage message) {
		try {
			// The save path comes from the message id. If the file is already there it is
			// returned; otherwise a download is queued and null is returned, so callers ask again
			// later. A failure to build the path is printed and also gives null.
			String path = Helper.generateSaveFile(message.getId() + ".amr", "audio/ogg", 0, 0, 0);
			if (new File(path).exists()) {
				return path;
			}
			DownloadInfo info = new DownloadInfo(message.getBody(), "record_" + message.getId() + ".amr", path);
			Session.getInstance().getDownloadManager().enqueueRecording(info);
		} catch (Helper.GenerateSaveFileError e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 话题频道（本地库），保存的顺序即服务器返回的顺序
	 */

	public static List<Channel> queryChannels() {
		List<Channel> channels = new ArrayList<Channel>();
		// Each stored row is copied field by field into a new Channel for the caller.
		for (GDChannel item : DaoFactory.getDaoSession().getGDChannelDao().loadAll()) {
			Channel channel = new Channel();
			channel.setChannel_id(item.getChannel_id());
			channel.setChannel_icon(item.getChannel_icon());
			channel.setPost_id(item.getPost_id());
			channel.setPost_title(item.getPost_title());
			channel.setNick_name(item.getNick_name());
			channel.setUser_img(item.getUser_img());
			channel.setPost_counts(item.getPost_counts());
			channel.setReply_counts(item.getReply_counts());
			channel.setChannel_summary(item.getChannel_summary());
			channel.setChannel_title(item.getChannel_title());
			channel.setChannel_type(item.getChannel_type());
			channels.add(channel);
		}
		return channels;
	}

	public static void updateChannels(List<Channel> channels) {
		// Clears the table first, so the new list fully replaces the old one and a null list
		// leaves it empty. The clear and the insert are separate steps.
		DaoFactory.getDaoSession().getGDChannelDao().deleteAll();
		if (channels != null) {
			DaoFactory.getDaoSession().getGDChannelDao().insertOrReplaceInTx(new ArrayList<GDChannel>(channels));
		}
	}

	/**
	 * 当前用户收到的帖子回复通知，最近的在前
	 */
	public static List<GDRecentMessage> queryPostReplyMessages() {
		// Narrows notifications by their Type as well, so only post-reply notifications are
		// returned, newest first.
		return recentMessageDao().queryBuilder()
				.where(equalOrNull(GDRecentMessageDao.Properties.OwerId, currentUserId()),
						GDRecentMessageDao.Properties.MsgType.eq(MSG_TYPE_NOTIFICATION),
						GDRecentMessageDao.Properties.Type.eq(MSG_TYPE_POST_REPLY))
				.orderDesc(GDRecentMessageDao.Properties.SendTime).list();
	}

	/** 通知的类型：帖子回复 */
	private static final int MSG_TYPE_POST_REPLY = 2;
}
