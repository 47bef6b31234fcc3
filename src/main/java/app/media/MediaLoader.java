/*
 * Reads every image and video in the device's external MediaStore into one list of MediaEntity,
 * newest first, and exposes it as an RxJava Single. queryMedia runs two queries through the
 * ContentResolver of Common's context and turns each row into an entity whose Uri is the
 * collection Uri followed by the row id. It drops rows without a bucket id or name and silently
 * skips rows that throw. Images carry width and height from the store, while videos leave them
 * null for MediaEntity to measure later from a thumbnail.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import common.Common;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import paths.PathUtils;

import io.reactivex.rxjava3.core.Single;

public final class MediaLoader {
    /**
     * Columns are looked up by name through getColumnIndex, so their order here does not matter.
     */
    private static final String[] IMAGE_PROJECTION = {"_id", "_data", "date_added", "bucket_id", "bucket_display_name", "_size", "width", "height"};
    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final MediaLoader INSTANCE = new MediaLoader();
    private static final String[] VIDEO_PROJECTION = {"bucket_display_name", "_id", "_data", "date_added", "bucket_id", "bucket_display_name", "duration", "_size", "width", "height"};

    private MediaLoader() {
    }

    private static final List<MediaEntity> queryMedia() {
        ContentResolver contentResolver = Common.INSTANCE.getContext().getContentResolver();
        Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, null);
        // Videos come ordered by id descending and images unordered. The final sort reorders both
        // anyway.
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, "_id DESC");
        ArrayList mediaList = new ArrayList();
        // A null cursor or an empty result skips the loop entirely.
        if (imageCursor != null && imageCursor.moveToFirst()) {
            do {
                // An exception while reading one row drops only that row, and the loop continues
                // with the next.
                try {
                    long id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
                    String ext = PathUtils.getExtension(imageCursor.getString(imageCursor.getColumnIndex("_data")));
                    // date_added is in seconds and is stored in milliseconds: 7 becomes 7000.
                    // compareTo divides by 1000 again, so ordering uses whole seconds.
                    long date = imageCursor.getLong(imageCursor.getColumnIndex("date_added")) * 1000;
                    String folderId = imageCursor.getString(imageCursor.getColumnIndex("bucket_id"));
                    String folderName = imageCursor.getString(imageCursor.getColumnIndex("bucket_display_name"));
                    long size = imageCursor.getLong(imageCursor.getColumnIndex("_size"));
                    int width = imageCursor.getInt(imageCursor.getColumnIndex("width"));
                    int height = imageCursor.getInt(imageCursor.getColumnIndex("height"));
                    MediaEntity.MediaType mediaType = MediaEntity.MediaType.IMAGE;
                    Intrinsics.checkNotNullExpressionValue(uri, "withAppendedPath(MediaSt\u2026NAL_CONTENT_URI, \"\" + id)");
                    // Mask 12 nulls thumbPath and duration, so the width and height from the store
                    // are kept.
                    MediaEntity mediaEntity = new MediaEntity(Long.valueOf(id), uri, null, null, Long.valueOf(date), ext, folderId, folderName, mediaType, Long.valueOf(size), Integer.valueOf(width), Integer.valueOf(height), 12, null);
                    // Rows whose bucket id or bucket name is null never reach the list.
                    if (mediaEntity.getFolderId() != null && mediaEntity.getFolderName() != null) {
                        mediaList.add(mediaEntity);
                    }
                } catch (Exception e) {
                }
            } while (imageCursor.moveToNext());
        }
        if (imageCursor != null) imageCursor.close();
        if (videoCursor != null && videoCursor.moveToFirst()) {
            do {
                try {
                    long id = videoCursor.getInt(videoCursor.getColumnIndex("_id"));
                    long entityId = videoCursor.getInt(videoCursor.getColumnIndex("_id"));
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
                    String ext = PathUtils.getExtension(videoCursor.getString(videoCursor.getColumnIndex("_data")));
                    long date = videoCursor.getLong(videoCursor.getColumnIndex("date_added")) * 1000;
                    String folderId = videoCursor.getString(videoCursor.getColumnIndex("bucket_id"));
                    String folderName = videoCursor.getString(videoCursor.getColumnIndex("bucket_display_name"));
                    long duration = videoCursor.getLong(videoCursor.getColumnIndex("duration"));
                    long size = videoCursor.getLong(videoCursor.getColumnIndex("_size"));
                    MediaEntity.MediaType mediaType = MediaEntity.MediaType.VIDEO;
                    Intrinsics.checkNotNullExpressionValue(uri, "withAppendedPath(MediaSt\u2026NAL_CONTENT_URI, \"\" + id)");
                    // Mask 3076 nulls thumbPath, width and height, so a video's size is measured
                    // later from its thumbnail.
                    MediaEntity mediaEntity = new MediaEntity(Long.valueOf(entityId), uri, null, Long.valueOf(duration), Long.valueOf(date), ext, folderId, folderName, mediaType, Long.valueOf(size), null, null, 3076, null);
                    if (mediaEntity.getFolderId() != null && mediaEntity.getFolderName() != null) {
                        mediaList.add(mediaEntity);
                    }
                } catch (Exception e) {
                }
            } while (videoCursor.moveToNext());
        }
        if (videoCursor != null) videoCursor.close();
        try {
            // Merges both kinds newest first through MediaEntity.compareTo. The sort is stable, so
            // entries in the same second keep insertion order, with images before videos. Any
            // exception is swallowed and the list is returned with no guaranteed order.
            CollectionsKt.sort(mediaList);
        } catch (Exception e) {
        }
        return mediaList;
    }

    public final Single<List<MediaEntity>> observeMedia() {
        // fromCallable runs nothing until subscription. Each subscription queries again on the
        // subscriber's chosen scheduler, and an exception from the query reaches onError.
        Single<List<MediaEntity>> single = Single.fromCallable(() -> queryMedia());
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable(callable)");
        return single;
    }
}
