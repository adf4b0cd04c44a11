/*
 * Supplies the concrete Epoxy header model: chainable setters for the click listener, profile and
 * anonymous flag, the layout resource, and the validation hooks Epoxy calls around adding and
 * binding. Every setter calls onMutation before writing, so Epoxy can detect a change made after
 * the model was added to a controller. handlePreBind and handlePostBind then check the state
 * against what was recorded at addTo. equals and hashCode compare listeners only by presence and
 * the profile by value, and Epoxy's diff uses them to decide whether a header rebinds.
 */
package com.gartezo.velsavio.feature.profile.model;

import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.view.ProfileHeader;

import io.velsavio.capture.sdk.data.api.json.user.UserProfile;

/**
 * Concrete header model: attribute setters, click listener wrapping and value equality.
 *
 * @see BaseProfileHeaderModel
 */
public final class ProfileHeaderModel extends BaseProfileHeaderModel implements GeneratedModel {

    private OnModelBoundListener<ProfileHeaderModel, ProfileHeader> boundListener;
    private OnModelUnboundListener<ProfileHeaderModel, ProfileHeader> unboundListener;

    /**
     * Returns this so calls chain, while keeping the supertype's declared return type.
     */
    @Override
    public final EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public final EpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public final EpoxyModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public final void handlePostBind(Object object, int position) {
        // Runs after bind, so a model mutated inside bind fails with this message.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public final void addTo(EpoxyController controller) {
        super.addTo(controller);
        // addWithDebugValidation records the model's state at adding, which the pre-bind and
        // post-bind checks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public final void handlePreBind(EpoxyViewHolder holder, Object object, int position) {
        ProfileHeader view = (ProfileHeader) object;
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public final void unbind(Object object) {
        // Goes straight to the base clearHeader, which removes the click listener.
        super.clearHeader((ProfileHeader) object);
    }

    @Override
    public final void clearHeader(ProfileHeader view) {
        super.clearHeader(view);
    }

    public final ProfileHeaderModel setClickListener(OnModelClickListener<ProfileHeaderModel, ProfileHeader> clickListener) {
        onMutation();
        // Wrapped so the plain View.OnClickListener field in the base class can forward clicks to
        // an OnModelClickListener.
        this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        return this;
    }

    public final ProfileHeaderModel setUserProfile(UserProfile userProfile) {
        onMutation();
        // Stored as given; the diff bind later compares its name, avatar URL and counters with the
        // previously bound profile.
        this.userProfile = userProfile;
        return this;
    }

    public final ProfileHeaderModel setAnonymous(boolean anonymous) {
        onMutation();
        this.anonymous = anonymous;
        return this;
    }

    /**
     * Typed alternative to id(CharSequence) that returns ProfileHeaderModel, so header setters can
     * keep chaining.
     */
    public final ProfileHeaderModel withId(CharSequence id) {
        super.id(id);
        return this;
    }

    public final ProfileHeaderModel withSpanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    protected final int getDefaultLayout() {
        return R.layout.profile_header;
    }

    @Override
    public final String toString() {
        return "ProfileHeaderModel_{"
                + "mClickListener=" + clickListener
                + ", mUserProfile=" + userProfile
                + ", mAnonymous=" + anonymous
                + "}"
                + super.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProfileHeaderModel)) return false;
        if (!super.equals(o)) return false;
        ProfileHeaderModel that = (ProfileHeaderModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        // Only whether a click listener is set counts, since setClickListener makes a new wrapper
        // on each call; swapping one listener for another leaves the models equal.
        if ((clickListener == null) != (that.clickListener == null)) return false;
        if (userProfile != null ? !userProfile.equals(that.userProfile) : that.userProfile != null)
            return false;
        if (anonymous != that.anonymous) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // Presence-only terms mirror equals, so equal models hash alike.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (userProfile != null ? userProfile.hashCode() : 0);
        result = 31 * result + (anonymous ? 1 : 0);
        return result;
    }
}
