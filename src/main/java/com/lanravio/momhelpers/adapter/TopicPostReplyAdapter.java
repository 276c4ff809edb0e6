/*
 * Renders a post's replies: each PostReplyItem becomes an item_post_reply row with avatar,
 * nickname, baby age, floor number, time, area, reply text, an optional quoted reply and a column
 * of attached pictures. The quote and the picture list arrive packed in single strings and are
 * unpacked here by splitting on "&&", "<>", "@X@" and "_". Avatar and row taps go to an
 * OnReplyItemClickListner with the row position, and each picture opens PhotoPagerActivity at its
 * own index.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.PhotoPagerActivity;
import com.lanravio.momhelpers.api.entity.PostReplyItem;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.utils.txt.FansText;

import java.util.ArrayList;

public class TopicPostReplyAdapter extends ListAdapter<PostReplyItem>{
	private Context context;
	public TopicPostReplyAdapter(Context context) {
		super(context);
		this.context = context;
	}
	public interface OnReplyItemClickListner{
		void onAvatarClick(int postion);
		void onReplyClick(int postion);
	}
	/**
	 * Read when a tap happens, so it may be set after rows are bound; taps are ignored while it is
	 * null.
	 */
	private OnReplyItemClickListner onReplyItemClickListner;
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView == null)
			convertView = inflatView(R.layout.item_post_reply);
		final PostReplyItem item=getItem(position);
		RemoteImageView avatar = ViewHolder.get(convertView, R.id.replay_avatar);
		TextView nickName= ViewHolder.get(convertView, R.id.reply_nickname);
	    TextView babyGrow= ViewHolder.get(convertView,  R.id.baby_grow_time);
		TextView postReplyFloor= ViewHolder.get(convertView, R.id.post_replay_floor);
		TextView replyContent= ViewHolder.get(convertView, R.id.reply_content);
		TextView replyTime= ViewHolder.get(convertView, R.id.reply_time);
		TextView userCity= ViewHolder.get(convertView, R.id.user_city);
		final LinearLayout replyPicLay= ViewHolder.get(convertView, R.id.reply_pic_lay);
		LinearLayout secReplyLay= ViewHolder.get(convertView, R.id.sec_reply_lay);
		TextView secReplyNickName = ViewHolder.get(convertView, R.id.sec_reply_nickname);
		TextView secReplyContent = ViewHolder.get(convertView, R.id.sec_reply_content);
		TextView secReplyFloor = ViewHolder.get(convertView, R.id.sec_post_replay_floor);
		RippleView replyFrame = ViewHolder.get(convertView, R.id.reply_frame);
		
		replyFrame.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View rippleView) {
				if(onReplyItemClickListner != null)
					onReplyItemClickListner.onReplyClick(position);
				
			}
		});
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(onReplyItemClickListner != null)
				    onReplyItemClickListner.onAvatarClick(position);
				
			}
		});
		if(item !=null){
			// A reply counts as mine when its user id equals the signed-in user's id. Then the
			// baby age is computed from the local User's mom state and birthday instead of the
			// bb_years sent with the reply.
			boolean isMe = item.getUser_id().equals(
					MomApplication.getInstance().getCurrentUser().getId());
			avatar.setPostProcessor(new RoundImageProcessor());
			avatar.setImageUri(R.drawable.icon_avatar, item.getUser_img());
			nickName.setText(item.getNick_name());
			babyGrow.setText(isMe ?Utils.getDisplayedBabyAge(User.get().getMomState(), User.get().getBabyBirthday()):
					("宝宝"+item.getBb_years()));
			postReplyFloor.setText(item.getReply_floor()+"楼");
			replyTime.setText(DateUtil.getPostTimeFormat(item.getReply_time()));
			userCity.setText(item.getReply_area());
			String content=item.getReply_content();
			// Reply type "2" carries a quote packed as "reply&&nickname<>floor<>text". For
			// example, "thanks&&Ann<>5<>hello" shows "thanks" as the reply, and Ann, "5楼" and
			// "hello" in the quote box.
			if(item.getReply_type() != null && item.getReply_type().equals("2")){
				secReplyLay.setVisibility(View.VISIBLE);
				String[] first=null;
				if(!TextUtils.isEmpty(content))
					first=content.split("&&");
				String firReply=null,secReply=null;
				if(first !=null)
					firReply=first[0];
				// The quote is taken only when the split yields exactly two parts; with one part
				// or with more, secReply stays null and the quote box is hidden.
				if(first !=null && first.length==2)
					secReply=first[1];
				String secContent[]=null;
				if(secReply != null){
					secContent = secReply.split("<>");
				}
				if(secContent != null){
					String secNickName = secContent[0];
					String secRepFloor ="";
					String secText = "";
					// Missing floor or text parts become empty strings, so a quote with only a
					// nickname still shows, with the floor text "楼".
					if(secContent.length >= 2){
						secRepFloor =secContent[1];
					}
					if(secContent.length >= 3){
						secText =secContent[2];
					}
					secReplyNickName.setText(escapeCharacterReplace(secNickName));
					secReplyContent.setText(new FansText(escapeCharacterReplace(secText), 3,22));
					secReplyFloor.setText(escapeCharacterReplace(secRepFloor+"楼"));
				}else{
					secReplyLay.setVisibility(View.GONE);
				}
				
				replyContent.setText(new FansText(escapeCharacterReplace(firReply), 3,22));
				
			}else{
				// Other reply types show the whole content, with null shown as empty, and always
				// hide the quote box.
				if (content == null) {
					content = "";
				}
				replyContent.setText( new FansText(content, 3,22));
				secReplyLay.setVisibility(View.GONE);
			}
			//初始化上传图片的lay
			String imgUrlstr =  item.getReply_img();
			String imgUrls[] = null;
			if(!TextUtils.isEmpty(imgUrlstr)){
				// Several pictures are joined by "@X@" in one string; one image view is added per
				// part.
				imgUrls = imgUrlstr.split("@X@");
			}
			if(imgUrls != null ){
				// The row may be recycled, so pictures added for an earlier reply are removed
				// before this reply's are added.
				replyPicLay.removeAllViews();
				replyPicLay.setVisibility(View.VISIBLE);
				int len = imgUrls.length;
				for(int i = 0; i < len; i++){
					String imgUrl=imgUrls[i];
					String[] imgs = imgUrl.split("_");
					int screenWidth = ViewUtils.getDisplayWidth();
					int imgSizeWith = 0;
					int imgSizeHeight = 0;
					// Width and height come from the third-to-last and second-to-last "_" parts of
					// the URL, so "a_640_480_b.jpg" gives 640 by 480. A parse failure is logged
					// and leaves any size not yet parsed at 0.
					if(imgs != null && imgs.length > 2){
						String widthString =imgs[imgs.length-3];
						String heightString =imgs[imgs.length-2];
						try {
							imgSizeWith= Integer.parseInt(widthString);
							imgSizeHeight= Integer.parseInt(heightString);
						} catch (Exception e) {
							Logger.e(e.getMessage());
						}
						// Pictures wider than a third of the screen are scaled to screen width. On
						// a 1080 px screen, 640 by 480 gives a ratio of 1.6875 and a height of
						// 810.
						if(screenWidth/3 < imgSizeWith){
							double wRidus = (double)screenWidth/(double)imgSizeWith;
							imgSizeHeight =(int)(imgSizeHeight*wRidus);
						}
					}
					LinearLayout.LayoutParams params;
					// Wide pictures fill the row width at the scaled height. Smaller ones with
					// both sizes known keep them, so 300 by 200 stays 300 by 200 on a 1080 px
					// screen. Any unknown size falls back to wrap content.
					if(screenWidth/3 < imgSizeWith && imgSizeHeight > 0){
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgSizeHeight);
					}else if(imgSizeWith > 0 && imgSizeHeight > 0){
						params = new LinearLayout.LayoutParams(imgSizeWith, imgSizeHeight);
					}else{
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					//设置上边距
					params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.h15);
					RemoteImageView imageView  = new RemoteImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(params);
					imageView.setImageUri(R.drawable.img_empty_l, imgUrls[i]);
					replyPicLay.addView(imageView);  
					// The same URL array is passed as both the full-size and the thumbnail list,
					// so the viewer receives identical lists.
					albumsInitPostion(i, imgUrls, imgUrls, imageView);
				}
			}else{
				replyPicLay.removeAllViews();
				replyPicLay.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	/**
	 * Attaches a click handler that copies both arrays into new lists at tap time and opens
	 * PhotoPagerActivity on the tapped index.
	 */
	private void albumsInitPostion(final int postion,
          final String[] imagesSize, final String[] BigImagesSize, RemoteImageView imageView) {
    	imageView.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  ArrayList<String> urls = new ArrayList<String>();
                  ArrayList<String> smallUrls = new ArrayList<String>();
                  for (int j = 0; j < BigImagesSize.length; j++) {
                      urls.add(BigImagesSize[j]);
                  }
                  for (int k = 0; k < imagesSize.length; k++) {
                      smallUrls.add(imagesSize[k]);
                  }
                  PhotoPagerActivity.launch(context, urls, smallUrls, postion);
              }
          });

  }
	/**
	 * Restores delimiters that were escaped inside user text once splitting is done, turning
	 * "&amp;" into "&&" and "&lt;&gt;" into "<>"; null or empty input gives "".
	 */
	private String escapeCharacterReplace(String text){
		return TextUtils.isEmpty(text)?"":text.replace("&amp;", "&&").replace("&lt;&gt;", "<>");
	}
	public void setOnReplyItemClickListner(OnReplyItemClickListner onReplyItemClickListner) {
		this.onReplyItemClickListner = onReplyItemClickListner;
	}
	
	

}
