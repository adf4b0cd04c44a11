package io.velsavio.capture.sdk.metadata;

import io.reactivex.h_2;
import io.reactivex.p;

import java.util.Map;

public interface MetadataStore {
  /**
   * Reads settings from the local store only.
   */
  h_2<android.support.v4.g.a_2<String, String>> observeMetadata();

  /**
   * Fetches metadata for the project from the API and stores it locally.
   */
  p<Map<String, String>> fetchMetadata(String projectId);
}
