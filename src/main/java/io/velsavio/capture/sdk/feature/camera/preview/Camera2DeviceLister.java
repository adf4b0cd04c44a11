/*
 * Lists the device's cameras through the camera2 CameraManager for the LegacyCameraPreview base.
 * Each camera ID is wrapped in a Camera2Preview that shares the inherited context and
 * cameraCallback plus the manager. Lens facing is mapped to CameraFacing along the way. Any lookup
 * failure, or an empty result, surfaces as CameraHardwareException.
 */
package io.velsavio.capture.sdk.feature.camera.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CameraFacing;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.feature.camera.hardware.legacy.Camera2Preview;

import java.util.ArrayList;
import java.util.List;

public final class Camera2DeviceLister extends LegacyCameraPreview
{
	/**
	 * Only forwards to the superclass, which may itself throw CameraHardwareException.
	 */
	public Camera2DeviceLister( final Context context, final CaptureMode captureMode ) throws CameraHardwareException
	{
		super( context, captureMode );
	}

	/**
	 * Camera2 APIs need API 21; callers must only reach this on Lollipop or later.
	 */
	@TargetApi( Build.VERSION_CODES.LOLLIPOP )
	@Override
	protected final List<CameraController> findAvailableCameraDevices() throws CameraHardwareException
	{
		final List<CameraController> cameras = new ArrayList<CameraController>();
		final CameraManager cameraManager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );

		try
		{
			for (final String cameraId : cameraManager.getCameraIdList())
			{
				final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

				// A single camera without characteristics aborts the whole enumeration rather than
				// being skipped.
				if( characteristics == null )
				{
					throw new CameraHardwareException( "Cannot instantiate CameraLollipop - camera characteristics are null" );
				}

				final Integer lensFacing = characteristics.get( CameraCharacteristics.LENS_FACING );

				// Checked before the switch, because switching on a null Integer would throw when
				// unboxed.
				if( lensFacing == null )
				{
					throw new CameraHardwareException( "Cannot instantiate CameraLollipop - cannot get LENS_FACING key from characteristics" );
				}

				final CameraFacing facing;

				switch( lensFacing )
				{
					case CameraCharacteristics.LENS_FACING_FRONT:
						facing = CameraFacing.FRONT;
						break;

					case CameraCharacteristics.LENS_FACING_BACK:
						facing = CameraFacing.BACK;
						break;

					case CameraCharacteristics.LENS_FACING_EXTERNAL:
						facing = CameraFacing.EXTERNAL;
						break;

					// Unrecognised facing values yield a null facing, but the camera is still
					// added.
					default:
						facing = null;
						break;
				}

				cameras.add( new Camera2Preview( cameraId, characteristics, this.context, this.cameraCallback, facing, cameraManager ) );
			}
		}
		catch( final CameraAccessException e )
		{
			// Wraps the camera2 access error so callers handle one exception type.
			throw new CameraHardwareException( e );
		}

		// An empty ID list ends here, so a returned list always holds at least one camera.
		if( cameras.size() == 0 )
		{
			throw new CameraHardwareException(".findAvailableCameraDevices() - No cameras available on this device");
		}

		return cameras;
	}
}
