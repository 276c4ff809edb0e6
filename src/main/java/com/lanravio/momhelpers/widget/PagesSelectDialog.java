package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.PageScrollPagerAdapter;

import java.util.List;

/**
 * Page picker showing page numbers in a vertical selector with prev and next buttons. Picks go to
 * OnPagerSelectListener and scroll requests to OnScrollPageListener.
 */
public class PagesSelectDialog extends ValidDialog  implements View.OnClickListener{
	
	private Context mContext;
	private static final int SCROLLTAG = 100;
	
	private List<Integer> datas;
	private Handler handler;
	private VerticalScrollAutoSelector pageScrollPager;
	private int currentPage;
	private OnPagerSelectListener onPagerSelectListener;
	private TextView btnPrev;
	private TextView btnNext;
	private OnScrollPageListener onScrollPageListener;

	/**
	 * Pages are 1-based, and datas.size() is treated as the last page number.
	 */
	public PagesSelectDialog(Context context, List<Integer> datas, int currentPage) {
		super(context,R.style.page_select_dialog);
		this.mContext = context;
		this.datas = datas;
		this.currentPage = currentPage;
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == SCROLLTAG){
					// The listener is read only when the delayed message arrives, so one set right
					// after construction still gets the starting page. Page 1 needs no scroll.
					if (onScrollPageListener != null && PagesSelectDialog.this.currentPage > 1) {
						onScrollPageListener.onScrollPage(PagesSelectDialog.this.currentPage);
					}
				}
				return false;
			}
		});
		initPop();
	}

	private void initPop() {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_win_reply_pages,null);
		setContentView(popView);
		btnPrev = (TextView) popView.findViewById(R.id.prev_page);
		btnNext = (TextView) popView.findViewById(R.id.next_page);
		pageScrollPager = (VerticalScrollAutoSelector)popView.findViewById(R.id.pageVerticalScrollPager);
		pageScrollPager.setDialogListener(this);
		pageScrollPager.setOnItemSelectedListener(new VerticalScrollAutoSelector.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(VerticalScrollAutoSelector parent, View view) {
				if(null != view && view instanceof TextView){
					((TextView)view).setTextColor(Color.parseColor("#f1edef"));
				}
			}
			
			@Override
			public void onItemSelected(VerticalScrollAutoSelector parent, View view, int position,
					int id) {
				if(null != view && view instanceof TextView){
					((TextView)view).setTextColor(Color.parseColor("#5e304e"));
				}
				// Falls back to page 1 when the view is null, is not a TextView, or its text is
				// not a number.
				int page = 1;
				try {
					page = Integer.parseInt(((TextView)view).getText().toString());
				} catch (Exception e) {
				}
				// Stored so prev and next step from the last selected item.
				PagesSelectDialog.this.currentPage = page;
				if(null != onPagerSelectListener){
					onPagerSelectListener.onPagerSelect(page);
				}
			}
		});
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = (int) getContext().getResources().getDimension(R.dimen.w130);
    	params.height = (int) getContext().getResources().getDimension(R.dimen.h880);
    	params.gravity = Gravity.CENTER;
    	getWindow().setAttributes(params);
    	PageScrollPagerAdapter adapter = new PageScrollPagerAdapter(mContext, datas);
    	pageScrollPager.setAdapter(adapter);
    	// The 20 ms delay lets the constructor return and listeners be set before the initial
    	// scroll request.
    	handler.sendEmptyMessageDelayed(SCROLLTAG, 20);
	}
	
	public void show(int x, int y) {
	    final Window dialogWindow = this.getWindow();
	    final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	    setCanceledOnTouchOutside(true);
	    // With BOTTOM|LEFT gravity, x is the offset from the left edge and y the offset from the
	    // bottom edge.
	    lp.y = y;
	    lp.x = x;
	    dialogWindow.setAttributes(lp);
	    super.show();
	}
	
	public void setOnPageSelectListener(OnPagerSelectListener onPagerSelectListener){
		this.onPagerSelectListener = onPagerSelectListener;
	}
	
	public void setOnscrollPageListener(OnScrollPageListener onScrollPageListener){
		this.onScrollPageListener = onScrollPageListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_page:
			// Without an OnPagerSelectListener the button does nothing, not even the toast.
			if(null != onPagerSelectListener){
				// currentPage is not changed here; it only follows the selector's onItemSelected.
				if(currentPage>1){
					onPagerSelectListener.onPagerSelect(currentPage-1);
					if(null != onScrollPageListener){
						onScrollPageListener.onScrollPage(currentPage-1);
					}
				}else{
					ToastMaster.shortToast("已经是第一页");
				}
			}
			break;
		case R.id.next_page:
			if(null != onPagerSelectListener){
				// Values below 1 count as page 1, so from 0 the next button asks for page 2. With
				// 5 pages, page 5 shows the last-page toast.
				if(currentPage < 1)
					currentPage = 1;
				if(currentPage < datas.size()){
					onPagerSelectListener.onPagerSelect(currentPage+1);
					if(null != onScrollPageListener){
						onScrollPageListener.onScrollPage(currentPage+1);
					}
				}else{
					ToastMaster.shortToast("已经是最后一页");
				}
			}
			break;

		default:
			break;
		}
	}
	
	public static interface OnPagerSelectListener{
		void onPagerSelect(int pageNum);
	}
	
	public static interface OnScrollPageListener{
		void onScrollPage(int currentPage);
	}
}
