/*
 * Builds the tab views for the camera mode strip: createView inflates a fresh camera_tab layout,
 * and bindView gives it an icon and an Integer tag chosen by position. The tag, not the position,
 * names the mode (0 photo, 1 video, 2 upload), so a tag means the same mode whether or not the
 * photo tab is shown. CameraNavigationTabBarLayout reads these tags to pick the capture mode.
 */
package io.velsavio.capture.sdk.feature.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.velsavio.capture.sdk.R;

public final class CameraTabViewFactory implements CameraNavigationTabBarLayout.TabViewFactory {
	private static final String TAG = CameraNavigationTabBarLayout.class.getSimpleName();
	private final Context			context;
	private final boolean photoRequired;

	public CameraTabViewFactory(final Context context, boolean requirePhotoUpload) {
		this.context = context;
		this.photoRequired = requirePhotoUpload;
	}

	/** {@inheritDoc} */
	@Override
	public final View createView() {
		// Inflated with no parent; the caller adds the view to the strip and then sets its weight.
		return ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.camera_tab, null);
	}
	
		@Override
		public final void bindView(final View v, final int position) {
			final ImageView imageView = (ImageView) v.findViewById(R.id.camera_tab_image_view);
			// With the photo tab shown, position and tag are equal; position 2, for example, gets
			// tag 2 and the upload icon.
			if (photoRequired) {
				switch (position) {
                case 0:
                    v.setTag(Integer.valueOf(0));
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_mode_photo_selector));
                    break;
                case 1:
                    v.setTag(Integer.valueOf(1));
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_mode_video_selector));
                    break;
                case 2:
                    v.setTag(Integer.valueOf(2));
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_mode_upload_selector));
                    break;
                default:
                    break;
                }
			} else {
				// Without the photo tab, tags shift up by one: position 0 gets tag 1 (video) and
				// position 1 gets tag 2 (upload), so tag 0 is never given.
				switch (position) {
        			case 0:
                      v.setTag(Integer.valueOf(1));
                      imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_mode_video_selector));
                      break;
       			    case 1:
                      v.setTag(Integer.valueOf(2));
                      imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_mode_upload_selector));
                      break;
                    default:
                      break;
				}
			}
	}
}
