/*
 * Full-screen photo viewer that pages through a list of photo URLs passed in the launching intent
 * and shows an "n/total" counter. handleIntent runs on create and again for each new intent. Each
 * run builds a fresh adapter over the large-photo list, jumps to the requested index and installs
 * a page listener that updates the counter and the position field. The inner adapter creates one
 * PhotoView per page and keeps a reference to the page currently on screen. On destroy the pager
 * is emptied and detached before the URL lists are cleared.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.activity.BaseActivity;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.photoview.PhotoView;
import com.lanravio.momhelpers.widget.HackyViewPager;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity {

	/**
	 * Index of the page last selected by swiping; written only by the page-change listener.
	 */
	protected int position;
	private HackyViewPager mViewPager;
	private ArrayList<String> bigphotosUrls;
	private SamplePagerAdapter adapter;
	private TextView photoCountTv;
	
	private ArrayList<String> smallphotosUrls;
	private String tileContent;
	
    public static final String PHOTOS= "phtogagerstrs";
    public static final String SMALL_PHOTOS= "smallphtogagerstrs";
	public static final String POSIOTION = "position";
	public static final String ALBUMS_KEY = "albumskey";
	public static final String TITLE_CONTENT = "titlecontentkey";
	private static final String IS_PREVIEW = "is_preview";
	private static final int REQUEST_CODE_FOR_USER_ALBUMS = 200;
	private static final int REQUEST_CODE_FOR_MY_ALBUMS = 100;
	public static final String IS_MY_ALBUMS = "albunsisme";
	public static final String IS_DOWNLOAD_UI = "downloadui";

	private LinearLayout footer;
	private LinearLayout sharePic, downloadpic, setPic;

	private boolean canDownload;

	private boolean isMeAlbum,isPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_pager);
		mViewPager = (HackyViewPager) findViewById(R.id.hackpager);
		photoCountTv = (TextView) findViewById(R.id.photo_counts);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		bigphotosUrls = intent.getStringArrayListExtra(PHOTOS);
		smallphotosUrls = intent.getStringArrayListExtra(SMALL_PHOTOS);
		// Start index, 0 when absent; shown one-based, e.g. index 0 of 5 URLs reads "1/5".
		int postion = intent.getIntExtra(POSIOTION, 0);
		adapter = new SamplePagerAdapter(bigphotosUrls);

		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(postion);
		
		// Captured as a final value for the listener; a new intent installs a new listener with
		// its own count.
		final int allCouts = bigphotosUrls.size();
		photoCountTv.setText(postion+1+"/"+allCouts);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int position) {
				PhotoPagerActivity.this.position = position;
				photoCountTv.setText(position+1+"/"+allCouts);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	public static void launch(Context mContext, ArrayList<String> urlPaths, ArrayList<String> smallPaths, int position){
		try {
			// Launch only when there is at least one URL; a null or empty list shows a "no image"
			// toast instead.
			if (urlPaths != null && urlPaths.size() > 0) {
				Intent intent = new Intent(mContext, PhotoPagerActivity.class);
				intent.putStringArrayListExtra(PHOTOS, urlPaths);
				// The small-photo list is passed along, but the adapter pages only through the
				// large ones.
				intent.putStringArrayListExtra(SMALL_PHOTOS, smallPaths);
				intent.putExtra(POSIOTION, position);
				mContext.startActivity(intent);
			}else{
				ToastMaster.popToast(mContext, mContext.getResources().getString(R.string.image_noloading));
			}
		} catch (Exception e) {
			// Any exception while launching is logged and swallowed, so the caller never sees it.
			Logger.e("eeeee" + e.getMessage());
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		/**
		 * Page most recently made primary by the pager; returned by getCurrentView.
		 */
		private PhotoView photoView;
		ArrayList<String> photosPath;
		ArrayList<String> smallPath;
		
		public SamplePagerAdapter(ArrayList<String> photos) {
			this.photosPath = photos;
		}

		@Override
		public int getCount() {
			return photosPath.size();
		}

		public View getCurrentView() {

			return photoView;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView per page, with a default image resource set before the URI.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setDefaultImageResource(R.drawable.img_empty_l);
			photoView.setImageUri(photosPath.get(position));
			// 通过LayoutParams来控制显示的布局
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The pager calls this with the object from instantiateItem, which is the PhotoView
			// itself, so the cast holds.
			photoView = (PhotoView) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Pages are not reused; a destroyed page's view is simply removed.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view as its key, so identity comparison is enough.
			return view == object;
		}
	}

	@Override
	protected void onDestroy() {
		// The views are removed and the adapter detached before the lists are cleared, so the
		// pager no longer reads lists that are about to be emptied.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(null);
		if(bigphotosUrls != null)
			bigphotosUrls.clear();
		if(smallphotosUrls != null)
			smallphotosUrls.clear();
		super.onDestroy();
		Logger.i("HTTP", "photoPageAc--->onDestory()");
	}
}
