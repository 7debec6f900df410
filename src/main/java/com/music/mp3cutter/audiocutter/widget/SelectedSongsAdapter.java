/*
 * Binds each picked song through SongAdapter's shared holder and row binding, reads items through
 * BaseRightAdapter.getItemAt, and forwards a tap as a position to an optional listener.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.view.View;
import android.view.ViewGroup;

import com.music.mp3cutter.audiocutter.listener.OnItemClickListener;
import com.cylaro.musicplayer.model.SoundDetail;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

/**
 * Right sidebar of the multi-selector: the picked songs in the order picked. A tap reports the
 * row's position.
 */
public class SelectedSongsAdapter extends BaseRightAdapter<SoundDetail, MultiSelectionHolder> {

    /**
     * Null until set; taps are ignored then.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public MultiSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SongAdapter.createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final MultiSelectionHolder holder, int position) {
        SongAdapter.bindSong(holder, getItemAt(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of capturing the bound one, so it stays
                // right after rows above move; RecyclerView can return NO_POSITION during a layout
                // change.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
