/*
 * Gives scan feedback as a beep from a raw resource and a 200 ms vibration. The constructor builds
 * a prepared MediaPlayer through initPlayer, playFeedback starts it and vibrates when each is
 * enabled, and close releases it. Vibration is switched off when the SDK config is debuggable.
 * Every method after the constructor is synchronized on this object, so a release or rebuild
 * cannot overlap a playback start. A media-server crash finishes the activity; other player errors
 * rebuild the player.
 */
package feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.renrato.nova.sdk.R;

import java.io.Closeable;
import java.io.IOException;

import merchant.SdkConfigHolder;

public final class FeedbackPlayer implements MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = FeedbackPlayer.class.getSimpleName();
    public final Activity activity;
    public MediaPlayer player;
    public boolean beepEnabled;
    public boolean vibrateEnabled;

    public FeedbackPlayer(BaseScanActivity activity) {
        super();
        this.activity = activity;
        this.player = null;
        initPlayer();
    }

    public final synchronized void initPlayer() {
        // Both flags are reset on every call, so a rebuild from onError also re-reads the
        // debuggable setting.
        this.beepEnabled = true;
        this.vibrateEnabled = true;
        if (SdkConfigHolder.sdkConfig.getDebuggable()) {
            this.vibrateEnabled = false;
        }
        if (this.beepEnabled && this.player == null) {
            // The music stream lets the volume keys control the beep volume.
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            Context context = this.activity;
            MediaPlayer mediaPlayer = new MediaPlayer();
            // Try-with-resources closes the descriptor after prepare; MediaPlayer allows the
            // caller to close it once setDataSource returns.
            try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.zxl_beep)) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                Log.w(TAG, ioe);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            this.player = mediaPlayer;
        }
    }

    public final synchronized void playFeedback() {
        if (this.beepEnabled && this.player != null) this.player.start();

        if (this.vibrateEnabled) {
            Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    public final synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // When the media server dies the screen is closed rather than recovered. Any other error
        // drops and rebuilds the player.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {

            this.activity.finish();
        } else {
            this.close();
            this.initPlayer();
        }
        // Returning true marks the error handled, so the player does not go on to call a
        // completion listener.
        return true;

    }

    @Override
    public final synchronized void close() {
        MediaPlayer mp = this.player;
        if (mp != null) {

            mp.release();
            this.player = null;
        }
    }
}
