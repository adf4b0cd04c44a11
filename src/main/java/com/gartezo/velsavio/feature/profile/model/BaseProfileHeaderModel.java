/*
 * Binds a user profile into the profile header view for an Epoxy list, with a full bind and a diff
 * bind against the previously bound model. The full bind writes both counters, the name initials
 * and the avatar. The diff bind compares old and new profiles field by field and touches only what
 * changed, falling back to the full bind when either profile is null. Both paths share
 * bindHeaderInfo and loadAvatar, and unbind clears the click listener.
 */
package com.gartezo.velsavio.feature.profile.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.gartezo.velsavio.feature.profile.ProfileCallbacks;
import com.gartezo.velsavio.feature.profile.view.ProfileHeader;

import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.util.CaptureUtils;

public abstract class BaseProfileHeaderModel extends EpoxyModel<Object> {

    /**
     * Assigned by ProfileHeaderModel's setters; each bind installs it on the view and unbind
     * removes it.
     */
    View.OnClickListener clickListener;
    UserProfile userProfile;
    boolean anonymous;

    @Override
    public final void bind(Object object) {
        ProfileHeader view = (ProfileHeader) object;
        view.setOnClickListener(clickListener);
        UserProfile profile = userProfile;
        // A null profile leaves the counters, name and avatar from any earlier bind on the view;
        // only the click listener is refreshed.
        if (profile != null) {
            view.showMessage(String.valueOf(profile.getNumProjectsJoined()));
            view.showError(String.valueOf(profile.getTotalUploads()));
            bindHeaderInfo(view, profile);
            // Passes the inverse of anonymous, so a non-anonymous profile gives setLoading(true).
            view.setLoading(!anonymous);
        }
    }

    @Override
    public final void bind(Object object, EpoxyModel<?> previouslyBoundModel) {
        ProfileHeader view = (ProfileHeader) object;
        view.setOnClickListener(clickListener);
        UserProfile olderUserProfile = ((BaseProfileHeaderModel) previouslyBoundModel).userProfile;
        UserProfile newerUserProfile = userProfile;
        if (olderUserProfile == null || newerUserProfile == null) {
            bind(object);
            return;
        }
        boolean namesEqual = CaptureUtils.objectsEqual(olderUserProfile.getName(), newerUserProfile.getName());
        boolean avatarUrlsEqual = CaptureUtils.objectsEqual(olderUserProfile.getAvatarUrl(), newerUserProfile.getAvatarUrl());

        // Only the parts of the header that changed are refreshed
        if (!namesEqual || !avatarUrlsEqual) {
            // If the name changed or the new avatar URL is blank, the whole header info is
            // rebound; otherwise only the avatar is reloaded.
            String avatarUrl = newerUserProfile.getAvatarUrl();
            // Example: the name is unchanged and the avatar URL changes from one non-blank value
            // to another, so only loadAvatar runs and the shown initials stay until the image
            // succeeds.
            if (!namesEqual || CaptureUtils.isBlank(avatarUrl)) {
                bindHeaderInfo(view, newerUserProfile);
            } else {
                loadAvatar(view, newerUserProfile);
            }
        }
        // Counters are compared as primitives; a change in one redraws only that text.
        if (olderUserProfile.getNumProjectsJoined() != newerUserProfile.getNumProjectsJoined()) {
            view.showMessage(String.valueOf(userProfile.getNumProjectsJoined()));
        }
        if (olderUserProfile.getTotalUploads() != newerUserProfile.getTotalUploads()) {
            view.showError(String.valueOf(userProfile.getTotalUploads()));
        }
    }

    private static void bindHeaderInfo(ProfileCallbacks.ProfileCallbackListener view, UserProfile profile) {
        view.onRetry();
        // A blank name shows "?" in both the username and the avatar placeholder.
        String initials = CaptureUtils.isBlank(profile.getName()) ? "?" : CaptureUtils.getInitials(profile.getName());
        view.showUsername(initials);
        view.showAvatar(initials);

        String avatarUrl = profile.getAvatarUrl();
        // A blank URL skips the load, so the initials remain as the avatar.
        if (!CaptureUtils.isBlank(avatarUrl)) {
            loadAvatar(view, profile);
        }
    }

    private static void loadAvatar(ProfileCallbacks.ProfileCallbackListener view, UserProfile profile) {
        // onDismiss runs only when the load reports success. A failed load leaves the initials in
        // place.
        view.showProfileLoaded(profile.getAvatarUrl(), success -> {
            if (success) {
                view.onDismiss();
            }
        });
    }

    @Override
    public void unbind(Object object) {
        clearHeader((ProfileHeader) object);
    }

    public void clearHeader(ProfileHeader view) {
        view.setOnClickListener(null);
    }
}
