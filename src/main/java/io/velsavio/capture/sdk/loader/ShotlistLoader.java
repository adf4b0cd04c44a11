/*
 * Loads a project's shot list as a ShotListState. It reads from the local database and, when
 * forceRefresh is set, first fetches project details from the remote API and saves them locally.
 * getCachedResult never returns null, so each start delivers the cached list at once and then
 * forces a background load. Each load that finds a list recomputes every item's counter through
 * database.insertMessage. The synced flag becomes true after the first refresh attempt, whether or
 * not it succeeded, and is carried in each later state.
 */
package io.velsavio.capture.sdk.loader;

import android.content.Context;
import android.util.Log;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ShotlistLoader extends DataLoader {
	private static final String TAG = ShotlistLoader.class.getSimpleName();

	private boolean synced = false;
	private final boolean forceRefresh;
	private final String userId;
	private String projectId;

	public ShotlistLoader(Context context, String projectId, boolean forceRefresh) {
		super(context);
		this.projectId = projectId;
		this.forceRefresh = forceRefresh;
		this.userId = Velsavio.getAuthToken();
	}

	/**
	 * Runs on the thread that starts the loader and blocks there until the database emits its
	 * first list.
	 */
	@Override
	public final Object getCachedResult() {
        return loadCachedShotlist();
	}

	@Override
	public final Object loadInBackground() {
        return syncShotlist();
	}

	/**
	 * With projectId null, later loads log an error and return a state with a null list;
	 * onContentChanged makes the loader reload.
	 */
	public final void clearProject() {
        projectId = null;
		onContentChanged();
	}

	private ShotListState loadCachedShotlist() {
		ShotListState shotListState;
		List<ShotListItem> shotList = null;
		// A blank id such as "  " is treated like null and skips the query.
		if (projectId != null && projectId.trim().length() != 0 && userId != null) {
			shotList = database.getShotList(projectId).blockingFirst();
		} else {
			Log.e(TAG, String.format(Locale.getDefault(), ".loadCachedResults() - userId: %s, projectId: %s - cannot be null " +
					"or empty - returning", userId, projectId));
		}

		if (shotList != null ) {
			updateCounters(shotList);
		}

		shotListState = new ShotListState(synced, shotList);
		return shotListState;
	}

	private ShotListState syncShotlist() {
		ShotListState shotListState;
		if (!forceRefresh) {
			shotListState = loadCachedShotlist();
			return shotListState;
		}

		try {
			ProjectDetails projectDetails = VelsavioApiClient.getProjectDetails(projectId);
			if (projectDetails != null && projectDetails.getShotlist() != null) {
				List<ShotListItem> shotlistItems = projectDetails.getShotlist();
				if (shotlistItems != null) {
					updateCounters(shotlistItems);
				}

				database.saveShotList(projectId, shotlistItems);
			}
		} catch (IllegalArgumentException | VelsavioDataException e) {
			LogUtils.errorWithCause(TAG, ".loadInBackground() - exception caught while " +
					"synchronizing the shotlist", e);
		} catch (IOException e) {
			LogUtils.errorWithCause(TAG, "Error loading data from remote server", e);
		}

		// Set even after a caught failure, so callers only learn that an attempt was made.
		synced = true;
		shotListState = loadCachedShotlist();
		return shotListState;
	}

	private void updateCounters(List<ShotListItem> shotList) {
		for(ShotListItem shotListItem : shotList) {
			shotListItem.setCounter(database.insertMessage(projectId, userId,
					shotListItem.getTitle()));
		}
	}
}
