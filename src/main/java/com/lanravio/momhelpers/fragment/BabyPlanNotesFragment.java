/*
 * Shows a paged list of baby plan notes, grouped under year and month headers. fillList connects
 * an adapter, a pageable request and a DropDownLoadListViewFiller to the swipe-refresh list, then
 * starts loading. The filler hands each page's response to the inline CollectionFetcher, which
 * updates firstPlanId and firstRequest and then calls splitDate. splitDate turns each BabyPlanItem
 * into a BabyPlanItemExtra, splits its completion date and decides which rows show a year or month
 * header. For later pages it also compares against the last row already in the adapter.
 * firstRequest must therefore be updated before splitDate reads it.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.BabyPlanNotesAdapter;
import com.lanravio.momhelpers.api.entity.BabyPlanItem;
import com.lanravio.momhelpers.api.entity.BabyPlanItemExtra;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MyBabyPlanList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

/**
 * ================================================ 宝宝计划笔记
 */

public class BabyPlanNotesFragment extends NetworkFragment {

    /**
     * Holds the rows already shown. An empty list marks the next fetched page as a first page, and
     * its last row is compared with the first row of each later page.
     */
    private BabyPlanNotesAdapter mAdapter;

    private DropDownLoadListViewFiller filler;
    private SwipeRefreshListView bbPlanNotesList;
    // 第一次请求完毕后存储第一条数据planid,
    protected String firstPlanId = "0x0";
    /**
     * Counts pages since the last first page: 1 for a first page, 2 and up for pages loaded after
     * it. splitDate reads it to decide where headers appear.
     */
    protected int firstRequest;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_baby_plan_notes;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        bbPlanNotesList = (SwipeRefreshListView) contentView
                .findViewById(R.id.baby_plan_list);
        bbPlanNotesList.setDivider(null);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        fillList();
    }

    private void fillList() {
        // Each call sets a new adapter with an empty list, so the fetcher sees size 0 for the
        // first page it receives.
        mAdapter = new BabyPlanNotesAdapter(getActivity());
        mAdapter.setList(new ArrayList<BabyPlanItemExtra>());
        bbPlanNotesList.setAdapter(mAdapter);
        PageableRequest body = new PageableRequest(RequestHeader.create("zmb022"),
                new PageableRequestBody());
        filler = new DropDownLoadListViewFiller(getActivity(), body,
                bbPlanNotesList);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                // The cast assumes the filler passes a PageableResponse of MyBabyPlanList; a
                // response without data leaves items null.
                PageableResponse<MyBabyPlanList> result = (PageableResponse<MyBabyPlanList>) response;

                List<BabyPlanItem> items;
                if (result.getData() != null) {
                    items = result.getData().getItems();
                } else {
                    items = null;
                }

                String planId = storagePlanId(items);
                // A page counts as a first page when nothing is shown yet, or when its first plan
                // id matches the one stored from the last first page. Then firstRequest is reset
                // to 1 and firstPlanId is stored again; otherwise firstRequest grows by one. A
                // null or empty page yields an empty planId.
                if (mAdapter.getList().size() == 0 || planId.equals(firstPlanId)) {
                    firstRequest = 0;
                    firstPlanId = storagePlanId(items);
                    firstRequest++;
                } else {
                    firstRequest++;
                }
                return splitDate(items);
            }

            // Returns the plan id of the first item, or an empty string for a null or empty list.
            private String storagePlanId(List<BabyPlanItem> items) {
                String planId = "";
                if (items != null && items.size() > 0) {
                    planId = items.get(0).getPlan_id();
                }
                return planId;
            }
        });

        filler.startFillList();
    }

    /**
     * Maps items one to one into BabyPlanItemExtra rows and returns null for null input. Header
     * flags are only ever set to true here. For example, with firstRequest 1 and dates 2016-05-02,
     * 2016-05-20, 2016-04-01, the first row shows year and month, the second shows neither, and
     * the third shows only the month.
     */
    protected List<BabyPlanItemExtra> splitDate(List<BabyPlanItem> items) {
        if (items != null) {
            String year = "";
            String month = "";
            List<BabyPlanItemExtra> list = new ArrayList<BabyPlanItemExtra>();
            for (int i = 0, len = items.size(); i < len; i++) {
                BabyPlanItem oldItem = items.get(i);
                String date = oldItem.getComplete_date();
                BabyPlanItemExtra newItem = new BabyPlanItemExtra();
                // Parts missing from the date become "0"; an empty date leaves year, month and day
                // unset on the new row.
                if (!TextUtils.isEmpty(date)) {
                    String[] dates = date.split("-");
                    newItem.setYear(dates.length >= 1 ? dates[0] : "0");
                    newItem.setMonth(dates.length >= 2 ? dates[1] : "0");
                    newItem.setDay(dates.length >= 3 ? dates[2] : "0");
                }
                newItem.setBb_years(oldItem.getBb_years());
                newItem.setPlan_content(oldItem.getPlan_content());
                newItem.setPlan_name(oldItem.getPlan_name());
                newItem.setPlan_id(oldItem.getPlan_id());
                newItem.setComplete_date(oldItem.getComplete_date());
                // The first row of a later page gets no headers here; that case is settled after
                // the loop against the adapter's last row.
                if (i == 0) {
                    year = newItem.getYear();
                    month = newItem.getMonth();
                    if (firstRequest == 1) {
                        newItem.setShouldShowYear(true);
                        newItem.setShouldShowMonth(true);
                    }
                } else {
                    // Each later row is compared with the year and month that last started a
                    // header, and those values move forward whenever a header is shown.
                    if (!TextUtils.equals(year, newItem.getYear())) {
                        newItem.setShouldShowYear(true);
                        year = newItem.getYear();
                    }
                    if (!TextUtils.equals(month, newItem.getMonth())) {
                        newItem.setShouldShowMonth(true);
                        month = newItem.getMonth();
                    }
                }

                list.add(newItem);
            }
            // 拖动请求时，与上一次请求list最后一条比较,不相等时需要显示
            if (firstRequest > 1) {
                // firstRequest above 1 means the adapter list was non-empty when this page was
                // fetched, so the last row read here exists.
                List<BabyPlanItemExtra> lastItems = mAdapter.getList();
                if (lastItems != null && !list.isEmpty()) {

                    BabyPlanItemExtra lastItem = lastItems.get(lastItems.size() - 1);
                    BabyPlanItemExtra currentItem = list.get(0);
                    if (!lastItem.getYear().equals(currentItem.getYear())) {
                        currentItem.setShouldShowYear(true);
                    }
                    if (!lastItem.getMonth().equals(currentItem.getMonth())) {
                        currentItem.setShouldShowMonth(true);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    /**
     * Takes no arguments; the content comes from the request started in onPrepareData.
     */
    public static BabyPlanNotesFragment newInstance() {
        BabyPlanNotesFragment fragment = new BabyPlanNotesFragment();
        return fragment;
    }

}
