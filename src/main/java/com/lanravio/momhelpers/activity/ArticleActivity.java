/*
 * Shows one article's detail. onCreate fills the header (title, source line, picture) from the
 * HomeArticle in the launch intent, then sends a "zmb033" detail request for that article id while
 * a loading dialog is up. When the result arrives, doStuffWithResult stores the HTML body and runs
 * thread t's body on a fresh thread, which turns the HTML into a Spanned and downloads inline
 * images. The thread posts the result to handler, which closes the dialog and sets the text on the
 * UI thread. A failed request closes the dialog and shows the retry view; tapping it sends the
 * request again.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.ArticleDetailRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.ShareArticleDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 
 * 功能简述 文章详情
 */
public class ArticleActivity extends NetworkActivity {
	/**
	 * 文章标题
	 */
	private TextView articleTitleTv;

	private String title;

	/**
	 * 作者名称
	 */
	private TextView authorNameTv;

	private String authorName;

	/**
	 * 文章内容
	 */
	private TextView articleContentTv;

	private String content;

	/**
	 * 文章图片
	 */
	private RemoteImageView articlePicImg;

	private String articleIcon;

	private LoadingDialog loginLoadingDialog;

	/**
	 * 文章的id
	 */
	private String articleId;

	/**
	 * 重试
	 */
	private TextView retry;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		setRightActionItem(R.drawable.ic_action_item_more, R.string.more);
		// Order matters: initUI must bind the views before refreshHeader writes into them, and
		// handleIntent must set articleId before initContent sends it.
		initUI();
		handleIntent();
		initContent();
	}

	private void initContent() {
		loginLoadingDialog.show();
		ArticleDetailRequest requestBody = new ArticleDetailRequest();
		requestBody.setArticle_id(articleId);
		Request request = new Request(RequestHeader.create("zmb033"), requestBody);
		asynRequest(false, request);
	}

	private void handleIntent() {
		// Both lookups read the "article" key that launch writes; when the intent carries any
		// extras, the bundle result replaces the first one.
		HomeArticle article = (HomeArticle) getIntent().getSerializableExtra("article");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			article = (HomeArticle) bundle.get("article");
		}
		refreshHeader(article);

	}

	private void initUI() {
		articleTitleTv = (TextView) findViewById(R.id.article_title);
		authorNameTv = (TextView) findViewById(R.id.author_name);
		articleContentTv = (TextView) findViewById(R.id.article_content);
		articlePicImg = (RemoteImageView) findViewById(R.id.article_pic);
		retry = (TextView) findViewById(R.id.article_retry);
		retry.setOnClickListener(this);
		// The dialog is created once and cannot be dismissed by an outside touch, so it stays up
		// until dismissLoading runs on success, failure or destroy.
		if (loginLoadingDialog == null) {
			loginLoadingDialog = new LoadingDialog(this);
			loginLoadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void refreshHeader(HomeArticle article) {
		title = article.getTitle();
		url = article.getArticle_url();
		articleId = article.getArticle_id();
		authorName = article.getNick_name();
		articleIcon = article.getArticle_icon();
		setTitle(title);
		articleTitleTv.setText(title);
		authorNameTv.setText("来源：" + authorName);
		articlePicImg.setDefaultImageResource(R.drawable.topic_def_pic_n);
		articlePicImg.setImageUri(articleIcon);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		// Position 1 opens the share dialog; the title serves as both share title and text, with
		// the article URL and id.
		if (position == 1) {
			ShareArticleDialog dialog = new ShareArticleDialog(this, new BaseShareDialog.ShareItem(title, title, url, null,
					100), articleId);
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.article_retry:
			initContent();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so this Handler is bound to the main looper and
	 * handleMessage can touch views. Code 257 is the one message thread t sends.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 257) {
				dismissLoading();
				articleContentTv.setText((Spanned) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * t is never started itself; doStuffWithResult wraps it in a new Thread each time. A retry
	 * therefore runs the body again instead of restarting the same Thread, which would throw
	 * IllegalThreadStateException.
	 */
	Thread t = new Thread(new Runnable() {

		@Override
		public void run() {
			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					URL url;
					try {
						url = new URL(source);
						// Blocking download, called once per image source during fromHtml, which
						// is why the conversion runs off the UI thread; a bad URL or IO failure
						// leaves the drawable null.
						drawable = Drawable.createFromStream(url.openStream(), null); // 获取网路图片
						if (drawable != null) {
							// A Drawable built from a stream has empty bounds, so without this the
							// image would take no space and not be drawn.
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return drawable;
				}
			};
			// content was set by doStuffWithResult before the thread was started.
			Spanned test = Html.fromHtml(content, imageGetter, null);
			Message msg = Message.obtain();
			msg.what = 257;
			msg.obj = test;
			handler.sendMessage(msg);
		}
	});

	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if ("zmb033".equals(request.getMethod())) {
			retry.setVisibility(View.GONE);
			HomeArticle article = (HomeArticle) result.getData();
			content = article.getArticle_content();
			// url is null only when the intent's article had no URL, so the header is refilled
			// from the detail response; otherwise the intent's values stay.
			if (url == null) {
				refreshHeader(article);
			}
			new Thread(t).start();
		}
	};

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		dismissLoading();
		retry.setVisibility(View.VISIBLE);
	}

	/**
	 * The guards let this be called from the result, failure and onDestroy paths even when the
	 * dialog is already gone.
	 */
	private void dismissLoading() {
		if (loginLoadingDialog != null && loginLoadingDialog.isShowing()) {
			loginLoadingDialog.dismiss();
		}
	}

	public static void launch(Context context, HomeArticle article) {
		Intent intent = new Intent(context, ArticleActivity.class);
		intent.putExtra("article", article);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
}
