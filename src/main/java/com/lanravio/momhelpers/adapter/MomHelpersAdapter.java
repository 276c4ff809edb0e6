/*
 * Feeds a pinned-section list from a flat list of typed rows. The rows are an optional "my
 * helpers" header plus one row holding the whole helper list, then a pinned recommended header
 * followed by one row per recommended helper. setList, reFill and addAll rebuild or extend these
 * rows. setHeaderList inserts the optional pair at the top, so it has to run after setList, which
 * clears the rows. getView picks a layout by row type and render fills it; helper rows also send
 * chat and avatar taps to other screens, depending on the signed-in user.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.ChatActivity;
import com.lanravio.momhelpers.activity.HerHomeActivity;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.activity.SeekHelpActivity;
import com.lanravio.momhelpers.api.entity.MomHelper;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.MomHelpersLayout;
import com.lanravio.momhelpers.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MomHelpersAdapter extends ListAdapter<MomHelper> implements PinnedSectionListView.PinnedSectionListAdapter{


	/**
	 * The rows actually displayed; list positions index this list, not the base class list.
	 */
	private List<Item> mItems=new ArrayList<Item>();
	/**
	 * Kept so that reFill can put the "my helpers" section back after clearing the rows.
	 */
	private List<MomHelper> headerList;
	public MomHelpersAdapter(Context context) {
		super(context);

	}
	
	@Override
	public MomHelper getItem(int position) {
		// Header rows and the grouped-helper row have no single helper, so they report null.
		return mItems.get(position).type == Item.DATA_2 ? (MomHelper) mItems.get(position).data : null;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Four layouts, one per Item constant. Because getItemViewType returns the type directly,
		// the constants must stay within 0 to 3.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		Item item=mItems.get(position);
		return item.type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item=mItems.get(position);
		// Only new views are inflated. A recycled view already fits this row because the list
		// recycles views by view type.
		if (convertView==null) {
			switch (item.type) {
			case Item.HEADER_1:
			case Item.HEADER_2:
				convertView=inflatView(R.layout.item_momhelper_header);
				break;
			case Item.DATA_1:
				convertView=inflatView(R.layout.item_momhelper_my_helper);
				break;
			case Item.DATA_2:
				convertView=inflatView(R.layout.item_mom_helpers);
				break;
			}
		}
		
		render(item,convertView);
		
        return convertView;
	}
	
	@SuppressWarnings("unchecked")
	private void render(Item item, View convertView) {
		if(item.type == Item.HEADER_1 || item.type == Item.HEADER_2){
			TextView headerView = ViewHolder.get(convertView,R.id.header_name);
			headerView.setText(String.valueOf(item.data));
		}else if(item.type == Item.DATA_1){
			final List<MomHelper> list = (List<MomHelper>) item.data;
			final MomHelpersLayout momHelperLay = ViewHolder.get(convertView, R.id.my_momhelpers_items);
			momHelperLay.set(list);  
		}else if(item.type == Item.DATA_2){
			
			final MomHelper momHelper = (MomHelper) item.data;
			RemoteImageView avatar = ViewHolder.get(convertView,R.id.avatar);
			TextView momName = ViewHolder.get(convertView,R.id.mom_name); //昵称
			TextView babyAge = ViewHolder.get(convertView,R.id.baby_age);//宝宝年龄
			TextView grade = ViewHolder.get(convertView,R.id.grade);//等级
			TextView goodAt = ViewHolder.get(convertView,R.id.good_at);//擅长
			RippleView avatarLay = ViewHolder.get(convertView,R.id.avatar_lay);
			RippleButton chat = ViewHolder.get(convertView,R.id.chat);//聊天
			
			// Chat is hidden and disabled when the current user isBsmm or the row is the user's
			// own entry. Otherwise it is shown and enabled again, because a recycled row may have
			// been hidden earlier.
			if(User.get().isBsmm() || momHelper.getUser_id().equals(User.get().getId())){
				//如果是解决师，或者是自己，就不能聊天
				chat.setVisibility(View.INVISIBLE);
				chat.setEnabled(false);
			}else{
				chat.setVisibility(View.VISIBLE);
				chat.setEnabled(true);
			}
			//展示圆形的头像
			avatar.setPostProcessor(new RoundImageProcessor());
			avatar.setImageUri(R.drawable.icon_avatar, momHelper.getUser_img());
			
			// The avatar opens the helper's home page only for other users' rows.
			if(!User.get().getId().equals(momHelper.getUser_id())){
				avatarLay.setOnRippleCompleteListener(new OnRippleCompleteListener() {
					
					@Override
					public void onComplete(View view) {
						//进入他人主页
						HerHomeActivity.luanch(mContext,momHelper.getUser_id(),momHelper.getNick_name());
					}
				});
			}
			
			
			momName.setText(momHelper.getNick_name());
			babyAge.setText(momHelper.getBb_years());
			grade.setText(String.valueOf(momHelper.getBsmm_lv()));
			goodAt.setText("擅长："+momHelper.getSkill());
			
			chat.setOnRippleCompleteListener(new OnRippleCompleteListener() {
				
				@Override
				public void onComplete(View view) {
					// A user who is not validated is sent to login. A bsmm user gets a contact
					// saved locally and goes straight to chat. Anyone else goes to the
					// help-request screen with this helper.
					if(User.get().isValidated()){
						if(User.get().isBsmm()){
							//如果是解决师，直接聊天。						
							Contact contact = Utils.convertTo(momHelper);
							
							ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, true);
							ChatActivity.launch(mContext,contact);
						}else{
							//如果是妈妈，需要跳转到提问页面
							SeekHelpActivity.launch(mContext,momHelper);
						}
					}else{
						LoginActivity.launch(mContext);
					}
					
					
				}
			});
		
		}

	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the recommended-section header stays pinned at the top while scrolling.
		return viewType == Item.HEADER_2;
	}

	public void setHeaderList(List<MomHelper> list){
		// A null or empty list changes nothing and keeps any earlier header list. The two rows are
		// inserted at positions 0 and 1 without notifying the list.
		if(list != null && list.size()>0){
			this.headerList = list;
			mItems.add(0,new Item(Item.HEADER_1, "我的帮手"));
			mItems.add(1,new Item(Item.DATA_1, headerList));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setList(List<MomHelper> list) {
		super.setList(list);
		// Any header rows are dropped here, and the recommended section is rebuilt from the new
		// list.
		mItems.clear();

		mItems.add(new Item(Item.HEADER_2, "推荐好帮手"));
		for (int i = 0; i < list.size(); i++) {
			mItems.add(new Item(Item.DATA_2, list.get(i)));
		}

		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void reFill(Collection<MomHelper> collection) {
		mItems.clear();
		// Example: with a stored header list and a two-item collection, the rows become header,
		// grouped helpers, recommended header, helper, helper.
		if(headerList != null){
			mItems.add(new Item(Item.HEADER_1, "我的帮手"));
			mItems.add(new Item(Item.DATA_1, headerList));
		}
		mItems.add(new Item(Item.HEADER_2, "推荐好帮手"));
		for (MomHelper item : collection) {
			mItems.add(new Item(Item.DATA_2, item));
		}

		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void addAll(Collection<MomHelper> list) {
		// New helpers are added as plain rows after the existing ones, with no extra header.
		for (MomHelper item : list) {
			mItems.add(new Item(Item.DATA_2, item));
		}

		notifyDataSetChanged();
	}


	/**
	 * One display row: type selects the layout and the rendering, and data holds a header string,
	 * a list of helpers or a single helper to match.
	 */
	public static class Item {

		public static final int HEADER_1 = 0; 
		public static final int HEADER_2 = 1;
		public static final int DATA_1 = 2;
		public static final int DATA_2 = 3;

		int type;
		Object data;

		public Item(int type, Object data) {
			this.type = type;
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

	}


	
}
