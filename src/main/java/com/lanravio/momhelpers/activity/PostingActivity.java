/*
 * Lets the user write a titled post with up to nine photos and publish it to a channel. Photos
 * come from the album picker or the camera into currentPhotos, and onResume redraws the thumbnail
 * strip from that list. Pressing the right action checks both fields first. With photos it uploads
 * them ("zmb016_3") and sends the post from the upload response; without photos it posts straight
 * away with no images ("zmb024"). A successful post caches a flag in the application and closes
 * the screen.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.request.PostNew;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.vo.Photo;

import java.util.ArrayList;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class PostingActivity extends PhotoPickingActivity implements
		OnRippleCompleteListener, TextWatcher {

	/**
	 * Request code for the photo grid; onActivityResult matches on it to take the returned
	 * selection.
	 */
	private static final int REQUEST_FOR_CHOOSE_PHOTOS = 200;
	/**
	 * Shared by the picker result, the camera callback, the thumbnail strip and the upload loop.
	 */
	private ArrayList<Photo> currentPhotos = new ArrayList<Photo>();
	private EditText titleView;
	private EditText contentView;
	private LinearLayout imageLayout;

	private String channelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posting);
		titleView = (EditText) findViewById(R.id.post_title);
		contentView = (EditText) findViewById(R.id.post_content);
		titleView.addTextChangedListener(this);
		contentView.addTextChangedListener(this);
		imageLayout = (LinearLayout) findViewById(R.id.post_image_layout);

		// Sent with every post; getStringExtra yields null when the launching intent has no
		// "channelId" extra.
		channelId = getIntent().getStringExtra("channelId");
		
		setTitle(R.string.posting);
		setRightActionText(R.string.complate);
		// The send action starts disabled and pale blue; afterTextChanged makes it white and
		// enabled once both fields have text.
		getSupportedActionBar().getRightText().setTextColor(Color.parseColor("#BBE6FF"));
		getSupportedActionBar().getRightView().setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here picks up selections made in the picker or camera, since an activity
		// result is delivered before onResume.
		initAddImagesLayout();
	}

	@Override
	public void selectFromAlbum() {
		startChoosePhotoActivity();
	}

	private void startChoosePhotoActivity() {
		Intent intent = new Intent(this, PhotoGridActivity.class);
		intent.putExtra("choose_recent_list", true);
		intent.putExtra("selected_photo_list",
				currentPhotos);
		startActivityForResult(intent, REQUEST_FOR_CHOOSE_PHOTOS);
	}

	@Override
	protected void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		// Only position 1 triggers sending; the title is checked before the content, so an empty
		// title is reported first.
		if (position == 1) {
			if (TextUtils.isEmpty(titleView.getText().toString())) {
				ToastMaster.popToast(this, R.string.please_input_post_title);
				return;
			}

			if (TextUtils.isEmpty(contentView.getText().toString())) {
				ToastMaster.popToast(this, R.string.please_input_post_content);
				return;
			}

			// With photos, posting is deferred: only the upload is sent now, and doStuffWithResult
			// calls postNew when its response arrives.
			if (currentPhotos != null && currentPhotos.size() > 0) {
				UploadFileList req = new UploadFileList();
				for (Photo photo : currentPhotos) {
					FileItem item = new FileItem();
					// Each file uploads from its compressed path with a "jpg" suffix; for camera
					// photos that is the raw picture path, because onPhotoTaked sets all three
					// paths to it.
					item.setPath(photo.compressedPath);
					item.setFix("jpg");
					req.addFile(item);
				}
				RequestHeader header = new RequestHeader("zmb016_3",
						getCurrentUser().getId());
				RequestForUpload request = new RequestForUpload(header, req);
				asynRequest(request);
			} else {
				// No photos, so both image URLs in the post body are null.
				postNew(null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void initAddImagesLayout() {
		// The strip is rebuilt from scratch on each resume, so old thumbnails and the old add
		// button are dropped first.
		imageLayout.removeAllViews();
		// Alias of currentPhotos, so deleting a thumbnail also removes that photo from what will
		// be uploaded.
		final ArrayList<Photo> selectedList = currentPhotos;
		for (final Photo post : selectedList) {
			final View view = View.inflate(this, R.layout.item_post_images,
					null);
			final ImageView delete = (ImageView) view
					.findViewById(R.id.item_delete_icon);
			delete.setTag(post);
			RemoteImageView image = (RemoteImageView) view
					.findViewById(R.id.item_image);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDefaultImageResource(R.drawable.bg_white_round_corner_10);
			image.setPostProcessor(new CenterClipRoundImageProcessor(ViewUtils.getDimenPx(R.dimen.w10), 1.0f));
			image.setImageUri(post.getThumbUrl());

			imageLayout.addView(view);

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageLayout.removeView(view);
					selectedList.remove(post);
					// A size of 8 after a removal means it was 9, when no add button was shown, so
					// one is appended now; going from 8 to 7 keeps the existing button and adds
					// none.
					if (selectedList.size() == 8) {
						View addView = createAddButton();
						imageLayout.addView(addView);
					}
				}
			});
		}

		View addView = createAddButton();
		// The add button is offered only below nine photos; with 9 the strip shows just the
		// thumbnails.
		if (selectedList.size() < 9) {
			RippleButton btn = (RippleButton) addView
					.findViewById(R.id.add_image);
			btn.setOnRippleCompleteListener(this);
			imageLayout.addView(addView);
		}
	}

	private View createAddButton() {
		View addView = View.inflate(this, R.layout.post_add_def, null);
		RippleButton image = (RippleButton) addView.findViewById(R.id.add_image);
		image.setOnRippleCompleteListener(this);
		return addView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_FOR_CHOOSE_PHOTOS) {
				// The picker result replaces the whole selection with the returned list.
				currentPhotos.clear();
				ArrayList<Photo> selectedPhotos = data
						.getParcelableArrayListExtra("res_photo_list");
				currentPhotos.addAll(selectedPhotos);
			}
			
			// A successful result for request code 10001 closes the posting screen.
			if (requestCode == 10001) {
				finish();
			}
		}
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		Photo photo = new Photo();
		// The current time in milliseconds serves as the id, and the same file path is used as
		// original, thumbnail and upload source.
		photo.id = String.valueOf(System.currentTimeMillis());
		photo.imgPath = picturePath;
		photo.thumbPath = picturePath;
		photo.compressedPath = picturePath;
		currentPhotos.add(photo);
	}

	/**
	 * Starts this screen with no extras, so channelId read in onCreate is null.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, PostingActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void doStuffWithResult(ApiRequest request,
			ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Upload finished: the server path becomes the large image and a derived path the
		// thumbnail, then the post request is sent.
		if ("zmb016_3" == request.getMethod()) {
			Response<UploadFiles> response = (Response<UploadFiles>) result;
			UploadFiles files = response.getData();
			String imagePath = files.getFile_path();
			String imageSmallPath = replaceSmallPath(imagePath);
			postNew(imagePath, imageSmallPath);
		} else if ("zmb024" == request.getMethod()) {
			ToastMaster.popToast(this, R.string.posting_success);
			MomApplication.getInstance().quickCache("post_success", true);
			finish();
		}
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// For both the post and the upload, only errors the server answered have their cause
		// message toasted; every failure still goes to the superclass afterwards.
		if ("zmb024".equals(request.getMethod()) && error.isServerRespondedError()) {
			ToastMaster.shortToast(error.getCauseMessage());
		}
		
		if ("zmb016_3".equals(request.getMethod()) && error.isServerRespondedError()) {
			ToastMaster.shortToast(error.getCauseMessage());
		}
		super.onRequestFailed(request, error);
	}

	private void postNew(String hdImageUrl, String thumbnailUrl) {
		PostNew postBody = new PostNew();
		postBody.setChannel_id(channelId);
		postBody.setPost_content(contentView.getText().toString());
		postBody.setPost_title(titleView.getText().toString());
		postBody.setPost_img_b(hdImageUrl);
		postBody.setPost_img_s(thumbnailUrl);
		final Request post = new Request(RequestHeader.create("zmb024"), postBody);
		asynRequest(post);
	}

	private String replaceSmallPath(final String imagePath) {
		// String.replace changes every "_b", not just a suffix: "img_b/a_b.jpg" gives
		// "img_s/a_s.jpg", and a path without "_b" comes back unchanged.
		String smallPath = imagePath.replace("_b", "_s");
		return smallPath;
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			// The add tile asks the base class for a picture, titled with the handle string and
			// passing 0.
			requestTakePhoto(getString(R.string.handle),
					0);
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields share this watcher, so an edit in either re-evaluates the action; it is
		// enabled only when Utils.hasEmpty reports neither field empty.
		boolean enable = (Utils.hasEmpty(titleView, contentView) == false);
		getSupportedActionBar().getRightView().setEnabled(enable);
		getSupportedActionBar().getRightText().setTextColor(enable ? 0xFFFFFFFF : Color.parseColor("#BBE6FF") );
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down outside the focused EditText the soft keyboard is hidden, and the event
		// is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent only when no view
		// consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding; null or any other view returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Example: a field at (20,100) sized 300x50 spans x 20..320 and y 100..150, so a tap
			// at (50,120) keeps the keyboard and (50,200) hides it; the bounds are exclusive, so a
			// tap exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
