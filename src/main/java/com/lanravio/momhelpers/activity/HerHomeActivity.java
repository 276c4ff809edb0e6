/*
 * Profile screen for another user, whose id and nickname arrive as intent extras written by
 * luanch. The "zmb011" profile request fills the screen, merges the result into the local Contact
 * table and enables the follow and chat buttons. The data goes into a vertical pager whose pages
 * HerHomePagerAdapter inflates lazily: a top profile page, plus a tabbed introduction and
 * evaluation page when is_bsmm is 2. Follow toggles through "zmb013" and adjusts the follower
 * count locally. Chat either opens directly or first requests the help relationship.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.FragmentPageAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.SkilledItem;
import com.lanravio.momhelpers.api.request.FollowRequest;
import com.lanravio.momhelpers.api.request.HelpRelationshipRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.HelpRelationship;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.fragment.BsmmIntroduceFragment;
import com.lanravio.momhelpers.fragment.UserEvaluateFragment;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.ContentViewHolder;
import com.lanravio.momhelpers.widget.FloatingRelativeLayout;
import com.lanravio.momhelpers.widget.PagerAdapter;
import com.lanravio.momhelpers.widget.SpecialSlidingTabLayout;
import com.lanravio.momhelpers.widget.TagCloudView;
import com.lanravio.momhelpers.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class HerHomeActivity extends NetworkActivity implements OnRippleCompleteListener{
    /**
     * Switches between the loading, content and retry states; its retry button reaches onComplete
     * through setRetryListener.
     */
    private ContentViewHolder herHomeAnimator;
    private TextView retryTv;

    protected String herUserId;

    protected TextView followersView;
    protected TextView followView;
    protected RemoteImageView avatar;
    protected TextView levelView;
    protected TextView signView;
    protected TextView babyMonthTime;
    protected RippleButton chatBtn;
    protected TextView momhelpCensor;
    protected LinearRippleView followersLayout;
    protected LinearRippleView followLayout;
    protected LinearRippleView postsLayout;
    protected LinearRippleView repliesLayout;
    protected ImageView momHelperMark;
    protected LinearLayout bsmmLayout;
    protected TagCloudView skilledList;
    protected ViewPager pager;
    protected SpecialSlidingTabLayout indicator;
    protected FloatingRelativeLayout attentioinAndChatBtLay;
    protected TextView consultCount;
    protected ImageView attentionIv;
    protected TextView attentionText;
    protected LinearRippleView attentionLay;
    protected LinearLayout tollStateLayout;
    protected TextView tollState;
    protected TextView tollStateTv;
    /**
     * Holds 1 while the current user follows this user; it is set from is_follow and flipped by
     * each successful zmb013 response.
     */
    protected int followState;
    protected View authDivided;
    protected View authDividedLine;
    /**
     * Read from the local database in initData, then replaced by the merged server copy once
     * zmb011 succeeds; the chat flow reads it.
     */
    protected Contact contact;
    protected LinearLayout herAuthenticationLayout;
    protected LinearLayout introduceLayout;
    protected VerticalViewPager mViewPager;

    /**
     * Starts with a count of 0, so no page exists until refreshUI sets the count.
     */
    private HerHomePagerAdapter mHerHomeAdapter ;
    /**
     * Kept so the pager's render methods can fill views that are created after the response has
     * arrived.
     */
    private UserInfo userInfo;
    private static final int CONTENT = 0;
    private static final int RETRY = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_her_home);
        initView();
        initData();
    }

    private void initData() {
        Intent data = getIntent();
        this.herUserId = data.getStringExtra("other_user_id");
        String herName = data.getStringExtra("user_nick_name");
        setTitle(herName);
        // Builds the jid the contact table is keyed by, so a locally stored contact is available
        // before the network reply.
        String userJid = Utils.complateUserJid(this.herUserId, false);
        contact = ContactDbHelper.DEFAULT_HELPER.query(userJid);
        requestForUserInfo();
    }

    private void requestForUserInfo() {
        // Called on first load, from the retry button and after each chat tap, so each call
        // returns the holder to its loading state.
        herHomeAnimator.showLoading();
        UserHomeRequest req = new UserHomeRequest();
        req.setUser_id(this.herUserId);
        Request request = new Request(RequestHeader.create("zmb011"), req);
        asynRequest(request);
    }

    private void initView() {
        herHomeAnimator = (ContentViewHolder) findViewById(R.id.her_home_animator);
        attentioinAndChatBtLay = (FloatingRelativeLayout)findViewById(R.id.her_home_bottom_layout);
        attentionLay = (LinearRippleView)findViewById(R.id.attention_bg);
        attentionIv = (ImageView)findViewById(R.id.attention_iv);
        attentionText = (TextView)findViewById(R.id.attention);
        chatBtn = (RippleButton)findViewById(R.id.chat);
        mViewPager = (VerticalViewPager)findViewById(R.id.her_home_viewpager);
        mHerHomeAdapter = new HerHomePagerAdapter();
        mViewPager.setAdapter(mHerHomeAdapter);
        attentionLay.setOnRippleCompleteListener(this);
        chatBtn.setOnRippleCompleteListener(this);
        herHomeAnimator.setRetryListener(this);
        // Both buttons stay disabled until the first zmb011 success, so neither follow nor chat
        // can run before followState and contact come from the server.
        attentionLay.setEnabled(false);
        chatBtn.setEnabled(false);
    }


    private void showBottomMenu() {
        attentioinAndChatBtLay.show(true);
    }

    private void hideBottomMenu() {
        attentioinAndChatBtLay.hide(true);
    }

    private void followOrCancle(){
        FollowRequest body = new FollowRequest();
        body.setOther_id(this.herUserId);
        // Sends type 2 while followState is 1 and type 1 otherwise. For example, for a followed
        // user (1) it sends 2, and the success branch then shows the cancel toast and sets
        // followState to 0.
        body.setType(followState == 1 ? 2 : 1);
        Request request = new Request(RequestHeader.create("zmb013"),body);
        asynRequest(request);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request,result);
        if("zmb011".equals(request.getMethod())){
            herHomeAnimator.showContent();
            attentionLay.setEnabled(true);
            chatBtn.setEnabled(true);
            UserInfo rsp = (UserInfo) result.getData();
            // followState is taken from the response before refreshUI, so the follow button's next
            // request matches the state shown.
            this.followState = rsp.getIs_follow();
            if(rsp.isMomHelper()){
                // The listener is installed only for mom helpers: scrolling up hides the floating
                // bottom bar and scrolling down shows it again.
                mViewPager.setOnScrollListener(new VerticalViewPager.OnScrollListener() {
                    @Override
                    public void onScrollUp() {
                        hideBottomMenu();
                    }

                    @Override
                    public void onScrollDown() {
                        showBottomMenu();
                    }
                });
            }
            try {
                // Server data replaces the contact, but attention type and item status are copied
                // from the local row with the same jid, so those local fields survive. Any
                // exception during the merge is ignored and the UI is still refreshed.
                contact = Utils.convertTo(rsp);
                Contact local = ContactDbHelper.DEFAULT_HELPER.query(contact.getUserJid());
                if (local != null){
                    contact.setAttentionType(local.getAttentionType());
                    contact.setItemStatus(local.getItemStatus());
                }
                ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, true);
            } catch (Exception e) {
            }
            refreshUI(rsp);
        }else if("zmb013".equals(request.getMethod())){
            // The branch follows the state held before the request, because followState is only
            // flipped at the end of each branch.
            if(this.followState == 1){
                ToastMaster.shortToast(getString(R.string.cancle_atten_succ));
                attentionLay.setBackgroundResource(R.drawable.btn_follow_round_corner);
                attentionIv.setImageResource(R.drawable.icon_user_follow_nor);
                attentionText.setText("关注");
                String followCountString = followersView.getText().toString().trim();
                try{
                    // The count is adjusted locally without refetching. For example, "0" on
                    // unfollow stays 0 through Math.max, and label text that does not parse leaves
                    // the label unchanged.
                    int followCount = Integer.parseInt(followCountString);
                    followersView.setText(String.valueOf(Math.max(followCount - 1,0)));
                }catch (Exception e){

                }
                this.followState = 0;
            }else{
                ToastMaster.shortToast(getString(R.string.atten_succ));
                attentionLay.setBackgroundResource(R.drawable.btn_allready_follow_round_corner);
                attentionIv.setImageResource(R.drawable.icon_user_follow_sel);
                attentionText.setText("已关注");
                String followCountString = followersView.getText().toString().trim();
                try{
                    int followCount = Integer.parseInt(followCountString);
                    followersView.setText(String.valueOf(followCount + 1));
                }catch (Exception e){

                }
                this.followState = 1;
            }
        }else if(ZMBApi.RELATIONSHIP == request.getMethod()){
            // The recent-message record for this contact is updated if one exists, or created from
            // the relationship. Then SeekHelpActivity opens for a mom helper contact and
            // ChatActivity for any other.
            HelpRelationship relationship = (HelpRelationship)result.getData();
            if(relationship != null){
                GDRecentMessage recentMessage = Utils.queryRencentMessage(contact.getUserJid());
                if(recentMessage != null){
                    Utils.updateRecentMessageStateByHelpChat(recentMessage,relationship);
                }else{
                    Utils.insertRecentMessageBy(relationship);
                }
            }
            if(contact.isMomHelper()){
                SeekHelpActivity.launch(this, contact);
            }else{
                ChatActivity.launch(this, contact);
            }
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request,error);
        if("zmb011".equals(request.getMethod())){
            herHomeAnimator.showRetry();
            // Only server-responded errors show their message, and error code -2 also closes the
            // screen. Other failures just leave the retry view showing.
            if(error.isServerRespondedError()){
                ToastMaster.shortToast(error.getCauseMessage());
                if(error.getErrorCode() == -2){
                    finish();
                }
            }
        }

        if("zmb013".equals(request.getMethod())){
            // Error code -1 shows the generic failure string; any other code shows the message
            // from the error.
            if(error.getErrorCode() == -1){
                ToastMaster.shortToast(getString(R.string.operation_fail));
            }else{
                ToastMaster.shortToast(error.getCauseMessage());
            }
        }
    }

    private void refreshUI(UserInfo rsp) {
        userInfo = rsp;
        // An is_bsmm value of 2 gives the pager a second, tabbed page; any other value gives one
        // page.
        boolean isBsmm = rsp.getIs_bsmm() == 2;
        // userInfo is assigned before setCount because notifyDataSetChanged may instantiate pages
        // whose render methods read userInfo.
        mHerHomeAdapter.setCount(isBsmm ? 2 : 1);
        // The chat button reads "咨询" when the viewed user is bsmm and the current user is not;
        // otherwise it reads "聊天".
        if(isBsmm && !User.get().isBsmm()){
            chatBtn.setText("咨询");
        }else{
            chatBtn.setText("聊天");
        }
        refreshTopData(rsp, isBsmm);
        // pager is non-null only after the bottom page has been rendered. Until then, renderBottom
        // fills the tabs itself when that page is created.
        if(isBsmm && pager != null){
            refreshBottomData(rsp.getResume());
        }
    }

    private void refreshBottomData(String string) {
        initIntroduceLayout(string);
    }

    private void refreshTopData(UserInfo userInfo, boolean isBsmm) {
        // View fields are null until renderTop binds them. If the top page is not yet inflated,
        // the first view call throws and the exception is printed; renderTop calls this method
        // again after binding.
        try {
            avatar.setFocusable(true);
            setTitle(userInfo.getNick_name());
            momHelperMark.setVisibility(isBsmm?View.VISIBLE:View.GONE);
            avatar.setDefaultImageResource(R.drawable.icon_avatar);
            avatar.setPreProcessor(new RoundImageProcessor());
            avatar.setImageUri(userInfo.getUser_img());
            levelView.setText("Lv."+String.valueOf(userInfo.getLevel()));
            signView.setText(userInfo.getSign());
            followersView.setText(String.valueOf(userInfo.getFanscounts()));
            followView.setText(String.valueOf(userInfo.getFollowcounts()));
            babyMonthTime.setText(Utils.getDisplayedBabyAge(userInfo.getMm_status(), userInfo.getBb_birthday()));
            if(userInfo.getIs_follow() == 1){
                attentionLay.setBackgroundResource(R.drawable.btn_allready_follow_round_corner);
                attentionText.setText("已关注");
                attentionIv.setImageResource(R.drawable.icon_user_follow_sel);
            }else{
                attentionLay.setBackgroundResource(R.drawable.btn_follow_round_corner);
                attentionText.setText("关注");
                attentionIv.setImageResource(R.drawable.icon_user_follow_nor);
            }
            if(isBsmm){
                bsmmLayout.setVisibility(View.VISIBLE);
                tollStateLayout.setVisibility(View.VISIBLE);
                authDivided.setVisibility(View.VISIBLE);
                authDividedLine.setVisibility(View.VISIBLE);
                herAuthenticationLayout.setVisibility(View.VISIBLE);
                // A no_charge value of 0 shows "免费"; otherwise the case price is followed by
                // "元一次", so a price of 20 gives "20元一次".
                tollStateTv.setText(userInfo.getNo_charge() == 0 ? "免费" : String.valueOf(userInfo.getCase_price()) + "元一次");
                consultCount.setText(String.valueOf(String.valueOf(userInfo.getHelp_count())) + "人已咨询");
                momhelpCensor.setText("认证帮手");
                refreshSkilled(userInfo.getSp_tiems());
            }else{
                herAuthenticationLayout.setVisibility(View.GONE);
                bsmmLayout.setVisibility(View.GONE);
                tollStateLayout.setVisibility(View.GONE);
                authDivided.setVisibility(View.GONE);
                authDividedLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIntroduceLayout(String string) {
        // Titles are matched to fragments by index, so the introduction fragment must stay first
        // and the evaluation fragment second. Each call builds a new adapter for the pager.
        String[] titles = new String[]{"个人介绍", "评价"};
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        BaseFragment fragment1 = BsmmIntroduceFragment.newInstance(string);
        BaseFragment fragment2 = UserEvaluateFragment.newInstance(this.herUserId);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(),fragmentList,titles);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    private void refreshSkilled(List<SkilledItem> allItems) {
        // A null or empty list returns early and leaves any tags already shown in place.
        if(allItems == null || allItems.isEmpty()){
            return;
        }
        List<String> tagList = new ArrayList<String>();
        for(int i=0,size = allItems.size();i < size;i++){
            tagList.add(allItems.get(i).getSkill_name());
        }
        skilledList.setTags(tagList);
    }
    /**
     * The extra keys must match the ones initData reads.
     */
    public static void luanch(Context context,String userId,String userName){
        Intent intent = new Intent(context,HerHomeActivity.class);
        intent.putExtra("other_user_id",userId);
        intent.putExtra("user_nick_name",userName);
        context.startActivity(intent);
    }

    @Override
    public void onComplete(View v) {
        // Handles the ripple completions for the retry, follow and chat views.
        switch (v.getId()) {
            case R.id.retry_btn:
                requestForUserInfo();
                break;
            case R.id.attention_bg:
                // isFastDoubleClick drops rapid repeat taps so one gesture cannot send two follow
                // toggles. Visitors are sent to login instead.
                if(!ViewUtils.isFastDoubleClick()){
                    if(!MomApplication.getInstance().getCurrentUser().isVisitor()){
                        followOrCancle();
                    }else{
                        LoginActivity.launch(this);
                    }
                }
                break;
            case R.id.chat:
                if (User.get().isVisitor()){
                    LoginActivity.launch(this);
                } else if (contact != null){
                    // Chat opens directly when both users are on the same side: the current user
                    // is bsmm and the contact is a mom helper, or neither holds. Otherwise it
                    // requests the relationship, with type 1 if the current user is bsmm and 2 if
                    // not, and the RELATIONSHIP result handler opens the screen.
                    if((User.get().isBsmm() && contact.isMomHelper()) || (!User.get().isBsmm() && !contact.isMomHelper())){
                        ChatActivity.launch(this, contact);
                    }else{
                        HelpRelationshipRequest body = new HelpRelationshipRequest();
                        body.setOther_id(contact.getId());
                        body.setType(User.get().isBsmm() ? 1 : 2);
                        asynRequest(new Request(RequestHeader.create(ZMBApi.RELATIONSHIP), body));
                    }
                }
                // the chat button also reloads the user info
                requestForUserInfo();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private class HerHomePagerAdapter extends PagerAdapter {
        /**
         * Number of pages, set from refreshUI: 0 before the profile arrives, then 1 or 2.
         */
        private int mCount;

        public void setCount(int count){
            this.mCount = count;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewBottom = null;
            // Position 0 is the top profile page and position 1 is the tabbed page. A count of 0
            // or any other position returns null without adding a view.
            if(mCount > 0){
                if(position == 0){
                    viewBottom = LayoutInflater.from(HerHomeActivity.this).inflate(R.layout.item_her_home_top, null);
                    renderTop(viewBottom);
                    container.addView(viewBottom);
                }else if(position == 1){
                    viewBottom = LayoutInflater.from(HerHomeActivity.this).inflate(R.layout.item_her_home_bottom,null);
                    renderBottom(viewBottom);
                    container.addView(viewBottom);
                }
            }
            return viewBottom;
        }

        private void renderBottom(View viewBottom) {
            // Binding pager and indicator here lets later refreshUI calls refresh the tabs through
            // refreshBottomData.
            pager = (ViewPager) viewBottom.findViewById(R.id.pager);
            indicator = (SpecialSlidingTabLayout) viewBottom.findViewById(R.id.indicator);
            refreshBottomData(userInfo.getResume());
        }

        private void renderTop(View viewTop) {
            avatar =(RemoteImageView) viewTop.findViewById(R.id.avatar);
            momHelperMark = (ImageView)viewTop.findViewById(R.id.her_mom_helper_mark);
            levelView = (TextView) viewTop.findViewById(R.id.level);
            signView = (TextView) viewTop.findViewById(R.id.sign);
            followersLayout = (LinearRippleView) viewTop.findViewById(R.id.followers_layout);
            followersView = (TextView) viewTop.findViewById(R.id.followers);
            followLayout = (LinearRippleView)viewTop.findViewById(R.id.follow_layout);
            followView = (TextView)viewTop.findViewById(R.id.follow);
            postsLayout = (LinearRippleView)viewTop.findViewById(R.id.posts_layout);
            repliesLayout = (LinearRippleView)viewTop.findViewById(R.id.replies_layout);
            momhelpCensor = (TextView) viewTop.findViewById(R.id.censor_state);
            bsmmLayout = (LinearLayout)viewTop.findViewById(R.id.bsmm_lay);
            skilledList = (TagCloudView) viewTop.findViewById(R.id.skill_list_lay);
            authDivided = viewTop.findViewById(R.id.auth_divided);
            authDividedLine = viewTop.findViewById(R.id.auth_divided_line);
            babyMonthTime = (TextView)viewTop.findViewById(R.id.baby_month_time);
            tollStateTv = (TextView)viewTop.findViewById(R.id.toll_state);
            consultCount = (TextView)viewTop.findViewById(R.id.consult_count);
            tollStateLayout = (LinearLayout) viewTop.findViewById(R.id.toll_state_layout);
            herAuthenticationLayout = (LinearLayout)viewTop.findViewById(R.id.her_authentication_layout);
            // The posts and replies rows open the same list activity, with 1 and 2 respectively as
            // its second argument.
            postsLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View v) {
                    MyPostListActivity.launch(HerHomeActivity.this,1,herUserId);
                }
            });
            repliesLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View v) {
                    MyPostListActivity.launch(HerHomeActivity.this,2,herUserId);
                }
            });

            followersLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View v) {
                    // The follower and following lists open only for logged-in users; visitors are
                    // sent to login.
                    if(!MomApplication.getInstance().getCurrentUser().isVisitor()){
                        FollowersActivity.launchToFollowers(HerHomeActivity.this,herUserId);
                    }else{
                        LoginActivity.launch(HerHomeActivity.this);
                    }
                }
            });

            followLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View v) {
                    if(!MomApplication.getInstance().getCurrentUser().isVisitor()){
                        FollowersActivity.launchToFollow(HerHomeActivity.this,herUserId);
                    }else{
                        LoginActivity.launch(HerHomeActivity.this);
                    }
                }
            });
            // userInfo was set before the page count became non-zero, so it is non-null whenever
            // this page is built.
            refreshTopData(userInfo, userInfo.getIs_bsmm() == 2);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container.
            container.removeView((View)object);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the vertical pager's page views on destroy; any exception thrown by the removal
        // is ignored.
        if(mViewPager != null){
            try {
                mViewPager.removeAllViews();
            }catch (Exception e){

            }
        }
    }
}
