/*
 * Shows a three-column grid of device media, either all of it or one album's, and returns the
 * tapped item to the caller. onCreate reads the album id and name from the intent, subscribes to
 * MediaLoader off the main thread, and on each emitted list replaces the grid adapter with a
 * filtered MediaAdapter. A tap on an item puts it in the result intent and finishes the screen,
 * except for videos over the size limit. findViewCached lazily memoizes view lookups in viewCache
 * for the activity and its adapter.
 */
package kr.pelvara.common.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

import app.room.DensityUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.points.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.pelvara.common.BaseActivity;
import app.resources.IdConstants;
import app.resources.DialogType;
import app.resources.StringIdConstants;

import app.media.MediaEntity;
import app.media.MediaLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class MediaListActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Intent extra keys that callers use, through Companion, to pass the album to show.
     */
    private static final String albumNameKey = "key.album.name";
    private static final String albumIdKey = "key.album.id";

    public MediaListActivity() {
        this.viewCache = new LinkedHashMap();
    }

    /**
     * Load errors are dropped, so a failed load leaves the grid without an adapter, or keeps the
     * last one.
     */
    private static final void ignoreError(Throwable it) {
    }

    public static final String getAlbumIdKey() {
        return albumIdKey;
    }

    public static final String getAlbumNameKey() {
        return albumNameKey;
    }

    /**
     * Runs on the main thread for every list MediaLoader emits, and each run installs a fresh
     * adapter. The id "ALL" shows every item; any other id keeps only items whose folder id
     * matches, in their original order. For example, album "7" with items in folders 7, 3, 7 shows
     * two items.
     */
    private static final void onMediaLoaded(String albumId, MediaListActivity activity, List<MediaEntity> mediaEntities) {
        if (Intrinsics.areEqual("ALL", albumId)) {
            RecyclerView recyclerView = (RecyclerView) activity.findViewCached(IdConstants.recyclerView);
            Intrinsics.checkNotNullExpressionValue(mediaEntities, "mediaEntities");
            recyclerView.setAdapter(activity.new MediaAdapter(mediaEntities));
            return;
        }
        RecyclerView recyclerView2 = (RecyclerView) activity.findViewCached(IdConstants.recyclerView);
        Intrinsics.checkNotNullExpressionValue(mediaEntities, "mediaEntities");
        // keep only the media of the requested album
        List<MediaEntity> arrayList = new ArrayList<>();
        for (MediaEntity obj : mediaEntities) {
            if (Intrinsics.areEqual(albumId, obj.getFolderId())) {
                arrayList.add(obj);
            }
        }
        recyclerView2.setAdapter(activity.new MediaAdapter(arrayList));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(DialogType.activityMediaList);
        // Null when the extra is absent. In that case the filter below keeps only items whose
        // folder id is also null.
        String stringExtra = getIntent().getStringExtra(Companion.getAlbumIdKey());
        final MediaListActivity mediaListActivity = this;
        // The io subscription and main-thread delivery mean results arrive after onCreate returns,
        // so the layout manager is already set. bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        MediaLoader.INSTANCE.observeMedia().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mediaListActivity.bindToLifecycle()).subscribe(list -> MediaListActivity.onMediaLoaded(stringExtra, mediaListActivity, (List) list), e -> MediaListActivity.ignoreError((Throwable) e));
        setTitle(getIntent().getStringExtra(Companion.getAlbumNameKey()));
        ((RecyclerView) findViewCached(IdConstants.recyclerView)).setLayoutManager(new GridLayoutManager(this, 3));
        ((RecyclerView) findViewCached(IdConstants.recyclerView)).addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(1), DensityUtils.dpToPx(1)));
    }

    /**
     * Maps a view id to the view it found. It is filled only by findViewCached.
     */
    public Map<Integer, View> viewCache;
    /**
     * Binds the filtered media list to square thumbnail cells. A cell shows a video label with its
     * duration and a motion label for GIFs.
     */
    public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
        /**
         * Side length in pixels for each cell, a third of the screen width. For example, a 1080 px
         * screen gives 360.
         */
        private final int thumbSize;
        private final List<MediaEntity> items;

        /**
         * Handles a tap on one cell. An accepted item is returned under MediaPickActivity's
         * selected-media key with RESULT_OK.
         */
        private static final void onItemClick(MediaEntity data, MediaListActivity activity, View view) {
            Intrinsics.checkNotNullParameter(data, "$data");
            if (data.isVideo()) {
                // When no size is recorded, the on-disk file length is measured instead.
                Long size = data.getSize();
                // videos larger than 30 MB are rejected
                if ((size == null ? data.getFile().length() : size.longValue()) > 31457280) {
                    Toast.makeText(activity, StringIdConstants.videoTooLarge, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra(MediaPickActivity.Companion.getSelectedMediaKey(), (Parcelable) data);
            activity.setResult(RESULT_OK, resultIntent);
            activity.finish();
        }

        public List<MediaEntity> getItems() {
            return this.items;
        }

        public MediaAdapter(List<MediaEntity> dataList) {
            Intrinsics.checkNotNullParameter(MediaListActivity.this, "this$0");

            Intrinsics.checkNotNullParameter(dataList, "dataList");
            this.items = dataList;
            // Fixed when the adapter is built; a later width change is not picked up.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            this.thumbSize = screenWidth / 3;
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            View itemView = holder.itemView;
            final MediaListActivity activity = MediaListActivity.this;
            final MediaEntity data = getItems().get(position);
            ((ImageView) itemView.findViewById(IdConstants.imageView)).getLayoutParams().width = thumbSize;
            ((ImageView) itemView.findViewById(IdConstants.imageView)).getLayoutParams().height = thumbSize;
            ((TextView) itemView.findViewById(IdConstants.textVideo)).setVisibility(data.isVideo() ? 0 : 4);
            // Text visibility uses 0 for View.VISIBLE and 4 for View.INVISIBLE. The duration in ms
            // becomes whole minutes and leftover seconds, so 125000 shows "[02:05]" and 3700000
            // shows "[61:40]", because minutes are not wrapped at 60.
            if (data.isVideo()) {
                Long duration = data.getDuration();
                // A video without a duration throws here.
                Intrinsics.checkNotNull(duration);
                int seconds = (int) (duration.longValue() / 1000) % 60;
                Long duration2 = data.getDuration();
                Intrinsics.checkNotNull(duration2);
                int minutes = ((int) (duration2.longValue() / 1000)) / 60;
                TextView textView = (TextView) itemView.findViewById(IdConstants.textVideo);
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String string = String.format(Locale.getDefault(), "%s [%02d:%02d]", Arrays.copyOf(new Object[]{activity.getString(StringIdConstants.video), Integer.valueOf(minutes), Integer.valueOf(seconds)}, 3));
                Intrinsics.checkNotNullExpressionValue(string, "format(locale, format, *args)");
                textView.setText(string);
            }
            ((TextView) itemView.findViewById(IdConstants.textMotion)).setVisibility(data.isGif() ? 0 : 8);
            // Loads the item's Uri as a bitmap with a cross-fade, center-cropped into the square
            // cell.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(itemView.getContext()).asBitmap().transition(BitmapTransitionOptions.withCrossFade());
            Uri uri = data.getUri();
            Intrinsics.checkNotNull(uri);
            ImageView imageView = (ImageView) itemView.findViewById(IdConstants.imageView);
            Intrinsics.checkNotNull(imageView);
            requestBuilder.load(uri).centerCrop().into(imageView);
            // The listener captures this position's item; rebinding the holder replaces it.
            itemView.setOnClickListener(view -> MediaAdapter.onItemClick(data, activity, view));
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            return new MediaViewHolder(parent);
        }

        public final class MediaViewHolder extends RecyclerView.ViewHolder {
            public MediaViewHolder(ViewGroup parent) {
                // The inflated view is not attached here, because RecyclerView attaches it itself.
                super(LayoutInflater.from(parent.getContext()).inflate(DialogType.itemMedia, parent, false));
                Intrinsics.checkNotNullParameter(parent, "parent");
            }
        }
    }

    /**
     * Returns the view with id i, looking it up once and caching it. A missing view is not cached,
     * so a later call searches again.
     */
    public View findViewCached(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Static access to the intent extra keys for code that launches this screen.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getAlbumNameKey() {
            return MediaListActivity.getAlbumNameKey();
        }

        public final String getAlbumIdKey() {
            return MediaListActivity.getAlbumIdKey();
        }
    }
}
