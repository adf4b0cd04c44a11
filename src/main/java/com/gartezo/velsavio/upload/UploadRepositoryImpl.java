/*
 * Implements the upload repository by chaining RxJava operators over the local store and static
 * VelsavioApiClient calls, each step living in a small function class of this package. Those
 * classes reach localStore directly, so that field is state they share. loadProfile, profileFor
 * and setFeedFlag turn errors into result values through onErrorReturn.
 */
package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import com.gartezo.velsavio.feature.profile.contract.result.UploadResult;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.feedresult.AuthErrorResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UploadRepositoryImpl extends ApiBaseInteractor
        implements UploadRepository
{
    /**
     * Package-private so ConsumeUploadAction, SetFeedFlagConsumer and UpdateUrlsFunction can write
     * through it.
     */
    final LocalDataStore localStore;

    public UploadRepositoryImpl(VelsavioApiClient apiClient, LocalDataStore
            localStore) {
        super(apiClient);
        this.localStore = CaptureUtils.requireNonNull(localStore);
    }

    @Override
    public final void saveItems(List<RemoteUploadItem> remoteItems)
    {
        this.localStore.queueUploads(remoteItems);
    }

    @Override
    public final Observable<UploadListResult> loadProfile(String userId)
    {
        // combineLatest emits again whenever either local source emits, once both have emitted,
        // and each emission becomes a new inner Observable merged by flatMap; any error ends the
        // stream after one UploadListResult built from a null list.
        return Observable.combineLatest(this.localStore.getUploadsByProject(userId), this.localStore.getUploadItems(userId),
                new CombineFunction(this))
                .flatMap(ToSingleFunction.instance())
                .onErrorReturn(EmptyProfileFunction.instance());

    }

    @Override
    public final Observable<Boolean> isShared(String uploadId)
    {
        return VelsavioApiClient.isVideoTranscoded(uploadId);
    }

    @Override
    public final Observable<UploadResult> profileFor(UploadRecord uploadRecord)
    {
        // The fetched item updates and saves uploadRecord; the result then wraps uploadRecord
        // itself rather than the remote item, and errors become an UploadResult holding the
        // Throwable.
        return VelsavioApiClient.getUploadItem(uploadRecord.uploadId)
                .filter(NonNullPredicate.instance())
                .flatMap(new UpdateUrlsFunction(this, uploadRecord))
                .flatMap(new WrapProfileFunction(uploadRecord))
                .onErrorReturn(ProfileErrorFunction.instance());
    }

    @Override
    public final Observable<HashMap<String, UploadRecord>> loadUploads(String userId)
    {
        return this.localStore.getUploadMap(userId);
    }

    @Override
    public final Observable<List<RemoteUploadItem>> completeUploads(ArrayList<RemoteUploadItem> remoteUploadItems, HashMap<String, UploadRecord> completedUploads)
    {
        CaptureUtils.requireArgNotNull(remoteUploadItems, "remoteUploadItems cannot " +
                "be null");
        CaptureUtils.requireArgNotNull(completedUploads, "completedUploads cannot be " +
                "null");
        // An empty input emits one empty list. Items are changed in place, so the emitted list
        // holds the same objects as remoteUploadItems.
        return Observable.just(remoteUploadItems)
                .flatMapIterable(AsArrayListFunction.instance())
                .map(new UploadItemMapper(completedUploads))
                .toList()
                .toObservable();
    }

    @Override
    public final Observable<AuthErrorResult> setFeedFlag(String userId, String projectId, String uploadId, boolean allowed)
    {

        // The local flag is set before the request and restored if the request fails or replies
        // false. Example: allowed false and a false reply set the stored flag false, then back to
        // true, and emit an AuthErrorResult carrying the IOException.
        return Observable.just(allowed)
                .doOnNext(new ConsumeUploadAction(this, uploadId, allowed))
                .flatMap(new ShareUploadFunction(this, userId, projectId, uploadId, allowed))
                .onErrorReturn(error -> new AuthErrorResult(uploadId, (Throwable) error));
    }


}
