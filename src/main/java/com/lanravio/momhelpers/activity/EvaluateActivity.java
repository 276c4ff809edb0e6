/*
 * Collects a rating for each problem in a list and returns the resulting reviews to the caller.
 * launchForResult stores the problems in the application cache under "problems", and onCreate pops
 * them back from there. onCreate turns each problem into an EvaluateItem with default values and
 * shows the items through EvaluateListAdapter. The right action button converts the adapter's
 * items into Review objects and sends them in a ReviewRequest. When the result for that request
 * arrives, the same review list is returned under "reviews" with RESULT_OK.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.EvaluateListAdapter;
import com.lanravio.momhelpers.api.entity.Problem;
import com.lanravio.momhelpers.api.entity.Review;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.ReviewRequest;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class EvaluateActivity extends NetworkActivity {
	private ListView listView;
	private EvaluateListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		setTitle("评价");
		setRightActionText(R.string.complate);
		// The list comes from the cache entry written by launchForResult, not from intent extras.
		// A null entry falls back to an empty list so the adapter still gets a list.
		List<Problem> problems = (List<Problem>) MomApplication.getInstance()
				.popCache("problems");
		if (problems == null) {
			problems = new ArrayList<Problem>();
		}
		listView = (ListView) findViewById(R.id.single_list);
		adapter = new EvaluateListAdapter(this);
		adapter.setList(problems2EvaluateItems(problems));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		// -1: back item, 1: right action item
		if (position == -1) {
			// Position -1 is handed to the base class for back handling; position 1 is the right
			// action.
			super.onActionBarItemClick(view, position);
		} else if (position == 1) {
			// The reviews are built from the adapter's items as they stand at click time.
			ReviewRequest request = new ReviewRequest(
					RequestHeader.create("zmb084"),
					evaluateItems2ReviewList(adapter.getList()));
			asynRequest(request);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Only the result for the review request closes the screen.
		if (request.getMethod() == "zmb084") {
			ReviewRequest req = (ReviewRequest) request;
			// The returned reviews are read from the request body, so the caller receives exactly
			// the list that was sent.
			ArrayList<Review> reviews = req.getRequestBody();
			Intent data = new Intent();
			data.putParcelableArrayListExtra("reviews", reviews);
			setResult(Activity.RESULT_OK,data);
			finish();
		}
	}

	public static void launchForResult(Activity context, List<Problem> problems,
			int requestCode) {
		// It writes under the same key that onCreate pops, so the list travels through the
		// application object rather than the intent.
		MomApplication.getInstance().quickCache("problems", problems);
		Intent intent = new Intent(context, EvaluateActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Makes one item per problem, in the same order. Each item is marked anonymous, checked 1 and
	 * five stars, and its user_id is copied from the problem's other_id.
	 */
	private List<EvaluateItem> problems2EvaluateItems(List<Problem> problems) {
		List<EvaluateItem> evaluateItems = new ArrayList<EvaluateItem>();
		for (Problem p : problems) {
			EvaluateItem item = new EvaluateItem();
			item.setAnonymous(true);
			item.setChecked(1);
			item.setOther_id(p.getOther_id());
			item.setId(p.getId());
			item.setContent(p.getContent());
			item.setStar(5);
			item.setUser_id(p.getOther_id());
			evaluateItems.add(item);
		}
		return evaluateItems;
	}

	/**
	 * Maps each item to a Review. isAnonymous true gives is_anonymous 0 and false gives 1. checked
	 * becomes status, star becomes review_lv, and other_id becomes user_id.
	 */
	public ArrayList<Review> evaluateItems2ReviewList(List<EvaluateItem> items) {
		ArrayList<Review> reviews = new ArrayList<Review>();
		for (EvaluateItem item : items) {
			Review review = new Review();
			review.setId(item.getId());
			review.setIs_anonymous(item.isAnonymous() ? 0 : 1);
			review.setReview_content(item.getReviewContent());
			review.setStatus(item.getChecked());
			review.setReview_lv(item.getStar());
			review.setUser_id(item.getOther_id());

			reviews.add(review);
		}
		return reviews;
	}

	/**
	 * Holds the editable state of one list row. Its field defaults (checked 1, star 5, not
	 * anonymous) apply only when it is built outside problems2EvaluateItems, which overrides
	 * anonymity. reviewContent stays null until it is set.
	 */
	public static class EvaluateItem {
		private String id;
		private String other_id;
		private String content;
		private int checked = 1;
		private String user_id;
		private int star = 5;
		private String reviewContent;
		private boolean isAnonymous = false;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOther_id() {
			return other_id;
		}

		public void setOther_id(String other_id) {
			this.other_id = other_id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getChecked() {
			return checked;
		}

		public void setChecked(int checked) {
			this.checked = checked;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public int getStar() {
			return star;
		}

		public void setStar(int star) {
			this.star = star;
		}

		public String getReviewContent() {
			return reviewContent;
		}

		public void setReviewContent(String reviewContent) {
			this.reviewContent = reviewContent;
		}

		public boolean isAnonymous() {
			return isAnonymous;
		}

		public void setAnonymous(boolean isAnonymous) {
			this.isAnonymous = isAnonymous;
		}
	}
}
