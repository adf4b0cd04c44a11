/*
 * Supplies the concrete Epoxy model for an upload row: chainable setters for the click listener
 * and the UploadRecord, the profile_upload layout, and Epoxy's add and bind validation hooks. Each
 * setter calls onMutation first, so a change after the model joins a controller is caught at bind
 * time against the state recorded by addTo. Equality compares listener presence and the record by
 * value. That decides whether Epoxy rebinds a row, and the base class's diff bind then decides how
 * much of it.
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
import com.gartezo.velsavio.feature.profile.view.ProfileUpload;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;

/**
 * Concrete upload model: attribute setters, click listener wrapping and value equality.
 *
 * @see BaseProfileUploadModel
 */
public final class ProfileUploadModel extends BaseProfileUploadModel implements GeneratedModel {

    private OnModelBoundListener<ProfileUploadModel, ProfileUpload> boundListener;
    private OnModelUnboundListener<ProfileUploadModel, ProfileUpload> unboundListener;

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
        // Runs after bind; a model whose state changed during bind fails here.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public final void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the state that handlePreBind and handlePostBind check against.
        addWithDebugValidation(controller);
    }

    @Override
    public final void handlePreBind(EpoxyViewHolder holder, Object object, int position) {
        ProfileUpload view = (ProfileUpload) object;
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public final void unbind(Object object) {
        super.clearUpload((ProfileUpload) object);
    }

    public final ProfileUploadModel setClickListener(OnModelClickListener<ProfileUploadModel, ProfileUpload> clickListener) {
        onMutation();
        // A new wrapper on every call; equality below ignores which listener it wraps.
        this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        return this;
    }

    public final ProfileUploadModel setUpload(UploadRecord upload) {
        onMutation();
        // Must be non-null by bind time, since the base bind reads status, title, thumbnailUri and
        // allowedInFeed directly.
        this.upload = upload;
        return this;
    }

    public final ProfileUploadModel withId(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    protected final int getDefaultLayout() {
        return R.layout.profile_upload;
    }

    @Override
    public final void clearUpload(ProfileUpload uploadView) {
        super.clearUpload(uploadView);
    }

    @Override
    public final String toString() {
        return "ProfileUploadsModel_{"
                + "mClickListener=" + clickListener
                + ", mShotModel=" + upload
                + "}"
                + super.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProfileUploadModel)) return false;
        if (!super.equals(o)) return false;
        ProfileUploadModel that = (ProfileUploadModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((clickListener == null) != (that.clickListener == null)) return false;
        // Example: two models with the same id, records equal by UploadRecord.equals and different
        // click listeners compare equal, so Epoxy does not rebind the row.
        if (upload != null ? !upload.equals(that.upload) : that.upload != null) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Mirrors equals term by term, starting from the base model's hash.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (upload != null ? upload.hashCode() : 0);
        return result;
    }
}
