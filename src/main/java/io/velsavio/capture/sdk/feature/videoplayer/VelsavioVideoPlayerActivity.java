/*
 * Plays one video full screen. createIntent packs the URI, thumbnail URL and start position into
 * extras, and onResume reads them, connects a VideoPlayerController to the VideoPlayerLayout and
 * may start playback. onPause writes the current position back into the same Intent and releases
 * the controller and orientation sensor, so the next onResume continues from there. Landscape
 * hides the action bar and system UI. The fullscreen button forces an orientation, and the
 * orientation sensor returns to full-sensor rotation once it reports a significant turn.
 */
package io.velsavio.capture.sdk.feature.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.activity.BaseActivity;
import io.velsavio.capture.sdk.feature.camera.orientation.OrientationSensor;
import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.util.CaptureUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VelsavioVideoPlayerActivity extends BaseActivity implements OrientationSensor.Listener, VideoPlayerLayout.OnControlClickListener {

	/**
	 * Created in onResume and released and nulled in onPause, so it exists only while the activity
	 * is resumed.
	 */
	private VideoPlayerController controllablePlayer;
	/**
	 * 0 means playback does not start automatically; -1 means start from the beginning; any other
	 * value is the start position passed to the layout.
	 */
	private long playbackPosition;
	private Uri playbackUrl;
	private String thumbnailUrl;
	private Toolbar toolbar;
	private VideoPlayerLayout playerLayout;
	private OrientationSensor orientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_player);

		toolbar = (Toolbar) findViewById(R.id.video_player_toolbar);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The controller is built with the playbackUrl field as it stands here, before this resume
		// reads the Intent extras below.
		if (controllablePlayer == null)
			controllablePlayer = new VideoPlayerController(getApplicationContext(), playbackUrl);

		if (this.toolbar != null) {
			this.setSupportActionBar(toolbar);
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (this.getIntent() != null) {
			// Extras are read again on each resume, so a position saved into the Intent by onPause
			// replaces the one given to createIntent.
			this.playbackPosition = this.getIntent().getLongExtra("playbackPosition", 0L);
			this.playbackUrl = this.getIntent().getParcelableExtra("playbackUrl");
			this.thumbnailUrl = this.getIntent().getStringExtra("thumbnailUrl");
		}

		if (this.playbackUrl != null) {
			this.playerLayout = (VideoPlayerLayout) this.findViewById(R.id.video_player);
			this.playerLayout.setupInListControlsForType(true);
			this.playerLayout.setControlListener(this, null);
			this.playerLayout.setControllablePlayer(this.controllablePlayer);
			// With position 5000, playback starts at 5000; with -1 it starts at 0; with 0 nothing
			// starts until the user taps play.
			if (this.playbackPosition != 0) {
				this.playerLayout.playbackPosition = this.playbackPosition == -1L ? 0L : this.playbackPosition;
				this.playerLayout.startPlayback(this.playbackUrl);
			}
		}

		// A new sensor is made on each resume because onPause disables and drops the previous one.
		if (null == orientationListener) {
			orientationListener = new OrientationSensor(getApplicationContext(), getResources().getConfiguration().orientation);
		}
		orientationListener.addListener(this);
		orientationListener.enable();

		// The same placeholder is shown while loading and on failure, and animation is off so the
		// image swaps in directly.
		if (!TextUtils.isEmpty(this.thumbnailUrl)) {
			Glide.with(this).load(CaptureUtils.toStaticUrl(this.thumbnailUrl)).placeholder(R.drawable.img_placeholder_preview).error(R.drawable.img_placeholder_preview).dontAnimate().into(this.playerLayout.getThumbnail());
		}

		// 2 is Configuration.ORIENTATION_LANDSCAPE; when the activity resumes already in landscape
		// no configuration change arrives, so the fullscreen UI is applied by calling the handler
		// directly.
		if (getResources().getConfiguration().orientation == 2) {
			onConfigurationChanged(getResources().getConfiguration());
		}

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.controllablePlayer != null) {
			this.playbackPosition = this.controllablePlayer.getPlaybackPosition();
			// Writing the position into the activity's own Intent lets the next onResume pick it
			// up, since onResume reads only the Intent.
			this.getIntent().putExtra("playbackPosition", this.playbackPosition);
			this.controllablePlayer.release();
			this.controllablePlayer = null;
		}

		if (null != orientationListener) {
			orientationListener.removeListener(this);
			orientationListener.disable();
			orientationListener = null;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		View decorView = getWindow().getDecorView();

		// When CaptureUtils.isKitKat() is true, the immersive sticky flags hide the status and
		// navigation bars; otherwise the layout goes full screen and only the status bar is
		// hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
			decorView.setSystemUiVisibility(
					CaptureUtils.isKitKat() ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			if (getSupportActionBar() != null) {
				getSupportActionBar().show();
			}
			// Portrait clears every system UI flag, bringing the bars back.
			decorView.setSystemUiVisibility(0);
		}

		if (this.playerLayout != null) {
			// The layout's fullscreen button state follows the orientation, with landscape
			// counting as fullscreen.
			this.playerLayout.setFullScreenButton(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}

	}

	@Override
	public final void onControlClick(View view, VideoPlayerLayout videoItemLayout) {
		boolean clickHandled = false;
		// For the preview button, thumbnail or controls wrapper: while playing, the button pauses
		// and the other two show the controls; when not playing, any of them starts playback of
		// playbackUrl and returns.
		if (view.getId() == R.id.velsavio_media_item_preview_button || view.getId() == R.id.velsavio_media_item_thumbnail || view
						.getId() == R.id.velsavio_media_item_preview_controls_wrapper) {

			if (this.playerLayout.playWhenReady && (view.getId() != R.id.velsavio_media_item_preview_button)) {
				this.playerLayout.showControls();
				clickHandled = true;
			} else if (this.playerLayout.playWhenReady) {
				this.playerLayout.pausePlayback();
				clickHandled = true;
			}

			if (!clickHandled) {
				this.playerLayout.startPlayback(this.playbackUrl);
				return;
			}
		}

		if (view.getId() == R.id.velsavio_media_item_open_fullscreen_button || view.getId() == R.id.velsavio_media_item_open_fullscreen_wrapper) {
			// Switches between forced landscape and forced portrait based on the current
			// orientation; the lock lasts until onSignificantOrientationChanged requests
			// full-sensor rotation again.
			this.setRequestedOrientation(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		}
	}

	@Override
	public final void onSignificantOrientationChanged(int deviceOrientation, int spinOrientation) {

		String format = String.format(".onSignificantOrientationChanged() - entered - old: %d, new: %d", spinOrientation, deviceOrientation);

		// Any significant device turn removes the orientation forced by the fullscreen button, so
		// the screen follows the sensor again.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override public final void onPitchChanged(double pitch) {

	}

	/**
	 * Extra keys must match those read in onResume; pass -1 to play from the start or 0 to open
	 * without autoplay.
	 */
	public static Intent createIntent(Context context, Uri playbackUrl, String thumbnailUrl, long playbackPosition) {
		Intent intent = new Intent(context, VelsavioVideoPlayerActivity.class);
		intent.putExtra("playbackPosition", playbackPosition);
		intent.putExtra("playbackUrl", playbackUrl);
		intent.putExtra("thumbnailUrl", thumbnailUrl);
		return intent;
	}
}
