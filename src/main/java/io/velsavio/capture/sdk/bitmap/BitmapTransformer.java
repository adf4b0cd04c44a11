/*
 * Rotates or flips camera bitmaps in native memory through JniBitmapHolder. Each method copies the
 * input into the holder and recycles the input, so callers must not touch the passed bitmap
 * afterwards. It then applies the transformation and returns a new bitmap while freeing the native
 * copy. correctOrientation picks a rotation from the device rotation, the camera facing and a
 * selfie flag. applyExifOrientation maps an EXIF orientation tag to rotations and flips.
 */
package io.velsavio.capture.sdk.bitmap;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.jni.bitmap_operations.JniBitmapHolder;

import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;

public class BitmapTransformer {

    public static final String TAG = BitmapTransformer.class.getSimpleName();

    /**
     * Only rotations 0, 90 and 180 are matched directly. Outside selfie mode any other value
     * leaves the image unrotated, while in selfie mode it turns a front-camera image by 180
     * degrees.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, int rotation, CameraController.CameraFacing cameraFacing, boolean selfie) {
        JniBitmapHolder jniBitmapHolder = new JniBitmapHolder();
        jniBitmapHolder.storeBitmap(bitmap);
        bitmap.recycle();
        if (!selfie)
        {
            switch (rotation)
            {
                case 90:
                    // Outside selfie mode, rotation 90 is a half-turn for both cameras.
                    jniBitmapHolder.rotateBitmap180();
                    break;
                case 180:
                    // At 180 and 0 the two cameras turn in opposite directions. At 180 the front
                    // camera goes clockwise and the back counter-clockwise, and at 0 the
                    // directions swap.
                    if (cameraFacing.equals(CameraController.CameraFacing.FRONT))
                        jniBitmapHolder.rotateBitmapCw90();
                    else
                        jniBitmapHolder.rotateBitmapCcw90();
                    break;
                case 0:
                    if (cameraFacing.equals(CameraController.CameraFacing.FRONT))
                        jniBitmapHolder.rotateBitmapCcw90();
                    else
                        jniBitmapHolder.rotateBitmapCw90();
                    break;
            }
        } else {
            switch (rotation)
            {
                case 90:
                    // In selfie mode the roles are inverted. Only the back camera is turned at 90,
                    // and at 180 and 0 the back camera takes the direction the front camera takes
                    // outside selfie mode.
                    if (cameraFacing.equals(CameraController.CameraFacing.BACK))
                        jniBitmapHolder.rotateBitmap180();
                    break;
                case 180:
                    if (cameraFacing.equals(CameraController.CameraFacing.BACK))
                        jniBitmapHolder.rotateBitmapCw90();
                    else
                        jniBitmapHolder.rotateBitmapCcw90();
                    break;
                case 0:
                    if (cameraFacing.equals(CameraController.CameraFacing.BACK))
                        jniBitmapHolder.rotateBitmapCcw90();
                    else
                        jniBitmapHolder.rotateBitmapCw90();
                    break;
                // Any other rotation, such as 270, turns only a front-camera image by 180 degrees.
                default:
                    if (cameraFacing.equals(CameraController.CameraFacing.FRONT))
                        jniBitmapHolder.rotateBitmap180();
                    break;
            }
        }
        // Returns the transformed pixels as a new bitmap and frees the native buffer, so the
        // holder is not reused.
        return jniBitmapHolder.getBitmapAndFree();
    }

    /**
     * Applies an EXIF orientation value to a bitmap. The passed bitmap is recycled.
     * @param bitmap bitmap to transform
     * @param exifOrientation EXIF orientation tag value
     * @return corrected bitmap
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int exifOrientation) {
        JniBitmapHolder jniBitmapHolder = new JniBitmapHolder();
        jniBitmapHolder.storeBitmap(bitmap);
        bitmap.recycle();
        // ROTATE_90, 180 and 270 map to the clockwise, half-turn and counter-clockwise rotations.
        // The flips call the JNI directly, guarded by a null check on the _handler buffer.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                if (jniBitmapHolder._handler != null)
                    jniBitmapHolder.jniFlipBitmapHorizontal(jniBitmapHolder._handler);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                if (jniBitmapHolder._handler != null)
                    jniBitmapHolder.jniFlipBitmapVertical(jniBitmapHolder._handler);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                jniBitmapHolder.rotateBitmapCw90();
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                jniBitmapHolder.rotateBitmap180();
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                jniBitmapHolder.rotateBitmapCcw90();
                break;
            // TRANSPOSE is built as a clockwise quarter-turn followed by a horizontal flip.
            // TRANSVERSE below uses a counter-clockwise quarter-turn followed by the same flip.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                jniBitmapHolder.rotateBitmapCw90();
                if (jniBitmapHolder._handler != null)
                    jniBitmapHolder.jniFlipBitmapHorizontal(jniBitmapHolder._handler);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                jniBitmapHolder.rotateBitmapCcw90();
                if (jniBitmapHolder._handler != null)
                    jniBitmapHolder.jniFlipBitmapHorizontal(jniBitmapHolder._handler);
                break;
            default:
                // the source bitmap is already recycled, so the stored copy is returned unchanged
                break;
        }
        return jniBitmapHolder.getBitmapAndFree();
    }
}
