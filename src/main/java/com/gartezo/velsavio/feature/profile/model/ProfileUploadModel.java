package com.gartezo.velsavio.feature.profile.model;

import com.airbnb.epoxy.ab;
import com.airbnb.epoxy.ah;
import com.airbnb.epoxy.k;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.r;
import com.airbnb.epoxy.y;
import com.airbnb.epoxy.z;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.view.ProfileUpload;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;

/**
 * Concrete upload model: attribute setters, click listener wrapping and value equality.
 *
 * @see BaseProfileUploadModel
 */
public final class ProfileUploadModel extends BaseProfileUploadModel implements r {

    /**
     * In equals and hashCode, these listeners count only by whether they are set.
     */
    private y<ProfileUploadModel, ProfileUpload> boundListener;
    private ab<ProfileUploadModel, ProfileUpload> unboundListener;

    @Override
    public final o a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public final o a(o.a_2 spanSizeCallback) {
        super.a(spanSizeCallback);
        return this;
    }

    @Override
    public final o a(CharSequence id) {
        super.a(id);
        return this;
    }

    @Override
    public final void a(int position) {
        // Passes the bind position along with the message used for a change made during binding.
        a("The model was changed during the bind call.", position);
    }

    @Override
    public final void a(k controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public final void a(q holder, Object object, int position) {
        ProfileUpload view = (ProfileUpload) object;
        a("The model was changed between being added to the controller and being bound.", position);
        // Only listeners installed through setClickListener are ah wrappers. Any other listener in
        // the field is not handed the holder and view here.
        if (this.clickListener instanceof ah) {
            ((ah) this.clickListener).a(holder, view);
        }
    }

    @Override
    public final void b(Object object) {
        super.clearUpload((ProfileUpload) object);
    }

    public final ProfileUploadModel setClickListener(z<ProfileUploadModel, ProfileUpload> clickListener) {
        // Every attribute setter calls d() before writing its field. New attributes should keep
        // that order.
        d();
        this.clickListener = new ah<>(this, clickListener);
        return this;
    }

    public final ProfileUploadModel setUpload(UploadRecord upload) {
        // A status change inside the same record is noticed on rebind by comparing it with the
        // previous model's record.
        d();
        this.upload = upload;
        return this;
    }

    public final ProfileUploadModel withId(CharSequence id) {
        super.a(id);
        return this;
    }

    @Override
    protected final int a() {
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

    /**
     * Listeners compare by presence only. The upload compares through UploadRecord.equals. Change
     * hashCode alongside.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProfileUploadModel)) return false;
        if (!super.equals(o)) return false;
        ProfileUploadModel that = (ProfileUploadModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((clickListener == null) != (that.clickListener == null)) return false;
        if (upload != null ? !upload.equals(that.upload) : that.upload != null) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // This mirrors equals. With a super hash of 0, only a click listener set and a null
        // upload, the steps give 0, 0, 1, 31.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (upload != null ? upload.hashCode() : 0);
        return result;
    }
}
