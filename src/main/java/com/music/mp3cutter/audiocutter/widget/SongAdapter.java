package com.music.mp3cutter.audiocutter.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.listener.OnItemClickListener;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.util.TimeFormatter;
import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;

/**
 * Left list of the multi-selector: the songs not picked yet. A tap reports the row's position.
 */
public class SongAdapter extends BaseLeftAdapter<SoundDetail, MultiSelectionHolder> {

    private OnItemClickListener itemClickListener;

    @Override
    public MultiSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final MultiSelectionHolder holder, int position) {
        bindSong(holder, getItemAt(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A song row, shared by the three song adapters.
     */
    static MultiSelectionHolder createHolder(ViewGroup parent) {
        return new MultiSelectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_song_item, parent, false));
    }

    /**
     * Title on the first line, then the formatted duration, " - " and the artist.
     */
    static void bindSong(MultiSelectionHolder holder, SoundDetail sound) {
        holder.songName.setText(sound.getTitle());
        holder.songArtistAndDuration.setText(TimeFormatter.format(sound.getDuration())
                + " - " + sound.getArtist());
    }
}
