/*
 * Declares the data operations behind a profile's list of uploads: loading it from local storage,
 * fetching and refreshing one upload, matching remote items to local records, and changing whether
 * an upload may appear in the feed.
 */
package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import com.gartezo.velsavio.feature.profile.contract.result.UploadResult;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.feedresult.AuthErrorResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface UploadRepository
        extends ConnectivityProvider {

    Observable<UploadListResult> loadProfile(String userId);

    Observable<Boolean> isShared(String uploadId);

    Observable<UploadResult> profileFor(UploadRecord uploadRecord);

    Observable<HashMap<String, UploadRecord>> loadUploads(String userId);

    void saveItems(List<RemoteUploadItem> remoteItems);

    Observable<List<RemoteUploadItem>> completeUploads(ArrayList<RemoteUploadItem>
            remoteUploadItems, HashMap<String, UploadRecord> completedUploads);

    /**
     * In UploadRepositoryImpl a failed change arrives as an AuthErrorResult carrying the error,
     * not as onError.
     */
    Observable<AuthErrorResult> setFeedFlag(String userId, String projectId, String uploadId, boolean allowed);

}
