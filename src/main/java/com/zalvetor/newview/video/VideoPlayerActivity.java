/*
 * Plays the video whose address arrives in the "url" intent extra, with a custom control bar.
 * onCreate wires the views and listeners and sets the URI. Once the player is prepared, onPrepared
 * sizes the seek bar to the duration in milliseconds, starts playback and starts the progress
 * runnable, which reposts itself every second on handler. User drags on the bar seek the video and
 * the play button toggles pause. Completion or the back button finishes the activity, and
 * onDestroy then stops the runnable and the player.
 */
package com.zalvetor.newview.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvetor.R;

/**
 * 视频播放：播放 url 指定的视频，底部控制条（已播放/总时长、进度、播放暂停、返回）
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	public VideoView videoView;
	public TextView playedTextView;
	public TextView durationTextView;
	public SeekBar seekBar;
	public ImageButton playButton;
	public ImageButton backButton;
	public MovieInfo movieInfo = new MovieInfo();
	public Handler handler = new Handler();

	/**
	 * Runs on the main thread through handler and reschedules itself, so it keeps running until
	 * onDestroy removes it.
	 */
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			seekBar.setProgress(videoView.getCurrentPosition());
			playedTextView.setText(formatTime(videoView.getCurrentPosition()));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoviewplayer);
		movieInfo.path = getIntent().getStringExtra("url");
		// The display name is the text after the last slash, so "a/b.mp4" gives "b.mp4"; with no
		// slash, lastIndexOf is -1 and the whole path is kept.
		movieInfo.displayName = movieInfo.path == null ? "" : movieInfo.path.substring(movieInfo.path.lastIndexOf("/") + 1);
		videoView = (VideoView) findViewById(R.id.vv);
		playedTextView = (TextView) findViewById(R.id.has_played);
		durationTextView = (TextView) findViewById(R.id.duration);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (ImageButton) findViewById(R.id.button3);
		backButton = (ImageButton) findViewById(R.id.button5);
		playButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek. The bar's own updates from progress arrive with fromUser
				// false, so they never feed back into seekTo.
				if (fromUser) {
					videoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The bar works in milliseconds, the same unit as getCurrentPosition and seekTo.
				seekBar.setMax(videoView.getDuration());
				durationTextView.setText(formatTime(videoView.getDuration()));
				videoView.start();
				handler.post(progress);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Without a url nothing is loaded, so onPrepared never fires and the bar and duration stay
		// unset.
		if (movieInfo.path != null) {
			videoView.setVideoURI(Uri.parse(movieInfo.path));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the runnable would keep posting and keep touching the views of a destroyed
		// activity.
		handler.removeCallbacks(progress);
		videoView.stopPlayback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button3:
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(android.R.drawable.ic_media_play);
			} else {
				videoView.start();
				playButton.setImageResource(android.R.drawable.ic_media_pause);
			}
			break;
		case R.id.button5:
			finish();
			break;
		}
	}

	/**
	 * Drops the sub-second remainder and never rolls minutes over into hours; 3725000 ms is 3725 s
	 * and shows as "62:05".
	 */
	public static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
