/*
 * Maps the server's string interface codes to the Gson types used to read their JSON replies, and
 * sends single blocking requests to that server. Each code constant is used twice: init()
 * registers it with the shared ResponseTypeProvider singleton, and a request method passes it to
 * RequestHeader.create so the outgoing Request carries it. The typed helpers (user info, post
 * detail, problem locking) build a request body, pair it with a header, and hand it to
 * performRequest. performRequest runs the HTTP exchange through Volley's BasicNetwork and gives
 * the body text to request.parse. The helpers cast the parsed result to the type registered for
 * their code, so init() should run before any request.
 */
package com.lanravio.momhelpers.api;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;

import com.android.volley.HttpError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.LockingProblemRequest;
import com.lanravio.momhelpers.api.request.PostDetailRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.AllQuestionResponse;
import com.lanravio.momhelpers.api.response.BabyPlan;
import com.lanravio.momhelpers.api.response.Balance;
import com.lanravio.momhelpers.api.response.BbPlanLabel;
import com.lanravio.momhelpers.api.response.Channels;
import com.lanravio.momhelpers.api.response.Followers;
import com.lanravio.momhelpers.api.response.FrenquentlyQuestionResponse;
import com.lanravio.momhelpers.api.response.FreqQuestionLabel;
import com.lanravio.momhelpers.api.response.GetAddressListResponse;
import com.lanravio.momhelpers.api.response.GoodsDetailBottomResponse;
import com.lanravio.momhelpers.api.response.GoodsDetailResponse;
import com.lanravio.momhelpers.api.response.HaiTaoListResponse;
import com.lanravio.momhelpers.api.response.HelpListResponse;
import com.lanravio.momhelpers.api.response.HelpRelationship;
import com.lanravio.momhelpers.api.response.HelpsSession;
import com.lanravio.momhelpers.api.response.HomeArticleList;
import com.lanravio.momhelpers.api.response.HomeBabyPlanAndAD;
import com.lanravio.momhelpers.api.response.HomeRecommends;
import com.lanravio.momhelpers.api.response.HotPosts;
import com.lanravio.momhelpers.api.response.LabelList;
import com.lanravio.momhelpers.api.response.MakeSureCashEnoughResponse;
import com.lanravio.momhelpers.api.response.MomHelpedProblems;
import com.lanravio.momhelpers.api.response.MomHelpers;
import com.lanravio.momhelpers.api.response.MonthBbPlan;
import com.lanravio.momhelpers.api.response.MyBabyPlanList;
import com.lanravio.momhelpers.api.response.MyConsultingOrServeRecord;
import com.lanravio.momhelpers.api.response.MyMomHelpers;
import com.lanravio.momhelpers.api.response.MyOrderListResponse;
import com.lanravio.momhelpers.api.response.MyPostList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.PayResultResponse;
import com.lanravio.momhelpers.api.response.PostDetail;
import com.lanravio.momhelpers.api.response.PostList;
import com.lanravio.momhelpers.api.response.PostReplyList;
import com.lanravio.momhelpers.api.response.PostResult;
import com.lanravio.momhelpers.api.response.QidResposne;
import com.lanravio.momhelpers.api.response.QuestionDetail;
import com.lanravio.momhelpers.api.response.QuestionList;
import com.lanravio.momhelpers.api.response.QuestionTypeResponse;
import com.lanravio.momhelpers.api.response.RegisterResultResponse;
import com.lanravio.momhelpers.api.response.ReplyPostResponse;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.SearchForResponse;
import com.lanravio.momhelpers.api.response.SendKindResponse;
import com.lanravio.momhelpers.api.response.ShareContentResponse;
import com.lanravio.momhelpers.api.response.SkilledList;
import com.lanravio.momhelpers.api.response.SpecialTopicList;
import com.lanravio.momhelpers.api.response.TransactionDetailsResponse;
import com.lanravio.momhelpers.api.response.UpgradeResponse;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.api.response.UserEvaluteResponse;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.api.response.WithdrwaCashResponse;
import com.google.gson.reflect.TypeToken;

import org.apache.http.client.HttpClient;
import org.lanravio.http.frame.PojoRequest;
import org.lanravio.http.frame.ResponseTypeProvider;
import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 阅妈帮 Api
 */
