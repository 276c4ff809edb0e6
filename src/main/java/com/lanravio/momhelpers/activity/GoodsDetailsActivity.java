/*
 * Product detail screen: a pull-to-refresh list whose header shows an image carousel, name, price,
 * origin tags, postage, participant count and a fee table, and whose rows are detail images loaded
 * five per page. On creation and on each pull-down, requestApi fires two independent requests. The
 * GOODS_DETAIL request fills the header through doStuffWithResult. The GOODS_DETAIL_BOTTOM request
 * pages the list through a DropDownLoadListViewFiller. A Handler advances the carousel every four
 * seconds and posts the fee table to the header form, and the buy button opens a
 * ChooseGoodsTypeDialog for the loaded item, guarded against rapid repeat taps.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.GoodsDetailImgAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.BottomGoodsImgs;
import com.lanravio.momhelpers.api.entity.TopGoodsImgs;
import com.lanravio.momhelpers.api.request.GoodsDetailPageableRequest;
import com.lanravio.momhelpers.api.request.GoodsDetailRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.GoodsDetailBottomResponse;
import com.lanravio.momhelpers.api.response.GoodsDetailResponse;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.ChooseGoodsTypeDialog;
import com.lanravio.momhelpers.widget.FormView;
import com.lanravio.momhelpers.widget.LoopViewPager;
import com.lanravio.momhelpers.widget.SquarePageIndicator;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;
import com.lanravio.momhelpers.widget.TagWebSiteView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLazyLoadListView;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * [商品详情]
 */
