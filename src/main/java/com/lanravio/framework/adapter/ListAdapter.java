package com.lanravio.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表adapter基类：持有数据列表，子类只需实现getView
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected ListView mListView;
	protected AdapterView.OnItemClickListener listener;

	public ListAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<T>();
	}

	public Context getContext() {
		return mContext;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * 替换数据并刷新
	 */
	public void setList(List<T> list) {
		this.mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/**
	 * 清空后重新填充数据并刷新
	 */
	public void reFill(Collection<T> collection) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		mList.clear();
		if (collection != null) {
			mList.addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * 在末尾追加数据并刷新
	 */
	public void addAll(Collection<T> collection) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (collection != null) {
			mList.addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * 单条数据变化后刷新列表，子类可按需只重绘可见的那一行
	 */
	public void updateItem(T item) {
		if (mList != null && mList.contains(item)) {
			notifyDataSetChanged();
		}
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		if (mList == null || position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View inflatView(int layoutId) {
		return LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <V extends View> V get(View convertView, int id) {
			SparseArray<View> viewHolder;
			Object tag = convertView.getTag();
			if (tag instanceof SparseArray) {
				viewHolder = (SparseArray<View>) tag;
			} else {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = convertView.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (V) childView;
		}
	}
}