public class ZMBApi {
	
	/**
	 * Each constant is an interface code string, not a URL. The same value is both the key passed
	 * to registerResponseType in init() and the argument to RequestHeader.create when a request is
	 * built. A new endpoint therefore needs a constant here and a matching registration in init().
	 */
	public static final String USER_REGISTER = "zmb001";	/*注册接口*/
	/**
	 * Registered in init() with the same Response<UserInfo> type as USER_LOGIN and USER_HOME, so
	 * all three replies deserialize to one shape.
	 */
	public static final String THRID_PART_LOGIN = "zmb001_1";
	public static final String USER_LOGIN = "zmb002";	/*登录接口*/
	public static final String HOME_PAGE_ALL_ARTICLE ="zmb049";/*首页全部 接口 */
	public static final String HOME_ARTICLE_LIST = "zmb004";/*首页文章列表*/
	public static final String HOME_RECOMMENDS = "zmb005";/*首页文章中的精彩内容推荐*/
	public static final String HOT_POSTS = "zmb006";/*首页页面 查看最近更新的帖子*/
	public static final String CHANNELS = "zmb007";/*栏目查询接口*/
	public static final String POST_LIST = "zmb008";/*栏目页面列出帖子详情*/
	public static final String POST_REPLY_LIST = "zmb009";/*查看emb帮回复列表*/
	public static final String POST_REPLY = "zmb010";/*回复帖子*/
	public static final String USER_HOME = "zmb011";	/*会员资料查询*/
	public static final String FOLLOWERS = "zmb012";/*查询粉丝和关注列表*/
	public static final String FOLLOW_OR_CANCLE = "zmb013";/*关注或取消关注  接口*/
	public static final String BINDING = "zmb014";/*第三方账号绑定  接口*/
	public static final String VALIDATE_PHONE_NUMBER = "zmb015";/*校验手机号是否已注册 接口*/ 
	/**
	 * UPLOAD_IMAGE and the four upload codes below share one base code and differ only in suffix.
	 * init() registers every one of them as Response<UploadFiles>, so their replies have one
	 * shape.
	 */
	public static final String UPLOAD_IMAGE = "zmb016_1";/*上传图片   接口*/
	public static final String UPDATE_PROFILE = "zmb017";	/*更新会员资料  接口*/
	public static final String MY_POSTS = "zmb018";/*我发表的帖子列表*/
	public static final String VERIFICATION_CODE = "zmb019";/*发送验证码 接口*/
	public static final String BABY_PLAN = "zmb020";/*宝宝计划首页*/
	public static final String CONFIRM_PLAN = "zmb021";/*确认计划  接口*/
	public static final String MY_BABY_PLAN_LIST = "zmb022";/*我的计划列表*/
	public static final String RESET_PASSWORD = "zmb023";	/*重置密码  接口*/
	public static final String POST_NEW = "zmb024";/*发表主题帖*/
	public static final String FAVORITE_OR_DELETE_POST = "zmb025";/*收藏或取消收藏 接口*/
	public static final String POST_REPLY_SEC = "zmb026";/*回复二楼   接口*/
	public static final String UPLOAD_REPLY_IMAGE = "zmb016_2";/*回复帖子或主题时 上传图片*/
	public static final String UPLOAD_POST_IMAGE = "zmb016_3";/*发表主题帖时 上传图片*/
	public static final String UPLOAD_CHAT_IMAGE = "zmb016_4";/*传输聊天图片*/
	public static final String UPLOAD_ID_CARD_IMAGE = "zmb016_5";/*上传身份证图片*/
	public static final String TIP_OFF = "zmb027";/*举报   接口*/
	public static final String FEED_BACK = "zmb028";/*建议反馈   接口*/
	public static final String VERSION_UPGRADE = "zmb029";/*软件升级*/
	public static final String FAVORITE_OR_DELETE_ARTICLE = "zmb030";/*收藏或取消收藏 接口*/
	public static final String MY_FAVORITE_ARTICLE = "zmb031";/*我的收藏列表*/
	public static final String POST_DETAIL = "zmb032";/*帖子详情*/
	public static final String ARTICL_DETAIL = "zmb033";/*文章详情*/
	public static final String SHARE_TO_FRIEND = "zmb034";/*分享给好友*/
	public static final String SEEK_HELP = "zmb035";/*求助*/
	public static final String HELP_LIST = "zmb036";/*组团列表*/
	public static final String MOM_HELPERS = "zmb037";/*妈帮列表*/
	public static final String TIP_OFF_USER = "zmb039";/*举报用户*/
	public static final String SEND_KIND = "zmb040";/*扣币*/
	public static final String WITHDRAW_CASH = "zmb041";/*提现*/
	public static final String CHARGE = "zmb042";/*充值*/
	public static final String TRANSACTION_DETAILS = "zmb043";/*交易明细列表*/
	public static final String SKILLED_FIELD = "zmb044";/*技能领域列表*/
	public static final String APPLY_MOMTHER_HELP = "zmb045";/*申请当地妈帮*/
	public static final String SPECIAL_TOPIC_LIST = "zmb046";/*当地专题列表*/
	public static final String HOME_PAGE_SPECIAL_TOPIC = "zmb047";/*查看主题下的文章*/
	public static final String ALL_LABEL = "zmb048";/*所有标签列表*/
	public static final String VISITOR_REGISTER = "zmb051";/*游客转正 接口*/
	public static final String ADD_OR_REMOVE_SKILL = "zmb052";/*添加,移除技能领域*/
	public static final String MOM_HELPED_PROBLEMS = "zmb053";/*我能解决的问题列表 接口*/
	/**
	 * MAKE_SURE_CASH_ENOUGH and SEND_PAY_ORDER extend the SEND_KIND code with a suffix. Each has
	 * its own registration: one bare, unwrapped type and one Response<SendKindResponse>.
	 */
	public static final String MAKE_SURE_CASH_ENOUGH = "zmb040_1";/*确认现金是否足够 接口*/
	public static final String SEND_PAY_ORDER = "zmb040_2";/*发送支付订单 接口*/
	public static final String LOCKING_PROBLEM = "zmb055";	/*锁住已有人抢答的问题 接口*/
	public static final String BABY_PLAN_AND_AD = "zmb056"; /*宝宝计划和广告区接口*/
	public static final String FRENQUENTLY_QUESTION = "zmb057"; /*常见问题 接口*/
	public static final String SEARCHFOR = "zmb058"; /*搜索界面 接口*/
	public static final String  BSMM_FINISH_QUESTION="zmb059";  /*比速码妈提交通话中问题*/
    public static final String USER_SEEK_HELP="zmb060"; /*求助*/
    /**
     * From here some codes are declared without final. They are still plain static fields read
     * when init() or a request runs, but any code in the app could reassign them. If one were
     * changed after init(), its registration would be keyed by the old value.
     */
    public static String QUESTION_TYPE="zmb061"; /*问题分类 / 首页*/
    public static String ALL_QUESTION="zmb062";/*问题列表*/
    public static String QUESTION_DETAIL="zmb063";/*问题详情*/
    public static String MY_CONSULTING_RECODER="zmb064";/*我的问诊纪录*/
    public static String MY_SERVE_RECODER="zmb065"; /*我的服务纪录*/
    public static String FREQ_LABEL="zmb066"; /*常见问题标签*/
    public static String BB_PLAN_LABEL="zmb067";  /*宝宝计划标签*/
    public static String MONTH_BB_PLAN="zmb068"; /*月计划*/
    public static final String MY_MOM_HELPERS = "zmb069"; /*我的妈帮列表*/
    public static final String CHANGE_USER_INTRODUCE = "zmb070";/*更改用户介绍(签名)*/
    public static final String MY_ORDER_LIST = "zmb071";/*我的订单列表*/
    /**
     * Private, so nothing outside this class can refer to it. Within the shown code its only use
     * is the registration in init().
     */
    private static String DELETE_POST_OR_REPLY = "zmb073";/*删除回复或帖子*/
    public static final String USER_EVALUATE = "zmb074";/*评价用户列表*/
    public static final String HAI_TAO_LIST = "zmb075";/*海淘列表*/
    public static String GOODS_DETAIL = "zmb076";/*商品详情页*/
    public static String GOODS_DETAIL_BOTTOM = "zmb077";/*商品详情页底部*/
    public static String PAY_BY_WALLET = "zmb078";/*钱包支付*/
    public static String PAY_BY_OTHER_WAY = "zmb079";/*外部支付*/
    public static String CANCLE_ORDER = "zmb080"; /*取消订单*/
    public static String ADD_ADDRESS = "zmb081"; //添加收货地址/
    public static String GET_ADDRESS = "zmb082"; //查询收货地址/
    /**
     * Registered in init() with Response<PayResultResponse>, the same reply type as PAY_BY_WALLET
     * and PAY_BY_OTHER_WAY.
     */
    public static String CONTINUE_PAY = "zmb0403"; //继续付款/
    public static String RELATIONSHIP = "zmb083"; //查询组团关系/
    public static final String SOLVED_RESULT = "zmb084";/*求助解决了吗 接口*/
    public static final String FAVORITE_OR_DELETE_QUESTION = "zmb085"; /*收藏或取消收藏 接口*/
    public static final String MY_FAVORITE_QUESTIONS = "zmb086";/*我的收藏列表*/
    public static final String UNSOLVED_PROBLEMS_SESSION = "zmb087";/*我还没解决的求助列表*/
    public static String EDIT_ADDRESS = "zmb088"; //编辑收货地址/
    /**
     * Registered in init() with the untyped Response<?>, like the other address write operations
     * that return no payload.
     */
    public static String DELETE_ADDRESS = "zmb089"; //删除收货地址/
    /**
     * 初始化接口与返回类别的 表
     */
    public static void init() {
    	// Sets the provider's fallback type first, as the raw Response with no type argument.
    	// Every explicit registration below then overrides it for one code. The anonymous subclass
    	// form new TypeToken<...>() {} is the Gson idiom for keeping the full generic type at run
    	// time. A plain Response.class would lose type arguments such as UserInfo to erasure.
    	ResponseTypeProvider.getInstance().setDefaultType(new TypeToken<Response>() {}.getType());
    	// USER_REGISTER and VISITOR_REGISTER (further down) both map to
    	// Response<RegisterResultResponse>, so both reply with the same registration result shape.
    	ResponseTypeProvider.getInstance().registerResponseType(USER_REGISTER, new TypeToken<Response<RegisterResultResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(USER_LOGIN, new TypeToken<Response<UserInfo>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(THRID_PART_LOGIN, new TypeToken<Response<UserInfo>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(BABY_PLAN_AND_AD, new TypeToken<Response<HomeBabyPlanAndAD>>() {}.getType());
    	// PageableResponse is used for the list endpoints, and Response for single objects. The
    	// choice decides which wrapper class Gson fills. Registering a paged list under Response,
    	// or the reverse, would parse into the wrong wrapper.
    	ResponseTypeProvider.getInstance().registerResponseType(HOME_ARTICLE_LIST, new TypeToken<PageableResponse<HomeArticleList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(HOME_RECOMMENDS, new TypeToken<Response<HomeRecommends>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(HOT_POSTS, new TypeToken<PageableResponse<HotPosts>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(CHANNELS, new TypeToken<PageableResponse<Channels>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(POST_LIST, new TypeToken<PageableResponse<PostList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(POST_REPLY_LIST, new TypeToken<PageableResponse<PostReplyList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(POST_REPLY, new TypeToken<Response<ReplyPostResponse>>() {}.getType());
    	// Must stay Response<UserInfo>, because getUserInfo casts the result of performRequest for
    	// this code to exactly that type.
    	ResponseTypeProvider.getInstance().registerResponseType(USER_HOME, new TypeToken<Response<UserInfo>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(FOLLOWERS, new TypeToken<PageableResponse<Followers>>() {}.getType());
    	// Response<?> is used for codes whose reply payload is never read. Only the wrapper, for
    	// example a status, is needed, so no payload class is bound.
    	ResponseTypeProvider.getInstance().registerResponseType(FOLLOW_OR_CANCLE, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(BINDING, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(VALIDATE_PHONE_NUMBER, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPLOAD_IMAGE, new TypeToken<Response<UploadFiles>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPDATE_PROFILE, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(MY_POSTS, new TypeToken<PageableResponse<MyPostList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(VERIFICATION_CODE, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(BABY_PLAN, new TypeToken<Response<BabyPlan>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(CONFIRM_PLAN, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(MY_BABY_PLAN_LIST, new TypeToken<PageableResponse<MyBabyPlanList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(RESET_PASSWORD, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(POST_NEW, new TypeToken<Response<PostResult>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(FAVORITE_OR_DELETE_POST, new TypeToken<Response<?>>() {}.getType());
    	// The second-floor reply code reuses the PostReplyList payload class but wraps it in
    	// Response, not PageableResponse. So it yields one unpaged object, while POST_REPLY_LIST
    	// yields a paged one.
    	ResponseTypeProvider.getInstance().registerResponseType(POST_REPLY_SEC, new TypeToken<Response<PostReplyList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPLOAD_REPLY_IMAGE, new TypeToken<Response<UploadFiles>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPLOAD_POST_IMAGE, new TypeToken<Response<UploadFiles>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPLOAD_CHAT_IMAGE, new TypeToken<Response<UploadFiles>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(UPLOAD_ID_CARD_IMAGE, new TypeToken<Response<UploadFiles>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(TIP_OFF, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(FEED_BACK, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(VERSION_UPGRADE, new TypeToken<Response<UpgradeResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(FAVORITE_OR_DELETE_ARTICLE, new TypeToken<Response<?>>() {}.getType());
    	// MY_FAVORITE_ARTICLE, HOME_PAGE_SPECIAL_TOPIC and HOME_PAGE_ALL_ARTICLE all share
    	// PageableResponse<HomeArticleList> with HOME_ARTICLE_LIST. A change to that class affects
    	// all four endpoints.
    	ResponseTypeProvider.getInstance().registerResponseType(MY_FAVORITE_ARTICLE, new TypeToken<PageableResponse<HomeArticleList>>() {}.getType());
    	// getPostDetail casts its result to Response<PostDetail>. This registration and that cast
    	// must change together.
    	ResponseTypeProvider.getInstance().registerResponseType(POST_DETAIL, new TypeToken<Response<PostDetail>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(ARTICL_DETAIL, new TypeToken<Response<HomeArticle>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SHARE_TO_FRIEND, new TypeToken<Response<ShareContentResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SEEK_HELP, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(HELP_LIST, new TypeToken<PageableResponse<HelpListResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(MOM_HELPERS, new TypeToken<PageableResponse<MomHelpers>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SOLVED_RESULT, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(TIP_OFF_USER, new TypeToken<Response<?>>() {}.getType());
    	// The plain SEND_KIND code replies with a Balance payload, whereas its suffixed variants
    	// below register different types.
    	ResponseTypeProvider.getInstance().registerResponseType(SEND_KIND, new TypeToken<Response<Balance>>() {}.getType());
    	// This is the only registration here without a Response or PageableResponse wrapper. The
    	// reply is read straight into MakeSureCashEnoughResponse, so that class must model the
    	// whole JSON body itself.
    	ResponseTypeProvider.getInstance().registerResponseType(MAKE_SURE_CASH_ENOUGH, new TypeToken<MakeSureCashEnoughResponse>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SEND_PAY_ORDER, new TypeToken<Response<SendKindResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(WITHDRAW_CASH, new TypeToken<Response<WithdrwaCashResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(CHARGE, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(TRANSACTION_DETAILS, new TypeToken<PageableResponse<TransactionDetailsResponse>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SKILLED_FIELD, new TypeToken<Response<SkilledList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(APPLY_MOMTHER_HELP, new TypeToken<Response<?>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(SPECIAL_TOPIC_LIST, new TypeToken<PageableResponse<SpecialTopicList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(HOME_PAGE_SPECIAL_TOPIC, new TypeToken<PageableResponse<HomeArticleList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(ALL_LABEL, new TypeToken<Response<LabelList>>() {}.getType());
    	ResponseTypeProvider.getInstance().registerResponseType(HOME_PAGE_ALL_ARTICLE, new TypeToken<PageableResponse<HomeArticleList>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(VISITOR_REGISTER, new TypeToken<Response<RegisterResultResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(ADD_OR_REMOVE_SKILL, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(MOM_HELPED_PROBLEMS, new TypeToken<Response<MomHelpedProblems>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(UNSOLVED_PROBLEMS_SESSION, new TypeToken<Response<HelpsSession>>() {}.getType());
        // lockProblem returns the parsed object as Response<?>. Keeping this registration untyped
        // matches that declared return type.
        ResponseTypeProvider.getInstance().registerResponseType(LOCKING_PROBLEM, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FRENQUENTLY_QUESTION, new TypeToken<Response<FrenquentlyQuestionResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(SEARCHFOR, new TypeToken<PageableResponse<SearchForResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(BSMM_FINISH_QUESTION, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(USER_SEEK_HELP, new TypeToken<Response<QidResposne>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(QUESTION_TYPE, new TypeToken<PageableResponse<QuestionTypeResponse>>() {}.getType());
        // ALL_QUESTION is registered as a single Response<AllQuestionResponse>, not as a pageable
        // list, even though QUESTION_TYPE just above is pageable.
        ResponseTypeProvider.getInstance().registerResponseType(ALL_QUESTION, new TypeToken<Response<AllQuestionResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(QUESTION_DETAIL, new TypeToken<Response<QuestionDetail>>() {}.getType());
        // The consulting and serving record codes share MyConsultingOrServeRecord, so a field
        // added for one endpoint appears on both.
        ResponseTypeProvider.getInstance().registerResponseType(MY_CONSULTING_RECODER, new TypeToken<PageableResponse<MyConsultingOrServeRecord>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(MY_SERVE_RECODER, new TypeToken<PageableResponse<MyConsultingOrServeRecord>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FREQ_LABEL, new TypeToken<PageableResponse<FreqQuestionLabel>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(BB_PLAN_LABEL, new TypeToken<PageableResponse<BbPlanLabel>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(MONTH_BB_PLAN, new TypeToken<Response<MonthBbPlan>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(MY_MOM_HELPERS, new TypeToken<Response<MyMomHelpers>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(CHANGE_USER_INTRODUCE, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(MY_ORDER_LIST, new TypeToken<PageableResponse<MyOrderListResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(DELETE_POST_OR_REPLY, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(USER_EVALUATE, new TypeToken<PageableResponse<UserEvaluteResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(HAI_TAO_LIST, new TypeToken<PageableResponse<HaiTaoListResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(GOODS_DETAIL, new TypeToken<Response<GoodsDetailResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(GOODS_DETAIL_BOTTOM, new TypeToken<PageableResponse<GoodsDetailBottomResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(PAY_BY_WALLET, new TypeToken<Response<PayResultResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(PAY_BY_OTHER_WAY, new TypeToken<Response<PayResultResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(CANCLE_ORDER, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(ADD_ADDRESS, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(GET_ADDRESS, new TypeToken<Response<GetAddressListResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FAVORITE_OR_DELETE_QUESTION, new TypeToken<Response<?>>() {}.getType());
        // Favourite questions reuse QuestionList inside PageableResponse rather than a dedicated
        // type.
        ResponseTypeProvider.getInstance().registerResponseType(MY_FAVORITE_QUESTIONS, new TypeToken<PageableResponse<QuestionList>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(CONTINUE_PAY, new TypeToken<Response<PayResultResponse>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(EDIT_ADDRESS, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(DELETE_ADDRESS, new TypeToken<Response<?>>() {}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(DELETE_ADDRESS, new TypeToken<Response<?>>() {}.getType());
        // RELATIONSHIP is the last code registered. Any code still unregistered when a reply
        // arrives is left with the provider's default type set at the top of this method.
        ResponseTypeProvider.getInstance().registerResponseType(RELATIONSHIP, new TypeToken<Response<HelpRelationship>>() {}.getType());


    }

	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo(String user_id) throws HttpError {
		// UserHomeRequest is the request body. Its user_id field is the only parameter set, and it
		// is passed through unchanged, including null.
		UserHomeRequest userInfoRequest = new UserHomeRequest();
		userInfoRequest.setUser_id(user_id);
		// The header carries the USER_HOME code. That code is how the reply is matched to the
		// Response<UserInfo> registration made in init().
		RequestHeader header = RequestHeader.create(USER_HOME);
		Request request = new Request(header, userInfoRequest);
		@SuppressWarnings("unchecked")
		Response<UserInfo> response = (Response<UserInfo>) performRequest(request);
		// Returns null when parsing gave no object. Otherwise it returns the payload, which may
		// itself be null if the JSON had no data. Network and HTTP failures do not reach this
		// line; they leave as HttpError from performRequest.
		return (response != null) ? response.getData() : null;
	}

	/**
	 * 获取帖子详情
	 */
	public static PostDetail getPostDetail(String post_id) throws HttpError {
		// Same build, send and unwrap sequence as getUserInfo, keyed to POST_DETAIL with the post
		// id as the only body field.
		PostDetailRequest postDetailRequest = new PostDetailRequest();
		postDetailRequest.setPost_id(post_id);
		RequestHeader header = RequestHeader.create(POST_DETAIL);
		Request request = new Request(header, postDetailRequest);
		@SuppressWarnings("unchecked")
		Response<PostDetail> data = (Response<PostDetail>) performRequest(request);
		// Returns null when nothing was parsed, otherwise the PostDetail payload.
		return data != null ? data.getData() : null;
	}

	/**
	 * 锁住已有人抢答的问题 接口
	 * @param user_id,q_id
	 */
	public static Response<?> lockProblem(String user_id,String q_id)throws HttpError {
		// The user_id argument is stored in the request's other_id field, and q_id is copied as
		// given. No check is made on either value.
		LockingProblemRequest lockingProblemRequest = new LockingProblemRequest();
		lockingProblemRequest.setOther_id(user_id);
		lockingProblemRequest.setQ_id(q_id);
		RequestHeader header = RequestHeader.create(LOCKING_PROBLEM);
		Request request = new Request(header, lockingProblemRequest);
		// Unlike the other helpers, this one returns the whole wrapper and not its data. The
		// caller can then inspect the reply even though LOCKING_PROBLEM is registered with no
		// payload type.
		Response<?> data = (Response<?>) performRequest(request);
		return  data;
	}

	/**
	 * Silences lint's API-level check for the framework calls inside this method, chiefly
	 * AndroidHttpClient.
	 */
	@SuppressLint("NewApi")
	public static ApiResponse<?> performRequest(ApiRequest request) throws HttpError {
		// The argument to AndroidHttpClient.newInstance is the User-Agent string. The instance is
		// closed in the finally block below, so each call opens and releases its own client.
		HttpClient client = AndroidHttpClient.newInstance("volley/0");
		HttpStack stack = new HttpClientStack(client);
		BasicNetwork network = new BasicNetwork(stack);
		// The request's params builder supplies the body that BasicNetwork sends. The remaining
		// constructor arguments are passed as shown and are not interpreted here.
		PojoRequest<? extends ApiResponse<?>> r = new PojoRequest<ApiResponse<?>>(
				1, request.getParamsBuilder(), null);
		// The key is taken from the ApiRequest's toString(), so what it contains depends on that
		// class's toString implementation.
		r.setKey(request.toString());
		NetworkResponse response;
		try { // 服务的Volley 1.0.19 抛出VolleyError
			// BasicNetwork.performRequest does the whole exchange, including Volley's retry
			// handling, and returns the status, headers and body bytes. On failure it throws a
			// VolleyError instead of returning.
			response = network.performRequest(r);
		} catch (VolleyError e) {
			// An HttpError is rethrown unchanged. Any other VolleyError, such as a timeout or no
			// connection, is wrapped as an HttpError with code NETWORK_ERROR and the original as
			// cause. Callers therefore only have to catch HttpError.
			throw e instanceof HttpError ? (HttpError) e : new HttpError(HttpError.NETWORK_ERROR, e);
		} finally {
			((AndroidHttpClient) client).close();
		}
		// Decodes the body with the platform default charset, which on Android is UTF-8.
		String json = new String(response.data);
		// Parsing is delegated to the ApiRequest itself, which returns the ApiResponse subtype
		// that callers cast. A JSON that does not match the expected type is not caught here.
		return request.parse(json);
	}

	

}
