/*
 * Holds the camera screen's state so it can travel in a Parcel. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, because a Parcel stores no field
 * names. cameraHardware is never written, so it is null after a restore.
 */
package io.velsavio.capture.sdk.feature.camera;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;

public class CameraState
  implements Parcelable
{
  public static final Parcelable.Creator<CameraState> CREATOR = new Parcelable.Creator<CameraState>() {
    @Override
    public final CameraState createFromParcel(Parcel paramAnonymousParcel) {
      return new CameraState(paramAnonymousParcel);
    }

    @Override
    public final CameraState[] newArray(int paramAnonymousInt) {
      return new CameraState[paramAnonymousInt];
    }
  };
  private static final String TAG = CameraState.class.getSimpleName();
  CameraController cameraHardware;
  public String caption;
  public boolean confirmed;
  CameraController.CameraFacing flash;
  public CameraController.CaptureMode facing;
  public Uri imageUri;
  public boolean locked;
  public CameraCaptureActivity.State mode;
  public ShotListItem selectedShot;

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Enums are written as their name() strings and rebuilt with valueOf, so mode, facing and
    // flash must be non-null when writing. A renamed constant would then fail in valueOf.
    paramParcel.writeString(mode.name());
    paramParcel.writeString(facing.name());
    // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as true.
    paramParcel.writeByte((byte)(locked ? 1 : 0));
    paramParcel.writeString(flash.name());
    paramParcel.writeParcelable(selectedShot, paramInt);
    paramParcel.writeParcelable(imageUri, paramInt);
    paramParcel.writeString(caption);
    paramParcel.writeByte((byte)(!confirmed ? 0 : 1));
  }

  public CameraState()
  {
  }

  private CameraState(Parcel paramParcel) {
    mode = CameraCaptureActivity.State.valueOf(paramParcel.readString());
    facing = CameraController.CaptureMode.valueOf(paramParcel.readString());
    locked = paramParcel.readByte() != 0;
    flash = CameraController.CameraFacing.valueOf(paramParcel.readString());
    selectedShot = ((ShotListItem)paramParcel.readParcelable(ShotListItem.class.getClassLoader()));
    imageUri = ((Uri)paramParcel.readParcelable(Uri.class.getClassLoader()));
    caption = paramParcel.readString();
    confirmed = paramParcel.readByte() != 0;
  }
}
