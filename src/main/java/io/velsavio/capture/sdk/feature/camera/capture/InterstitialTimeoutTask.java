/*
 * Runnable that, when run, calls notifyListener(false) on its owning PostCaptureFragment to end
 * the interstitial unprompted.
 */
package io.velsavio.capture.sdk.feature.camera.capture;

final class InterstitialTimeoutTask implements Runnable
{
	private final PostCaptureFragment owner;

	private InterstitialTimeoutTask( final PostCaptureFragment owner )
	{
		this.owner = owner;
	}

	public static Runnable create( final PostCaptureFragment owner )
	{
		return new InterstitialTimeoutTask( owner );
	}

	@Override
	public final void run()
	{
		owner.notifyListener( false );
	}
}
