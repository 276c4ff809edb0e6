/*
 * Lets the user edit one text value and hands it back to the caller. launchForResult puts the
 * title and hint resource ids and the old text into the intent, and records which of three request
 * codes started it in static flags. onCreate shows either the old text or the hint. After each
 * edit, afterTextChanged enables the complete button only when the field is non-empty and, for
 * those three codes, within a length limit. Tapping the button returns the text under "result"
 * with RESULT_OK.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.utils.Utils;

public class EditAcivity extends ActionBarActivity implements View.OnClickListener, TextWatcher {
	private EditText contentView;
	private Button compateBtn;

	/**
	 * The three flags are static, so all instances share them. launchForResult sets them before
	 * the activity starts and afterTextChanged reads them; starting the activity any other way
	 * leaves the values from the last launchForResult call.
	 */
	private static boolean isEditNickName;

	private static boolean isEditSign;

	private static boolean isIntroduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		contentView = (EditText) findViewById(R.id.edit_content);
		compateBtn = (Button) findViewById(R.id.complate);
		compateBtn.setOnClickListener(this);
		// When the caller passes no "title" or "content" extra, the signature-editing string
		// resources are used.
		int title = getIntent().getIntExtra("title", R.string.edit_sign);

		setTitle(title);

		int content = getIntent().getIntExtra("content", R.string.input_sign);

		String oldContent = getIntent().getStringExtra(
				"old_content");

		// A null or empty old value shows the hint; otherwise the old text is prefilled for
		// editing.
		if (TextUtils.isEmpty(oldContent)) {
			contentView.setHint(content);
		} else {
			contentView.setText(oldContent);
		}
		// The listener is added after setText, so prefilled text does not run afterTextChanged.
		// The button keeps its layout state until the first edit.
		contentView.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.complate) {
			Intent data = new Intent();
			data.putExtra("result", contentView.getText().toString());
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	public static void launchForResult(final Activity context,
			final int requestCode, final int titleResId,
			final int hintResId, final String oldContent) {

		// Each flag is set only when the request code matches its own value, so at most one is
		// true. Any other code clears all three, and then no length limit applies.
		if (255 == requestCode) {
			isEditNickName = true;
		} else {
			isEditNickName = false;
		}

		if (238 == requestCode) {
			isEditSign = true;
		} else {
			isEditSign = false;
		}

		if (272 == requestCode) {
			isIntroduce = true;
		} else {
			isIntroduce = false;
		}

		Intent intent = new Intent(context, EditAcivity.class);
		intent.putExtra("title", titleResId);
		intent.putExtra("content", hintResId);
		intent.putExtra("old_content", oldContent);
		context.startActivityForResult(intent, requestCode);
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
		if (Utils.hasEmpty(contentView)) {
			compateBtn.setEnabled(false);
		} else {
			// The double-click check runs once per edit and only decides whether to toast. The
			// button is disabled either way when the text is too long.
			boolean fast = ViewUtils.isFastDoubleClick();
			if (isEditNickName) {
				// For example, a 21-character nickname disables the button, while 20 characters
				// enables it.
				if (contentView.getText().toString().length() > 20) {
					if (!fast) {
						ToastMaster.shortToast("昵称长度不能超过20个字符");
					}
					compateBtn.setEnabled(false);
				} else {
					compateBtn.setEnabled(true);
				}
			} else if (isEditSign) {
				if (contentView.getText().toString().length() > 32) {
					if (!fast) {
						ToastMaster.shortToast("签名长度不能超过35个字符");
					}
					compateBtn.setEnabled(false);
				} else {
					compateBtn.setEnabled(true);
				}
			} else if (isIntroduce) {
				if (contentView.getText().toString().length() > 1000) {
					if (!fast) {
						ToastMaster.shortToast("认证介绍长度不能超过1000个字符");
					}
					compateBtn.setEnabled(false);
				} else {
					compateBtn.setEnabled(true);
				}
			} else {
				// With no flag set, any non-empty text is accepted.
				compateBtn.setEnabled(true);
			}
		}
	}
}
