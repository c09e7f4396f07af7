/*
 * Hosts the three main pages as fragments. All of them are added to main_container once, hidden,
 * and a switch shows one page and hides the others. Each page gets a tab view: clicking a tab
 * switches to its page and focuses the tab, and moving focus onto a tab also switches. current
 * holds the shown page's index and routes each SelectTabEvent from the event bus to that page; the
 * subscription is dropped in onDestroy. openPage starts its own activity for "search" and sends
 * other targets to PageActivity, signing in first when required.
 */
package com.selrito.androidtv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.FindFragment;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.syvivel.health.R;

import event.SelectTabEvent;
import helper.FocusAnimator;
import rx.Subscription;
import util.EventBus;

/**
 * The start screen: the main pages Find, Plaza and Person as tabs. Sub-pages open through
 * openPage in the page container.
 */
public class MainActivity extends BaseActivity {

    /**
     * This order fixes the tab order: index 0 is Find, 1 Plaza and 2 Person; tabs is parallel to
     * it.
     */
    private final BaseFragment[] pages = {new FindFragment(), new PlazaFragment(), new PersonFragment()};
    private final TextView[] tabs = new TextView[pages.length];
    /**
     * -1 until the first switchTab, so that first call always runs the show and hide transaction.
     */
    private int current = -1;
    private Subscription selectTabSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment page : pages) {
            // Pages are added up front and hidden, so a later switch only shows and hides them and
            // each keeps its view.
            transaction.add(R.id.main_container, page).hide(page);
        }
        // Committed at once, so the pages exist before switchTab below shows one of them.
        transaction.commitNow();
        ViewGroup tabBar = findViewById(R.id.main_tabs);
        for (int i = 0; i < pages.length; i++) {
            final int position = i;
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.view_tab, tabBar, false);
            tab.setText(pages[i].getTitle());
            tab.setOnClickListener(v -> switchTab(position, true));
            tab.setOnFocusChangeListener((v, hasFocus) -> {
                // A focus change can arrive while the activity is being torn down, and a switch
                // then would commit on a destroyed fragment manager.
                if (hasFocus && !getSupportFragmentManager().isDestroyed()) {
                    // The tab already has focus, so it is not asked to take it again.
                    switchTab(position, false);
                }
            });
            tabBar.addView(tab);
            tabs[i] = tab;
        }
        // Opens on Find and gives its tab the focus.
        switchTab(0, true);
        // A page asks for a tab through the visible page, which decides whether to switch.
        selectTabSubscription = EventBus.Companion.getInstance().subscribe(SelectTabEvent.class,
                event -> pages[current].onSelectTab(event.getPosition()));
    }

    /** Shows the page of the tab at position, and focuses its tab when asked. */
    public void switchTab(int position, boolean focusTab) {
        // Any position outside 0..2 is ignored.
        if (position < 0 || position >= pages.length) {
            return;
        }
        if (position != current) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pages.length; i++) {
                if (i == position) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
                tabs[i].setSelected(i == position);
            }
            // Allowing state loss lets a switch commit even after the activity state has been
            // saved.
            transaction.commitNowAllowingStateLoss();
            current = position;
        }
        if (focusTab) {
            tabs[position].requestFocus();
        }
    }

    /**
     * Opens a sub-page in the page container, or the program search for "search"; one that needs
     * login asks for it first.
     */
    public void openPage(String target, boolean requireLogin) {
        if ("search".equals(target)) {
            startActivity(new Intent(this, SearchProgramActivity.class));
            return;
        }
        // The page then opens only when sign-in succeeds; if it does not succeed, nothing opens.
        if (requireLogin && !FocusAnimator.isLoggedIn()) {
            requestLogin(false, data -> PageActivity.start(this, target));
            return;
        }
        PageActivity.start(this, target);
    }

    public final int getCurrentTab() {
        return current;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the bus no longer calls into the pages of a destroyed activity.
        EventBus.Companion.getInstance().unsubscribe(selectTabSubscription);
    }
}
