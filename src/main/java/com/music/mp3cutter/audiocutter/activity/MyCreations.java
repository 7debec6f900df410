/*
 * Shows the user's created audio in a swipeable pager with icon tabs, and keeps the toolbar title
 * and the stored badge counts in step with the visible page. onCreate reads the starting tab from
 * the "current_tab" extra, and setupViewPager builds the pager and handles the title and badge for
 * that tab directly. After that, onPageSelected repeats the title and badge steps on each page
 * change and finishes any action mode stored through setActionMode, so a contextual selection does
 * not carry over to another tab.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.fragment.MyCreationsTypeOneFragment;
import com.music.mp3cutter.audiocutter.fragment.MyCreationsTypeThreeFragment;
import com.music.mp3cutter.audiocutter.fragment.MyCreationsTypeTwoFragment;
import com.music.mp3cutter.audiocutter.fragment.MyCreationsTypeZeroFragment;
import com.music.mp3cutter.audiocutter.util.Prefs;
import com.music.mp3cutter.audiocutter.widget.TintableImageView;
import com.cylaro.widget.SwipeViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Four-tab pager, in index order: trimmed, joined, recordings, converted. createTabView and
 * clearBadge rely on that same order.
 */
public class MyCreations extends ToolbarActivity implements ViewPager.OnPageChangeListener, SmartTabLayout.TabProvider {

    @BindView(R.id.view_pager) SwipeViewPager mViewPager;
    @BindView(R.id.tabs) SmartTabLayout mTabLayout;

    private int currentTab;
    FragmentPagerItemAdapter pagerAdapter;
    private ActionMode actionMode;
    int pendingAction = 0, finishAction = 1;
    InterstitialAd interstitialAd;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creations);
        // Defaults to the first tab when the caller passes no current_tab.
        currentTab = getIntent().getIntExtra("current_tab", 0);


        setupViewPager();

    }

    private void showInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void setupViewPager() {
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.tab_trimmed, MyCreationsTypeZeroFragment.class)
                        .add(R.string.tab_joined, MyCreationsTypeOneFragment.class)
                        .add(R.string.tab_recordings, MyCreationsTypeTwoFragment.class)
                        .add(R.string.tab_converted, MyCreationsTypeThreeFragment.class)
                        .create());
        // The title and badge for the starting tab are set by hand because the page-change
        // listener is added after setCurrentItem, so it never sees this first selection.
        setTitle(pagerAdapter.getPageTitle(currentTab));
        clearBadge(currentTab);

        mViewPager.setAdapter(pagerAdapter);
        // Keeps every other page alive, 3 for 4 tabs, so no tab is torn down while off screen.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setCurrentItem(currentTab);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setCustomTabView(this);
        // setCustomTabView is called before setViewPager so that the tabs are built with
        // createTabView's icons.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        TintableImageView icon = (TintableImageView) getLayoutInflater()
                .inflate(R.layout.tab_icon, container, false);
        // Any position beyond 3 keeps the inflated icon with no image.
        switch (position) {
            case 0:
                icon.setImageResource(R.drawable.ic_tab_trimmer);
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_tab_joiner);
                break;

            case 2:
                icon.setImageResource(R.drawable.ic_tab_recorder);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_tab_converter);
                break;
        }
        return icon;
    }

    /**
     * Runs on every page change: clears that tab's badge, shows its title and finishes any open
     * action mode.
     */
    @Override public void onPageSelected(int position) {
        clearBadge(position);
        setTitle(pagerAdapter.getPageTitle(position));
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Resets the stored badge counter for the tab at tabIndex to 0. For example, opening with
     * current_tab 2 sets recorded_badge_count to 0; an index outside 0–3 writes nothing.
     */
    private void clearBadge(int tabIndex) {
        if (tabIndex == 3) {
            Prefs.putInt("converted_badge_count", 0);
        } else if (tabIndex == 0) {
            Prefs.putInt("trimmed_badge_count", 0);
        } else if (tabIndex == 1) {
            Prefs.putInt("joined_badge_count", 0);
        } else if (tabIndex == 2) {
            Prefs.putInt("recorded_badge_count", 0);
        }
    }

    /**
     * Kept so that onPageSelected can finish the mode when the user moves to another page.
     */
    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * current_tab chooses the page opened first, in the same 0–3 order as the tabs.
     */
    public static void start(Activity activity, int currentTab) {
        activity.startActivity(new Intent(activity, MyCreations.class)
                .putExtra("current_tab", currentTab));
    }

}
