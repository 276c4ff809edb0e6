/*
 * Shows one forum post as a list header above a paged list of its replies. onCreate takes either a
 * Post or only a post id from the launching Intent; with only an id it shows the spinner and
 * requests the detail ("zmb032"), and doStuffWithResult fills the header when it arrives. initData
 * wires the adapter and a DropDownLoadListViewFiller that loads replies ("zmb009") twenty per
 * page. The filler callback, the scroll listener and the page picker share mCurrentPage,
 * tPageCount, loadedPages and isSelected to keep the page button text and scroll position in step.
 * Replies written in TopicsPostReplyActivity come back through onActivityResult and are appended,
 * either directly or through a "zmb026" request.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.TopicPostReplyAdapter;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.api.entity.PostReplyItem;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PostDetailRequest;
import com.lanravio.momhelpers.api.request.PostReplyListRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.PostDetail;
import com.lanravio.momhelpers.api.response.PostReplyList;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.lanravio.momhelpers.widget.PagePickerDialog;
import com.lanravio.momhelpers.widget.ShareDialog;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

public class TopicDetailActivity extends NetworkActivity implements View.OnClickListener, OnRippleCompleteListener {

	private ViewAnimator animator;// 动画View
	private SwipeRefreshListView topicDetailList;
	private TopicPostReplyAdapter mAdapter;

	private RemoteImageView userAvatar;

	private TextView topicTitleTv;
	private TextView nickNameTv;
	private TextView babyGrowTimeTv;
	private TextView topicContentTv;
	private TextView topicTimeTv;
	private TextView userCityTv;
	private LinearLayout imagesLay;
	private RippleButton retry;

	private View headerView;
	private Post post;
	private LinearLayout bottomLay;
	private ShareDialog shareDialog;
	private String postId;
	
	
	private RippleButton replyPageBtn;
	private RippleButton reply;
	/**
	 * Page shown on the page button, set both by onFilled and by the scroll listener from the
	 * first visible reply's floor.
	 */
	private int mCurrentPage;
	/**
	 * Total page count, computed in onFilled from totalCount and raised by the scroll listener
	 * when a reply's floor implies a later page.
	 */
	private int tPageCount;
	private PagePickerDialog dialog;
	private LoadingDialog loadingDialog;
	/**
	 * Set when a page is picked in the dialog, so the next onFilled scrolls to that page through
	 * mHandler instead of only dismissing the loading dialog.
	 */
	private boolean isSelected;
	/**
	 * Adapter index of the first visible reply at the last button update, so onScroll recomputes
	 * the page only when that reply changes.
	 */
	private int currentVisiblePage;
	private int mSelectPage = 1;
	/**
	 * Page numbers in the order their rows sit in the adapter; scrollToIndex turns a page's
	 * position in this list into a row, so this order must match the list content.
	 */
	private List<Integer> loadedPages = new ArrayList<Integer>();
	private LazyLoadListViewFiller filler;
	/**
	 * Reply total from the most recent page response, written by the CollectionFetcher just before
	 * onFilled reads it.
	 */
	private int totalCount;
	private static final int SCROLLTO = 11000;
	
	private static final int CONTENT = 0;// 显示内容
	private static final int LOADDING = 1;// 显示旋转框
	private static final int RETYR = 2;// 显示重试按钮
	
	/**
	 * Runs the deferred scroll after a picked page has loaded, giving the list time to take the
	 * new rows, then closes the loading dialog.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLLTO:
				int currentPage = msg.arg1;
				scrollToIndex(currentPage);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}

			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		setContentView(R.layout.activity_topic_detail);
		setTitle(getString(R.string.topics_detail));
		
		animator = (ViewAnimator) findViewById(R.id.topic_animator);
		retry = (RippleButton) findViewById(R.id.retry);//重试按钮
		retry.setOnRippleCompleteListener(this);
		
		post = getIntent().getParcelableExtra("post");//传递进来的post
		postId = getIntent().getStringExtra("post_id");
		// With only an id the header stays empty until the detail response arrives; with a Post
		// the id is taken from it, and with neither postId stays as the Intent gave it.
		if (post == null && !TextUtils.isEmpty(postId)) { // 第一次进入动画显示调取接口
			animator.setDisplayedChild(LOADDING);
			requestPostDetail();
		} else if (post != null) {
			postId = post.getPost_id();
		}
		initView();
		initData();
	}

	/**
	 * 请求post详情页面
	 */
	private void requestPostDetail() {
		PostDetailRequest req = new PostDetailRequest();
		req.setPost_id(postId);
		Request request = new Request(RequestHeader.create("zmb032"), req);// 添加请求请求头
		// Passes true only when the animator is not already showing its spinner.
		asynRequest(animator.getDisplayedChild() != LOADDING, request);
	}

	private void initView() {

		setRightActionItem(R.drawable.ic_action_item_more, R.string.more); // 设置导航栏右侧显示的图标样式
		topicDetailList = (SwipeRefreshListView) findViewById(R.id.topic_detail);
		topicDetailList.setLoadingFaildListener(new LazyloadListView.LoadingFaildListener() {

			@Override
			public void onLoadingFailed(int faildPage) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		replyPageBtn = (RippleButton) findViewById(R.id.reply_pages);
		bottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
		reply = (RippleButton) findViewById(R.id.reply);
		replyPageBtn.setOnRippleCompleteListener(this);
		reply.setOnRippleCompleteListener(this);
		
		// Inflated without a parent and added as the list header in initData, so every list
		// position is one more than its adapter index.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_topic_detail_reply, null);
		initHead();
	}

	@Override
	public void onActionBarItemClick(View actionItem, int position) {
		super.onActionBarItemClick(actionItem, position);
		// Only position 1 opens sharing, and only once the post is known; the share text is cut to
		// its first 200 characters, and the dialog is built once and reused afterwards.
		if (position == 1 && post != null) {
			String content = post.getPost_content();
			if (!TextUtils.isEmpty(content) && content.length() > 200) {
				content = content.substring(0, 200);
			}
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this, new BaseShareDialog.ShareItem(post.getPost_title(), content, post.getShare_url(),
						null, 101), postId, null);
			}
			shareDialog.show();
		}
	}

	private void initData() {
		mAdapter = new TopicPostReplyAdapter(this);
		mAdapter.setList(new ArrayList<PostReplyItem>());
		topicDetailList.addHeaderView(headerView);
		topicDetailList.setAdapter(mAdapter);
		mAdapter.setOnReplyItemClickListner(new TopicPostReplyAdapter.OnReplyItemClickListner() {

			@Override
			public void onReplyClick(int position) {
				// Replying needs the post owner's id, so taps are ignored until the post has
				// loaded; visitors are sent to login instead.
				if (post == null) {
					return;
				}
				if (!MomApplication.getInstance().getCurrentUser().isVisitor()) {
					PostReplyItem item = mAdapter.getList().get(position);
					TopicsPostReplyActivity.luanch(TopicDetailActivity.this, postId, "2", item, post.getUser_id(),
							mAdapter.getList().size());//回复评论
				} else {
					LoginActivity.launch(TopicDetailActivity.this);
				}
			}

			@Override
			public void onAvatarClick(int position) {
				PostReplyItem item = mAdapter.getList().get(position);
				// Tapping your own avatar does nothing; any other user's opens their home page.
				if (!item.getUser_id().equals(getCurrentUser().getId())) {
					HerHomeActivity.luanch(TopicDetailActivity.this, item.getUser_id(), item.getNick_name());
				}
			}

		});

		topicDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the header, so subtracting one gives the adapter index;
				// while the header is the first visible row nothing is updated.
				if (firstVisibleItem > 0 && currentVisiblePage != firstVisibleItem - 1) {
					mCurrentPage = currentPage(firstVisibleItem - 1);
					if (mCurrentPage > tPageCount) {
						tPageCount = mCurrentPage;
					}
					replyPageBtn.setText(mCurrentPage + "/" + (tPageCount != 0?tPageCount:1));
					currentVisiblePage = firstVisibleItem - 1;
				}

			}
		});
		fillList();
	}
	
	/**
	 * Maps an adapter index to a page from that reply's floor: below 20 gives page 1, otherwise
	 * floor / 20 + 1, so floor 20 gives 2 and floor 45 gives 3. An empty list uses floor "0", and
	 * a non-numeric floor makes parseInt throw.
	 */
	private int currentPage(int i) {
		if (i < 0) {
			i = 0;
		}
		String floor = "0";
		if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
			floor = mAdapter.getList().get(i).getReply_floor();
		}
		int rf = Integer.parseInt(floor);
		int cPage = 1;
		if (rf >= 20) {
			cPage = (rf / 20) + 1;
		}
		return cPage;
	}
	private void fillList() {
		PostReplyListRequest postDetail = new PostReplyListRequest();// 数据请求的基类
		postDetail.setPost_id(postId);// 请求回复当前view详情页
		postDetail.setPageSize(20);// 分页每页返回总数为20个数据
		PageableRequest request = new PageableRequest(RequestHeader.create("zmb009"), postDetail);
		// The filler owns paging: it sends the request page by page, appends each page's items to
		// the list and reports through the listeners below.
		filler = new DropDownLoadListViewFiller(this, request, topicDetailList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@SuppressWarnings("unchecked")
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Besides returning the page's items, stores the reply total for onFilled; a
				// response without data yields null.
				PageableResponse<PostReplyList> result = (PageableResponse<PostReplyList>) response;
				PostReplyList detail = result.getData();
				if (detail != null) {
					totalCount = detail.getCounts();
				}
				return detail != null ? detail.getItems() : null;
			}
		});

		filler.setOnFilledListenr(new LazyLoadListViewFiller.OnFilledListenr() {//列表加载成功
			@Override
			public void onFilled(int currentPage, boolean hasNextPage,
					org.lanravio.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
				mCurrentPage = currentPage;
				// Ceiling division by the page size: 45 replies give 3 pages, 40 give 2, and 0
				// gives 0, which the button shows as 1.
				tPageCount = (totalCount % 20 == 0)?(totalCount / 20):(totalCount / 20 + 1);
				
				// A page number beyond the computed count leaves the button text unchanged.
				if (currentPage <= tPageCount) {
					replyPageBtn.setText(currentPage + "/" + (tPageCount != 0?tPageCount:1));
				}
				// After a picker selection the scroll is posted 50 ms later, and the handler
				// dismisses the loading dialog; otherwise the dialog is dismissed here.
				if (isSelected) {
					Message msg = new Message();
					msg.what = SCROLLTO;
					msg.arg1 = currentPage;
					mHandler.sendMessageDelayed(msg, 50);
					if (!loadedPages.contains(mCurrentPage)) {
						loadedPages.add(mCurrentPage);
					}
					isSelected = false;
				} else {
					loadingDialog.dismiss();
					if (!loadedPages.contains(mCurrentPage)) {
						loadedPages.add(currentPage);
					}
				}
			}
		});
		
		filler.startFillList();
	}
	
	/**
	 * Row = position of the page in loadedPages times 20, plus one for the header; with
	 * loadedPages [3, 4], page 4 gives index 1 and row 21. This assumes every earlier loaded page
	 * holds a full 20 rows.
	 */
	private void scrollToIndex(final int currentPage) {
		int index = loadedPages.indexOf(currentPage);
		topicDetailList.setSelection(index * 20 + 1);
	}

	private void initHead() {
		topicTitleTv = (TextView) headerView.findViewById(R.id.header_topic_title);
		nickNameTv = (TextView) headerView.findViewById(R.id.header_topic_nickname);
		babyGrowTimeTv = (TextView) headerView.findViewById(R.id.header_baby_grow_time);
		topicContentTv = (TextView) headerView.findViewById(R.id.header_topic_content);
		topicTimeTv = (TextView) headerView.findViewById(R.id.header_topic_time);
		userCityTv = (TextView) headerView.findViewById(R.id.header_user_city);
		userAvatar = (RemoteImageView) headerView.findViewById(R.id.header_topic_avatar);
		imagesLay = (LinearLayout) headerView.findViewById(R.id.header_topic_pic_lay);
		refreshHeadUI();
	}

	private void refreshHeadUI() {
		if (post != null) {
			userAvatar.setDefaultImageResource(R.drawable.icon_avatar); // 默认头像
			userAvatar.setOnClickListener(this); 
			userAvatar.setPostProcessor(new RoundImageProcessor()); //圆形头像处理
			topicTitleTv.setText(post.getPost_title()); // 动态标题
			nickNameTv.setText(post.getNick_name()); // 用户昵称
			babyGrowTimeTv.setText("宝宝" + post.getBb_years());
			topicContentTv.setText(post.getPost_content()); // 动态文字内容
			topicTimeTv.setText(DateUtil.getPostTimeFormat(post.getPost_time()));//动态更新时间
			userCityTv.setText(post.getArea()); //地区
			userAvatar.setImageUri(post.getUser_img()); //用户头像

			// Large and small image URLs arrive as single strings joined by "@X@"; the large ones
			// are shown here and both sets go to the photo viewer.
			String[] images = null;
			if (!TextUtils.isEmpty(post.getPost_img_b())) {//动态评论的配图
				images = post.getPost_img_b().split("@X@");
			}
			
			String[] smallImages = null;
			if (!TextUtils.isEmpty(post.getPost_img_s())) {//动态评论的配图
				smallImages = post.getPost_img_s().split("@X@");
			}
			if (images != null) {
				imagesLay.removeAllViews();
				imagesLay.setVisibility(View.VISIBLE);
				final int len = images.length;
				for (int i = 0; i < len; i++) {
					String imgUrl = images[i];
					// Width and height are read from the third- and second-last
					// underscore-separated parts of the file name; if parsing fails the values
					// parsed so far stay and the rest stay 0.
					String[] imgs = imgUrl.split("_");
					int screenWidth = ViewUtils.getDisplayWidth();
					int width = 0;
					int height = 0;
					if (imgs != null && imgs.length > 2) {
						String widthString = imgs[imgs.length - 3];
						String heightString = imgs[imgs.length - 2];
						//reply_img_l_637_480_1434988790064.jpg
						try {
							width = Integer.parseInt(widthString);
							height = Integer.parseInt(heightString);
						} catch (Exception e) {
							Logger.e(e.getMessage());
						}
						
						// An image wider than a third of the screen is stretched to full width
						// with its height scaled to match: on a 1080 px screen a 637x480 image
						// gets height 480 * 1080 / 637 = 813.
						if (screenWidth/3 < width) {
							double wRidus = (double) screenWidth / width;
							double h = wRidus * height;
							height = (int) h;
						} 
					}
					LinearLayout.LayoutParams params;
					// Full width for scaled images, the parsed size when both dimensions are
					// known, otherwise wrap content.
					if (screenWidth/3 < width && height > 0) {
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
					}else if (height > 0 && width > 0) {
						params = new LinearLayout.LayoutParams(width,height);
					}else {
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					
					int marginTop = getResources().getDimensionPixelSize(R.dimen.h10);
					params.topMargin = marginTop;
					RemoteImageView replyImg = new RemoteImageView(this);
					replyImg.setDefaultImageResource(R.drawable.img_empty_l);
					replyImg.setScaleType(ImageView.ScaleType.FIT_XY);
					replyImg.setLayoutParams(params);
					replyImg.setImageUri(images[i]);
					imagesLay.addView(replyImg);
					// Binds the tap so the viewer opens on this image's index.
					albumsInitPostion(i, smallImages, images, replyImg);
				}

			} else {
				imagesLay.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * 点击图片打开大图浏览
	 */
	private void albumsInitPostion(final int postion,final String[] imagesSize,final String[] BigImagesSize, RemoteImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// 大图
					ArrayList<String> urls = new ArrayList<String>();
					ArrayList<String> smallUrls = new ArrayList<String>();
					for (int j = 0; j < BigImagesSize.length; j++) {
						urls.add(BigImagesSize[j]);
					}
					for (int k = 0; imagesSize != null && k < imagesSize.length; k++) {
						smallUrls.add(imagesSize[k]);
					}
					PhotoPagerActivity.launch(TopicDetailActivity.this, urls,smallUrls,postion);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareDialog != null) {
			shareDialog.onActivityResult(requestCode, resultCode, data);
		}
		// A result with request code 10101 carries either the new reply itself, which is appended
		// locally, or a floor. In that case the replies after the current list size are requested
		// with "zmb026" under the user's id, and doStuffWithResult appends them.
		if (resultCode == Activity.RESULT_OK && requestCode == 10101) {
			PostReplyItem item = data.getParcelableExtra("post_reply_item");
			String floor = data.getStringExtra("post_reply_floor");
			if (item != null) {
				mAdapter.getList().add(item); // 将当前回复的内容自己添加到适配器中
				mAdapter.notifyDataSetChanged();
			} else if (!TextUtils.isEmpty(floor)) {
				PostReplyListRequest req = new PostReplyListRequest();// 数据请求的基类
				req.setPost_id(postId);// 请求回复当前view详情页
				req.setReply_floor(String.valueOf(mAdapter.getList().size()));
				Request request = new Request(new RequestHeader("zmb026", getCurrentUser().getId()), req);
				asynRequest(request);
			}

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Results are told apart by the request's method name.
		if ("zmb026".equals(request.getMethod())) {
			PostReplyList resp = (PostReplyList) result.getData();
			List<PostReplyItem> items = resp.getItems();
			mAdapter.addAll(items);
		} else if ("zmb032".equals(request.getMethod())) {
				// Replaces the post with the fetched detail, leaves the spinner and redraws the
				// header.
				animator.setDisplayedChild(CONTENT);
				PostDetail postDetail = (PostDetail) result.getData();
				post = postDetail;
				refreshHeadUI();
		}
		
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only a failed detail request switches to the retry button; a toast is shown only for
		// error code -1.
		if ("zmb032".equals(request.getMethod())) {
			animator.setDisplayedChild(RETYR);
			if (error.getErrorCode() == -1) {
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_topic_avatar:
			// Same rule as reply avatars: your own avatar opens nothing.
			if (post != null && !post.getUser_id().equals(getCurrentUser().getId())) {
				HerHomeActivity.luanch(TopicDetailActivity.this, post.getUser_id(), post.getNick_name());
			}
			break;
		default:
			break;
		}
	}

	
	@SuppressWarnings("deprecation")
	private void showPageSelectDialog() {
		// At most one picker is shown at a time.
		if (dialog == null || !dialog.isShowing()) {
			int[] arrayOfInt = new int[2];
			int[] arraybottom = new int[2];
			replyPageBtn.getLocationOnScreen(arrayOfInt);
			bottomLay.getLocationOnScreen(arraybottom);
			int x = arrayOfInt[0];
			// The picker is placed at the page button's x and measured up from the screen bottom
			// to the top of the bottom bar, plus the h29 dimension.
			int y = arraybottom[1];
			dialog = new PagePickerDialog(this, tPageCount, mCurrentPage);
			dialog.setOnPagePickedListener(new PagePickerDialog.OnPagePickedListener() {
				@Override
				public void onPagePicked(int page) {
					System.out.println("page selected:" + page);
					mSelectPage = page;
					// A page already loaded is scrolled to directly, with page 1 meaning the first
					// row under the header. Otherwise, any page but the next one clears
					// loadedPages, resets the filler and restarts it at that page; the next page
					// just continues the filler. The loading dialog then stays up until onFilled
					// or the failure listener closes it.
					if (loadedPages.contains(page)) {
						if (page == 1) {
							topicDetailList.setSelection(1);
						} else {
							scrollToIndex(page);
						}
					} else {
						if (page != mCurrentPage + 1) { // 跳页
							loadedPages.clear();
							filler.reset();
							PageableRequest req = (PageableRequest) filler.getRequest();
							req.setCurrentPage(page);
							req.setPageSize(20);
							filler.startFillList();		
						} else {
							PageableRequest req = (PageableRequest) filler.getRequest();
							req.setPageSize(20);
							filler.startFillList();
						}
						loadingDialog.show();
					}
					// Set in both branches, so the coming onFilled scrolls to the page it loaded.
					isSelected = true;
					if (page <= tPageCount) {
						replyPageBtn.setText(page + "/" + tPageCount);
					}
				}
			});
			dialog.show(x + 1, getScreenHeight() - y + getResources().getDimensionPixelSize(R.dimen.h29));
		}
	}

	/**
	 * Entry point with a full Post; the header is shown at once and no detail request is made.
	 */
	public static void launch(Activity context, Post post) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("post", post);
		context.startActivity(intent);
	}

	/**
	 * Entry point with only an id; onCreate fetches the detail before the header can be filled.
	 */
	public static void launch(Activity context, String postId) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("post_id", postId);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the picker before the window goes away, so the dialog is not left attached to
		// a destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.reply_pages:
			// The picker opens only when there are at least two pages, and rapid repeated taps are
			// ignored.
			if (tPageCount >= 2) {
				if (!ViewUtils.isFastDoubleClick()) {
					showPageSelectDialog();					
				}
			}
			break;
		case R.id.reply:
			// Replying to the topic needs both the id and the loaded post, because the post
			// owner's id and the current reply count are passed on.
			if (!TextUtils.isEmpty(postId) && post != null) { 
				if (!MomApplication.getInstance().getCurrentUser().isVisitor()) {
					TopicsPostReplyActivity.luanch(this, postId, "1", null, post.getUser_id(), mAdapter.getList().size());//回复主题帖子
				} else {
					LoginActivity.launch(this);
				}
			}
			break;
		case R.id.retry:
			// Retry shows the spinner again and repeats the detail request.
			animator.setDisplayedChild(LOADDING);
			requestPostDetail();
			break;
		default:
			break;
		}
	}
}
