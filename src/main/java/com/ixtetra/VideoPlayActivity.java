/*
 * Plays a video full screen from a layout built in code: a black frame, a centred VideoView and
 * the system media controls. It streams the URL from the launching Intent and starts playing as
 * soon as the stream is prepared.
 */
package com.ixtetra;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose URL the timeline and broadcast lists pass in the "VideoUrl" extra.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // A WRAP_CONTENT height with CENTER gravity leaves black bands above and below a video
        // that does not fill the screen.
        frameLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frameLayout);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        String videoUrl = getIntent().getStringExtra("VideoUrl");
        // Without a usable URL the screen stays black and nothing plays.
        if (videoUrl != null && videoUrl.trim().length() != 0) {
            videoView.setVideoURI(Uri.parse(videoUrl.trim()));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts on its own once the stream is ready, with no tap needed.
                    videoView.start();
                }
            });
            videoView.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        videoView.pause();
    }
}
