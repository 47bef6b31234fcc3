/*
 * Holds one album, made of an id, a name, a Uri and a list of media entities, as a value that can
 * be passed through an Android Parcel. The constructor rejects a null for any of its four
 * arguments, and the list is stored as passed rather than copied. writeToParcel and the nested
 * Creator must agree on one field order: id, name, Uri, entity count, then each entity written
 * inline by MediaEntity's own writeToParcel and read back through MediaEntity.CREATOR.
 */
package app.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Album implements Parcelable {
    /**
     * Android's Parcel machinery looks up this static field to rebuild an Album on the receiving
     * side.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Creator();
    private final String albumId;
    private final String albumName;
    private final List<MediaEntity> mediaEntities;
    private final Uri uri;

    public Album(String albumId, String albumName, Uri uri, List<MediaEntity> mediaEntities) {
        Intrinsics.checkNotNullParameter(albumId, "albumId");
        Intrinsics.checkNotNullParameter(albumName, "albumName");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mediaEntities, "mediaEntities");
        this.albumId = albumId;
        this.albumName = albumName;
        this.uri = uri;
        this.mediaEntities = mediaEntities;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Album)) {
            return false;
        }
        Album album = (Album) other;
        // Compares all four fields. The list compares through its own equals, so two albums
        // holding equal entities in the same order are equal.
        if (!Intrinsics.areEqual(this.albumId, album.albumId) || !Intrinsics.areEqual(this.albumName, album.albumName) || !Intrinsics.areEqual(this.uri, album.uri) || !Intrinsics.areEqual(this.mediaEntities, album.mediaEntities)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds each field's hash with a multiplier of 31, in the same fields that equals checks,
        // so equal albums give equal hashes. Overflow simply wraps.
        return (((((this.albumId.hashCode() * 31) + this.albumName.hashCode()) * 31) + this.uri.hashCode()) * 31) + this.mediaEntities.hashCode();
    }

    public String toString() {
        return "AlbumDto(albumId=" + this.albumId + ", albumName=" + this.albumName + ", uri=" + this.uri + ", mediaEntities=" + this.mediaEntities + ')';
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getAlbumName() {
        return this.albumName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this album's equals
     * and hashCode.
     */
    public final List<MediaEntity> getMediaEntities() {
        return this.mediaEntities;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.albumId);
        out.writeString(this.albumName);
        out.writeParcelable(this.uri, flags);
        List<MediaEntity> list = this.mediaEntities;
        out.writeInt(list.size());
        // Entities go in without a class header, so the reader must call MediaEntity.CREATOR
        // directly for exactly size() of them.
        for (MediaEntity mediaEntity : list) {
            mediaEntity.writeToParcel(out, flags);
        }
    }

    private static final class Creator implements Parcelable.Creator<Album> {
        @Override
        public Album createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String albumId = parcel.readString();
            String albumName = parcel.readString();
            // Passing this class's loader lets the Parcel resolve the Uri subclass it wrote.
            Uri uri = (Uri) parcel.readParcelable(Album.class.getClassLoader());
            int count = parcel.readInt();
            // The count is only a capacity hint. A count of zero skips the loop and yields an
            // empty list.
            ArrayList mediaEntities = new ArrayList(count);
            int index = 0;
            while (index != count) {
                mediaEntities.add(MediaEntity.CREATOR.createFromParcel(parcel));
                index++;
            }
            // A null string read back here makes the constructor's null check throw.
            return new Album(albumId, albumName, uri, mediaEntities);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    }
}
