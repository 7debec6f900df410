/*
 * Shows a title-sorted list of SoundDetail rows and tracks which of them the user has checked. A
 * SortedList owns the rows, and its callback turns each insert, remove, move and change into the
 * matching adapter notification, so the remove methods need no notify calls of their own. A
 * separate selectedSounds list holds the checked sounds. Selection mode decides whether each row
 * shows a checkbox or the more-options icon. Click, long-click and check events go to optional
 * listeners along with the row's SoundDetail.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.listener.OnSoundCheckedListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundClickListener;
import com.music.mp3cutter.audiocutter.listener.OnSoundLongClickListener;
import com.cylaro.musicplayer.model.SoundDetail;
import com.cylaro.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.SongViewHolder> {


    private OnSoundClickListener itemClickListener;
    private OnSoundLongClickListener itemLongClickListener;
    private OnSoundCheckedListener checkedChangeListener;

    /**
     * When true, rows show checkboxes instead of the more-options icon; it changes only through
     * setSelectionMode, which rebinds every row.
     */
    private boolean selectionMode;
    private SortedList<SoundDetail> sortedSounds;
    /**
     * Checked sounds are matched by SoundDetail.equals rather than by position, so entries still
     * match after rows are reordered.
     */
    private ArrayList<SoundDetail> selectedSounds;

    public CreationAdapter(List<SoundDetail> sounds) {
        // The callback decides order (title, case-insensitive), identity (song id) and whether a
        // row must be redrawn (equals); SortedList calls it on each insert, remove and lookup.
        sortedSounds = new SortedList<>(SoundDetail.class,
                new SortedList.Callback<SoundDetail>() {
                    @Override
                    public int compare(SoundDetail o1, SoundDetail o2) {
                        return compareByTitle(o1, o2);
                    }

                    @Override
                    public void onInserted(int position, int count) {
                        notifyItemRangeInserted(position, count);
                    }

                    @Override
                    public void onRemoved(int position, int count) {
                        notifyItemRangeRemoved(position, count);
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        notifyItemMoved(fromPosition, toPosition);
                    }

                    @Override
                    public void onChanged(int position, int count) {
                        notifyItemRangeChanged(position, count);
                    }

                    // SortedList asks this only for two items already judged the same by
                    // areItemsTheSame; false makes it report the row as changed so it is rebound.
                    @Override
                    public boolean areContentsTheSame(SoundDetail oldItem, SoundDetail newItem) {
                        return contentEquals(oldItem, newItem);
                    }

                    @Override
                    public boolean areItemsTheSame(SoundDetail item1, SoundDetail item2) {
                        return idEquals(item1, item2);
                    }

                    public boolean contentEquals(SoundDetail oldItem, SoundDetail newItem) {
                        return oldItem.equals(newItem);
                    }

                    public boolean idEquals(SoundDetail item1, SoundDetail item2) {
                        // Identity is the song id, so two SoundDetail objects with the same id
                        // count as one row even if their other fields differ.
                        return item1.getSongId() == item2.getSongId();
                    }

                    public int compareByTitle(SoundDetail i1, SoundDetail i2) {
                        // So "apple" sorts before "Banana", and titles that differ only in case
                        // compare as 0 and are then told apart by song id.
                        return i1.getTitle().compareToIgnoreCase(i2.getTitle());
                    }
                });

        selectedSounds = new ArrayList<>();
        // SortedList.addAll sorts the input by title before inserting, so the order of the
        // caller's list does not matter.
        sortedSounds.addAll(sounds);
    }

    @Override
    public CreationAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    public CreationAdapter.SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        return new CreationAdapter.SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationAdapter.SongViewHolder holder, int position) {
        bindSongViewHolder(holder, position);
    }

    /**
     * Fills one row from the sound at position and attaches fresh listeners that capture that
     * SoundDetail, so a click reports the sound shown at bind time.
     */
    public void bindSongViewHolder(SongViewHolder holder, int position) {
        final SoundDetail sound = getSound(position);
        holder.songName.setText(sound.getTitle());
        // The second line joins the formatted duration and the file extension with " | ".
        holder.songArtistAndDuration.setText(TimeFormatter.format(sound.getDuration())
                + " | " + sound.getExtension());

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
                // Returning the listener's result lets it decide whether the long click is
                // consumed; with no listener the event is not consumed.
                return itemLongClickListener != null
                        && itemLongClickListener.onSoundLongClick(v, sound);
            }
        });
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.more_option.setVisibility(View.GONE);
            // A recycled holder still carries the listener for the sound it showed before, and
            // setChecked would fire it and change that other sound's selection; detaching it first
            // prevents that.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedSounds.contains(sound));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection is updated before the outside listener runs, so that listener
                    // already sees the new state through getSelectedSounds or isItemSelected.
                    updateSelection(sound, isChecked);
                    if (checkedChangeListener != null)
                        checkedChangeListener.onSoundChecked(buttonView, isChecked, sound);
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.more_option.setVisibility(View.VISIBLE);
        }
        // Set in both modes, but in selection mode the icon is GONE, so this listener cannot fire
        // there.
        holder.more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onSoundMenuClick(v, sound);
            }
        });
    }

    /**
     * Resolves the position to the sound currently there, so position must be in range 0 to
     * getItemCount() - 1; unchecking removes the first entry equal to that sound.
     */
    private void updateSelection(int position, boolean isChecked) {
        if (isChecked) {
            selectedSounds.add(getSound(position));
        } else {
            selectedSounds.remove(getSound(position));
        }
    }

    /**
     * Goes from the sound to its index and back, so the sound must currently be in the sorted
     * list; an absent one gives -1, which getSound rejects.
     */
    private void updateSelection(SoundDetail sound, boolean isChecked) {
        final int position = indexOfSound(sound);

        updateSelection(position, isChecked);
    }

    /**
     * Unlike a checkbox toggle, this also calls notifyItemChanged so the row's checkbox is redrawn
     * to match the new selection.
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

    @Override
    public int getItemCount() {
        return sortedSounds.size();
    }

    @Override
    public long getItemId(int position) {
        return getSound(position).getSongId();
    }

    public SoundDetail getSound(int position) {
        return sortedSounds.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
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

    /**
     * Batching lets SortedList merge the removals into as few notifications as it can, instead of
     * one per sound; SortedList.remove skips sounds that are not in the list.
     */
    public void removeAll(ArrayList<SoundDetail> soundDetails) {
        sortedSounds.beginBatchedUpdates();
        for (SoundDetail soundDetail : soundDetails) {
            sortedSounds.remove(soundDetail);
        }
        sortedSounds.endBatchedUpdates();
    }

    public void remove(SoundDetail sound) {
        sortedSounds.remove(sound);
    }

    public int indexOfSound(SoundDetail sound) {
        return sortedSounds.indexOf(sound);
    }

    /**
     * The selection contents are kept when the mode changes; a full refresh is used because every
     * visible row swaps checkbox and icon visibility.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes selectAll(false) a plain deselect-all and keeps selectAll(true) from
     * adding duplicates; filling by index leaves selectedSounds in title order.
     */
    public void selectAll(boolean selectAll) {
        selectedSounds.clear();
        if (selectAll) {
            for (int i = 0; i < getItemCount(); i++) {
                selectedSounds.add(getSound(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection without any redraw.
     */
    public ArrayList<SoundDetail> getSelectedSounds() {
        return selectedSounds;
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_name)
        TextView songName;
        @BindView(R.id.song_artist_and_duration)
        TextView songArtistAndDuration;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.more_option)
        ImageView more_option;

        SongViewHolder(View view) {
            super(view);
            // Fills the four view fields through CreationAdapter$SongViewHolder_ViewBinding; they
            // are usable only after this call.
            ButterKnife.bind(this, view);
        }
    }
}
