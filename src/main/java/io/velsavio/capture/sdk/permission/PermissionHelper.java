/*
 * Static helpers that check Android runtime permissions and ask for the missing ones in one system
 * dialog. Each request method returns true only when it asks for nothing. Otherwise it calls
 * requestPermissions with its own request code and returns false, and the answer arrives later in
 * the host's onRequestPermissionsResult. The host passes those arguments to
 * onRequestPermissionsResult here, which maps the request code to a PermissionResultListener
 * method. The two permission sets are filled once in the static block.
 */
package io.velsavio.capture.sdk.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PermissionHelper
{
	private static final String logTag = PermissionHelper.class.getSimpleName();
	/**
	 * Both storage permissions are checked together by hasStoragePermission and matched against
	 * code-107 results.
	 */
	private static HashSet<String> storagePermissions = new HashSet<>();
	/**
	 * Holds fine location alone and picks the location entries out of a code-107 result.
	 */
	private static HashSet<String> locationPermissions = new HashSet<>();

    static
    {
        storagePermissions.add( Manifest.permission.READ_EXTERNAL_STORAGE );
        storagePermissions.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );

        locationPermissions.add( Manifest.permission.ACCESS_FINE_LOCATION );
    }

	/**
	 * Returns true if GET_ACCOUNTS is already granted; otherwise it asks through the fragment with
	 * code 106 and returns false. The answer goes to the fragment's own callback, and code 106 has
	 * no case in the dispatcher below.
	 */
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
	public static boolean checkAccountsPermission( Fragment fragment )
	{
		boolean result = false;
		int hasPermission = ActivityCompat.checkSelfPermission( fragment.getActivity(), Manifest.permission.GET_ACCOUNTS );
		if ( hasPermission != PackageManager.PERMISSION_GRANTED )
		{
			fragment.requestPermissions(
					new String[]{
							Manifest.permission.GET_ACCOUNTS
					},
					106 );
		}
		else
		{
			result = true;
		}
		return result;
	}

	public static boolean requestLocationAndStoragePermissions( Activity activity )
	{
		boolean result = false;
		boolean hasLocationPermission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED;
		// READ_EXTERNAL_STORAGE is checked only when CaptureUtils.isJellyBean() is true; otherwise
		// it counts as granted and is never requested.
		boolean hasReadStoragePermission = CaptureUtils.isJellyBean()
				? ActivityCompat.checkSelfPermission( activity, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
				: true;
		boolean hasWriteStoragePermission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;

		List<String> permissionsToRequest = new ArrayList<>();
		boolean shouldShowLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale( activity, Manifest.permission.ACCESS_FINE_LOCATION );
		// Location is asked for only when it is missing and no rationale is due. For example, if
		// location is denied with a rationale due and both storage permissions are granted, the
		// list stays empty and the method returns true even though location is not granted.
		if ( !hasLocationPermission && !shouldShowLocationRationale )
		{
			permissionsToRequest.add( Manifest.permission.ACCESS_FINE_LOCATION );
		}
		if ( !hasReadStoragePermission )
		{
			permissionsToRequest.add( Manifest.permission.READ_EXTERNAL_STORAGE );
		}
		if ( !hasWriteStoragePermission )
		{
			permissionsToRequest.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
		}

		if ( !permissionsToRequest.isEmpty() )
		{
			// the dialogs will call the callback method onRequestPermissionsResult()
			String[] ppps = new String[ permissionsToRequest.size() ];
			ppps = permissionsToRequest.toArray( ppps );

			// Code 107 sends the answer to the case that resolves location and storage separately.
			ActivityCompat.requestPermissions(
					activity,
					ppps,
					107 );
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Asks under code 104 for whichever of RECORD_AUDIO and CAMERA are missing, and the dispatcher
	 * reports them as one combined onVideoPermissionResult.
	 */
	public static boolean requestAudioAndCameraPermissions( Activity activity )
	{
		boolean result = false;
		boolean hasMicrophonePermission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.RECORD_AUDIO ) == PackageManager.PERMISSION_GRANTED;
		boolean hasCameraPermission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED;
		List<String> permissionsToRequest = new ArrayList<>();

		if ( !hasMicrophonePermission )
		{
			permissionsToRequest.add( Manifest.permission.RECORD_AUDIO );
		}
		if ( !hasCameraPermission )
		{
			permissionsToRequest.add( Manifest.permission.CAMERA );
		}

		if ( !permissionsToRequest.isEmpty() )
		{
			// the dialogs will call the callback method onRequestPermissionsResult()
			String[] ppps = new String[ permissionsToRequest.size() ];
			ppps = permissionsToRequest.toArray( ppps );

			ActivityCompat.requestPermissions(
					activity,
					ppps,
					104 );
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same storage check as above, but under code 102, whose answer is decided by the
	 * first grant result alone.
	 */
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
	public static boolean requestStoragePermissions( Activity activity )
	{
		boolean result = false;
		boolean hasReadStoragePermission = CaptureUtils.isJellyBean()
				? ActivityCompat.checkSelfPermission( activity, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
				: true;
		boolean hasWriteStoragePermission = ActivityCompat.checkSelfPermission( activity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
		List<String> permissionsToRequest = new ArrayList<>();

		if ( !hasReadStoragePermission )
		{
			permissionsToRequest.add( Manifest.permission.READ_EXTERNAL_STORAGE );
		}
		if ( !hasWriteStoragePermission )
		{
			permissionsToRequest.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
		}

		if ( !permissionsToRequest.isEmpty() )
		{
			// the dialogs will call the callback method onRequestPermissionsResult()
			String[] ppps = new String[ permissionsToRequest.size() ];
			ppps = permissionsToRequest.toArray( ppps );

			ActivityCompat.requestPermissions(
					activity,
					ppps,
					102 );
		}
		else
		{
			result = true;
		}

		return result;
	}

	/**
	 * Only checks, never asks: true when both storage permissions are granted.
	 */
	public static boolean hasStoragePermission( Activity activity )
	{
		// &= does not short-circuit, so every permission in the set is checked; with read granted
		// and write denied, the result is true & false = false.
		boolean result = true;
		for ( String permission : storagePermissions )
		{
			result &= ActivityCompat.checkSelfPermission( activity, permission ) == PackageManager.PERMISSION_GRANTED;
		}
		return result;
	}

    public static void onRequestPermissionsResult( int requestCode,
                                                   String permissions[],
                                                   int[] grantResults,
                                                   PermissionResultListener listener )
    {
        // Both arrays are empty when the platform interrupts the request, and nothing is reported
        // then; request codes without a case are ignored.
        if ( !( permissions.length == 0 && grantResults.length == 0 ) )
        {
            switch ( requestCode )
            {
                case 105:
                {
                    final boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    listener.onLocationPermissionResult( granted );
                }
                break;

                case 101:
                {
                    final boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    listener.onStoragePermissionResult( granted );
                }
                break;

                // requestStoragePermissions
                case 102:
                {
                    final boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    listener.onStorageDownloadPermissionResult( granted );
                }
                break;

                // requestAudioAndCameraPermissions
                case 104:
                {
                    // Every result must be granted, and the loop stops at the first denial; with
                    // audio granted and camera denied, the result is false.
                    boolean granted = true;
                    for ( int granResult : grantResults )
                    {
                        granted = granResult == PackageManager.PERMISSION_GRANTED;
                        if ( !granted )
                        {
                            break;
                        }
                    }
                    listener.onVideoPermissionResult( granted );
                }
                break;

                // requestLocationAndStoragePermissions
                case 107:
                {
	                // Null means no location entry was in this request, for example when its
	                // rationale was due, and then no location callback is made.
	                Boolean locationPermissionGranted = resolvePermissionResult(
			                permissions,
			                grantResults,
			                locationPermissions );
                    if ( locationPermissionGranted != null )
                    {
	                    listener.onLocationPermissionResult( locationPermissionGranted );
                    }

	                // Storage is resolved independently of location. For example, permissions
	                // [READ, WRITE] with grants [GRANTED, DENIED] make no location call and call
	                // onStoragePermissionResult(false).
	                Boolean storagePermissionGranted = resolvePermissionResult(
			                permissions,
			                grantResults,
			                storagePermissions );
	                if ( storagePermissionGranted != null )
	                {
		                listener.onStoragePermissionResult( storagePermissionGranted );
	                }
                }
                break;
            }
        }
    }

    /**
     * Expects grantResults to be index-aligned with permissions. Returns null when any input is
     * empty or when no entry of lookFor appears; otherwise returns true only if every matching
     * entry was granted.
     */
    private static Boolean resolvePermissionResult(
            String permissions[],
            int[] grantResults,
            HashSet<String> lookFor )
    {
        Boolean granted = null;
        if ( lookFor.size() != 0 && permissions.length != 0 && grantResults.length != 0 )
        {
            boolean hasPermissions = false;
            boolean allPermissionsGranted = true;


            for ( int i = 0; i < permissions.length; i++ )
            {
                String permission = permissions[ i ];
                if ( lookFor.contains( permission ) )
                {
                    hasPermissions = true;
                    allPermissionsGranted &= grantResults[ i ] == PackageManager.PERMISSION_GRANTED;
                }
            }

            granted = hasPermissions ? allPermissionsGranted : null;
        }

        return granted;
    }

	/**
	 * A subclass overrides only the callbacks it needs, and any callback it leaves alone just logs
	 * a warning.
	 */
	public static class PermissionResultListener
	{
		public void onStoragePermissionResult( boolean granted )
		{
			Log.w( logTag, ".onStoragePermissionResult() - not handled" );
		}

		public void onVideoPermissionResult( boolean granted )
		{
			Log.w( logTag, ".onVideoPermissionResult() - not handled" );
		}

		public void onLocationPermissionResult( boolean granted )
		{
			Log.w( logTag, ".onLocationPermissionResult() - not handled" );
		}

		public void onStorageDownloadPermissionResult( boolean granted )
		{
			Log.w( logTag, ".onStorageDownloadPermissionResult() - not handled" );
		}
	}
}
