/*
 * Binds consulting or serving records to rows showing the nickname, formatted add time, content
 * and a status line. One flag, set through setIsServer, selects which status text each row shows.
 * The flag should be set before the list is drawn; rows already on screen keep their text until
 * the next bind.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.ConsultingOrServeRecordItem;
import com.lanravio.momhelpers.utils.DateUtil;

/**
 * 服务记录
 */
public class ServerOrConsultRecordAdapter extends ListAdapter<ConsultingOrServeRecordItem> {
	/**
	 * Defaults to false, which selects the getStatueString text.
	 */
	private boolean isServer;

	public ServerOrConsultRecordAdapter(Context context) {
		super(context);
	}

	public void setIsServer(boolean isServer) {
		this.isServer = isServer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultingOrServeRecordItem consultingOrServeRecordItem = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_server_or_consult);
		}

		TextView userNameTv = ViewHolder.get(convertView, R.id.user_name_tv);
		TextView addTimeTv = ViewHolder.get(convertView, R.id.add_time_tv);
		TextView contentTv = ViewHolder.get(convertView, R.id.content_tv);
		TextView resultStatusTv = ViewHolder.get(convertView, R.id.result_status_tv);

		// A null record skips all binding.
		if (consultingOrServeRecordItem != null) {
			userNameTv.setText(consultingOrServeRecordItem.getNick_name());
			addTimeTv.setText(DateUtil.getDealDetailTime(consultingOrServeRecordItem.getAdd_time()));
			contentTv.setText(consultingOrServeRecordItem.getContent());

			if (isServer) {
				// In server mode the status column shows the completion text instead of the status
				// text.
				resultStatusTv.setText(consultingOrServeRecordItem.getIsCompleteString());
			} else {
				resultStatusTv.setText(consultingOrServeRecordItem.getStatueString());
			}
		}

		return convertView;
	}
}
