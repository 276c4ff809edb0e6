/*
 * Shows one article in a WebView, with a share menu and a way to retry a failed load. launch puts
 * a HomeArticle into the intent. onCreate reads it in handleIntent before initUI, so url is set
 * when loadingUrl runs. The WebViewClient and the ripple refresh listener share isLoadError and
 * isLoading. Together they switch the ViewAnimator between child 0 and the error prompt child 1,
 * and show or hide the progress bar and refresh button. The back key walks the WebView history
 * before leaving.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class ArticleBrowserActivity extends ActionBarActivity {
    protected String title;
    private String content;
    private String articleId;
    private String articleIcon;
    private String url;
    protected WebView mWebview;
    private ProgressBar mProgressBar;
    private ViewAnimator mViewAnimator;
    private RippleButton mRefreshButton;
    private TextView mPromptView;
    /**
     * Created on the first share click and then kept, so later clicks reuse the share item built
     * from the article fields at that time.
     */
    private ShareDialog dialog;
    /**
     * Set by onReceivedError and cleared only by a refresh, so onPageFinished, which still fires
     * after an error, keeps the error child shown.
     */
    private boolean isLoadError = false;
    /**
     * Set when a load starts and cleared only in onReceivedError, so the refresh listener acts
     * only after a failed load.
     */
    protected boolean isLoading = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setRightIcon();
        handleIntent();
        initUI();
    }

    protected void setRightIcon() {
        setRightActionItem(R.drawable.ic_action_item_more, R.string.more);
    }

    @Override
    protected void onActionBarItemClick(final View view, final int position) {
        super.onActionBarItemClick(view, position);
        // Position 1 opens the share dialog; other positions are left to the superclass.
        if (position == 1) {
            if (dialog == null) {
                dialog = new ShareDialog(this, new BaseShareDialog.ShareItem(title, content, url, null, 100), articleId,
                        articleIcon);
            }
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            // Forwarded so a share flow that started another activity receives its result; nothing
            // happens if the dialog was never opened.
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void handleIntent() {
        HomeArticle article = (HomeArticle) getIntent().getSerializableExtra("article");
        Bundle bundle = getIntent().getExtras();
        // When extras exist, the article is read again from them under the same key; with no
        // extras it stays null and every article field stays null.
        if (bundle != null) {
            article = (HomeArticle) bundle.getSerializable("article");
        }
        if (article != null) {
            title = article.getTitle();
            content = article.getIntruduction();
            // With no introduction, the title doubles as the share text.
            if (content == null) {
                content = title;
            }
            url = article.getArticle_url();
            articleId = article.getArticle_id();
            articleIcon = article.getArticle_icon();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initUI() {
        setTitle("文章详情");
        setLeftActionItem(R.drawable.appback);
        mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
        mPromptView = (TextView) findViewById(R.id.net_prompt_view);
        mPromptView.setText(R.string.loading);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        mRefreshButton = (RippleButton) findViewById(R.id.circularButton);
        mRefreshButton.setOnRippleCompleteListener(onCirclButton);

        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // The client must be set before loadingUrl so that errors and page completion reach the
        // handlers below.
        mWebview.setWebViewClient(mWebViewClient);
        loadingUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private View.OnClickListener onBack = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ArticleBrowserActivity.this.finish();
        }
    };
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // After an error, the flag keeps child 1, the prompt set in onReceivedError, on
            // screen; otherwise child 0 is shown.
            if (isLoadError) {
                mViewAnimator.setDisplayedChild(1);
            } else {
                mViewAnimator.setDisplayedChild(0);
            }
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                final String failingUrl) {
            isLoadError = true;
            isLoading = false;
            mViewAnimator.setDisplayedChild(1);
            mProgressBar.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mPromptView.setText(R.string.net_un_link);
        }
    };

    protected void loadingUrl() {
        // The open_type parameter is joined with an ampersand, so the article url is expected to
        // carry a query string already.
        mWebview.loadUrl(url + "&open_type=1");
        isLoading = true;
    }

    private OnRippleCompleteListener onCirclButton = new OnRippleCompleteListener() {
        @Override
        public void onComplete(final View v) {
            if (!isLoading) {
                // Clearing the error flag first lets onPageFinished show child 0 if the reload
                // succeeds; reload repeats the current page rather than building the url again.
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
        // The null check covers a destroy that happens before initUI has assigned the WebView.
        if (mWebview != null) mWebview.destroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back steps through the page history first and closes the activity only when no earlier
        // page is left.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()){//表示按返回键 时的操作
            mWebview.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void launch(final Context ctx, final HomeArticle article) {
        Intent it = new Intent(ctx, ArticleBrowserActivity.class);
        // Stored as a Serializable under the same key that handleIntent reads.
        it.putExtra("article", article);
        ctx.startActivity(it);
    }
}
