/*
 * Plays one audio item from a Uri inside a dialog, switching between a ready state and a playing
 * state with a single button. The current AudioStatus is held in audioStatus. Each tap calls
 * advance(), which releases the current state and constructs the next one. That constructor runs
 * enter(), which sets the views and, when playing, a MediaPlayer and a one-second timer. Views are
 * looked up through findCachedView, the cache is cleared when the view is destroyed, and
 * dismissing the dialog releases whatever state is current.
 */
package app.audio;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.points.BaseDialogFragment;

import app.resources.DialogType;
import app.resources.Drawables;
import app.resources.IdConstants;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

public final class PlaybackDialog extends BaseDialogFragment {
    private AudioStatus audioStatus;
    /**
     * Views found by id, keyed by id. Entries point into the current view hierarchy only, so
     * clearViewCache must run whenever that hierarchy is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private Uri audioUri;

    /** The system recreates the dialog through this; the uri comes back from its arguments. */
    public PlaybackDialog() {
        setLayoutResId(DialogType.PLAYBACK);
    }

    public PlaybackDialog(Uri audioUri) {
        this();
        // The uri goes into the arguments bundle rather than a field, so it survives the system
        // recreating the dialog through the no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putParcelable("audioUri", audioUri);
        setArguments(arguments);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {

        super.onViewCreated(view, state);
        // requireArguments() throws if no arguments were ever set, and only the Uri constructor
        // sets them.
        audioUri = requireArguments().getParcelable("audioUri");

        audioStatus = new ReadyState();
        // The AudioStatus constructor has already called enter(), so this sets the play icon a
        // second time; ReadyState.enter only sets views, so repeating it changes nothing.
        audioStatus.enter();

        ((ImageButton) findCachedView(IdConstants.IB_PLAY)).setOnClickListener(this::onPlayClick);
        ((Button) findCachedView(IdConstants.BT_CLOSE)).setOnClickListener(this::onCloseClick);

    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for id, or else finds it under the fragment's root view and caches
     * it. It returns null, caching nothing, when there is no root view yet or no view with that
     * id.
     */
    public View findCachedView(int id) {
        View v = viewCache.get(id);
        if (v == null) {
            v = getView();
            if (v != null) {
                v = v.findViewById(id);
                if (v != null) viewCache.put(id, v);
                else v = null;
            } else v = null;
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the player and timer if PlayingState is current; ReadyState releases nothing.
        audioStatus.release();
    }

    private void onPlayClick(View v) {
        audioStatus.advance();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * The constructor calls enter() before any subclass field initializers run. A subclass may set
     * fields in enter() only if those fields have no initializer, or the initializer would
     * overwrite them. advance() releases this state, and subclasses then install the next one.
     */
    public abstract class AudioStatus {

        public AudioStatus() {
            enter();
        }

        public abstract void enter();

        public void advance() {
            release();
        }

        public void release() {}

    }

    public final class ReadyState extends AudioStatus {

        @Override
        public void enter() {
            ImageButton imageButton = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            assert imageButton != null;
            imageButton.setImageResource(Drawables.IC_PLAY);
        }

        @Override
        public void advance() {
            super.advance();
            // Constructing PlayingState runs its enter(), which starts playback.
            audioStatus = new PlayingState();
        }
    }

    public final class PlayingState extends AudioStatus {

        @Override
        public void enter() {
            TextView textView = (TextView) findCachedView(IdConstants.TV_TIME);
            assert textView != null;
            textView.setText("00:00");
            // Emits on the main thread about once a second until disposed: each value is delayed
            // one second and repeat() resubscribes after completion.
            final Observable<Integer> tickObservable =
                    Observable.just(0)
                            .delay(1, TimeUnit.SECONDS)
                            .repeat()
                            .observeOn(AndroidSchedulers.mainThread());

            ImageButton imageButton = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            assert imageButton != null;
            imageButton.setImageResource(Drawables.IC_STOP);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUri.toString());
                mediaPlayer.prepareAsync();
                // The timer starts only once the player is prepared, so the display counts from
                // when playback begins.
                mediaPlayer.setOnPreparedListener(player -> {
                    tickSubscription =
                            tickObservable
                                    .subscribe(integer -> {
                                        // elapsedSeconds starts at 1, so the first tick shows
                                        // 00:01; at 75 it shows 01:15 (75 / 60 = 1, 75 % 60 = 15).
                                        int minutes = elapsedSeconds / 60;
                                        int seconds = elapsedSeconds % 60;
                                        TextView timeView = (TextView) findCachedView(IdConstants.TV_TIME);
                                        assert timeView != null;
                                        timeView.setText(String.format("%02d:%02d", minutes, seconds));
                                        elapsedSeconds++;
                                    });
                    mediaPlayer.start();
                });

                // Reaching the end acts like a tap: this state is released and ReadyState is
                // entered.
                mediaPlayer.setOnCompletionListener(player -> advance());

            } catch (IOException e) {
                // If setDataSource throws, no listener is set and the timer never starts; the stop
                // icon stays until the next tap releases the player.
                Log.e("AudioRecordDialog", "prepare() failed");
            }

        }

        /**
         * This initializer runs after enter() has run from the constructor, but the tick lambda
         * reads the value only later, so counting still starts at 1.
         */
        private int elapsedSeconds = 1;
        /**
         * Left without initializers so that the values enter() assigned during construction are
         * kept.
         */
        private Disposable tickSubscription;

        private MediaPlayer mediaPlayer;

        @Override
        public void advance() {
            super.advance();
            audioStatus = new ReadyState();
        }

        @Override
        public void release() {
            super.release();
            mediaPlayer.release();
            // tickSubscription stays null when the player never became prepared.
            if (tickSubscription != null) tickSubscription.dispose();
        }

    }

}
