/*
 * Sends user feedback. The right action button requires non-empty content. It builds a
 * FeedBackRequest with the content and the contact text, using an empty string when the contact
 * field is blank. That body is wrapped in a Request whose header carries "zmb028" and the current
 * user's id. A result code of 0 shows a success toast and closes the screen; a failure with error
 * code -1 toasts the error's cause message.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.request.FeedBackRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class FeedBackActivity extends NetworkActivity {

	private EditText contentView;
	private EditText contactWayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setRightActionText(R.string.send);
		setTitle(R.string.feedback);
		contentView = (EditText) findViewById(R.id.content);
        contactWayView = (EditText)findViewById(R.id.contact_way);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		// The base class sees every action bar click first, including back, before the send case
		// is checked.
		super.onActionBarItemClick(view, position);
		// 1: right action item
		if (position == 1) {
			String content = contentView.getText().toString();
            String contact = contactWayView.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastMaster.popToast(this, R.string.feedback_no_input);
			} else {
                FeedBackRequest reqBody = new FeedBackRequest();
                reqBody.setContent(content);
                // Contacts is always set to a non-null string, empty when nothing was typed.
                if (!TextUtils.isEmpty(contact)) {
                    reqBody.setContacts(contact);
                }else{
                    reqBody.setContacts("");
                }
				Request request = new Request(new RequestHeader(
						"zmb028",
						getCurrentUser().getId()),
                        reqBody);
				asynRequest(true, request);
			}
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Any nonzero result code leaves the screen open so the user can retry.
		if (result.getResultCode() == 0) {
			ToastMaster.shortToast(R.string.feedback_success);
			finish();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only error code -1 shows its cause message here; other errors are left to the base
		// class.
		if(error.getErrorCode() == -1){
			ToastMaster.shortToast(error.getCauseMessage());
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}

}
