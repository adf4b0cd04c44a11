package io.velsavio.capture.sdk.feature.camera.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Set;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;

/**
 * A {@link ScrollView} holding a vertical tab strip used to switch between the camera capture modes.
 */
public class CameraNavigationTabBarLayout extends ScrollView {
	private static final String TAG = CameraNavigationTabBarLayout.class.getSimpleName();
	private int						tabHeight;
	private TabStrip				tabStrip;
	private boolean					photoRequired;
	public Set<TabSelectionListener>	listeners;
	private TabViewFactory			tabViewFactory;

	public final Object				lock			= new Object();
	private View					selectedTab;
	private Handler					handler;
	private long					lastClickTime	= 0;
	
	boolean navigationLocked;

	/**
	 * Interface definition for a callback to be invoked when a tab is selected.
	 */
	public interface TabSelectionListener {
		void onTabSelected(CaptureMode position);
	}

	/**
	 * Creates and binds the tab views of the tab strip.
	 */
	public interface TabViewFactory {

		/**
		 * Binds the tab view at the given index (icon and tag).
		 *
		 * @param index the index of the tab.
		 */
		@SuppressWarnings("unused")
		public void bindView(View v, int index);

		/**
		 * Creates a new tab view.
		 */
		public View createView();

	}

	/**
	 * Allows complete control over the colors drawn in the tab indicator.
	 *
	 */
	public interface TabColorizer {

		/**
		 * @return return the color of the indicator used when <code>position</code> is selected.
		 */
		@SuppressWarnings("unused")
		int getIndicatorColor(int position);

	}

	/**
	 * Constructor of scrolling tab strip.
	 *
	 */
	public CameraNavigationTabBarLayout(Context context) {
		this(context, null);
	}

	/**
	 * Constructor of scrolling tab strip.
	 *
	 */
	public CameraNavigationTabBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor of scrolling tab strip.
	 *
	 */
	public CameraNavigationTabBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScrollBarEnabled(false);
		setFillViewport(true);
		final float density = getResources().getDisplayMetrics().density;
		// Tab height is 24 dp in pixels, for example 48 px at density 2.0.
		tabHeight = (int) (24 * density);
		this.tabStrip = new TabStrip(context);

		// The strip is the single child that a ScrollView allows; fillViewport lets it stretch to
		// the full height.
		addView(tabStrip, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabStrip.setSelectedIndicatorColors(getResources().getColor(
				R.color.com_velsavio_viewpager_selected_underscore));

	}

	/**
	 * Builds three tabs (photo, video, gallery) when a photo is required and two (video, gallery)
	 * otherwise. Each call appends to the strip, and nothing is removed first.
	 */
	public void setIsPhotoRequired(final boolean requirePhotoUpload) {
		this.photoRequired = requirePhotoUpload;
		TabClickListener tabClickListener = new TabClickListener();
		View tabView;

		// The factory is created only once, so it keeps the photoRequired flag from the first
		// call.
		if (tabViewFactory==null) 
			this.tabViewFactory = new CameraTabViewFactory(this.getContext(), photoRequired);

		for (int i = 0; i < (photoRequired?3:2); i ++){
			tabView = tabViewFactory.createView();
			if (tabView != null) {
				tabViewFactory.bindView(tabView, i);
				tabView.setOnClickListener(tabClickListener);
				this.tabStrip.addView(tabView);
			}
			// A height of 0 with weight 1 gives every tab an equal share of the vertical strip.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
			lp.height = 0;
			lp.weight = 1f;
		}
	}

	public TabStrip getTabStrip() {
		return tabStrip;
	}

