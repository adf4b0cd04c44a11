/*
 * A shared, stateless predicate that passes only maps holding at least one entry.
 */
package io.velsavio.capture.sdk.metadata;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class NonEmptyMapPredicate implements Predicate {

  private static final NonEmptyMapPredicate INSTANCE = new NonEmptyMapPredicate();

  @Override
  public final boolean test(Object o) {
    // A non-Map argument throws ClassCastException.
    return ((Map) o).size() > 0;
  }

  private NonEmptyMapPredicate() {}

  public static Predicate getInstance() {
    return INSTANCE;
  }
}
