/*
 * Backs a RecyclerView of week cards for a month's plans. Each card shows its one-based week
 * number and the plan cover. Its start button reports the card's position to the registered
 * listener. setItemList replaces the whole list and refreshes every card. The click handler looks
 * up the position at click time through the RecyclerView given to the constructor, so that must be
 * the view this adapter is attached to.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.MonthBbPlanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 月计划的卡片：每周一个计划，显示第几周和计划的封面，点"开始游戏"进入该计划的漫画
 */
public class CartoonLayoutAdapter extends RecyclerView.Adapter<CartoonLayoutAdapter.CartoonViewHolder> {

	/**
	 * position is the adapter position of the clicked card and can be used as an index into
	 * getItemList().
	 */
	public interface OnStartCartoonClickListener {
		void onStartCartoonClick(int position);
	}

	public static class CartoonViewHolder extends RecyclerView.ViewHolder {

		final TextView week;
		final RemoteImageView cover;
		final View start;

		public CartoonViewHolder(View view) {
			super(view);
			week = (TextView) view.findViewById(R.id.cartoon_week);
			cover = (RemoteImageView) view.findViewById(R.id.cartoon_cover);
			start = view.findViewById(R.id.start_cartoon);
		}
	}

	private final Context mContext;
	private final RecyclerView mRecyclerView;
	/**
	 * Never null, because setItemList swaps a null argument for an empty list.
	 */
	private List<MonthBbPlanItem> mItemList = new ArrayList<MonthBbPlanItem>();
	private OnStartCartoonClickListener mListener;

	public CartoonLayoutAdapter(Context context, RecyclerView recyclerView) {
		mContext = context;
		mRecyclerView = recyclerView;
	}

	/**
	 * Returns the live list, not a copy; changing it without a notify call leaves the cards stale.
	 */
	public List<MonthBbPlanItem> getItemList() {
		return mItemList;
	}

	public void setItemList(List<MonthBbPlanItem> items) {
		// The given list is kept by reference, not copied.
		mItemList = items != null ? items : new ArrayList<MonthBbPlanItem>();
		notifyDataSetChanged();
	}

	public void setOnStartCartoonClickListener(OnStartCartoonClickListener listener) {
		mListener = listener;
	}

	@Override
	public CartoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final CartoonViewHolder holder = new CartoonViewHolder(
				LayoutInflater.from(mContext).inflate(R.layout.item_cartoon_layout, parent, false));
		// The listener is attached once per holder here rather than in onBindViewHolder, so a
		// rebound holder keeps a single listener.
		holder.start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read at click time because the holder may have been rebound
				// since creation; NO_POSITION drops the click.
				int position = mRecyclerView.getChildAdapterPosition(holder.itemView);
				if (mListener != null && position != RecyclerView.NO_POSITION) {
					mListener.onStartCartoonClick(position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(CartoonViewHolder holder, int position) {
		// The week label is the position plus one, so the first card reads week 1 and the fourth
		// reads week 4, whatever the item holds.
		holder.week.setText(mContext.getString(R.string.bb_plan_week, position + 1));
		holder.cover.setImageUri(mItemList.get(position).getPlan_cover());
	}

	@Override
	public int getItemCount() {
		return mItemList.size();
	}
}
