/*
 * Plays a full-screen splash video picked at random from three raw resources, then opens the home
 * screen. onCreate sets the window flag and layout, and onResume sets up the video source and its
 * listeners. The home screen is opened by whichever comes first: a timer started 2500 ms after
 * playback begins, the end of the video, or a playback error. onPause cancels the pending timer.
 */
package nl.pelnovio.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.VideoView;

import java.util.Random;

import nl.pelnovio.R;

public class SplashActivity extends BaseActivity {

    private VideoView mVideoView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so mFinisher runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * A single shared instance, so that onPause can cancel the exact callback that onPrepared
     * scheduled.
     */
    private Runnable mFinisher = new Runnable() {
        @Override
        public void run() {
            continueToHome();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        mVideoView = (VideoView)findViewById(R.id.videoview);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the scheduled jump to home while the splash is not visible. On return, onResume
        // prepares the video again and a new timer is posted.
        mHandler.removeCallbacks(mFinisher);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting queues the setup on the view's message queue, so it runs after onResume has
        // returned.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.setVideoURI(Uri.parse("android.resource://nl.pelnovio/" + getRandomVideoResourceId()));
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // Sets an upper limit. Home opens 2500 ms after playback starts even if
                        // the video is longer, and the completion listener leaves earlier if it is
                        // shorter.
                        mHandler.postDelayed(mFinisher, 2500);
                    }
                });
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog and does not also call the completion listener.
                        continueToHome();
                        return true;
                    }
                });
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        continueToHome();
                    }
                });
            }
        });
    }

    /**
     * Must be called after the start call so that overridePendingTransition applies the fade to
     * that transition.
     */
    void continueToHome() {
        HomeActivity.start(SplashActivity.this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    int getRandomVideoResourceId() {
        // nextInt(3) yields 0, 1 or 2 with equal chance. For example, 2 matches neither test and
        // falls through to splash_03.
        int id = new Random().nextInt(3);

        if (id == 0) return R.raw.splash_01;
        if (id == 1) return R.raw.splash_02;
        return R.raw.splash_03;
    }
}
