/*
 * Shows one sub-page fragment in page_container, chosen by the target string carried in the
 * launching intent. start builds that intent, and createPage maps a target to a new fragment. A
 * missing or unknown target finishes the activity at once. On recreation the fragment manager
 * restores the page, so no second one is added.
 */
package com.selrito.androidtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.GoldBeanFragment;
import com.selrito.androidtv.ui.fragment.MultiScreenFragment;
import com.selrito.androidtv.ui.fragment.MyOrderListFragment;
import com.selrito.androidtv.ui.fragment.PersonalInfoFragment;
import com.selrito.androidtv.ui.fragment.PointExchangeFragment;
import com.selrito.androidtv.ui.fragment.ProductListFragment;
import com.syvivel.health.R;

/**
 * Container of one sub-page, named by its target; the page finishes it to leave.
 */
public class PageActivity extends BaseActivity {

    public static final String EXTRA_TARGET = "target";

    public static void start(Context context, String target) {
        Intent intent = new Intent(context, PageActivity.class).putExtra(EXTRA_TARGET, target);
        // Starting an activity from a context that is not an activity needs a new task; without
        // this flag Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page of a target, or null for a target that is no page of this app. */
    public static BaseFragment createPage(String target) {
        if (target == null) {
            return null;
        }
        // Targets must match exactly and are case-sensitive, so "Gold_bean" gives null.
        switch (target) {
            case "gold_bean":
                return new GoldBeanFragment();
            case "point_exchange":
                return new PointExchangeFragment();
            case "product_list":
                return new ProductListFragment();
            case "my_order":
                return new MyOrderListFragment();
            case "multi_screen":
                return new MultiScreenFragment();
            case "person_info":
                return new PersonalInfoFragment();
            default:
                return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_page;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // After recreation the saved fragment comes back by itself; adding a new one would stack
        // two pages.
        if (savedInstanceState != null) {
            return;
        }
        BaseFragment page = createPage(getIntent().getStringExtra(EXTRA_TARGET));
        if (page == null) {
            // With nothing to show, the empty container closes at once.
            finish();
            return;
        }
        // Committed now, so the page is in place before initViews returns.
        getSupportFragmentManager().beginTransaction().add(R.id.page_container, page).commitNow();
    }
}
