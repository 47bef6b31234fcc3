/*
 * Records microphone audio into a new file, lets the user play it back, and hands the file to a
 * caller-supplied listener when Done is tapped. One button steps through the states held in
 * audioStatus: idle, recording, recorded, then playback and back to recorded. Each advance()
 * releases the current state and constructs the next, whose constructor runs enter() to set views
 * and start the recorder or player and a one-second timer. recordedFile is shared across states:
 * recording replaces it, playback reads it and Done delivers it. Dismissing the dialog releases
 * the current state.
 */
package app.audio;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.points.BaseDialogFragment;

import app.resources.DialogType;
import app.resources.Drawables;
import app.resources.IdConstants;
import app.resources.StringIdConstants;

import app.room.FileUtils;

import kotlin.Unit;

import kr.pelvara.common.utils.ContextKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.functions.Function1;

public final class RecordDialog extends BaseDialogFragment {

    /** The system recreates the dialog through this; with its listener gone, it closes at once. */
    public RecordDialog() {
        this(null);
    }

    public RecordDialog(Function1<? super File, Unit> onRecordListener) {
        // Receives the recorded file on Done. It returns Unit, so a Kotlin lambda can be passed
        // directly.
        this.onRecordListener = onRecordListener;
        setLayoutResId(DialogType.RECORD);
    }

    private AudioStatus audioStatus;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private File recordedFile;
    private final Function1<? super File, Unit> onRecordListener;

    @Override
    public void onViewCreated(View view, Bundle state) {

        super.onViewCreated(view, state);

        // IdleState is entered before the listener check so that onDismiss, reached through
        // dismiss(), finds a non-null audioStatus to release; IdleState releases nothing.
        audioStatus = new IdleState();
        audioStatus.enter();
        if (onRecordListener == null) {
            dismiss();
            return;
        }

        ((ImageButton) findCachedView(IdConstants.IB_PLAY)).setOnClickListener(this::onRecordClick);
        ((Button) findCachedView(IdConstants.BT_CLOSE)).setOnClickListener(this::onCancelClick);
        ((Button) findCachedView(IdConstants.BT_DONE)).setOnClickListener(this::onDoneClick);

    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for id, or else finds it under the root view and caches it; it
     * returns null when there is no root view or no such view.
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
        audioStatus.release();
    }

    private void onRecordClick(View v) {
        audioStatus.advance();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Hands over the file only if a recording was made and the file is on disk. Either way the
     * dialog closes; Cancel closes without calling the listener.
     */
    private void onDoneClick(View v) {
        if (recordedFile != null && recordedFile.exists())
            onRecordListener.invoke(recordedFile);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * The constructor calls enter() before subclass field initializers run, so fields set in
     * enter() must have no initializer. advance() releases this state before a subclass installs
     * the next.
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

    /**
     * Done is disabled in IdleState and RecordingState and enabled in RecordedState and
     * PlaybackState. It can therefore be tapped only after a recording has started and then been
     * stopped.
     */
    private void updateDoneButton(boolean enabled) {
        ((Button) findCachedView(IdConstants.BT_DONE)).setEnabled(enabled);
    }

    public final class IdleState extends AudioStatus {

        @Override
        public void enter() {

            TextView textView = (TextView) findCachedView(IdConstants.TV_TIME);
            // The hint stands in place of a time until recording starts.
            textView.setText(getString(StringIdConstants.RECORD_HINT));

            updateDoneButton(false);

            ImageButton ib = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            ib.setImageResource(Drawables.IC_RECORD);

        }

        @Override
        public void advance() {
            super.advance();
            audioStatus = new RecordingState();
        }

    }

    public final class RecordingState extends AudioStatus {

        @Override
        public void enter() {
            TextView textView = (TextView) findCachedView(IdConstants.TV_TIME);
            textView.setText("00:00");

            updateDoneButton(false);

            ImageButton ib = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            ib.setImageResource(Drawables.IC_STOP);

            // Each recording gets a fresh file, so recording again replaces the file that Done
            // will deliver.
            recordedFile = FileUtils.createAudioFile();

            // MediaRecorder needs this order: audio source before output format, output format
            // before encoder and output file, and all of them before prepare(). The bit rate is in
            // bits per second and the sampling rate in hertz.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setOutputFile(recordedFile.getPath());
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);

            // If prepare() or start() throws, the user is shown a toast and the recorder is
            // released. The state stays RecordingState, no timer is started and the next tap goes
            // back to IdleState.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                // Only a recorder that actually started leads on to RecordedState; see advance().
                started = true;
            } catch (Exception e) {
                Log.e("AudioRecordDialog", "prepare() failed");
                ContextKt.showToast(getContext(), StringIdConstants.RECORD_FAILED, 0);
                release();
                return;
            }

            // Emits on the main thread about once a second until disposed, by delaying each value
            // one second and resubscribing.
            final Observable<Integer> tickObservable =
                    Observable.just(0)
                            .delay(1, TimeUnit.SECONDS)
                            .repeat()
                            .observeOn(AndroidSchedulers.mainThread());

            tickSubscription =
                    tickObservable
                            .subscribe(integer -> {
                                // Example: at elapsedSeconds 125 this shows 02:05 (125 / 60 = 2,
                                // 125 % 60 = 5); the first tick shows 00:01.
                                int minutes = elapsedSeconds / 60;
                                int seconds = elapsedSeconds % 60;
                                TextView timeView = (TextView) findCachedView(IdConstants.TV_TIME);
                                timeView.setText(String.format("%02d:%02d", minutes, seconds));
                                elapsedSeconds++;
                            });

        }

        /**
         * Only elapsedSeconds has an initializer. mediaRecorder, started and tickSubscription keep
         * what enter() set while the base constructor ran, and elapsedSeconds is set to 1
         * afterwards, before any tick reads it.
         */
        private int elapsedSeconds = 1;
        private Disposable tickSubscription;

        private MediaRecorder mediaRecorder;
        private boolean started;

        @Override
        public void advance() {
            super.advance();
            // A recorder that failed to start sends the user back to IdleState instead of offering
            // playback.
            audioStatus = started ? new RecordedState() : new IdleState();
        }

        @Override
        public void release() {
            super.release();

            if (tickSubscription != null) tickSubscription.dispose();

            try {
                // stop() throws when the recorder has received no valid data or was not started.
                // The exception is only printed, and release() still runs in finally so the
                // recorder is freed.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
            }

        }

    }