	public void setTabStrip(final TabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	/**
	 * Maps the mode to a child index. With a photo tab: PICTURE 0, VIDEO 1, GALLERY 2. Without it:
	 * VIDEO 0, GALLERY 1. Any other mode selects index 0.
	 */
	public void setDefaultTab(final CaptureMode camMode){
		final int offset = (this.photoRequired?2:1); // Second icon count as index 0  as photo selection is hidden.
		if (getTabStrip() != null){
			// Clears the activated state on every tab, so only the chosen one is marked.
			for (int i = 0; i<getTabStrip().getChildCount(); i++){
				getTabStrip().getChildAt(i).findViewById(R.id.camera_tab_image_view).setActivated(false);
			}

			if (camMode == CaptureMode.GALLERY) {
						getTabStrip().setDefaultSelection(offset);
						getTabStrip().getChildAt(offset).findViewById(R.id.camera_tab_image_view).setActivated(true);
			} else if (camMode == CaptureMode.VIDEO){
						getTabStrip().setDefaultSelection(offset-1);
						getTabStrip().getChildAt(offset-1).findViewById(R.id.camera_tab_image_view).setActivated(true);
			} else {
						getTabStrip().setDefaultSelection(0);
						getTabStrip().getChildAt(0).findViewById(R.id.camera_tab_image_view).setActivated(true);
			}
		}
	}

	/**
	 * While locked, queued tab selections change neither the listeners nor the indicator.
	 */
	public void setNavigationLock(final boolean b) {
		this.navigationLocked = b;
	}


	/**
	 * Click listener handling tab clicks
	 */
	private final class TabClickListener implements OnClickListener {
		@Override
		public final void onClick(final View v) {
			// Created on the first click, so it posts to the looper of the thread that delivered
			// that click.
			if (handler==null){
				handler = new Handler();
			}
			// Only the latest clicked view is kept. A delayed run acts on whichever tab was
			// clicked last.
			selectedTab = v;
			// A click within 100 ms of the previous one is posted 100 ms late. Otherwise it runs
			// on the next loop pass.
			if (System.currentTimeMillis() - lastClickTime < 100){
				// Clicks in quick succession are delayed
				handler.postDelayed(selectionRunnable, 100);
				lastClickTime = System.currentTimeMillis(); 
			} else {
				handler.post(selectionRunnable);
				lastClickTime = System.currentTimeMillis(); 
			}
		}
		
		private Runnable selectionRunnable = new Runnable() {
			@Override
			public final void run() {
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					// A lock seen here stops the loop and leaves the remaining tabs' activation as
					// it was.
					if (navigationLocked) {
						break;
					}
					if (selectedTab == tabStrip.getChildAt(i)) {
						CaptureMode selectedTabPos = CaptureMode.VIDEO;
						// Reads the mode code set by the factory: 2 is GALLERY, 0 is PICTURE,
						// anything else is VIDEO. The tag must be an Integer.
						if ((Integer) selectedTab.getTag() == 2) {
							selectedTabPos = CaptureMode.GALLERY;
						} else if ((Integer) selectedTab.getTag() == 0) {
							selectedTabPos = CaptureMode.PICTURE;
						}

						// Listeners are notified while holding lock; changes to the set made under
						// the same lock cannot interleave.
						synchronized (lock) {
							if (listeners != null) {
								for (TabSelectionListener listener : listeners) {
									listener.onTabSelected(selectedTabPos);
								}
							}
						}

						InputMethodManager imm = (InputMethodManager) selectedTab.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(selectedTab.getWindowToken(), 0);

				        // Starts the TabStrip slide from the old to the new index. 0.33 is the
				        // per-frame step as a fraction of tab height.
				        TabStrip tabStripRef = getTabStrip();
				        tabStripRef.animating = true;
				        tabStripRef.previousIndex = tabStripRef.selectedIndex;
				        tabStripRef.selectedIndex = i;
				        tabStripRef.selectionOffset = 0.33f;
						tabStripRef.invalidate();
						((ImageView) (selectedTab.findViewById(R.id.camera_tab_image_view))).setActivated(true);
					} else {
						ImageView imageView = (ImageView) (tabStrip.getChildAt(i).findViewById(R.id.camera_tab_image_view));
						imageView.setActivated(false);
					}
				}
			}
		};
	}
}
