package io.velsavio.capture.sdk.metadata;

import io.reactivex.c.i;
import io.reactivex.c_2;
import io.reactivex.d.e.a.d;
import io.reactivex.h_2;
import io.reactivex.p;
import io.reactivex.s;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Map;

public final class MetadataRepository extends ApiBaseInteractor implements MetadataStore {

  private final LocalDataStore localDataManager;

  public MetadataRepository(VelsavioApiClient apiClient, LocalDataStore localDataManager) {
    super(apiClient);
    // Fails at construction if the local store is null.
    this.localDataManager = CaptureUtils.requireNonNull(localDataManager);
  }

  @Override
  public final p<Map<String, String>> fetchMetadata(String projectId) {
    VelsavioApiClient apiClient = this.apiClient;
    p source = p.a((s<Object>) emitter -> apiClient.requestMetadata(projectId, emitter));
    // Only non-empty metadata maps are passed on to the local store.
    i predicate = NonEmptyMapPredicate.getInstance();
    io.reactivex.d.b.b.a(predicate, "predicate is null");
    c_2 nonEmpty = io.reactivex.g.a_2.a(new d(source, predicate));
    // Each non-empty map is passed to localDataManager.updateSettings, and that step's result is
    // what this method returns.
    return io.reactivex.g.a_2.a(new io.reactivex.d.e.a.g(nonEmpty))
        .a((io.reactivex.c.f<Map, p>) localDataManager::updateSettings);
  }

  @Override
  public final h_2<android.support.v4.g.a_2<String, String>> observeMetadata() {
    // Reads only the local copy. Nothing here triggers a network request.
    return localDataManager.getSettings();
  }
}
