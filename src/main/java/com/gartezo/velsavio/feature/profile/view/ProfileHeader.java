/*
 * Profile header widget: it inflates a header layout into this LinearLayout, binds five child
 * views with ButterKnife, and lets a caller push profile state into it through the
 * ProfileCallbackListener methods. Each callback touches one child. Two write text into the
 * counter labels, two show or hide the initials label, and one toggles the edit button. Three act
 * on the avatar: one loads a URL, crops it into a circle and reports the outcome to a
 * CollapseListener, one cancels and clears it, and one applies a placeholder colour. All three
 * constructors call init, which is what fills the view fields.
 */
package com.gartezo.velsavio.feature.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.ProfileCallbacks;

import io.velsavio.capture.sdk.toolbar.CollapseListener;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class ProfileHeader extends LinearLayout implements ProfileCallbacks.ProfileCallbackListener {

    /**
     * Set by ButterKnife.bind in init, like the other bound fields below; each stays null if
     * binding has not run.
     */
    @BindView(R.id.profile_avatar)
    ImageView profileAvatar;

    @BindView(R.id.profile_avatar_initials)
    TextView avatarInitials;

    @BindView(R.id.profile_projects_joined_number)
    TextView projectsJoinedNum;

    @BindView(R.id.profile_total_uploads_number)
    TextView totalUploadsNum;

    @BindView(R.id.profile_edit)
    ImageButton profileEdit;

    public ProfileHeader(Context context) {
        super(context);
        init();
    }

    public ProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated with this view as its root, so its children are attached here.
     * Binding must come second because ButterKnife looks the ids up among those inflated children.
     */
    private void init() {
        inflate(getContext(), R.layout.header_item, this);
        ButterKnife.bind(this);
    }

    @Override
    public final void showMessage(final String text) {
        // The text goes into the projects-joined counter view, whatever the caller's message is.
        projectsJoinedNum.setText(text);
    }

    @Override
    public final void showError(final String text) {
        // The text goes into the total-uploads counter view.
        totalUploadsNum.setText(text);
    }

    @Override
    public final void setLoading(final boolean active) {
        // GONE rather than INVISIBLE, so the hidden edit button also gives up its layout space.
        profileEdit.setVisibility(active ? VISIBLE : GONE);
    }

    @Override
    public final void showUsername(final String name) {
        // Visibility is restored on every call, so a name shown after onDismiss becomes visible
        // again.
        avatarInitials.setVisibility(VISIBLE);
        avatarInitials.setText(name);
    }

    @Override
    public final void onDismiss() {
        // Only hides the label; its last text stays set and reappears on the next showUsername.
        avatarInitials.setVisibility(GONE);
    }

    @Override
    public final void showProfileLoaded(final String url, final CollapseListener listener) {
        // Loads the URL as a Bitmap, shows the inactive-avatar drawable while it loads and skips
        // Glide's fade. The result goes into a custom target that draws it as a circle, and the
        // listener tells the caller whether the load succeeded.
        Glide.with(profileAvatar.getContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.background_messaging_avatar_inactive)
                .dontAnimate()
                // reports to the listener whether the avatar image could be loaded
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public final boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed load reports false. Returning false leaves Glide's own failure
                        // handling for the target to run as usual.
                        listener.onCollapsed(false);
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false is what lets Glide go on to deliver the bitmap to
                        // setResource below; returning true would consume it and the circular
                        // avatar would never be drawn.
                        listener.onCollapsed(true);
                        return false;
                    }
                })
                .into(new BitmapImageViewTarget(profileAvatar) {
                    @Override
                    protected final void setResource(final Bitmap resource) {
                        // The avatar's resources are used so the drawable is sized for that view's
                        // display density.
                        final RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(ProfileHeader.this.profileAvatar.getContext().getResources(), resource);
                        // setCircular crops the drawable to a circle; without it the bitmap would
                        // be drawn with square corners.
                        circularBitmapDrawable.setCircular(true);
                        ProfileHeader.this.profileAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public final void onRetry() {
        // Cancelling the view's pending Glide request first means a load still in flight cannot
        // land after the image is cleared.
        Glide.clear(profileAvatar);
        profileAvatar.setImageDrawable(null);
    }

    @Override
    public final void showAvatar(final String color) {
        // Only the colour string and the avatar view are passed on; how the colour is applied is
        // up to CaptureUtils.
        CaptureUtils.applyPlaceholderColor(profileAvatar, color, profileAvatar.getContext());
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // The one listener is attached to three children instead of this layout, so a click on the
        // header's empty area fires nothing. The handler must tell the sources apart by the View
        // it receives.
        profileAvatar.setOnClickListener(onClickListener);
        avatarInitials.setOnClickListener(onClickListener);
        profileEdit.setOnClickListener(onClickListener);
    }

}
