/*
 * A single-pick song picker that reuses Mp3Selector's layout but shows only the searchable full
 * list, with the FAB hidden. onCreate asks SoundLoader for the sounds, and onSoundsLoaded builds
 * the SearchableSongAdapter, makes the list visible and sets loaded. A tap on any song in that
 * list finishes the activity with that one song as the result, whatever select_mode the caller
 * passed.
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

import butterknife.BindView;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.listener.OnItemClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.widget.SearchableSongAdapter;
import com.music.mp3cutter.audiocutter.widget.SongAdapter;
import com.cylaro.musicplayer.model.SoundDetail;

import java.util.List;

public class Mp3Selector2 extends ToolbarActivity implements SearchView.OnQueryTextListener,
        MenuItem.OnActionExpandListener, SoundLoader.SoundListCallback {

    @BindView(R.id.list_songs_full) RecyclerView mListSongFull;
    @BindView(R.id.fab) FloatingActionButton mFab;

    private SongAdapter songAdapter;
    private SearchableSongAdapter searchAdapter;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Set only at the end of onSoundsLoaded; until then searchAdapter is null, and
     * onQueryTextChange and the expand and collapse handlers skip it.
     */
    private boolean loaded;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_selector);

        songAdapter = new SongAdapter();
        // start sets no "extensions" extra, so this receives null unless some other caller adds
        // one.
        SoundLoader.loadSounds(4, getIntent().getStringArrayExtra("extensions"), this);

        // In Mp3Selector this FAB confirms a multi-selection; here every tap on a song finishes
        // the activity right away, so the FAB is hidden.
        mFab.setVisibility(View.GONE);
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

    /**
     * Returning false leaves submit to SearchView's default handling.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override public boolean onQueryTextChange(String s) {
        if (loaded) {
            searchAdapter.filter(s);
            // Scrolls back to the top so the first matches show.
            mListSongFull.scrollToPosition(0);
        }
        return true;
    }

    @Override public boolean onMenuItemActionExpand(MenuItem item) {
        // Attached even before the songs load; onQueryTextChange filters once they have.
        searchView.setOnQueryTextListener(this);
        if (loaded) {
            searchAdapter.filter(null);
        }
        return true;
    }

    @Override public boolean onMenuItemActionCollapse(MenuItem item) {
        if (loaded) {
            searchView.setOnQueryTextListener(null);
            searchAdapter.resetFilter();
        }
        return true;
    }

    @Override public void onSoundsLoaded(List<SoundDetail> songList) {
        searchAdapter = new SearchableSongAdapter(songList);
        searchAdapter.setOnSoundClickListener(songListener);

        mListSongFull.setAdapter(searchAdapter);
        mListSongFull.setLayoutManager(new LinearLayoutManager(this));
        mListSongFull.setHasFixedSize(true);
        // Shown explicitly, because Mp3Selector makes this list visible only while search is
        // expanded, and here it is the only list.
        mListSongFull.setVisibility(View.VISIBLE);

        loaded = true;
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            setResult(RESULT_OK, SoundLoader.createDetailIntent(
                    songAdapter.getItemAt(position)));
            finish();
        }
    };

    /**
     * Each tap returns that single song through createDetailIntent and closes the picker.
     */
    private OnSoundClickListener songListener = new OnSoundClickListener() {
        @Override public void onSoundClick(View view, SoundDetail detail) {
            setResult(RESULT_OK, SoundLoader.createDetailIntent(detail));
            finish();
        }

        @Override public void onSoundMenuClick(View popupMenu, SoundDetail detail) {

        }
    };

    /**
     * The result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int selectMode) {
        activity.startActivityForResult(new Intent(activity, Mp3Selector2.class)
                .putExtra("select_mode", selectMode), requestCode);
    }

}