@SuppressWarnings({ "unchecked"})
public class GoodsDetailsActivity extends NetworkActivity implements
		AdapterView.OnItemClickListener, OnRippleCompleteListener {

	private SwipeRefreshListView goodsDetailList;
	private GoodsDetailImgAdapter mAdapter;
	protected int position;

	private TextView goodsNameTv;
	private LoopViewPager goodsPager;
	private TextView finallyPriceTv;
	private TagWebSiteView comfromAreaTag;
	private TextView postageTv;
	private TextView partInCountsTv;
	private RippleButton buyBtn;
	private FormView formIv;
	
	private GoodsPagerAdapter pagerAdapter;
	private SquarePageIndicator indicator;
	
	private ChooseGoodsTypeDialog dialog;
	// Product id from the "goods_id" extra, sent in both the detail and the image-list requests.
	private String goodsId;
	// False until the first non-null detail response; requestGoodsDetailInfo passes its negation
	// to asynRequest, so only requests made before then pass true.
	private boolean hadInit;
	private RippleView left;
	// Carousel image URLs in page order, handed to PhotoPagerActivity when a page is tapped.
	protected ArrayList<String> imgs = new ArrayList<String>();
	private DropDownLoadListViewFiller filler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		getSupportedActionBar().setVisibility(View.GONE);
		goodsId = getIntent().getStringExtra("goods_id");
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Ends any pull-down refresh indicator still showing when the screen comes back.
		if (goodsDetailList != null) {
			goodsDetailList.onDropDownComplete();
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results reach the base class; canceled or other results are dropped here.
		if(resultCode == Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * [初始化View]
	 */
	private void initView() {
		goodsDetailList = (SwipeRefreshListView) findViewById(R.id.goodes_detail_list);
		left = (RippleView) findViewById(R.id.bar_left);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.header_goods_detail, null);
		initHeader(headerView);

		mAdapter = new GoodsDetailImgAdapter(this);
		mAdapter.setList(new ArrayList<BottomGoodsImgs>());

		// list设置
		goodsDetailList.setDivider(null);
		goodsDetailList.setDividerHeight(0);
		goodsDetailList.addHeaderView(headerView);
		goodsDetailList.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);
		// The image list asks for five images per page of this product; the filler keeps this
		// request, and requestBottomImg resets its proxy on refresh.
		GoodsDetailPageableRequest body = new GoodsDetailPageableRequest();
		body.setItems_id(goodsId );
		body.setPageSize(5);
		PageableRequest request = new PageableRequest(RequestHeader.create(ZMBApi.GOODS_DETAIL_BOTTOM), body);
        filler = new DropDownLoadListViewFiller(this, request, goodsDetailList);
		filler.setCollectionFetcher(new CollectionFetcher() {
			
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// The filler's response for this request is cast to a paged list of bottom images.
				// The fetch also ends the refresh indicator and returns null when there is no data
				// or the item list is empty.
				PageableResponse<GoodsDetailBottomResponse> result = (PageableResponse<GoodsDetailBottomResponse>) response;
				goodsDetailList.onDropDownComplete();
				return result.getData() != null ? newGoodsDetailImage(result.getData().getItems()) : null;
			}
		});
		
		filler.setOnFilledListenr(new LazyLoadListViewFiller.OnFilledListenr() {
			
			@Override
			public void onFilled(int currentPage, boolean hasNextPage,
					org.lanravio.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
				// Called on every fill, whatever hasNextPage is, to keep the footer hidden once no
				// pages remain.
				goodsDetailList.setShowFooterWhenNoMore(false);
			}
		});
		
        goodsDetailList.setOnDropDownListener(new DropDownLazyLoadListView.OnDropDownListener() {

			@Override
            public void onDropDown(DropDownLazyLoadListView lazyLoadListView) {
                // A pull-down reloads both the header details and the image list.
                requestApi();
            }
        });
		
		left.setOnRippleCompleteListener(this);
	}

	private void initHeader(View headerView) {
		goodsPager = (LoopViewPager) headerView.findViewById(R.id.goods_pager);
		indicator = (SquarePageIndicator) headerView.findViewById(R.id.goods_pager_indicator);
		goodsNameTv = (TextView) headerView.findViewById(R.id.detail_goods_name_tv);
		finallyPriceTv = (TextView) headerView.findViewById(R.id.finally_price_tv);
		comfromAreaTag = (TagWebSiteView) headerView.findViewById(R.id.comfrom_area_layout);
		postageTv = (TextView) headerView.findViewById(R.id.postage_tv);
		partInCountsTv = (TextView) headerView.findViewById(R.id.part_in_counts_tv);
		buyBtn = (RippleButton) headerView.findViewById(R.id.buy_btn);
		formIv = (FormView) headerView.findViewById(R.id.form_iv);
		buyBtn.setOnRippleCompleteListener(this);
	}

	/**
	 * [初始化数据]
	 */
	private void initData() {
		requestApi();
	}

	private void requestApi() {
		// 商品详情，非列表
		requestGoodsDetailInfo();
		// 商品详情图片列表
		requestBottomImg();

	}

	private void requestBottomImg() {
		// 下部图片列表
		if (filler != null) {
			// On the first load the filler starts directly. On a refresh the list and the request
			// proxy are reset and the page size of five is set again before filling.
			if (mAdapter.getList().size() == 0) {
				filler.startFillList();
			} else {
				goodsDetailList.reset();
				filler.getRequestProxy().reset();
				filler.getRequestProxy().setPageSize(5);
				filler.startFillList();
			}
		}
	}

	// Sets each image's width and height from its URL, which carries them as the third- and
	// second-last underscore-separated parts. For example, "a_640_480_b.jpg" splits into four
	// parts and gives width 640 and height 480. Returns null for a null or empty list, so the
	// filler receives no items.
	private List<BottomGoodsImgs> newGoodsDetailImage(List<BottomGoodsImgs> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			String imgUrl = list.get(i).getP_url();
			// 图片尺寸取自url中倒数第三、第二段
			String[] urlArray = imgUrl.split("_");
			// URLs with fewer than three parts keep whatever size the item already had.
			if (urlArray != null && urlArray.length > 2) {
				String widthStr = urlArray[urlArray.length - 3];
				String heightStr = urlArray[urlArray.length - 2];
				// Screen size is the fallback. Height is parsed first, so if only the width fails,
				// the parsed height is kept with the screen width; if the height fails, both stay
				// at screen size.
				int width = getScreenWidth();
				int height = getScreenHeight();
				try {
					height = Integer.parseInt(heightStr);
					width = Integer.parseInt(widthStr);
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
				list.get(i).setWidth(width);
				list.get(i).setHeight(height);
			}
		}
		return list;
	}

	private void requestGoodsDetailInfo() {
		GoodsDetailRequest body = new GoodsDetailRequest();
		body.setItems_id(goodsId);
		Request request = new Request(
				RequestHeader.create(ZMBApi.GOODS_DETAIL), body);
		asynRequest(!hadInit, request);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (ZMBApi.GOODS_DETAIL.equals(request.getMethod())) {
			GoodsDetailResponse resp = (GoodsDetailResponse) result.getData();
			// A null payload changes nothing in the header or on the buy button.
			if(resp != null){
				refresh(resp);
				goodsDetailList.onDropDownComplete();
				hadInit = true;
				// A sold-out item gets a disabled button with sold-out text; the other branch only
				// re-enables the button and sets no text.
				if(resp.isSoldOut()){
					buyBtn.setEnabled(false);
					buyBtn.setText("已售罄");
					buyBtn.setClickable(false);
				}else{
					buyBtn.setEnabled(true);
					buyBtn.setClickable(true);
				}
			}
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// A failed detail request shows its error message, ends the refresh indicator and disables
		// buying; image-list failures are not handled here.
		if(ZMBApi.GOODS_DETAIL.equals(request.getMethod())){
			ToastMaster.shortToast(error.getCauseMessage());
			goodsDetailList.onDropDownComplete();
			buyBtn.setEnabled(false);
			buyBtn.setClickable(false);
		}
	}

	// Product website URL, opened by the second origin tag.
	private String fromeSite;
	private GoodsDetailResponse goodsItem;
	// Fee table rows, with titles under keys 11 to 14 and values under keys 21 to 24, handed to
	// formIv when TOP_BANNER is handled.
	SparseArray<String> titleList = new SparseArray<String>();
	SparseArray<String> contentList = new SparseArray<String>();
	private void refresh(GoodsDetailResponse resp) {
		this.goodsItem = resp;
		goodsNameTv.setText(resp.getItems_name());
		finallyPriceTv.setText(String.format(getString(R.string.rmb), resp.getItems_price()));
		fromeSite = resp.getFrom_site();
		List<String> tagList = new ArrayList<String>();

		// Tag 0 combines the origin, the currency symbol and the old price; tag 1 is the site
		// link.
		tagList.add(String.format(getString(R.string.comfrom_area), resp.getItems_from() + resp.getTarget_currency_symbol(), resp.getOld_items_price() ));
		tagList.add("官网链接");
		comfromAreaTag.setTags((tagList));
		comfromAreaTag.setOnTagClickListener(new TagWebSiteView.OnTagClickListener() {
			
			@Override
			public void onTagClick(int position) {
				// Only the second tag opens the site; a null URL or a URL no app can open throws,
				// and the empty catch ignores it.
				if(position == 1){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fromeSite));
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		
		postageTv.setText(goodsItem.getFreight_explanation());
		
		int currentP = resp.getCurrent_peoples();
		int maxP = resp.getMax_peoples();
		int minP = resp.getMin_peoples();
		// For example, with max 10, min 5 and current 3 the suffix is "(还差2人)". Any current count
		// of 10 or more gives "(已满)", and a count from 5 to 9 gives no suffix.
		String suffix = currentP >= maxP ? "(已满)" : (minP > currentP ? "(还差"+(minP-currentP)+"人)":"");
		partInCountsTv.setText(String.format(getString(R.string.part_in_counts), resp.getCurrent_peoples()) + suffix);
		
		// 表格内容
		titleList.clear();
		titleList.put(11, "币种");
		titleList.put(12, "汇率");
		titleList.put(13, "国际运费");
		titleList.put(14, "国内运费");
		
		contentList.put(21, resp.getTarget_currency_name());
		contentList.put(22, resp.getExchange_rateString());
		contentList.put(23, String.format(getString(R.string.rmb), resp.getInternational_freight()));
		contentList.put(24, String.format(getString(R.string.rmb), resp.getInside_freight()));
		// The form is filled from the handler rather than directly, so it runs on a later
		// message-loop pass after refresh returns.
		mHandler.sendEmptyMessage(TOP_BANNER);
		initPager(resp.getP_list());
	}

	
	private void initPager(List<TopGoodsImgs> list) {
		// A null or empty list keeps the previous carousel and its auto-advance state.
		if(list == null || list.size() == 0){
			return;
		}
		imgs.clear();
		for (int i = 0, len = list != null ? list.size() : 0; i < len; i++) {
			imgs.add(list.get(i).getP_url());
		}
		pagerAdapter = new GoodsPagerAdapter(list);
		goodsPager.setAdapter(pagerAdapter);
		indicator.setViewPager(goodsPager);
		pagerAdapter.setOnPagerItemClickListener(new OnPagerItemClickListener() {
			
			@Override
			public void onPagerItemClick(int position) {
				PhotoPagerActivity.launch(GoodsDetailsActivity.this, imgs, imgs, position);
			}
		});
		// Schedules the first tick when there are at least two images and none is pending; in
		// every other case it removes any pending tick.
		if (list != null && list.size() > 1 && !mHandler.hasMessages(AUTO)) {
			mHandler.sendEmptyMessageDelayed(AUTO, DELAY_TIME);
		} else {
			mHandler.removeMessages(AUTO);
		}
	}

	// Handler message codes for a carousel tick and for filling the fee form, with the tick
	// interval in milliseconds.
	private final int AUTO = 10;
	private final long DELAY_TIME = 4000L;
	private final int TOP_BANNER = 11;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				// Each tick moves one page forward and schedules the next, so ticks continue every
				// DELAY_TIME until removed in initPager or onDestroy.
				int index = goodsPager.getCurrentItem();
				goodsPager.setCurrentItem(index + 1);
				mHandler.sendEmptyMessageDelayed(AUTO, DELAY_TIME);
				break;
			case TOP_BANNER:
				formIv.setTitleAndContentList(titleList, contentList);
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private static long lastClickTime;

	// Returns true when called within 600 ms of the previous call, and every call records its
	// time. With taps at 0, 400, 900 and 1600 ms, the first passes, the next two are blocked (gaps
	// of 400 and 500), and the last passes (gap of 700). The time is static, so all instances
	// share the window, and onDestroy clears it.
	private static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (600 < timeD) {
			lastClickTime = time;
			return false;
		}
		lastClickTime = time;
		return true;
	}

	
	// Opens the detail screen for a product and expects a result under requestCode.
	public static void launchForResult(Activity context, int requestCode, String goodsId) {
		Intent intent = new Intent(context, GoodsDetailsActivity.class);
		intent.putExtra("goods_id", goodsId);
		context.startActivityForResult(intent, requestCode);
	}
	
	// Opens the detail screen for a product without expecting a result.
	public static void launch(Activity context, String goodsId) {
		Intent intent = new Intent(context, GoodsDetailsActivity.class);
		intent.putExtra("goods_id", goodsId);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		lastClickTime = 0;

		// Pending ticks are removed so the handler stops moving the carousel after the screen is
		// destroyed.
		mHandler.removeMessages(AUTO);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			back();
			break;
		case R.id.buy_btn:
			if(!isFastDoubleClick()){
				if(goodsItem != null ){
					// One dialog is created lazily and reused, taking the latest item on later
					// taps; nothing opens before the details have loaded.
					if(dialog == null){
						dialog = new ChooseGoodsTypeDialog(this, goodsItem);
					}else{
						dialog.setData(goodsItem);
					}
					dialog.show();
				}
			}
			break;
		}
	}
	
	// Carousel adapter that wraps each image in a tappable RippleView; a tap reports the page
	// position to the listener.
	class GoodsPagerAdapter extends PagerAdapter{

		List<TopGoodsImgs> goodsImgList;
		private OnPagerItemClickListener onPagerItemClickListener;
		
		public GoodsPagerAdapter(List<TopGoodsImgs> list) {
			this.goodsImgList = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the page from goodsPager rather than from the container passed in; this
			// adapter is only ever set on goodsPager.
			goodsPager.removeView((View) object);
		}

		@Override
		public int getCount() {
			// initPager only creates this adapter with a non-empty list, so the count is at least
			// one.
			return goodsImgList.size();
		}
		
		public List<TopGoodsImgs> getItemList() {
			return goodsImgList;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Each page is a new RippleView holding a full-size RemoteImageView, with a
			// placeholder shown until the URL's image loads.
			final RippleView item = new RippleView(GoodsDetailsActivity.this);
			RemoteImageView iv = new RemoteImageView(GoodsDetailsActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setDefaultImageResource(R.drawable.img_empty_l);
			iv.setImageUri(goodsImgList.get(position).getP_url());
			item.setOnRippleCompleteListener(new OnRippleCompleteListener() {
				
				@Override
				public void onComplete(View rippleView) {
					if(onPagerItemClickListener != null){
						onPagerItemClickListener.onPagerItemClick(position) ;
					}
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			item.addView(iv, params);
			((LoopViewPager) container).addView(item);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		
		public void setOnPagerItemClickListener(
				OnPagerItemClickListener onItemClickListener) {
			this.onPagerItemClickListener = onItemClickListener;
		}
	}
	// Callback for a tap on a carousel page, given that page's position.
	public interface OnPagerItemClickListener{
		public void onPagerItemClick(int position);
	}
}
