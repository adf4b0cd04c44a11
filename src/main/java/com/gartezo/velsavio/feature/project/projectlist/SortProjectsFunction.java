/*
 * Converts a map of user projects into a list ordered by UserProject's own comparison, shared as
 * one stateless instance in the list presenter's stream.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SortProjectsFunction implements Function<Map<?, UserProject>, List<UserProject>> {
  private static final SortProjectsFunction INSTANCE = new SortProjectsFunction();

  private SortProjectsFunction() {
  }

  public static Function<Map<?, UserProject>, List<UserProject>> getInstance() {
    return INSTANCE;
  }

  @Override
  public final List<UserProject> apply(Map<?, UserProject> projects) {
    List<UserProject> result = new ArrayList<>(projects.values());
    // Map keys are dropped and a new UserProject serves as the comparator; sorting a fresh copy
    // leaves the source map untouched.
    Collections.sort(result, new UserProject());
    return result;
  }
}
