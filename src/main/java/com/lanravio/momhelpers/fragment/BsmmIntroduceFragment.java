/*
 * Shows an introduction text passed in through the fragment arguments. newInstance stores the text
 * under the "user_introduce" key, and onInflateView reads it back and puts it into the TextView.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;

/**
 * =================================================
 * 
 *         帖子之 育儿宝妈
 */

public class BsmmIntroduceFragment extends BaseFragment {

    private String introduce;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bsmm_introduce;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        // Without arguments, introduce stays null and the text view is given null.
        if (bundle != null) {
            introduce = bundle.getString("user_introduce");
        }
        TextView bsmmIntroduceTv = (TextView) contentView
                .findViewById(R.id.bsmm_introduce_tv);
        bsmmIntroduceTv.setText(introduce);

    }

    public static BsmmIntroduceFragment newInstance(String introduce) {
        BsmmIntroduceFragment fragment = new BsmmIntroduceFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onInflateView.
        bundle.putString("user_introduce", introduce);
        fragment.setArguments(bundle);
        return fragment;
    }
}
