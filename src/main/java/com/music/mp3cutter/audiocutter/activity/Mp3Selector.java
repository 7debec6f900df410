/*
 * Lets the user choose sound files and hands them back to the caller through setResult. onCreate
 * builds the two song adapters and asks SoundLoader for the sounds, passing the optional
 * "extensions" extra. onSoundsLoaded then fills the left adapter, builds the MultiSelect two-pane
 * view on mMountPoint, wires the click listeners and sets up the searchable full list, and only
 * then sets loaded. The menu, search and FAB handlers check loaded first, so calls made before the
 * songs arrive do nothing. Expanding search hides the two panes and the FAB and shows the filtered
 * full list, and collapsing it brings them back.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.listener.OnItemClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.widget.SearchableSongAdapter;
import com.music.mp3cutter.audiocutter.widget.SelectedSongsAdapter;
import com.music.mp3cutter.audiocutter.widget.SongAdapter;
import com.cylaro.musicplayer.model.SoundDetail;
import com.yalantis.multiselection.lib.MultiSelect;
import com.yalantis.multiselection.lib.MultiSelectBuilder;

import java.util.ArrayList;
import java.util.List;

public class Mp3Selector extends ToolbarActivity implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener,
        SoundLoader.SoundListCallback {

    @BindView(R.id.mount_point) RelativeLayout mMountPoint;
    @BindView(R.id.list_songs_full) RecyclerView mListSongFull;
    @BindView(R.id.fab) FloatingActionButton mFab;
    /**
     * Filled by the binding as a whole number of pixels; onSoundsLoaded converts it to
     * density-independent units for the sidebar.
     */
    @BindDimen(R.dimen.selector_sidebar_width) int mSidebarWidth;

    private SongAdapter songAdapter;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Becomes true only at the end of onSoundsLoaded, and multiSelector and searchAdapter stay
     * null until then, so the handlers that use them test this flag first.
     */
    private boolean loaded;

    private SelectedSongsAdapter selectedAdapter;

    private SearchableSongAdapter searchAdapter;
    // 1 returns the tapped song right away, any other value collects a selection
    private int selectMode;

    /**
     * select receives positions from songAdapter clicks and deselect receives positions from
     * selectedAdapter clicks, so each position refers to the list it was tapped in.
     */
    private MultiSelect<SoundDetail> multiSelector;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_selector);

        songAdapter = new SongAdapter();
        selectedAdapter = new SelectedSongsAdapter();
        // A caller using start rather than startWithExtensions sets no "extensions" extra, so
        // getStringArrayExtra returns null and null is passed on.
        SoundLoader.loadSounds(4, getIntent().getStringArrayExtra("extensions"), this);
    }

    @Override public void onSoundsLoaded(List<SoundDetail> songList) {
        songAdapter.addAll(songList);

        multiSelector = new MultiSelectBuilder<SoundDetail>(SoundDetail.class)
                .withContext(this)
                .mountOn(mMountPoint)
                .withSidebarWidth(mSidebarWidth / getResources().getDisplayMetrics().density)
                .withLeftAdapter(songAdapter)
                .withRightAdapter(selectedAdapter)
                .build();

        // When select_mode is missing it defaults to 1, so a caller that leaves it out gets the
        // single-pick behaviour.
        selectMode = getIntent().getIntExtra("select_mode", 1);
        songAdapter.setOnItemClickListener(itemClickListener);
        // A tap on an entry in the selected pane deselects it at that position, which undoes a
        // multi-mode tap in the left list.
        selectedAdapter.setOnItemClickListener(itemLongClickListener);

        // Built from the same loaded list that filled songAdapter, and shown only while search is
        // expanded.
        searchAdapter = new SearchableSongAdapter(songList);
        searchAdapter.setOnSoundClickListener(songListener);

        mListSongFull.setAdapter(searchAdapter);
        mListSongFull.setLayoutManager(new LinearLayoutManager(this));
        mListSongFull.setHasFixedSize(true);

        // Set last so that no handler can see the adapters or multiSelector half built.
        loaded = true;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp3_selector, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.search_song_hint));

        searchMenuItem.setOnActionExpandListener(this);

        return true;
    }

    @Override public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; the filtering happens as
        // the text changes.
        return false;
    }

    @Override public boolean onQueryTextChange(String s) {
        if (loaded) {
            searchAdapter.filter(s);
            // Scrolls back to the top so the first matches are visible after each change to the
            // query.
            mListSongFull.scrollToPosition(0);
        }
        return true;
    }

    @Override public boolean onMenuItemActionExpand(MenuItem item) {
        if (loaded) {
            mMountPoint.setVisibility(View.GONE);
            mListSongFull.setVisibility(View.VISIBLE);
            mFab.hide();
            // The query listener is attached only while search is expanded after loading, and
            // onMenuItemActionCollapse removes it again.
            searchView.setOnQueryTextListener(this);
            searchAdapter.filter(null);
        }
        return true;
    }

    @Override public boolean onMenuItemActionCollapse(MenuItem item) {
        if (loaded) {
            mMountPoint.setVisibility(View.VISIBLE);
            mListSongFull.setVisibility(View.GONE);
            mFab.show();
            searchView.setOnQueryTextListener(null);
            searchAdapter.resetFilter();
        }
        return true;
    }

    /**
     * Returns all selected songs as one list. A null selection returns at once, and an empty one
     * leaves the activity open with no result set.
     */
    @OnClick(R.id.fab) protected void resultSelectedList() {
        if (loaded) {
            List<SoundDetail> songs = multiSelector.getSelectedItems();
            if (songs == null) return;

            // The selection is copied into an ArrayList because that is the type passed to
            // createDetailListIntent.
            ArrayList<SoundDetail> songList = new ArrayList<>(songs);
            if (songs.size() > 0) {
                setResult(RESULT_OK, SoundLoader.createDetailListIntent(songList));
                finish();
            }
        }
    }

    /**
     * Handles taps in the left list. In mode 1 the tapped song is returned at once; in any other
     * mode the song is marked in searchAdapter and multiSelector selects it at the same position.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            if (selectMode == 1) {
                setResult(RESULT_OK, SoundLoader.createDetailIntent(
                        songAdapter.getItemAt(position)));
                finish();
            } else {
                searchAdapter.onSongSelected(songAdapter.getItemAt(position));
                multiSelector.select(position);
            }
        }
    };

    private OnItemClickListener itemLongClickListener = new OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            multiSelector.deselect(position);
        }
    };

    /**
     * Handles taps in the filtered search list. Positions there do not match songAdapter's, so in
     * multi mode the song is found with indexOf and moved by hand from songAdapter to
     * selectedAdapter instead of going through multiSelector.
     */
    private OnSoundClickListener songListener = new OnSoundClickListener() {
        @Override public void onSoundClick(View view, SoundDetail detail) {
            if (selectMode == 1) {
                setResult(RESULT_OK, SoundLoader.createDetailIntent(detail));
                finish();
            } else {
                if (searchMenuItem.isActionViewExpanded()) {
                    // collapseActionView calls onMenuItemActionCollapse, which restores the panes
                    // and resets the filter before the song is moved.
                    searchMenuItem.collapseActionView();
                }
                searchAdapter.onSongSelected(detail);
                songAdapter.removeItemAt(songAdapter.indexOf(detail));
                selectedAdapter.add(detail, false);
            }
        }

        @Override public void onSoundMenuClick(View popupMenu, SoundDetail detail) {
        }
    };

    /**
     * Opens the picker without an extensions filter; the result reaches the caller's
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int selectMode) {
        activity.startActivityForResult(new Intent(activity, Mp3Selector.class)
                .putExtra("select_mode", selectMode), requestCode);
    }

    /**
     * Works like start but also passes the extensions array that onCreate forwards to SoundLoader.
     */
    public static void startWithExtensions(Activity activity,
                                           int requestCode, int selectMode, String[] extensions) {
        activity.startActivityForResult(new Intent(activity, Mp3Selector.class)
                .putExtra("select_mode", selectMode)
                .putExtra("extensions", extensions), requestCode);
    }
}
