/*
 * Describes one image or video from device storage or produced locally, and supports Parcel
 * transfer, Java serialization and ordering newest first by date. Most fields are fixed, but uri,
 * thumbPath, width and height change after construction. Width and height are filled on first
 * request, from the file for images and from a generated PNG thumbnail for videos. load and
 * resizeToLimit swap a MediaStore Uri for a local file Uri. createThumbnailPath builds the
 * thumbnail once and caches its path, and getThumbnailFile and the size getters of a video all go
 * through it.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import util.ImageInfo;
import util.FileUri;

import java.io.File;
import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.room.FileUtils;

public final class MediaEntity implements Serializable, Comparable<MediaEntity>, Parcelable {
    /**
     * Static field that Album's Creator calls directly to read entities inline.
     */
    public static final Parcelable.Creator<MediaEntity> CREATOR = new Creator();
    private final String ext;
    private final Long date;
    private Long duration;
    private final String folderId;
    private final String folderName;
    /**
     * Width and height stay null until known; getWidth and getHeight fill them on first call and
     * keep them.
     */
    private Integer height;
    private final Long id;
    private Uri uri;
    /**
     * Null until createThumbnailPath succeeds once; after that it holds the cached PNG path.
     */
    private String thumbPath;
    private final MediaType type;
    private final Long size;
    private Integer width;

    public enum MediaType {
        IMAGE, VIDEO
    }

    /**
     * Only uri must be non-null; every other field may be null, and the getters handle each case
     * separately.
     */
    public MediaEntity(Long id, Uri uri, String thumbPath, Long duration, Long date, String ext, String folderId, String folderName, MediaType type, Long size, Integer width, Integer height) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.id = id;
        this.uri = uri;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.date = date;
        this.ext = ext;
        this.folderId = folderId;
        this.folderName = folderName;
        this.type = type;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public final String createThumbnailPath() {
        // Images get no generated thumbnail, so calling this on an image throws. getWidth and
        // getHeight avoid this by reading image files directly.
        if (isImage()) throw new RuntimeException("\uc774\ubbf8\uc9c0\uc758 \uacbd\uc6b0 \uc378\ub124\uc77c\uc774 \ud544\uc694\uc5c6\uc2b5\ub2c8\ub2e4.");
        if (this.thumbPath == null) {
            Bitmap thumbnailBitmap;
            // The file is created before extraction. On failure it is deleted and its path is
            // returned with nothing cached, so callers find no file and the next call tries again.
            File thumbnailFile = FileUtils.createFile("png");
            try {
                // On API 29 and later, the File overload asks for a 1024×1024 bitmap and signals
                // failure by throwing, which the catch handles. Older levels pass a path with kind
                // 1, which signals failure by returning null.
                if (Build.VERSION.SDK_INT >= 29) {
                    thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(getFile(), new Size(1024, 1024), null);
                } else {
                    thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(FileUri.toFile(this.uri).getPath(), 1);
                    if (thumbnailBitmap == null) {
                        thumbnailFile.delete();
                        String absolutePath = thumbnailFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "thumbnail.absolutePath");
                        return absolutePath;
                    }
                }
            } catch (Exception e) {
                thumbnailFile.delete();
                String absolutePath = thumbnailFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "thumbnail.absolutePath");
                return absolutePath;
            }
            // Both failure paths have already returned, so the bitmap is non-null here.
            Intrinsics.checkNotNullExpressionValue(thumbnailBitmap, "try {\n                if\u2026bsolutePath\n            }");
            // Writes the PNG at quality 100 into the file created above, then caches the path so
            // later calls skip generation.
            FileUtils.saveBitmap(thumbnailBitmap, thumbnailFile, 100);
            this.thumbPath = thumbnailFile.getAbsolutePath();
        }
        String path = this.thumbPath;
        Intrinsics.checkNotNull(path);
        return path;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaEntity)) {
            return false;
        }
        MediaEntity mediaEntity = (MediaEntity) other;
        // Checks all twelve fields. The type is compared by identity, since it is an enum.
        if (!Intrinsics.areEqual(this.id, mediaEntity.id) || !Intrinsics.areEqual(this.uri, mediaEntity.uri) || !Intrinsics.areEqual(this.thumbPath, mediaEntity.thumbPath) || !Intrinsics.areEqual(this.duration, mediaEntity.duration) || !Intrinsics.areEqual(this.date, mediaEntity.date) || !Intrinsics.areEqual(this.ext, mediaEntity.ext) || !Intrinsics.areEqual(this.folderId, mediaEntity.folderId) || !Intrinsics.areEqual(this.folderName, mediaEntity.folderName) || this.type != mediaEntity.type || !Intrinsics.areEqual(this.size, mediaEntity.size) || !Intrinsics.areEqual(this.width, mediaEntity.width) || !Intrinsics.areEqual(this.height, mediaEntity.height)) {
            return false;
        }
        return true;
    }

    public final File getFile() {
        // Every file-based operation here resolves the current uri through FileUri. After load,
        // that uri is a file Uri.
        return FileUri.toFile(this.uri);
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public final int getHeight() {
        if (this.height == null) {
            // Images read the size from their file. Videos read it from the thumbnail, which may
            // create that file first. The result is cached.
            this.height = (Integer) ImageInfo.readSize(isImage() ? getFile().getPath() : createThumbnailPath()).second;
        }
        Integer value = this.height;
        Intrinsics.checkNotNull(value);
        return value.intValue();
    }

    public final Long getSize() {
        return this.size;
    }

    public final int getWidth() {
        if (this.width == null) {
            // Works the same way as getHeight, but takes the first component of the size pair.
            this.width = (Integer) ImageInfo.readSize(isImage() ? getFile().getPath() : createThumbnailPath()).first;
        }
        Integer value = this.width;
        Intrinsics.checkNotNull(value);
        return value.intValue();
    }

    public int hashCode() {
        // Same multiply-by-31 fold as equals covers, with null counting as 0. Because width,
        // height, thumbPath and uri are filled or replaced later, one object can hash differently
        // before and after those calls.
        int result = (((((this.id == null ? 0 : this.id.hashCode()) * 31) + this.uri.hashCode()) * 31) + (this.thumbPath == null ? 0 : this.thumbPath.hashCode())) * 31;
        Long duration = this.duration;
        result = (result + (duration == null ? 0 : duration.hashCode())) * 31;
        Long date = this.date;
        result = (result + (date == null ? 0 : date.hashCode())) * 31;
        String ext = this.ext;
        result = (result + (ext == null ? 0 : ext.hashCode())) * 31;
        String folderId = this.folderId;
        result = (result + (folderId == null ? 0 : folderId.hashCode())) * 31;
        String folderName = this.folderName;
        result = (result + (folderName == null ? 0 : folderName.hashCode())) * 31;
        MediaType mediaType = this.type;
        result = (result + (mediaType == null ? 0 : mediaType.hashCode())) * 31;
        Long size = this.size;
        result = (result + (size == null ? 0 : size.hashCode())) * 31;
        Integer width = this.width;
        result = (result + (width == null ? 0 : width.hashCode())) * 31;
        Integer height = this.height;
        return result + (height != null ? height.hashCode() : 0);
    }

    public final boolean isGif() {
        // Exact, case-sensitive match, so an ext of "GIF" gives false.
        return Intrinsics.areEqual(this.ext, "gif");
    }

    public final boolean isImage() {
        return this.type == MediaType.IMAGE;
    }

    public final MediaEntity resizeToLimit() {
        // Reads the current file and passes a limit of 1048576 (1024 × 1024), then points uri at
        // the returned file. It changes this object and returns it for chaining.
        File resizedFile = FileUtils.compressToLimit(FileUtils.readImage(getFile()), 1048576L);
        Intrinsics.checkNotNullExpressionValue(resizedFile, "resizedImageFile");
        Uri resizedUri = Uri.fromFile(resizedFile);
        Intrinsics.checkNotNullExpressionValue(resizedUri, "fromFile(this)");
        this.uri = resizedUri;
        return this;
    }

    public String toString() {
        return "MediaEntity(id=" + this.id + ", uri=" + this.uri + ", thumbPath=" + ((Object) this.thumbPath) + ", duration=" + this.duration + ", date=" + this.date + ", ext=" + ((Object) this.ext) + ", folderId=" + ((Object) this.folderId) + ", folderName=" + ((Object) this.folderName) + ", type=" + this.type + ", size=" + this.size + ", width=" + this.width + ", height=" + this.height + ')';
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Each nullable number or enum is preceded by a presence int, 0 for null and 1 for a
        // value. Strings go through writeString, which carries null itself. The order must match
        // the Creator.
        if (this.id == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.id.longValue());
        }
        out.writeParcelable(this.uri, flags);
        out.writeString(this.thumbPath);
        if (this.duration == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.duration.longValue());
        }
        if (this.date == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.date.longValue());
        }
        out.writeString(this.ext);
        out.writeString(this.folderId);
        out.writeString(this.folderName);
        if (this.type == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // The type is written by constant name and restored with MediaType.valueOf, so the
            // name read back must be an existing constant.
            out.writeString(this.type.name());
        }
        if (this.size == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.size.longValue());
        }
        if (this.width == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(this.width.intValue());
        }
        if (this.height == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        out.writeInt(this.height.intValue());
    }

    public MediaEntity(Long id, Uri uri, String thumbPath, Long duration, Long date, String ext, String folderId, String folderName, MediaType type, Long size, Integer width, Integer height, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit replaces one argument with null: 1 for id, 4 for thumbPath, 8 for
        // duration, up to 2048 for height. The uri argument is never nulled. For example, 12 = 4 +
        // 8 clears thumbPath and duration, and 3076 = 4 + 1024 + 2048 clears thumbPath, width and
        // height.
        this((mask & 1) != 0 ? null : id, uri, (mask & 4) != 0 ? null : thumbPath, (mask & 8) != 0 ? null : duration, (mask & 16) != 0 ? null : date, (mask & 32) != 0 ? null : ext, (mask & 64) != 0 ? null : folderId, (mask & 128) != 0 ? null : folderName, (mask & 256) != 0 ? null : type, (mask & 512) != 0 ? null : size, (mask & 1024) != 0 ? null : width, (mask & 2048) != 0 ? null : height);
    }

    @Override
    public int compareTo(MediaEntity other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Both dates must be non-null or checkNotNull throws. The result is the other date minus
        // this one, in whole seconds, so later dates sort first. For this at 5000 ms and other at
        // 2000 ms, 2 − 5 = −3 puts this first, while 5000 and 5999 compare equal.
        Intrinsics.checkNotNull(other.date);
        long otherSeconds = other.date.longValue() / 1000;
        Long date = this.date;
        Intrinsics.checkNotNull(date);
        return (int) (otherSeconds - (date.longValue() / 1000));
    }

    public final Long getDuration() {
        return this.duration;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final File getThumbnailFile() {
        // May generate the thumbnail on first use, and throws for an image.
        return new File(createThumbnailPath());
    }

    public final String getPath() {
        String path = this.uri.getPath();
        // Throws when the uri has no path component.
        Intrinsics.checkNotNull(path);
        Intrinsics.checkNotNullExpressionValue(path, "uri.path!!");
        return path;
    }

    public final boolean isMedia() {
        MediaType mediaType = this.type;
        // False only when type is null.
        return mediaType == MediaType.IMAGE || mediaType == MediaType.VIDEO;
    }

    public final boolean isVideo() {
        return this.type == MediaType.VIDEO;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    /**
     * The media is a file on this device; a MediaStore item is not until load copies it.
     */
    public final boolean isLoaded() {
        // A null scheme also counts as local, so a bare path Uri passes.
        return this.uri.getScheme() == null || "file".equals(this.uri.getScheme());
    }

    /**
     * Makes a local copy to send: a GIF as it is, other images within 1 MiB.
     */
    public final void load() {
        if (isImage() && !isGif()) {
            resizeToLimit();
        } else {
            // GIFs and videos keep their bytes. Only the uri becomes a file Uri of the resolved
            // File, which makes isLoaded true afterwards.
            this.uri = Uri.fromFile(getFile());
        }
    }

    /**
     * An image this app already copied for sending, which needs no crop.
     */
    public final boolean isSentImage() {
        // The && chain resolves the File only for local images. True only when the file sits
        // directly in FileUtils.getMediaDir(), not in a subfolder.
        return isImage() && isLoaded() && getFile().getParentFile().equals(FileUtils.getMediaDir());
    }

    private static final class Creator implements Parcelable.Creator<MediaEntity> {
        @Override
        public MediaEntity createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates the arguments left to right, so reads follow writeToParcel's order.
            // Each readInt() == 0 consumes a presence flag before its value is read.
            return new MediaEntity(parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), (Uri) parcel.readParcelable(MediaEntity.class.getClassLoader()), parcel.readString(), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 0 ? null : MediaType.valueOf(parcel.readString()), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()));
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    }
}
