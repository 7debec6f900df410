/*
 * Holds a copy of the full song list and rebuilds shownSongs from it on every filter call, keeping
 * a song only if it is not in selectedSongs and its title or artist contains the lower-cased
 * query. onSongSelected adds to selectedSongs and reruns the last query, so a picked song drops
 * out without the caller filtering again. Rows use SongAdapter's shared holder and binding, and a
 * tap hands the row's SoundDetail, not its position, to the listener.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.cylaro.musicplayer.model.SoundDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full song list for search. Shows the songs whose title or artist contains the query, ignoring
 * case, and never a song that has already been picked.
 */
public class SearchableSongAdapter extends RecyclerView.Adapter<MultiSelectionHolder> {

    /**
     * Copied in the constructor, so later changes to the caller's list do not change what filter
     * draws from.
     */
    private final List<SoundDetail> songs;
    private final List<SoundDetail> shownSongs = new ArrayList<>();
    /**
     * Only ever grows, so a picked song stays hidden through every later filter and resetFilter;
     * contains compares by equals.
     */
    private final List<SoundDetail> selectedSongs = new ArrayList<>();
    private OnSoundClickListener soundClickListener;
    /**
     * Kept lower-cased; null means no filtering, so matches accepts every song.
     */
    private String query;

    public SearchableSongAdapter(List<SoundDetail> songs) {
        this.songs = new ArrayList<>(songs);
        // Every song starts shown, since nothing is selected yet.
        shownSongs.addAll(songs);
    }

    @Override
    public MultiSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SongAdapter.createHolder(parent);
    }

    @Override
    public void onBindViewHolder(MultiSelectionHolder holder, int position) {
        // Captured as final in the listener, so a tap reports the song bound to this row.
        final SoundDetail sound = shownSongs.get(position);
        SongAdapter.bindSong(holder, sound);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundClickListener != null)
                    soundClickListener.onSoundClick(v, sound);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownSongs.size();
    }

    public void setOnSoundClickListener(OnSoundClickListener soundClickListener) {
        this.soundClickListener = soundClickListener;
    }

    /**
     * Shows the songs matching the query; null shows all of them.
     */
    public void filter(String query) {
        // Lower-casing both query and text in the default locale applies one case rule to each
        // side: query "BeAt" becomes "beat" and matches the artist "Beatles".
        this.query = query == null ? null : query.toLowerCase(Locale.getDefault());
        shownSongs.clear();
        for (SoundDetail sound : songs) {
            // Walks songs in order, so matches keep the constructor's order.
            if (!selectedSongs.contains(sound) && matches(sound)) {
                shownSongs.add(sound);
            }
        }
        // Any number of rows may appear or vanish, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void resetFilter() {
        filter(null);
    }

    /**
     * The song is no longer offered.
     */
    public void onSongSelected(SoundDetail sound) {
        selectedSongs.add(sound);
        // Reruns the stored query, already lower-cased (or null), so the current search stays in
        // place.
        filter(query);
    }

    private boolean matches(SoundDetail sound) {
        // A song with both title and artist null shows only while the query is null.
        return query == null
                || contains(sound.getTitle())
                || contains(sound.getArtist());
    }

    private boolean contains(String text) {
        // An empty query matches every non-null text, since each string contains "".
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }
}
