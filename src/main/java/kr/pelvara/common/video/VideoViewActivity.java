package kr.pelvara.common.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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

/**
 * Full-screen player for one video passed by Uri, with width and height extras used only to choose
 * the orientation.
 */
public final class VideoViewActivity extends BaseActivity {
    public static final Companion COMPANION = new Companion(null);
    private static final String HEIGHT_KEY = "key.video.height";
    private static final String URL_KEY = "key.video.url";
    private static final String WIDTH_KEY = "key.video.width";
    private SimpleExoPlayer player;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    /**
     * Exposes the extra keys so callers build the intent with the same names this activity reads.
     */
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
        int i;
        super.onCreate(bundle);
        // FLAG_SECURE: keeps the video out of screenshots and screen recordings.
        getWindow().addFlags(8192);
        setContentView(DialogType.LAYOUT_VIDEO_VIEW);
        // The Uri extra is required: a missing one fails the non-null check below before any media
        // is set.
        Uri uri = (Uri) getIntent().getParcelableExtra(URL_KEY);
        // Missing sizes default to 0, so equal sizes, such as both absent, fall to portrait.
        int intExtra = getIntent().getIntExtra(WIDTH_KEY, 0);
        int intExtra2 = getIntent().getIntExtra(HEIGHT_KEY, 0);
        // The player is created on every onCreate and released in onDestroy, so each activity
        // instance owns exactly one player.
        SimpleExoPlayer build = new SimpleExoPlayer.Builder(this).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder(this).build()");
        this.player = build;
        if (build == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            build = null;
        }
        ((PlayerView) _$_findCachedViewById(IdConstants.PLAYER_VIEW)).setPlayer(build);
        ((PlayerView) _$_findCachedViewById(IdConstants.PLAYER_VIEW)).setKeepScreenOn(true);
        Intrinsics.checkNotNull(uri);
        MediaItem fromUri = MediaItem.fromUri(uri);
        Intrinsics.checkNotNullExpressionValue(fromUri, "fromUri(videoUri!!)");
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        exoPlayer.setMediaItem(fromUri);
        SimpleExoPlayer exoPlayer2 = this.player;
        if (exoPlayer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer2 = null;
        }
        exoPlayer2.prepare();
        SimpleExoPlayer exoPlayer3 = this.player;
        if (exoPlayer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer3 = null;
        }
        exoPlayer3.play();
        ((PlayerView) _$_findCachedViewById(IdConstants.PLAYER_VIEW)).requestFocus();
        // Landscape for wider videos, portrait otherwise.
        if (intExtra > intExtra2) {
            i = 0;
        } else {
            i = 1;
        }
        setRequestedOrientation(i);
        SimpleExoPlayer exoPlayer4 = this.player;
        if (exoPlayer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer4 = null;
        }
        // Playback is allowed again after the orientation request, which can recreate the activity
        // and build a new player.
        exoPlayer4.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        exoPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        exoPlayer.setPlayWhenReady(false);
    }

    public View _$_findCachedViewById(int i) {
        View findViewById;
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null && (findViewById = findViewById(i)) != null) {
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
