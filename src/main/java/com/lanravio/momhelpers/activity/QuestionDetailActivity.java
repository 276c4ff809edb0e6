/*
 * Shows one question's details: title, hot score as stars, author name, title and avatar, HTML
 * content and tags. The screen is filled directly from a QuestionItem passed in the launching
 * Intent or, when only a question id is passed, by an asynchronous QUESTION_DETAIL request. That
 * request's result or failure switches the ContentViewHolder between loading, content, no-data and
 * retry states. The displayed item is kept in questionDetail, which the share dialog needs before
 * it can open, and activity results are forwarded to that dialog.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.QuestionItem;
import com.lanravio.momhelpers.api.request.QuestionDetailRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.QuestionDetail;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.ContentViewHolder;
import com.lanravio.momhelpers.widget.RattingStar;
import com.lanravio.momhelpers.widget.ShareDialog;
import com.lanravio.momhelpers.widget.TagCloudView;

import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class QuestionDetailActivity extends NetworkActivity implements OnRippleCompleteListener {
	private ContentViewHolder viewAnimator;
	private TextView questionTitle;
	private RattingStar rattingStar;
	private TextView job;
	private TagCloudView tagView;
	private TextView nickname;
	private RemoteImageView avatar;
	private TextView content;
	/**
	 * The item on screen; it stays null until data arrives, and sharing does nothing while it is
	 * null.
	 */
	private QuestionItem questionDetail;

	/**
	 * Set only when launched by id; requestApi sends it as q_id, so each retry asks for the same
	 * question.
	 */
	private String qid;
	/**
	 * Created on the first share and then reused, so it keeps the title and url of the item it was
	 * built with.
	 */
	private ShareDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("问题详情");
		setRightActionItem(R.drawable.ic_action_item_more, R.string.more);
		setContentView(R.layout.activity_question);
		viewAnimator = (ContentViewHolder) findViewById(R.id.viewAnimator);
		viewAnimator.setRetryListener(this);
		questionTitle = (TextView) findViewById(R.id.question_title);
		rattingStar = (RattingStar) findViewById(R.id.ratting_star);
		job = (TextView) findViewById(R.id.job);
		tagView = (TagCloudView) findViewById(R.id.skill_list_lay);
		// The stars only display the score; the user cannot change them.
		rattingStar.setCheckable(false);

		nickname = (TextView) findViewById(R.id.nickname);
		avatar = (RemoteImageView) findViewById(R.id.avatar);
		avatar.setDefaultImageResource(R.drawable.icon_avatar);
		content = (TextView) findViewById(R.id.content);

		// launch(Context, QuestionItem) stores the item under this key, while launch(Context,
		// String) stores "qid", so the launch method used decides which branch runs below.
		QuestionItem question = (QuestionItem) getIntent().getSerializableExtra("question_item");
		if (question != null) {
			questionDetail = question;
			viewAnimator.showContent();
			updateUI(question);
		} else {
			viewAnimator.showLoading();
			qid = getIntent().getStringExtra("qid");
			requestApi();
		}
	}

	@Override
	protected void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		// Position 1 opens sharing, but only once a question has been loaded.
		if (position == 1) {
			if (questionDetail != null) {
				if (dialog == null) {
					dialog = new ShareDialog(this, new BaseShareDialog.ShareItem("帮手妈妈", questionDetail.getQ_title(), questionDetail.getQ_url(), null, 104), questionDetail.getQ_id(), null);
				}
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog exists only after a share has been opened, so results that arrive earlier are
		// not forwarded.
		if (dialog != null) {
			dialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void requestApi() {
		QuestionDetailRequest body = new QuestionDetailRequest();
		body.setQ_id(qid);
		Request request = new Request(RequestHeader.create(ZMBApi.QUESTION_DETAIL), body);
		asynRequest(false, request);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// Shows the retry view; its retry control calls onComplete, which reloads.
		viewAnimator.showRetry();
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// The response is also stored as a QuestionItem, so one updateUI serves both ways of
		// getting data; a null payload shows the no-data state.
		QuestionDetail response = (QuestionDetail) result.getData();
		if (response != null) {
			viewAnimator.showContent();
			questionDetail = response;
			updateUI(response);
		} else {
			viewAnimator.showNoData();
		}
	}
	
	private void updateUI(QuestionItem it) {
		questionTitle.setText(it.getQ_title());
		rattingStar.setScore(it.getQ_hot());
		nickname.setText(it.getNick_name());
		job.setText(it.getUser_title());
		avatar.setImageUri(it.getUser_img());
		// The content is HTML and is rendered as styled text.
		content.setText(Html.fromHtml(it.getQ_content()));

		List<String> tags = it.getLabels();
		// When the labels are null, the tag view keeps whatever tags it already had.
		if (tags != null) {
			tagView.setTags(tags);
		}
	}

	public final static void launch(Context context, String qid) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("qid", qid);
		context.startActivity(intent);
	}

	public final static void launch(Context context, QuestionItem item) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("question_item", item);
		context.startActivity(intent);
	}

	@Override
	public void onComplete(View v) {
		// Only clicks on the retry control reload; clicks from other views are ignored.
		if (v.getId() == viewAnimator.retryId()) {
			viewAnimator.showLoading();
			requestApi();
		}
	}
}