    public final class RecordedState extends AudioStatus {

        @Override
        public void enter() {
            ImageButton ib = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            // The time text is left as it was, so it keeps showing the last recording or playback
            // time.
            ib.setImageResource(Drawables.IC_PLAY);
            updateDoneButton(true);
        }

        @Override
        public void advance() {
            super.advance();
            audioStatus = new PlaybackState();
        }

    }

    public final class PlaybackState extends AudioStatus {

        @Override
        public void enter() {
            TextView textView = (TextView) findCachedView(IdConstants.TV_TIME);
            textView.setText("00:00");
            updateDoneButton(true);
            // This timer starts right away rather than waiting for the player, so it counts from
            // entry into this state.
            final Observable<Integer> tickObservable =
                    Observable.just(0)
                            .delay(1, TimeUnit.SECONDS)
                            .repeat()
                            .observeOn(AndroidSchedulers.mainThread());

            tickSubscription =
                    tickObservable
                            .subscribe(integer -> {
                                int minutes = elapsedSeconds / 60;
                                int seconds = elapsedSeconds % 60;
                                TextView timeView = (TextView) findCachedView(IdConstants.TV_TIME);
                                timeView.setText(String.format("%02d:%02d", minutes, seconds));
                                elapsedSeconds++;
                            });

            ImageButton ib = (ImageButton) findCachedView(IdConstants.IB_PLAY);
            ib.setImageResource(Drawables.IC_STOP);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(recordedFile.getPath());
                // prepare() is synchronous and may throw IOException. The catch only logs, leaving
                // the stop icon and the running timer until the next tap.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
                // Reaching the end returns to RecordedState, which shows the play icon again.
                mediaPlayer.setOnCompletionListener(mediaPlayer -> advance());
            } catch (IOException e) {
                Log.e("AudioRecordDialog", "prepare() failed");
            }

        }

        /**
         * Left without initializers (except the counter) so the values enter() set during
         * construction survive.
         */
        private int elapsedSeconds = 1;
        private Disposable tickSubscription;

        private MediaPlayer mediaPlayer;

        @Override
        public void advance() {
            super.advance();
            audioStatus = new RecordedState();
        }

        @Override
        public void release() {
            super.release();
            // Both the player and the timer are freed before advance() constructs RecordedState,
            // so neither outlives this state.
            mediaPlayer.release();
            if (tickSubscription != null) tickSubscription.dispose();
        }

    }

}
