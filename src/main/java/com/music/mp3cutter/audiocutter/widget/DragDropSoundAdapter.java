/*
 * Keeps an ordered list of SoundDetail rows that the user can reorder by dragging and can check in
 * selection mode. The row order is plain ArrayList order: new sounds go on top, moveItem shifts
 * rows, and each change sends its matching RecyclerView notification. Touching a row's drag icon
 * hands its holder to the OnStartDragListener. The holder's OnItemStateListener callbacks switch
 * the row between light gray and the theme's selectable background. Checked sounds live in a
 * separate selectedSounds list, and clicks, long clicks and check changes go to optional
 * listeners.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3cutter.audiocutter.MainApplication;
import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.listener.OnItemStateListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundCheckedListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundLongClickListener;
import com.music.mp3cutter.audiocutter.listener.OnStartDragListener;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragDropSoundAdapter extends RecyclerView.Adapter<DragDropSoundAdapter.SongViewHolder> {

    /**
     * The drag icon's touch handler calls this without a null check, so it must not be null.
     */
    private final OnStartDragListener dragStartListener;

    private OnSoundClickListener itemClickListener;
    private OnSoundLongClickListener itemLongClickListener;
    private OnSoundCheckedListener checkedChangeListener;

    /**
     * Display order: an index here equals the adapter position, so every change must be followed
     * by a notify call.
     */
    private ArrayList<SoundDetail> sounds;
    private ArrayList<SoundDetail> selectedSounds;
    private boolean selectionMode;

    /**
     * -1 means not resolved yet; the theme lookup then runs once and its resource id is cached.
     */
    private int selectableBackgroundId = -1;


    public DragDropSoundAdapter(OnStartDragListener dragStartListener) {
        this.dragStartListener = dragStartListener;
        sounds = new ArrayList<>();
        selectedSounds = new ArrayList<>();
    }

    @Override
    public DragDropSoundAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    public DragDropSoundAdapter.SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        return new DragDropSoundAdapter.SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_song_drag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DragDropSoundAdapter.SongViewHolder holder, int position) {
        bindSongViewHolder(holder, position);
    }

    public void bindSongViewHolder(final SongViewHolder holder, int position) {
        final SoundDetail sound = getSound(position);

        // Only ACTION_DOWN hands the holder to dragStartListener; returning false leaves the event
        // unconsumed.
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() ==
                        MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.songName.setText(sound.getTitle());
        // The second line reads as the formatted duration, a dash, and the artist.
        holder.songArtistAndDuration.setText(TimeFormatter.format(sound.getDuration())
                + " - " + sound.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onSoundClick(v, sound);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null
                        && itemLongClickListener.onSoundLongClick(v, sound);
            }
        });
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Removing the previous listener before setChecked stops a recycled holder's old
            // listener from changing the selection of the sound it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedSounds.contains(sound));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSelection(sound, isChecked);
                    if (checkedChangeListener != null)
                        checkedChangeListener.onSoundChecked(buttonView, isChecked, sound);
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Position must be in range; unchecking removes the first entry equal to that sound.
     */
    private void updateSelection(int position, boolean isChecked) {
        if (isChecked) {
            selectedSounds.add(getSound(position));
        } else {
            selectedSounds.remove(getSound(position));
        }
    }

    /**
     * Converts the sound to its current index, so a moved row still maps to the right entry; a
     * sound not in sounds gives -1 and getSound throws.
     */
    private void updateSelection(SoundDetail sound, boolean isChecked) {
        final int position = indexOfSound(sound);

        updateSelection(position, isChecked);
    }

    /**
     * Also redraws the row through notifyItemChanged so its checkbox shows the new state.
     */
    public void setItemSelected(int position, boolean isSelected) {
        updateSelection(position, isSelected);

        notifyItemChanged(position);
    }

    public void setItemSelected(SoundDetail sound, boolean isSelected) {
        final int position = indexOfSound(sound);

        setItemSelected(position, isSelected);
    }

    public boolean isItemSelected(int position) {
        return selectedSounds.contains(getSound(position));
    }

    public boolean isItemSelected(SoundDetail sound) {
        return isItemSelected(indexOfSound(sound));
    }

    /**
     * Matches with SoundDetail.equals and returns the first equal entry, or -1 if there is none.
     */
    public int indexOfSound(SoundDetail sound) {
        return sounds.indexOf(sound);
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public SoundDetail getSound(int position) {
        return sounds.get(position);
    }

    public boolean isEmpty() {
        return sounds.isEmpty();
    }

    public void setItemClickListener(OnSoundClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnSoundLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setCheckedChangeListener(OnSoundCheckedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * selectAll(false) just clears the selection, and selectAll(true) copies the rows in display
     * order; both then rebind every row.
     */
    public void selectAll(boolean selectAll) {
        selectedSounds.clear();
        if (selectAll) {
            selectedSounds.addAll(sounds);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<SoundDetail> getSelectedSounds() {
        return selectedSounds;
    }

    /**
     * New sounds go to the top; notifyItemInserted(0) tells RecyclerView that only the first slot
     * is new.
     */
    public void insertSound(SoundDetail sound) {
        sounds.add(0, sound);
        notifyItemInserted(0);
    }

    /**
     * Inserting from the end keeps the input order: for [A, B, C], C goes in first, then B above
     * it, then A, which leaves A, B, C at the top.
     */
    public void insertAll(ArrayList<SoundDetail> soundDetails) {
        for (int i = soundDetails.size() - 1; i >= 0; i--) {
            insertSound(soundDetails.get(i));
        }
    }

    /**
     * Adjacent swaps shift every row between the two positions by one, the same result as one
     * remove and insert. From 1 to 3 on [A, B, C, D], swap(1,2) gives A, C, B, D and swap(2,3)
     * gives A, C, D, B. Both positions must be in range.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sounds, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sounds, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeSound(SoundDetail sound) {
        // The position is found by equals, so the sound must be present; -1 would make
        // sounds.remove throw.
        int discardPosition = sounds.indexOf(sound);
        removeAt(discardPosition);
    }

    /**
     * An int argument selects ArrayList.remove by index, not the remove-by-object overload.
     */
    public void removeAt(int discardPosition) {
        sounds.remove(discardPosition);
        notifyItemRemoved(discardPosition);
    }

    /**
     * Removes each checked sound from the rows one at a time, each with its own notifyItemRemoved;
     * selectedSounds itself is left as it was.
     */
    public void removeSelected() {
        for (SoundDetail sound : selectedSounds) {
            removeSound(sound);
        }
    }

    /**
     * Resolves selectableItemBackground from the application theme with references followed, so
     * resourceId holds the final drawable id.
     */
    private int getSelectableBackgroundId() {
        if (selectableBackgroundId == -1) {
            TypedValue outValue = new TypedValue();
            MainApplication.instance.getTheme().resolveAttribute(R.attr.selectableItemBackground,
                    outValue, true);
            selectableBackgroundId = outValue.resourceId;
        }
        return selectableBackgroundId;
    }

    class SongViewHolder extends RecyclerView.ViewHolder implements OnItemStateListener {
        @BindView(R.id.drag_icon)
        ImageView dragIcon;
        @BindView(R.id.song_name)
        TextView songName;
        @BindView(R.id.song_artist_and_duration)
        TextView songArtistAndDuration;
        @BindView(R.id.checkbox)
        CheckBox checkBox;

        SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An opaque light gray marks the row while the item-state listener reports it selected.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0xffcccccc);
        }

        @Override
        public void onItemCleared() {
            // Restores the theme's selectable background, which getSelectableBackgroundId resolves
            // once and then caches.
            itemView.setBackgroundResource(getSelectableBackgroundId());
        }
    }

    /**
     * Returns the live row list; changes made through it bypass the adapter's notify calls.
     */
    public List<SoundDetail> getSounds() {
        return sounds;
    }
}
