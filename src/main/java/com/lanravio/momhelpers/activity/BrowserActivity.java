/*
 * Opens an article's URL in a WebView with JavaScript enabled. handleIntent copies title, summary,
 * URL and id from the HomeArticle extra, and initUI then sets up the views and starts loading.
 * That order is needed because initUI reads title and url. The WebViewClient callbacks switch a
 * ViewAnimator between the page (child 0) and an error prompt (child 1) based on isLoadError, and
 * the refresh button reloads only while no load is marked in progress. Back walks the WebView
 * history before leaving.
 */
package com.lanravio.momhelpers.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.ShareArticleDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 功能简述
 * 在网页中打开文章链接
 */
public class BrowserActivity extends ActionBarActivity {

	private ViewAnimator mViewAnimator;
	private TextView mPromptView;
	private ProgressBar mProgressBar;

	private Button mRefreshButton;

	/**
	 * Set by onReceivedError and cleared only by a refresh click; onPageFinished reads it to
	 * choose the child to show.
	 */
	private boolean isLoadError = false;
	
	/**
	 * Set true when loading starts and cleared only in onReceivedError, so the refresh button acts
	 * only after an error.
	 */
	protected boolean isLoading = false;

	protected WebView mWebview;

	protected String title;

	private String url;

	private String content;

	private String articleId;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		setRightIcon();
		handleIntent();
		initUI();
	}
	
	/**
	 * Subclasses may override this to change or drop the right action item.
	 */
	protected void setRightIcon()
	{
		setRightActionItem(R.drawable.ic_action_item_more, R.string.more);
	}
	
	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if (position == 1) {
			// Unlike ArticleActivity, the article summary is used as the share text.
			ShareArticleDialog dialog = new ShareArticleDialog(this, new BaseShareDialog.ShareItem(title, content, url, null, 100), articleId);
			dialog.show();
		}
	}
	

	protected void handleIntent() {
		HomeArticle article = (HomeArticle) getIntent().getSerializableExtra("article");
		// With no article extra, title, url and id stay null, and loadingUrl passes a null url to
		// the WebView.
		if (article != null) {
			title = article.getTitle();
			content = article.getSummry();
			url = article.getArticle_url();
			articleId = article.getArticle_id();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initUI() {
		setTitle(title);
		setLeftActionItem(R.drawable.appback);
		mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
		mPromptView = (TextView) findViewById(R.id.net_prompt_view);
		mPromptView.setText(R.string.loading);

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mRefreshButton = (Button) findViewById(R.id.circularButton);
		mRefreshButton.setOnClickListener(onCirclButton);

		mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(mWebViewClient);
		loadingUrl();
	}

	protected void loadingUrl() {
		mWebview.loadUrl(url);
		isLoading = true;
	}

	private View.OnClickListener onBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished also fires for a failed load, so the error flag keeps the prompt
			// shown instead of flipping back to the page.
			if (isLoadError) {
				mViewAnimator.setDisplayedChild(1);
			} else {
				mViewAnimator.setDisplayedChild(0);
			}
			mProgressBar.setVisibility(View.GONE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isLoadError = true;
			isLoading = false;
			mViewAnimator.setDisplayedChild(1);
			mProgressBar.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);
			mPromptView.setText(R.string.net_un_link);
		}
	};

	private View.OnClickListener onCirclButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores taps while a load is marked in progress; it resets the error flag first so
			// the next onPageFinished shows the page.
			if (!isLoading) {
				isLoadError = false;
				isLoading = true;
				mPromptView.setText(R.string.loading);
				mWebview.reload();
				mProgressBar.setVisibility(View.VISIBLE);
				mRefreshButton.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebview != null) {
			// Releases the WebView's native resources once the activity is gone.
			mWebview.destroy();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open while the page still has
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) { // 表示按返回键
			mWebview.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void launch(Context context, HomeArticle article) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("article", article);
		context.startActivity(intent);
	}

}
