/*
 * Lists the user's delivery addresses so the caller can pick one, and allows adding, editing and
 * deleting them. GET_ADDRESS loads the list on start and after each successful add. The footer add
 * button hides once five or more addresses exist. Edit and delete store the row in
 * currentPosition, which the later delete reply or edit result reads. Tapping a row returns it as
 * "address" with RESULT_OK.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.AddressListAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.AddAddressRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.GetAddressListResponse;
import com.lanravio.momhelpers.api.response.GetAddressResponse;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SimpleDialog;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 
 * 收货地址管理
 * 
 */
public class AddressListActivity extends NetworkActivity {

	/**
	 * Request codes that tell add results from edit results coming back from AddAddressActivity.
	 */
	protected static final int ADD = 0x1133;
	protected static final int EDIT = 0x1144;
	private ListView addList;
	private AddressListAdapter mAdapter;
	
	/**
	 * Row of the last edit or delete action, read when the async reply or activity result arrives.
	 */
	protected int currentPosition;
	private RippleButton addBtn;
	
	/**
	 * Id of the caller's current selection; deleting that address is reported back.
	 */
	private String addressId;
	
	/**
	 * Once set, later list reloads no longer replace RESULT_OK with RESULT_CANCELED.
	 */
	private boolean selectedDeleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		setTitle(R.string.tab_address_list);
		addressId = getIntent().getStringExtra("address_id");
		initView();
		initData();
	}

	private void initView() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.footer_add_list, null);
		addBtn = (RippleButton) view.findViewById(R.id.add_address_btn);
		addBtn.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View arg0) {
				AddAddressActivity.launchForResult(AddressListActivity.this, ADD, null);
			}
			
		});
		
		addList = (ListView) findViewById(R.id.address_lsit);
		addList.setDivider(null);
		// The footer is added before setAdapter, which older Android versions require.
		addList.addFooterView(view);
		
		mAdapter = new AddressListAdapter(this);
		mAdapter.setListView(addList);
		mAdapter.setOnEditAddressClickListener(new AddressListAdapter.OnEditAddressClickListner() {
			
			@Override
			public void onEditAddressClick(final GetAddressResponse item, int position) {
				currentPosition = position;
				AddAddressActivity.launchForResult(AddressListActivity.this, EDIT, item);
			}

			@Override
			public void onDeleteAddressClick(final GetAddressResponse item,
					int position) {
				currentPosition = position;
				SimpleDialog dialog = new SimpleDialog(AddressListActivity.this, "删除地址", "你确定删除该收货地址吗");
				dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog) {
						Request request;
						AddAddressRequest body = new AddAddressRequest();
						// Only the id is needed to delete an address.
						body.setId(item.getId());
						request = new Request(RequestHeader
								.create(ZMBApi.DELETE_ADDRESS), body);
						asynRequest(request);
					}
				});
				dialog.show();
			}
		});
		
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps when no addresses are loaded.
				if (mAdapter.getList()!=null&&mAdapter.getList().size()>0) {
					Intent intent = new Intent();
					intent.putExtra("address", mAdapter.getList().get(position));
					setResult(android.app.Activity.RESULT_OK, intent);
					finish();
				}
			}
			
		});
		
		addList.setAdapter(mAdapter);
	}

	private void initData() {
		requestForAddress();
		
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (ZMBApi.DELETE_ADDRESS.equals(request.getMethod())) {
			// Removes the local copy by its composite key before the row itself is dropped, since
			// both checks here read the row at currentPosition.
			Utils.deleteUserAddress(mAdapter.getList().get(currentPosition).getUserId_Id());
			// Deleting the caller's selected address sets RESULT_OK with no extra, so the caller
			// learns of it even if the user leaves without picking.
			if (mAdapter.getList().size()==0||mAdapter.getList().get(currentPosition).getId().equals(addressId)) {
				Intent intent = new Intent();
				setResult(android.app.Activity.RESULT_OK, intent);	
				selectedDeleted = true;
			}
			mAdapter.getList().remove(currentPosition);
			mAdapter.notifyDataSetChanged();
		} else if(ZMBApi.GET_ADDRESS.equals(request.getMethod())) {
			GetAddressListResponse resp = result.getData()!=null ? (GetAddressListResponse) result.getData() : null;
			// A reload defaults the result to RESULT_CANCELED unless the selected address was
			// deleted earlier.
			if (!selectedDeleted) {
				Intent intent = new Intent();
				setResult(android.app.Activity.RESULT_CANCELED, intent);
			}
			if (resp!=null) {
				// Four addresses keep the add button visible, while five hide it; the items list
				// is assumed non-null here.
				if (resp.getItems().size()<5) {
					addBtn.setVisibility(View.VISIBLE);
				} else {
					addBtn.setVisibility(View.GONE);
				}
				mAdapter.setList(resp.getItems());
			} else {
				addBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==android.app.Activity.RESULT_OK) {
			if (requestCode==EDIT&&data!=null) {
				// Copies the edited fields into the existing row instead of reloading the list.
				GetAddressResponse item = mAdapter.getList().get(currentPosition);
				GetAddressResponse lastDefCxItem = mAdapter.getList().get(mAdapter.getDefCxPosition());
				GetAddressResponse uAddress = (GetAddressResponse) data.getSerializableExtra("address");
				item.setAddress(uAddress.getAddress());
				item.setArea(uAddress.getArea());
				item.setId(uAddress.getId());
				item.setIs_default(uAddress.getIs_default());
				item.setLinkman(uAddress.getLinkman());
				item.setPhone_number(uAddress.getPhone_number());
				// The row at the adapter's default position gets the opposite flag: if the edited
				// address is now default it becomes "0", otherwise "1".
				lastDefCxItem.setIs_default(uAddress.isDefAddress() ? "0" : "1");
				mAdapter.updateItem(lastDefCxItem, mAdapter.getDefCxPosition());
				mAdapter.updateItem(item, currentPosition);
			} else if(requestCode==ADD) {
				// A new address's server id is unknown here, so the list is reloaded.
				requestForAddress();
			}
		}
	}
	
	private void requestForAddress() {
		Request request = new Request(RequestHeader
				.create(ZMBApi.GET_ADDRESS), null);
		asynRequest(request);
	}
	
	/**
	 * The id marks the caller's current selection so its deletion can be detected.
	 */
	public static void launchForResult(Activity context, int requestCode, String id) {
		Intent intent = new Intent(context, AddressListActivity.class);
		intent.putExtra("address_id", id);
		context.startActivityForResult(intent, requestCode);
	}
}
