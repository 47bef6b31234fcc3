/*
 * Plays a single video from a Uri passed as an intent extra, using an ExoPlayer instance shown in
 * a PlayerView. The window is marked secure. Screen orientation is chosen from the width and
 * height extras. Callers read the extra keys through the Companion. The player is created in
 * onCreate, stops playing in onPause, and is released in onDestroy.
 */
package kr.pelvara.common.video;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.pelvara.common.BaseActivity;
import app.resources.DialogType;
import app.resources.IdConstants;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoViewActivity extends BaseActivity {
    /**
     * Exposes the three intent-extra keys so callers building the launching intent use the same
     * names this activity reads.
     */
    public static final Companion COMPANION = new Companion(null);
    private static final String HEIGHT_KEY = "key.video.height";
    private static final String URL_KEY = "key.video.url";
    private static final String WIDTH_KEY = "key.video.width";
    private SimpleExoPlayer player;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getUrlKey() {
            return VideoViewActivity.URL_KEY;
        }

        public final String getWidthKey() {
            return VideoViewActivity.WIDTH_KEY;
        }

        public final String getHeightKey() {
            return VideoViewActivity.HEIGHT_KEY;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE: keeps the video out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(DialogType.LAYOUT_VIDEO_VIEW);
        Uri uri = getIntent().getParcelableExtra(URL_KEY);
        // A missing width or height extra defaults to 0. For example, 1920×1080 gives landscape,
        // 720×1280 gives portrait, and 0×0 gives portrait because 0 > 0 is false.
        int width = getIntent().getIntExtra(WIDTH_KEY, 0);
        int height = getIntent().getIntExtra(HEIGHT_KEY, 0);
        this.player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewCached(IdConstants.PLAYER_VIEW)).setPlayer(player);
        ((PlayerView) findViewCached(IdConstants.PLAYER_VIEW)).setKeepScreenOn(true);
        // Throws when the URL extra is absent; by then the player has already been built and
        // attached to the view.
        Intrinsics.checkNotNull(uri);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.play();
        ((PlayerView) findViewCached(IdConstants.PLAYER_VIEW)).requestFocus();
        // Landscape for wider videos, portrait otherwise.
        setRequestedOrientation(width > height ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate; the field is not used after this.
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the activity is not in the foreground. Within this class only
        // onCreate sets it back to true.
        player.setPlayWhenReady(false);
    }

    /**
     * Same lookup as in other activities: it caches a view after its first non-null findViewById
     * result and leaves misses uncached.
     */
    public View findViewCached(int i) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null && (findViewById = findViewById(i)) != null) {
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
