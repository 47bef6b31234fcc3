/*
 * Shows one photo full-screen from a Uri extra, with screenshots blocked. It can also close itself
 * after a countdown. Once Glide has delivered the image, a timeout extra in milliseconds starts a
 * Timer that ticks every second on the UI thread. Each tick calls updateCountdown, which animates
 * and updates the remaining-seconds label and finishes the activity at zero. onDestroy cancels the
 * timer and clears Glide's memory cache on an io thread.
 */
package kr.pelvara.common.photo;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.resources.AnimIdConstants;
import kr.pelvara.common.BaseActivity;
import app.resources.IdConstants;
import app.resources.DialogType;
import app.resources.StringIdConstants;

import common.Common;

import kr.pelvara.common.utils.ContextKt;
import kr.pelvara.common.widget.OutlineTextView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class PhotoViewActivity extends BaseActivity {

    public PhotoViewActivity() {
        this.viewCache = new LinkedHashMap();
        // One Timer per screen. It is cancelled both when the countdown ends and in onDestroy.
        this.timer = new Timer();
    }

    public static final Companion Companion = new Companion(null);
    private static final String photoPathKey = "key.photo.path";
    private static final String photoTimeoutKey = "key.photo.timeout";
    /**
     * Count of countdown ticks so far. Only updateCountdown changes it, and it runs on the UI
     * thread.
     */
    private int elapsedSeconds;

    private static final void clearGlideMemory() {
        Glide.get(Common.INSTANCE.getContext()).clearMemory();
    }

    /**
     * Truncates the timeout to whole seconds, so 5500 ms gives 5. The first tick fires at once and
     * the rest every 1000 ms, each posted to the UI thread.
     */
    private void scheduleCountdown(long timeoutMillis) {
        int timeoutSec = (int) (timeoutMillis / 1000);
        Animation animation =  AnimationUtils.loadAnimation(this, AnimIdConstants.countdown);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> updateCountdown(PhotoViewActivity.this, animation, timeoutSec));
            }
        }, 0, 1000);
    }

    public static final String getPhotoPathKey() {
        return photoPathKey;
    }

    public static final String getPhotoTimeoutKey() {
        return photoTimeoutKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(DialogType.activityPhotoView);
        Uri photoUri = getIntent().getParcelableExtra(photoPathKey);
        Glide.with(this).load(photoUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ContextKt.showToast(PhotoViewActivity.this, StringIdConstants.imageLoadFailed, Toast.LENGTH_SHORT);
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                Intrinsics.checkNotNullParameter(model, "model");
                Intrinsics.checkNotNullParameter(target, "target");
                Intrinsics.checkNotNullParameter(dataSource, "dataSource");
                // A -1 default means no timeout extra was given, so the photo stays open until the
                // user leaves.
                long timeoutMillis = PhotoViewActivity.this.getIntent().getLongExtra(PhotoViewActivity.Companion.getPhotoTimeoutKey(), -1L);
                if (timeoutMillis != -1) {
                    scheduleCountdown(timeoutMillis);
                }
                // False lets Glide put the drawable into the PhotoView as usual.
                return false;
            }
        }).into((PhotoView) findViewCached(IdConstants.imageView));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        timer.cancel();
        // The memory-cache clear runs on an io scheduler thread after the screen is gone.
        Schedulers.io().scheduleDirect(() -> clearGlideMemory());
    }

    /**
     * View lookups cached by findViewCached.
     */
    public Map<Integer, View> viewCache;
    private Timer timer;
    /**
     * Caches each found view by id. A null lookup is not cached and is retried.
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
     * Static access to the photo Uri and timeout extra keys for launching callers.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getPhotoPathKey() {
            return PhotoViewActivity.getPhotoPathKey();
        }

        public final String getPhotoTimeoutKey() {
            return PhotoViewActivity.getPhotoTimeoutKey();
        }
    }

    // Runs once per second; closes the screen when the timeout has elapsed.
    private static void updateCountdown(PhotoViewActivity activity, Animation animation, int seconds) {
        // Restarting the animation makes it play again on every tick.
        final OutlineTextView countdownTextView = (OutlineTextView) activity.findViewCached(IdConstants.textTimeout);
        Intrinsics.checkNotNull(countdownTextView);
        countdownTextView.clearAnimation();
        countdownTextView.startAnimation(animation);
        int elapsedSeconds = activity.elapsedSeconds;
        activity.elapsedSeconds = elapsedSeconds + 1;
        // Uses the count from before the increment. With a 3 s timeout, the ticks show 3, 2, 1,
        // and the fourth tick reaches 0 and closes the screen. A timeout under 1000 ms gives 0
        // seconds and closes on the first tick.
        int secondsLeft = seconds - elapsedSeconds;
        if (secondsLeft <= 0) {
            // Cancelling stops any later tick from touching the finished activity.
            activity.timer.purge();
            activity.timer.cancel();
            activity.finish();
            return;
        }
        ((OutlineTextView) activity.findViewCached(IdConstants.textTimeout)).setVisibility(View.VISIBLE);
        TextView textView = (OutlineTextView) activity.findViewCached(IdConstants.textTimeout);
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string = activity.getString(StringIdConstants.seconds);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.seconds)");
        // The localized seconds string is a format pattern filled with the remaining count.
        String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(secondsLeft)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        textView.setText(format);
    }
}
