/*
 * Fetches a project's metadata map from the API and saves it through the local store, which
 * observeMetadata reads back. Nothing runs until the returned Single is subscribed. Then the map
 * passes the non-empty filter and goes to updateSettings, whose Single becomes the result.
 */
package io.velsavio.capture.sdk.metadata;

import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.internal.operators.maybe.MaybeFilterSingle;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Map;

public final class MetadataRepository extends ApiBaseInteractor implements MetadataStore {

  private final LocalDataStore localDataManager;

  public MetadataRepository(VelsavioApiClient apiClient, LocalDataStore localDataManager) {
    super(apiClient);
    this.localDataManager = CaptureUtils.requireNonNull(localDataManager);
  }

  @Override
  public final Single<Map<String, String>> fetchMetadata(String projectId) {
    VelsavioApiClient apiClient = this.apiClient;
    // Single.create defers the call, and getAccountRegions gets the emitter and signals the
    // outcome through it on each subscription.
    Single source = Single.create((SingleOnSubscribe<Object>) emitter -> VelsavioApiClient.getAccountRegions(apiClient, projectId, emitter));
    // Only non-empty metadata maps are passed on to the local store.
    Predicate predicate = NonEmptyMapPredicate.getInstance();
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(predicate, "predicate is null");
    Maybe nonEmpty = io.reactivex.plugins.RxJavaPlugins.onAssembly(new MaybeFilterSingle(source, predicate));
    // MaybeToSingle with a null default turns an empty Maybe, meaning an empty map was filtered
    // out, into a NoSuchElementException error, so updateSettings is skipped.
    return io.reactivex.plugins.RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.maybe.MaybeToSingle(nonEmpty, null))
        .flatMap((io.reactivex.functions.Function<Map, Single>) localDataManager::updateSettings);
  }

  @Override
  public final Observable<android.support.v4.util.ArrayMap<String, String>> observeMetadata() {
    // Reads the local store only, and no API request is made.
    return localDataManager.getSettings();
  }
}
