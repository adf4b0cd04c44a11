/*
 * The contract for loading a project's metadata from the server and watching the stored settings,
 * implemented by MetadataRepository.
 */
package io.velsavio.capture.sdk.metadata;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

public interface MetadataStore {
  Observable<android.support.v4.util.ArrayMap<String, String>> observeMetadata();

  Single<Map<String, String>> fetchMetadata(String projectId);
}
