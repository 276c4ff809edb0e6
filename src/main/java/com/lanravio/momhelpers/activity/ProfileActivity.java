/*
 * Shows the current user's profile and lets each row be edited. Values are read from User.get() on
 * create, and tapping a row starts a photo picker or an editor screen. onActivityResult writes the
 * returned value to the screen, sends a "zmb017" profile update holding just that field, and
 * stores it on the user without waiting for the reply. A new avatar is cropped, shown from the
 * local file at once and uploaded as "zmb016_1"; the server path is stored when the upload
 * answers.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UpdateProfile;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class ProfileActivity extends PhotoPickingActivity implements OnRippleCompleteListener {
	
	private LinearRippleView avatarLayout;
	private LinearRippleView nicknameLayout;
	private LinearRippleView signLayout;
	private LinearRippleView phoneNumLayout;
	private LinearRippleView areaLayout;
	private LinearRippleView statusLayout;
	/**
	 * Request codes passed to EditAcivity and matched in onActivityResult; nickname and sign
	 * results both come back under the "result" extra.
	 */
	public static final int EDIT_NICKNAME = 255;
	public static final int EDIT_SIGN = 238;
	/**
	 * Private request codes for the mom-state chooser and the phone number screen.
	 */
	private static final int MOM_STATE = 101;
	private static final int CHANGE_PHONE_NUM = 102;
	private RemoteImageView avatarView; 
	private TextView nicknameView;
	private TextView signView;
	private TextView phoneNumView;
	private TextView areaView;
	private TextView statusView;
	private TextView loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		setTitle(R.string.user_home);
		avatarView = (RemoteImageView) findViewById(R.id.avatar);
		avatarView.setPostProcessor(new RoundImageProcessor());
		avatarView.setDefaultImageResource(R.drawable.icon_avatar);
		avatarLayout = (LinearRippleView) findViewById(R.id.avatar_layout);
		nicknameLayout = (LinearRippleView) findViewById(R.id.nickname_layout);
		nicknameView = (TextView) findViewById(R.id.nickname);
		signView = (TextView) findViewById(R.id.sign);
		signLayout = (LinearRippleView) findViewById(R.id.sign_layout);
		phoneNumView = (TextView) findViewById(R.id.phone_num);
		phoneNumLayout = (LinearRippleView) findViewById(R.id.phone_num_layout);
		areaView = (TextView) findViewById(R.id.area);
		areaLayout = (LinearRippleView) findViewById(R.id.area_layout);
		statusLayout = (LinearRippleView) findViewById(R.id.status_layout);
		statusView = (TextView) findViewById(R.id.status);
		loginType = (TextView) findViewById(R.id.login_type);
		avatarLayout.setOnRippleCompleteListener(this);
		nicknameLayout.setOnRippleCompleteListener(this);
		signLayout.setOnRippleCompleteListener(this);
		phoneNumLayout.setOnRippleCompleteListener(this);
		areaLayout.setOnRippleCompleteListener(this);
		statusLayout.setOnRippleCompleteListener(this);
		
		// All fields are filled once here from the stored user; later edits update the views
		// directly in onActivityResult instead of reloading.
		loginType.setText(User.get().getLoginTypeString());
		avatarView.setImageUri(User.get().getAvatar());
		nicknameView.setText(User.get().getNickname());
		signView.setText(User.get().getSign());
		// The phone number is shown through Utils.hidePhoneNum, not in full.
		String phoneNum = Utils.hidePhoneNum(User.get().getPhoneNumber());
		phoneNumView.setText(phoneNum);
		areaView.setText(User.get().getArea());
		statusView.setText(User.get().getMomStateString());
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Upload reply: when the data part is missing the stored avatar is left unchanged, though
		// the view already shows the local cropped file.
		if (request.getMethod() == "zmb016_1") {
			Response<UploadFiles> response = (Response<UploadFiles>) result;
			UploadFiles files = response.getData();
			if (files != null) {
				String path = files.getFile_path();
				User.get().storeAvatar(path);
			}
		}
	}

	@Override
	protected void onPhotoCut(String picturePath, String cutPicturePath) {
		super.onPhotoCut(picturePath, cutPicturePath);
		UploadFileList list = new UploadFileList();
		FileItem item = new FileItem();
		item.setFix("jpg");
		item.setPath(cutPicturePath);
		list.addFile(item);
		// Sends the cropped file, not the original, as a single jpg item.
		RequestForUpload requestForUpload = new RequestForUpload(RequestHeader.create("zmb016_1"), list);
		asynRequest(requestForUpload);
		// The local file is displayed before the upload completes; User's stored avatar changes
		// only in doStuffWithResult.
		avatarView.setImageUri("file://" + cutPicturePath);
	}
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, ProfileActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results without data, change no view and send no request.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Area result: the first two names are joined with a space, e.g. "Guangdong" and
			// "Shenzhen" give "Guangdong Shenzhen"; the third name is read but not used, and a
			// null name becomes the text "null".
			if (requestCode == 1000) {
				String pname = data.getStringExtra("pname");
				String cname = data.getStringExtra("cname");
				data.getStringExtra("aname");
				String area = new StringBuilder(String.valueOf(pname)).append(" ").append(cname).toString(); 
				UpdateProfile updateProfile = new UpdateProfile();
				updateProfile.setArea(area);
				Request request = new Request(RequestHeader.create("zmb017"), updateProfile);
				// Each update request carries only the edited field.
				asynRequest(false, request);
				areaView.setText(area);
				getCurrentUser().storeArea(area);
			} else if (requestCode == EDIT_NICKNAME) {
				String nickname = data.getStringExtra("result");
				nicknameView.setText(nickname);
				UpdateProfile updateProfile = new UpdateProfile();
				updateProfile.setNick_name(nickname);
				Request request = new Request(RequestHeader.create("zmb017"), updateProfile);
				asynRequest(false, request);
				getCurrentUser().storeNickname(nickname);
			} else if (requestCode == EDIT_SIGN) {
				String sign = data.getStringExtra("result");
				signView.setText(sign);
				UpdateProfile updateProfile = new UpdateProfile();
				updateProfile.setSign(sign);
				Request request = new Request(RequestHeader.create("zmb017"), updateProfile);
				asynRequest(false, request);
				getCurrentUser().storeSign(sign);
			} else if (requestCode == CHANGE_PHONE_NUM) {
				// The phone change is not sent from here; the number stored on the user is reread
				// and masked again.
				String phoneNum = Utils.hidePhoneNum(User.get().getPhoneNumber());
				phoneNumView.setText(phoneNum);
			} else if (requestCode == MOM_STATE) {
				updateRemote();
			}
		}
	}
	
	/**
	 * Sends the mom state already stored on the current user and adds fields by state: 0 sends
	 * state, baby birthday and baby gender; 2 sends state only; any other value sends state and
	 * birthday.
	 */
	private void updateRemote() {
		statusView.setText(User.get().getMomStateString());
		UpdateProfile updateProfile = new UpdateProfile();
		updateProfile.setMm_status(getCurrentUser().getMomState());
		if (getCurrentUser().getMomState() != 2) {
			updateProfile.setBb_birthday(getCurrentUser().getBabyBirthday());
		}
		
		if (getCurrentUser().getMomState() == 0) {
			updateProfile.setBaby_gender(User.get().getBabyGender());
		}
		
		Request request = new Request(RequestHeader.create("zmb017"), updateProfile);
		asynRequest(false, request);
	}

	@Override
	public void onComplete(View v) {
		if (v.getId() == R.id.avatar_layout) {
			// The avatar row asks the base class for a picture with argument 1, where
			// PostingActivity passes 0.
			requestTakePhoto(getString(R.string.select_picture), 1);
		} else if (v.getId() == R.id.nickname_layout) {
			EditAcivity.launchForResult(this, EDIT_NICKNAME, R.string.edit_nickname, R.string.input_nickname, getCurrentUser().getNickname());
		} else if (v.getId() == R.id.sign_layout) {
			EditAcivity.launchForResult(this, EDIT_SIGN, R.string.edit_sign, R.string.input_sign, getCurrentUser().getSign());
		} else if (v.getId() == R.id.area_layout) {
			// Unlike the other editor rows, no request code is passed here.
			SetProvinceAdressActivity.luanchForResult(this, false);
		} else if (v.getId() == R.id.phone_num_layout) {
			ChangePhoneNumberActivity.launchForResult(this, CHANGE_PHONE_NUM);
		} else if (v.getId() == R.id.status_layout) {
			ChooseMomStateActivity.launchForResult(this, MOM_STATE);
		}
	}
}
