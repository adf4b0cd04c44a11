package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import com.gartezo.velsavio.feature.profile.contract.result.UploadResult;

import io.reactivex.h_2;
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
     * Package-private because the helper functions in this package read and write it through the
     * repository.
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
    public final h_2<UploadListResult> loadProfile(String userId)
    {
        // Keep the sources in this order, because CombineFunction casts the first to HashMap and
        // the second to List. EmptyProfileFunction ignores its input and always yields
        // fromUploads(null).
        return h_2.a(this.localStore.getUploadsByProject(userId), this.localStore.getUploadItems(userId),
                new CombineFunction(this))
                .c(ToSingleFunction.instance())
                .f(EmptyProfileFunction.instance());

    }

    @Override
    public final h_2<Boolean> isShared(String uploadId)
    {
        return VelsavioApiClient.isVideoTranscoded(uploadId);
    }

    @Override
    public final h_2<UploadResult> profileFor(UploadRecord uploadRecord)
    {
        // UpdateUrlsFunction mutates and saves the uploadRecord passed in, so the caller sees the
        // new URLs. ProfileErrorFunction wraps a Throwable in an UploadResult.
        return VelsavioApiClient.getUploadItem(uploadRecord.uploadId)
                .a(NonNullPredicate.instance())
                .c(new UpdateUrlsFunction(this, uploadRecord))
                .c(new WrapProfileFunction(uploadRecord))
                .f(ProfileErrorFunction.instance());
    }

    @Override
    public final h_2<HashMap<String, UploadRecord>> loadUploads(String userId)
    {
        return this.localStore.getUploadMap(userId);
    }

    @Override
    public final h_2<List<RemoteUploadItem>> completeUploads(ArrayList<RemoteUploadItem> remoteUploadItems, HashMap<String, UploadRecord> completedUploads)
    {
        CaptureUtils.requireArgNotNull(remoteUploadItems, "remoteUploadItems cannot " +
                "be null");
        CaptureUtils.requireArgNotNull(completedUploads, "completedUploads cannot be " +
                "null");
        // UploadItemMapper changes each item in place. It may also set uploadState on records held
        // in completedUploads.
        return h_2.b(remoteUploadItems)
                .d(AsArrayListFunction.instance())
                .e(new UploadItemMapper(completedUploads))
                .d()
                .v_();
    }

    @Override
    public final h_2<AuthErrorResult> setFeedFlag(String userId, String projectId, String uploadId, boolean allowed)
    {

        // ConsumeUploadAction stores allowed locally. Inside ShareUploadFunction, a false server
        // reply raises IOException, and SetFeedFlagConsumer stores !allowed.
        return h_2.b(allowed)
                .b(new ConsumeUploadAction(this, uploadId, allowed))
                .c(new ShareUploadFunction(this, userId, projectId, uploadId, allowed))
                .f(error -> new AuthErrorResult(uploadId, error));
    }


}
