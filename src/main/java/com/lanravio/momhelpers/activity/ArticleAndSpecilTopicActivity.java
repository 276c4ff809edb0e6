/*
 * Hosts two tabs, an article list and a special-topic list, in a single content container,
 * switching between them with a radio group. The month index comes from the launching intent (1 if
 * missing) and is passed to the article fragment each time it is shown. The action bar is hidden
 * and a custom back control finishes the activity.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.fragment.ArticlesMainFragment;
import com.lanravio.momhelpers.fragment.SpecialTopicFragment;
import com.lanravio.momhelpers.utils.Utils;

public class ArticleAndSpecilTopicActivity extends NetworkActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup chooseTypeGroup;
    private int monthIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.ArticleTheme);
        getSupportedActionBar().setVisibility(View.GONE);
        setContentView(R.layout.activity_article_and_specil_topic);
        
        monthIndex = getIntent().getIntExtra("month_index", 1);
        
        chooseTypeGroup = (RadioGroup)findViewById(R.id.choose_type_group);
        chooseTypeGroup.setOnCheckedChangeListener(this);
        
        // The article tab is shown on start without waiting for a radio group change.
        toArticlesMain();
        
        LinearRippleView back = (LinearRippleView)findViewById(R.id.bar_left);
        back.setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(View view) {
                onBackPressed();
            }
        });
    }
    
    public Fragment showFragment(Class<? extends Fragment> fragmentClass) {
        return Utils.replace(getSupportFragmentManager(),
                R.id.content, fragmentClass);
    }
    
    /**
     * Unlike the one-argument form, this passes the class name and an arguments bundle along to
     * Utils.replace.
     */
    public Fragment showFragment(Class<? extends Fragment> fragmentClass,
            Bundle args) {
        return Utils.replace(getSupportFragmentManager(), fragmentClass,
                R.id.content, fragmentClass.getName(), args);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tabs are ignored, leaving the current fragment in place.
        if (checkedId == R.id.specil_topic) {
            showFragment(SpecialTopicFragment.class);
        } else if (checkedId == R.id.articles) {
            toArticlesMain();
        }  
    }
    
    /**
     * Each switch back to articles builds a fresh bundle with the same month index taken at
     * creation.
     */
    private void toArticlesMain() {
        Bundle bundle = new Bundle();
        bundle.putInt("month_index", monthIndex);
        showFragment(ArticlesMainFragment.class, bundle);
    }
    
    public static void launch(Context context, int indexMonth) {
        Intent intent = new Intent(context, ArticleAndSpecilTopicActivity.class);
        intent.putExtra("month_index", indexMonth);
        context.startActivity(intent);
    }
    
    /**
     * Closes the activity directly instead of calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
