/*
 * Static helpers for screen changes: one adds a fragment to a container view in a single committed
 * transaction, and the other starts another activity and finishes the current one so it leaves the
 * back stack.
 */
package io.velsavio.capture.sdk.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import io.velsavio.capture.sdk.util.CaptureUtils;

public final class FragmentNavigator
{
	public static void addFragment( FragmentManager fragmentMan, Fragment newFragment, int fragmentContainerId, String tag )
	{
		CaptureUtils.requireNonNull( fragmentMan );
		CaptureUtils.requireNonNull( newFragment );

		FragmentTransaction transaction = fragmentMan.beginTransaction();
		transaction.add(
				fragmentContainerId,
				newFragment,
				tag );

		// commit() schedules the transaction asynchronously, so the fragment is not attached yet
		// when this method returns.
		transaction.commit();
	}

	public static void launchActivityAndFinish( Activity currentActivity, Class<? extends Activity> nextActivityClass )
	{
		Intent intent = new Intent( currentActivity, nextActivityClass );
		currentActivity.startActivity( intent );
		currentActivity.finish();
	}
}
