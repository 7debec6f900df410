package com.cylaro.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@linkplain SoundDetail} defines a sound.
 */

public class SoundDetail implements Parcelable, Comparable {
    private int songId; // Song Id of this sound, -1 when the sound is played from its file path.
    private String artist, title; // Artist and title of the song.
    private String path; // File path of this sound.
    private long duration; // Duration in milliseconds of this sound.

    /**
     * Creates a new instance of {@linkplain SoundDetail}
     *
     * @param songId ID of this song, as in external media storage.
     * @param artist Artist of this song.
     * @param title Title of this song.
     * @param path File path of this song.
     * @param duration Duration in milliseconds of this song.
     */
    public SoundDetail(int songId, String artist, String title, String path, long duration) {
        this.songId = songId;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Creates a new instance of {@linkplain SoundDetail}, using data from the given {@linkplain Parcel}.
     *
     * @param in {@linkplain Parcel}
     */
    protected SoundDetail(Parcel in) {
        // The read order must match writeToParcel exactly: int, three strings, long.
        songId = in.readInt();
        artist = in.readString();
        title = in.readString();
        path = in.readString();
        duration = in.readLong();
    }

    /**
     * Returns the ID of this song, as in external media storage.
     *
     * @return ID.
     */
    public int getSongId() {
        return songId;
    }

    /**
     * Returns the artist of this song.
     *
     * @return artist
     */
    public String getArtist() {
        return artist;
    }

    /**
     * Returns the title of this song.
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the duration (in milliseconds) of this song.
     *
     * @return duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Returns the file path of this song.
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the URL of the Album Art of this song, as in external media storage.
     *
     * @return Album Art URL
     */
    public String getAlbumArtUrl() {
        return "content://media/external/audio/media/" + getSongId() + "/albumart";
    }

    /**
     * Returns URL of this song, in external media storage.
     *
     * @return URL
     */
    public String getSongUri() {
        return "content://media/external/audio/media/" + getSongId();
    }

    /**
     * Returns file extension of this sound
     *
     * @return extension
     */
    public String getExtension() {
        // Without a dot, lastIndexOf gives -1 and the whole path is returned. A dot only in a
        // folder name gives "/a.b/song" -> "b/song". A null path throws.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class match, so a subclass instance never equals a SoundDetail.
        if (o == null || getClass() != o.getClass())
            return false;

        SoundDetail that = (SoundDetail) o;

        if (songId != that.songId)
            return false;
        if (duration != that.duration)
            return false;
        if (artist != null ? !artist.equals(that.artist) : that.artist != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        int result = songId;
        result = 31 * result + (artist != null ? artist.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low 32 bits. hashCode uses the same
        // fields as equals, so equal objects hash alike.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SoundDetail{" +
                "id=" + songId +
                ", artist='" + artist + '\'' +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                '}';
    }

    public int compareByTitle(SoundDetail o) {
        // Ignores case and throws if either title is null. Different songs with equal titles
        // compare as 0, so this order is not consistent with equals.
        return getTitle().compareToIgnoreCase(o.getTitle());
    }
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a SoundDetail.
        return compareByTitle((SoundDetail) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songId);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    /**
     * Parcelable requires this field; getParcelableExtra uses it to rebuild the object.
     */
    public static final Creator<SoundDetail> CREATOR = new Creator<SoundDetail>() {
        @Override
        public SoundDetail createFromParcel(Parcel in) {
            return new SoundDetail(in);
        }

        @Override
        public SoundDetail[] newArray(int size) {
            return new SoundDetail[size];
        }
    };
}
