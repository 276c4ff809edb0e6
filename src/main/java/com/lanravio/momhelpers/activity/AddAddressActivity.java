/*
 * Lets the user create or edit a delivery address and hands the outcome back to the calling
 * activity through setResult and finish. An optional "address" extra puts the screen in edit mode.
 * Each text change, and each area pick, reruns afterTextChanged, which snapshots the fields and
 * builds requestBody only when every field is filled. The button validates the snapshot and sends
 * ADD_ADDRESS or EDIT_ADDRESS. An edit returns a locally built record, while a successful add
 * refetches the list with GET_ADDRESS to choose the address to return.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.AddAddressRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.GetAddressListResponse;
import com.lanravio.momhelpers.api.response.GetAddressResponse;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;
import com.lanravio.momhelpers.utils.Utils;

import java.io.Serializable;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 添加收货地址
 * 
 */
public class AddAddressActivity extends NetworkActivity implements TextWatcher,
		CompoundButton.OnCheckedChangeListener, OnRippleCompleteListener {

	private EditText consigneeNameEt;
	private EditText consigneeNumberEt;
	private LinearRippleView consigneeAreaLayout;
	private TextView consigneeAreaTv;
	private EditText consigneeDetailEt;
	private CheckBox setDefAddCb;
	private RippleButton addAddressBtn;

	/**
	 * Built by setAddressData and kept afterwards even if a field is later emptied, so the
	 * imperfect flag is what actually blocks a send.
	 */
	private AddAddressRequest requestBody;

	/**
	 * Snapshots of the form from the last complete setAddressData run; initAddress and
	 * saveAddressFromSev build the local record from these, not from the live views.
	 */
	private String name;
	private String number;
	private String detail;
	private String area;
	/**
	 * Mirrors the checkbox; it is not prefilled from the edited address.
	 */
	private boolean isSetDefAddress;
	
	/**
	 * Null in add mode; in edit mode it supplies the server id, and after a GET_ADDRESS reply it
	 * becomes the address returned to the caller.
	 */
	private GetAddressResponse address;

	/**
	 * True until the form is complete; reset to true when a field is emptied and after a
	 * successful add.
	 */
	boolean imperfect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		setTitle(getString(R.string.tab_add_address));
		inintView();
		initData();
	}

	private void inintView() {
		consigneeNameEt = (EditText) findViewById(R.id.consignee_name_et);
		consigneeNumberEt = (EditText) findViewById(R.id.consignee_number_et);
		consigneeAreaLayout = (LinearRippleView) findViewById(R.id.consignee_area_layout);
		consigneeAreaTv = (TextView) findViewById(R.id.consignee_area_tv);
		consigneeDetailEt = (EditText) findViewById(R.id.consignee_detail_et);
		setDefAddCb = (CheckBox) findViewById(R.id.set_def_add_cb);
		addAddressBtn = (RippleButton) findViewById(R.id.add_address_btn);

		consigneeNameEt.addTextChangedListener(this);
		consigneeNumberEt.addTextChangedListener(this);
		consigneeDetailEt.addTextChangedListener(this);
		setDefAddCb.setOnCheckedChangeListener(this);
		addAddressBtn.setOnRippleCompleteListener(this);
		consigneeAreaLayout.setOnRippleCompleteListener(this);
	}
	
	/**
	 * inintView registers the watchers first, so the setText calls below fire afterTextChanged;
	 * once detail is set last, every field is filled and requestBody is built, letting an
	 * unchanged edit be submitted.
	 */
	private void initData() {
		Serializable obj = getIntent().getSerializableExtra("address");
		// The cast assumes the caller passed a GetAddressResponse, as launchForResult does.
		address = obj!=null ? (GetAddressResponse) obj : null;
		
		if (address!=null && address.getLinkman()!=null) {
			consigneeNameEt.setText(address.getLinkman());
			consigneeNumberEt.setText(address.getPhone_number());
			consigneeAreaTv.setText(address.getArea());
			consigneeDetailEt.setText(address.getAddress());
			addAddressBtn.setText("修改");
		} else {
			addAddressBtn.setText("添加");
		}
	}

	/**
	 * 设置地址数据
	 */
	private void setAddressData() {
		name = consigneeNameEt.getEditableText().toString();
		number = consigneeNumberEt.getEditableText().toString();
		detail = consigneeDetailEt.getEditableText().toString();
		area = consigneeAreaTv.getText().toString();

		// Empty name, number and detail are already rejected in afterTextChanged, so apart from
		// null checks only an empty area is caught here.
		if(name == null || number == null || area ==null || detail == null || area.equals(""))
			return;
		
		requestBody = new AddAddressRequest();
		requestBody.setAddress(detail);
		requestBody.setArea(area);
		requestBody.setLinkman(name);
		requestBody.setPhone_number(number);
		// The default flag travels as "1" or "0"; onCheckedChanged keeps it in step after this
		// point.
		requestBody.setIs_default(isSetDefAddress ? "1" : "0");
		imperfect = false;
	}

	/**
	 * Dispatches on the request method of the successful reply.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (ZMBApi.ADD_ADDRESS.equals(request.getMethod())) {
			// Blocks a second submit until some field changes and reruns setAddressData.
			imperfect = true;
			saveAddressFromSev();
			ToastMaster.shortToast("成功添加收货地址");
		} else if(request.getMethod().equals(ZMBApi.GET_ADDRESS)) {
			GetAddressListResponse resp = (GetAddressListResponse) result.getData();
			if (resp!=null&&resp.getItems()!=null&&resp.getItems().size()>0) {
				int len = resp.getItems().size();
				for (int i = 0; i < len; i++) {
					GetAddressResponse uAddress = resp.getItems().get(i);
					if (uAddress.isDefAddress()) {
						address = uAddress;
					}
					Utils.updateUserAddress(uAddress.convertToGDUserAddress());
				}
				if (address==null) {
					address = resp.getItems().get(0);
				}
			}
			// The result is sent even for an empty list, in which case the extra holds whatever
			// address was before, null in add mode.
			Intent intent = new Intent();
			intent.putExtra("address", address);
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		} else if(ZMBApi.EDIT_ADDRESS.equals(request.getMethod())) {
			// An edit is returned from the local snapshot without refetching the list.
			GDUserAddress uAddress = initAddress();
			Utils.updateUserAddress(uAddress);
			Intent intent = new Intent();
			intent.putExtra("address", new GetAddressResponse(uAddress));
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Builds the local record from the snapshot fields; when editing, it also copies the server id
	 * and sets the composite key from the user id plus the address id.
	 */
	private GDUserAddress initAddress() {
		GDUserAddress uAddress = new GDUserAddress();
		uAddress.setAddress(detail);
		uAddress.setLinkman(name);
		uAddress.setPhone_number(number);
		uAddress.setUserId(User.get().getId());
		uAddress.setArea(area);
		uAddress.setIs_default(isSetDefAddress ? "1" : "0");
		if (address!=null) {
			uAddress.setId(address.getId());
			uAddress.setUserId_id(User.get().getId() + address.getId());
		}
		return uAddress;
	}
	
	/**
	 * A null address opens an empty add form; a non-null one opens an edit form prefilled from it.
	 */
	public static void launchForResult(Activity context, int requestCode, GetAddressResponse address) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		intent.putExtra("address", address);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 添加地址成功之后保存数据到数据库中、
	 */
	private void saveAddressFromSev() {
		GDUserAddress uAddress = new GDUserAddress();
		uAddress.setAddress(detail);
		uAddress.setLinkman(name);
		uAddress.setPhone_number(number);
		uAddress.setUserId(User.get().getId());
		uAddress.setArea(area);
		uAddress.setIs_default(isSetDefAddress ? "1" : "0");
		if (address!=null) {
			uAddress.setId(address.getId());
			uAddress.setUserId_id(User.get().getId() + address.getId());
			Utils.updateUserAddress(uAddress);
			Intent intent = new Intent();
			intent.putExtra("address", new GetAddressResponse(uAddress));
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		} else {
			requestForAddress();
		}
	}

	private void requestForAddress() {
		Request request = new Request(RequestHeader
				.create(ZMBApi.GET_ADDRESS), null);
		asynRequest(false, request);
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only add failures show the server's message here; other failures are left to the
		// superclass.
		if (ZMBApi.ADD_ADDRESS.equals(request.getMethod())) {
			ToastMaster.shortToast(error.getCauseMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// For request code 1000 the pname, cname and aname extras are joined with single
				// spaces into the area label.
				String pname = data.getStringExtra("pname");
				String cname = data.getStringExtra("cname");
				String aname = data.getStringExtra("aname");
				consigneeAreaTv.setText(pname+" "+cname+" "+ aname);
				// No watcher is attached to the area label, so validation is rerun by hand; the
				// unused argument allows null.
				afterTextChanged(null);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The form counts as complete only when all three edit texts and the area label are
		// non-empty.
		boolean name = consigneeNameEt.getText().length() > 0 ? true : false;
		boolean tel = consigneeNumberEt.getText().length() > 0 ? true : false;
		boolean detail = consigneeDetailEt.getText().length() > 0 ? true : false;
		if (!detail || !tel || !name || consigneeAreaTv.getText().toString().equals("")) {
			imperfect = true;
			return;
		}
		setAddressData();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is also pushed into an already built body, because setAddressData reads it only
		// when it runs.
		isSetDefAddress = isChecked;
		if (requestBody != null) {
			requestBody.setIs_default(isChecked ? "1" : "0");
		}
	}

	@Override
	public void onComplete(View v) {
		String zmbCode;
		Request apiRequest;
		switch (v.getId()) {
		case R.id.consignee_area_layout:
			// Opens the area picker, whose reply arrives in onActivityResult.
			SetProvinceAdressActivity.luanchForResult(AddAddressActivity.this, true);
			break;
		case R.id.add_address_btn:
			// Checks run in order: completeness, an 11-character phone, a name of at most 12
			// characters, and a detail of at most 100 characters. The first failure shows a toast
			// and stops the send.
			if (imperfect||requestBody==null) {
				ToastMaster.shortToast("亲,要填写完整的收货地址哦");
				return;
			}
			
			if (consigneeNumberEt.getText().length()!=11) {
				ToastMaster.shortToast("亲,要输入11位的手机号码哦");
				return;
			}
			// name and detail are snapshots, which match the fields because any edit either reruns
			// setAddressData or sets imperfect.
			if (name.length()>12) {
				ToastMaster.shortToast("收货人姓名不能大于12个字符");
				return;
			}
			if (detail.length()>100) {
				ToastMaster.shortToast("详细地址不能大于100个字符");
				return;
			}
			
			if (address!=null) {
				// Edit mode sends the server id with the body so the existing record is changed.
				requestBody.setId(address.getId());
				zmbCode = ZMBApi.EDIT_ADDRESS;
			} else {
				zmbCode = ZMBApi.ADD_ADDRESS;
			}
			
			apiRequest = new Request(RequestHeader.create(zmbCode), requestBody);
			asynRequest(apiRequest);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused EditText the soft keyboard is hidden, and the event
		// is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isShouldHideInput(v, ev)) {  
                  
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                if (imm != null) {  
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                }  
            }  
            return super.dispatchTouchEvent(ev);  
        }
 
        // For other actions this repeats the framework's default dispatch: window first, then
        // onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {  
            return true;  
        }  
        return onTouchEvent(ev);  
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. Edges count as outside, so for left 40 and width 600 only x from 41 to 639 keeps the
	 * keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {  
        if (v != null && (v instanceof EditText)) {  
            int[] leftTop = { 0, 0 };  
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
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
