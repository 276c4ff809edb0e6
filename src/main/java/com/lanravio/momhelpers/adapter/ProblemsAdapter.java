/*
 * Lists help requests and lets a qualified user claim one from its row. The claim starts when the
 * user taps the offer-help ripple button. If the user is not validated, the login screen opens. If
 * the user is validated but isBsmm is false, a toast explains why help cannot be offered.
 * Otherwise a locking request is sent. On success, the asker is stored as a contact and the chat
 * screen opens. Before that, the adapter registers itself with MomApplication as an Observer for
 * HelpItem changes, and update later removes the reported item and unregisters.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.ChatActivity;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.api.entity.HelpItem;
import com.lanravio.momhelpers.api.request.LockingProblemRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;

import java.util.Observable;
import java.util.Observer;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class ProblemsAdapter extends ListAdapter<HelpItem> implements Observer {
	public ProblemsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflatView(R.layout.item_problem_list);
		}
		final HelpItem item = mList.get(position);
		TextView babyAge = ViewHolder.get(convertView, R.id.baby_age);
		TextView type = ViewHolder.get(convertView, R.id.type);
		RippleButton offerHelp = ViewHolder.get(convertView, R.id.offer_help);
		
		TextView description = ViewHolder.get(convertView, R.id.description);
		TextView sendDate = ViewHolder.get(convertView, R.id.send_date);

		// The user cannot offer help on their own request, so the button is disabled when the
		// item's user id equals the current user's id. Both branches set the state so that
		// recycled rows are reset.
		if (item.getUser_id().equals(User.get().getId())) {
			offerHelp.setEnabled(false);
		} else {
			offerHelp.setEnabled(true);
		}
		babyAge.setText(Utils.getDisplayedBabyAge(item.getMm_status(), item.getBb_years()));
		setItemType(item, type);
		
		offerHelp.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(View rippleView) {
				if (User.get().isValidated()) {
					if (User.get().isBsmm()) {
						// The locking request names the current user through the other_id and
						// other_nick_name fields, and names the request through q_id. The request
						// is sent with the header code zmb055.
						LockingProblemRequest problemReq = new LockingProblemRequest();
						problemReq.setOther_id(User.get().getId());
						problemReq.setOther_nick_name(User.get().getNickname());
						problemReq.setQ_id(item.getId());
						RequestHeader header = RequestHeader.create("zmb055");
						final Request request = new Request(header, problemReq);
						HttpTaskExecutor.getInstance().execute(mContext, true, request, null, new ResponseListener<ApiResponse<?>>() {
							@Override
							public void onResponse(ApiResponse<?> response) {
								// These steps run only after the lock succeeds. The contact is
								// added or updated in the contact database first, so the
								// recent-message lookup and ChatActivity both work from the stored
								// contact.
								Contact contact = Utils.convertTo(item);
								ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, true);
								
								GDRecentMessage msg = Utils.queryRencentMessage(contact.getUserJid());

								// A recent-message entry is created only when none exists yet for
								// this contact's JID, so claiming twice does not add a duplicate
								// entry.
								if(msg == null){
									RecentMessage rMsg = new RecentMessage(contact);
									Utils.insertOrUpdateRecentMessage(rMsg);
								}
								
								// Registration is keyed by item.getClass() and happens before the
								// chat screen launches. As a result, a HelpItem change reported
								// through MomApplication after this point reaches update.
								MomApplication.getInstance().registerChange(item.getClass(), ProblemsAdapter.this);
								
								ChatActivity.launch(getContext(), contact, item);
							}

							@Override
							public void onError(HttpError httpError) {
								// A failed lock only shows the parsed reason; nothing is stored
								// and no chat opens.
								ToastMaster.popToast(getContext(), Utils.parseReason(httpError));
							}
						});
					} else {
						ToastMaster.popToast(mContext, "你还不是帮手妈妈，加入帮手妈妈才可以提供帮助");
					}
				} else {
					LoginActivity.launch(mContext);
				}
			}
		});

		description.setText(item.getContent());
		// INVISIBLE is used instead of GONE so that an empty formatted time still keeps the date's
		// space in the row layout.
		String formattedTime = DateUtil.getDiffDiscBBs(item.getAdd_time(), mContext);
		if (!TextUtils.isEmpty(formattedTime)) {
			sendDate.setVisibility(View.VISIBLE);
			sendDate.setText(formattedTime);
		} else {
			sendDate.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Maps the numeric type codes 0 to 5 to fixed Chinese labels.
	 */
	private void setItemType(HelpItem item, TextView type) {
		switch (item.getType()) {
			case 0:
				type.setText("孕产");
				break;
			case 1:
				type.setText("育儿");
				break;
			case 2:
				type.setText("情感");
				break;
			case 3:
				type.setText("购物");
				break;
			case 4:
				type.setText("生活");
				break;
			case 5:
				type.setText("婚姻");
				break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(data != null){
			mList.remove(data);
			notifyDataSetChanged();
			unRegisterChange();
		}
	}

	public void unRegisterChange(){
		MomApplication.getInstance().unRegisterChange(HelpItem.class,this);
	}
}
