/*
 * Renders a chat conversation list with four row layouts: outgoing and incoming chat bubbles,
 * centered hint rows and reward rows. getView picks the layout through getItemViewType and hands
 * off to render, which dispatches to renderChat, renderHint or renderReward; updateItem reuses
 * render to redraw a single visible row in place. Voice playback state is shared through
 * currentPlayed, soundPlayer and an IS_PLAYING extension stored on the message itself. A voice
 * clip with no local file is remembered in prepared so the content observer registered in the
 * constructor can play it once its download succeeds, and releasePlayer must be called when the
 * list goes away to free the player and unregister that observer.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.framework.Session;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.download.DownloadInfo;
import com.lanravio.framework.download.DownloadProvider;
import com.lanravio.framework.download.Helper;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.media.SoundPlayer;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.utils.txt.FansText;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class ChattingAdapter extends ListAdapter<ChatMessage> {

	/**
	 * View type ids; they must stay within 0..3 because getViewTypeCount returns 4 and the list
	 * requires each type to lie in [0, count).
	 */
	private static final int MESSAGE_TO = 0;
	private static final int MESSAGE_FROM = 1;
	private static final int MESSAGE_HINT = 2;
	private static final int MESSAGE_REWARD = 3;

	private OnItemClickListener onItemClickListener;

	/**
	 * Extension key whose mere presence (any non-null value) makes renderChat animate the speaker
	 * icon.
	 */
	protected static final String IS_PLAYING = "isPlaying";
	/**
	 * Message whose clip is playing now, or null when nothing plays; both play and the stop tap
	 * clear and redraw it.
	 */
	private ChatMessage currentPlayed;
	private SoundPlayer soundPlayer;
	private DownloadManagerContentObserver mObserver = new DownloadManagerContentObserver();
	/**
	 * Voice message waiting for its recording download; the observer plays it and resets this to
	 * null on a matching successful download.
	 */
	private ChatMessage prepared;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public ChattingAdapter(Context context) {
		super(context);
		// Registered with notifyForDescendants true, so a change to any row under the download
		// table URI reaches onChange; releasePlayer is the only place that unregisters it.
		mContext.getContentResolver().registerContentObserver(DownloadProvider.DownloadTableMetaData.CONTENT_URI, true, mObserver);
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage chatMessage = mList.get(position);
		if (chatMessage.getContentType() == ChatMessage.ContentType.REFUSE || chatMessage.getContentType() == ChatMessage.ContentType.SOLVED || chatMessage.getContentType() == ChatMessage.ContentType.HINT || chatMessage.getContentType() == ChatMessage.ContentType.FINISH) {
			return MESSAGE_HINT;

		} else if (chatMessage.getContentType() == ChatMessage.ContentType.REWARD){
			return MESSAGE_REWARD ;
		}else {
			return chatMessage.isFromOnwer() ? MESSAGE_TO : MESSAGE_FROM;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants above.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessage message = mList.get(position);
		int type = getItemViewType(position);
		// The list only hands back recycled views of the same type, so inflation is needed only
		// when there is nothing to reuse; the view is then filled by render.
		if (convertView == null) {
			switch (type) {
			case MESSAGE_TO:
				convertView = inflatView(R.layout.item_chatting_to);
				break;
			case MESSAGE_FROM:
				convertView = inflatView(R.layout.item_chatting_from);
				break;
			case MESSAGE_HINT:
				convertView = inflatView(R.layout.item_chatting_hint);
				break;
			case MESSAGE_REWARD:
				convertView = inflatView(R.layout.item_chatting_reward);
				break;
			default:
				break;
			}
		}

		render(convertView, message, type);

		return convertView;
	}

	/**
	 * Shared by getView and updateItem so a full bind and an in-place redraw produce the same
	 * result.
	 */
	private void render(View convertView, final ChatMessage message, int type) {
		switch (type) {
		case MESSAGE_TO:
		case MESSAGE_FROM:
			renderChat(convertView, message, type);
			break;
		case MESSAGE_HINT:
			renderHint(convertView, message);
			break;
		case MESSAGE_REWARD:
			renderReward(convertView, message);
			break;
		default:
			break;
		}
	}

	private void renderHint(View convertView, ChatMessage message) {
		TextView tv = ViewHolder.get(convertView, R.id.hint_text);
		tv.setText(message.getDisplyContent());
	}

	/**
	 * Owner rewards show the right avatar with space on the left and hide the reward hint; others
	 * show the left avatar, the hint with the received amount and space on the right. The avatar
	 * URL comes from the "avatar" extension with icon_avatar as the placeholder.
	 */
	private void renderReward(View convertView, ChatMessage message) {
		View leftSpace = ViewHolder.get(convertView, R.id.left_space);
		View rightSpace = ViewHolder.get(convertView, R.id.right_space);
		LinearLayout rewardHint = ViewHolder.get(convertView, R.id.reward_hint);
		TextView amount = ViewHolder.get(convertView, R.id.amount);
		TextView receiveAmount = ViewHolder.get(convertView, R.id.receive_amount);
		RemoteImageView avatarL = ViewHolder.get(convertView, R.id.chat_avatar_l);
		RemoteImageView avatarR = ViewHolder.get(convertView, R.id.chat_avatar_r);
		// Both avatars are configured on every bind because a recycled row may switch which one is
		// visible.
		avatarL.setPostProcessor(new RoundImageProcessor());
		avatarR.setPostProcessor(new RoundImageProcessor());
		if (message.isFromOnwer()) {
			rewardHint.setVisibility(View.GONE);
			leftSpace.setVisibility(View.VISIBLE);
			rightSpace.setVisibility(View.GONE);

			avatarR.setVisibility(View.VISIBLE);
			avatarL.setVisibility(View.GONE);
			avatarR.setImageUri(R.drawable.icon_avatar, message.getExtension("avatar"));
		} else {
			rewardHint.setVisibility(View.VISIBLE);
			leftSpace.setVisibility(View.GONE);
			rightSpace.setVisibility(View.VISIBLE);

			receiveAmount.setText(message.getBody());
			avatarL.setVisibility(View.VISIBLE);
			avatarR.setVisibility(View.GONE);
			avatarL.setImageUri(R.drawable.icon_avatar, message.getExtension("avatar"));
		}

		// The body is shown after a currency sign, so a body of "5" reads as ¥5.
		amount.setText("\u00a5" + message.getBody());

	}

	/**
	 * progress and statuImageView are looked up only for MESSAGE_TO and stay null otherwise; the
	 * status block below touches them only when isFromOnwer is true, which is exactly when
	 * getItemViewType chose MESSAGE_TO.
	 */
	private void renderChat(View convertView, final ChatMessage message, int type) {
		RemoteImageView avatar = null;
		TextView content = null;
		RemoteImageView contentImage = null;
		TextView sendTime = null;
		ProgressBar progress = null;
		ImageView statuImageView = null;
		TextView recordingDuration = null;
		ImageView playRecording = null;
		LinearLayout recordingLayout = null;
		FrameLayout commonLayout = null;
		switch (type) {
		case MESSAGE_TO:
			avatar = ViewHolder.get(convertView, R.id.chat_avatar);
			content = ViewHolder.get(convertView, R.id.chatting_content_itv);
			contentImage = ViewHolder.get(convertView, R.id.chatting_content_iv);
			sendTime = ViewHolder.get(convertView, R.id.show_time_tv);
			progress = ViewHolder.get(convertView, R.id.sending_bar);
			statuImageView = ViewHolder.get(convertView, R.id.reply_send);
			recordingDuration = ViewHolder.get(convertView, R.id.recording_duration);
			playRecording = ViewHolder.get(convertView, R.id.play_recording);
			recordingLayout = ViewHolder.get(convertView, R.id.recording_layout);
			commonLayout = ViewHolder.get(convertView, R.id.common_layout);

			break;
		case MESSAGE_FROM:
			avatar = ViewHolder.get(convertView, R.id.chat_avatar);
			content = ViewHolder.get(convertView, R.id.chatting_content_itv);
			contentImage = ViewHolder.get(convertView, R.id.chatting_content_iv);
			sendTime = ViewHolder.get(convertView, R.id.show_time_tv);
			recordingDuration = ViewHolder.get(convertView, R.id.recording_duration);
			playRecording = ViewHolder.get(convertView, R.id.play_recording);
			recordingLayout = ViewHolder.get(convertView, R.id.recording_layout);
			commonLayout = ViewHolder.get(convertView, R.id.common_layout);

			break;
		default:
			break;
		}
		avatar.setPostProcessor(new RoundImageProcessor());
		if (message.getContentType() == ChatMessage.ContentType.IMAGE) {
			commonLayout.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			contentImage.setVisibility(View.VISIBLE);
			recordingLayout.setVisibility(View.GONE);
			String progressString = message.getExtension("progress");
			// A progress extension of "45" gives "45%"; a missing value or "100" gives an empty
			// string.
			if (progressString != null && !"100".equals(progressString)) {
				content.setText(progressString + "%");
			} else {
				content.setText("");
			}
			final String uri = Utils.getImageUri(message);
			contentImage.setImageUri(R.drawable.img_empty_l, uri);
			contentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onImageClick(uri);
					}
				}
			});
		}else  if(message.getContentType() == ChatMessage.ContentType.VOICE) {
			commonLayout.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.VISIBLE);
			// The duration is printed in seconds with a trailing double quote, so a length of 7
			// shows as 7".
			recordingDuration.setText(message.getLength() + "\"");
			// Bubble width grows with duration but is capped at 20: a 30-second clip uses 20,
			// giving padding w20 + 20 × w6. The extra padding goes on the left for owner messages
			// and on the right otherwise.
			int length = message.getLength() > 20 ? 20 : message.getLength();
			int padding = ViewUtils.getDimenPx(R.dimen.w20) + ViewUtils.getDimenPx(R.dimen.w6) * length;
			if (message.isFromOnwer()) {
				playRecording.setPadding(padding, 0, ViewUtils.getDimenPx(R.dimen.w20), 0);
			} else {
				playRecording.setPadding(ViewUtils.getDimenPx(R.dimen.w20), 0, padding, 0);
			}

			// The drawable must be an AnimationDrawable with at least three frames, since frame
			// index 2 is used as the resting image when not playing.
			AnimationDrawable ad = (AnimationDrawable) playRecording.getDrawable();
			String isPlaying = message.getExtension(IS_PLAYING);
			if (isPlaying != null) {
				ad.start();
			} else {
				ad.stop();
				ad.selectDrawable(2);
			}

			recordingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Tapping the clip that is playing stops it and clears its flag. Tapping any
					// other clip plays it from its local file when one exists; otherwise it is
					// marked prepared and a download is requested.
					if (message == currentPlayed) {
						if (soundPlayer != null) {
							soundPlayer.release();
						}
						if(currentPlayed != null){
							currentPlayed.removeExtension(IS_PLAYING);
							updateItem(currentPlayed);
							currentPlayed = null;
						}
					} else {
						String localPath = message.getLocalPath();
						if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
							// Set before requesting the download so the observer can match the
							// finished file to this message by id.
							prepared = message;
							localPath = Utils.downloadRecord(message);
							
							// When downloadRecord already returns a path, the clip plays at once
							// and the new path is saved to the database.
							if (localPath != null) {
								message.setLocalPath(localPath);
								play(message);
								
								MessageDbHelper.DEFAULT_HELPER.update(message);
							}
						} else {
							play(message);
						}
					}

				}
			});
		} else {
			commonLayout.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			contentImage.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.GONE);
			if (message.getBody() != null) {
				FansText fansText = new FansText(message.getDisplyContent(), 3);
				content.setText(fansText);
			}
		}

		/*
		 * 发送时间
		 */
		if (message.isShowSendTime() && message.getSendTime() > 0) {
			String timeStr = DateUtil.parseTimeForCurrentChat(message.getSendTime());
			if (!TextUtils.isEmpty(timeStr)) {
				sendTime.setVisibility(View.VISIBLE);
				sendTime.setText(timeStr);
			} else {
				sendTime.setVisibility(View.GONE);
			}
		} else {
			sendTime.setVisibility(View.GONE);
		}

		avatar.setImageUri(R.drawable.icon_avatar, message.getExtension("avatar"));

		if (message.isFromOnwer()) {

			// Statuses other than FAILED, PREPARE, SENT and READ leave both indicators as the
			// recycled view had them.
			if (message.getStatus() == ChatMessage.Status.FAILED) {
				statuImageView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			} else if (message.getStatus() == ChatMessage.Status.PREPARE) {
				statuImageView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			} else if (message.getStatus() == ChatMessage.Status.SENT || message.getStatus() == ChatMessage.Status.READ) {
				statuImageView.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			}
			// Cleared so a recycled row that once held an incoming message does not keep the
			// avatar click.
			avatar.setOnClickListener(null);
		} else {
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onAvatarClick();
					}
				}

			});
		}

	}

	/**
	 * Does nothing without a local path. Otherwise it releases any previous player, clears and
	 * redraws the previously playing row, marks this message playing, starts a new player and
	 * redraws this row; the end listener clears the flag and currentPlayed when playback finishes.
	 */
	private void play(final ChatMessage message) {
		String localPath = message.getLocalPath();
		if (!TextUtils.isEmpty(localPath)) {
			if (soundPlayer != null) {
				soundPlayer.release();
			}
			if(currentPlayed != null){
				currentPlayed.removeExtension(IS_PLAYING);
				updateItem(currentPlayed);
			}
			currentPlayed = message;
			currentPlayed.addExtension(IS_PLAYING, "true");
			soundPlayer = new SoundPlayer(localPath);
			soundPlayer.play();
			soundPlayer.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {

				@Override
				public void onPlayEnd() {
					currentPlayed.removeExtension(IS_PLAYING);
					updateItem(currentPlayed);
					currentPlayed = null;
				}
			});

			updateItem(message);
		}
	}

	public interface OnItemClickListener {

		public void onAvatarClick();

		public void onImageClick(String uri);
	}

	/**
	 * Maps the list index to an on-screen child as index + 1 − first visible position, so one
	 * child is assumed ahead of the first adapter row. Any exception from the lookup or from
	 * render, such as for a row that is off screen, is caught and only printed.
	 */
	public void updateItem(ChatMessage message) {
		try {
			int index = mList.indexOf(message);
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			View convertView = mListView.getChildAt(index + 1 - firstVisiblePosition);
			render(convertView, message, getItemViewType(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DownloadManagerContentObserver extends ContentObserver {

		public DownloadManagerContentObserver() {
			// A Handler built with no arguments binds to the constructing thread's looper, so
			// onChange runs on that thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean self) {
			// With a message waiting, scans the downloading recordings for a successful entry
			// named "record_<id>.amr" (id 42 gives "record_42.amr"). It then builds the save path
			// for "<id>.amr", stores it, plays the clip, saves the message and returns, so at most
			// one match is handled per change. A save-path error is printed and the scan
			// continues.
			if (prepared != null) {
				HashMap<String, DownloadInfo> downloadingRecording = Session.getInstance().getDownloadManager().getDownloadingRecording();
				Iterator<DownloadInfo> iterator = downloadingRecording.values().iterator();
				while (iterator.hasNext()) {
					DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
					boolean isDownloadSuccess = DownloadProvider.DownloadTableMetaData.isStatusSuccess(downloadInfo.mStatus);

					if (isDownloadSuccess && ("record_" + prepared.getId() + ".amr").equals(downloadInfo.mPackageName)) {
						String state = null;
						String mimeType = "audio/ogg";
						int dest = 0;
						long contentLength = 0;
						int subDest = 0;
						try {
							state = Helper.generateSaveFile(prepared.getId() + ".amr", mimeType, dest, contentLength, subDest);
							prepared.setLocalPath(state);
							play(prepared);
							
							MessageDbHelper.DEFAULT_HELPER.update(prepared);
							prepared = null;
							return;
						} catch (Helper.GenerateSaveFileError e) {
							e.printStackTrace();
						}

					}
				}

			}
		}
	};

	/**
	 * Must be called when the adapter is no longer used, otherwise the observer stays registered
	 * on the content resolver.
	 */
	public void releasePlayer(){
		if(soundPlayer != null){
			soundPlayer.release();
		}
		mContext.getContentResolver().unregisterContentObserver(mObserver);
	}
}
