/*
 * Row holder with a thumbnail and two text views; ButterKnife.bind in the constructor fills those
 * three fields from the row view through MultiSelectionHolder_ViewBinding.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3cutter.audiocutter.R;

public class MultiSelectionHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.song_artist_and_duration)
    TextView songArtistAndDuration;
    @BindView(R.id.img_song_thumb)
    ImageView songThumb;

    public MultiSelectionHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }
}
