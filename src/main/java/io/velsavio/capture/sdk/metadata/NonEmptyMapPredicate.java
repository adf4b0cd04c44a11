package io.velsavio.capture.sdk.metadata;

import io.reactivex.c.i;

import java.util.Map;

/**
 * Has no state, so one shared instance serves every caller.
 */
final class NonEmptyMapPredicate implements i {

  private static final NonEmptyMapPredicate INSTANCE = new NonEmptyMapPredicate();

  @Override
  public final boolean a(Object o) {
    // The cast is unchecked. A non-Map argument throws ClassCastException and a null one throws
    // NullPointerException.
    return ((Map) o).size() > 0;
  }

  private NonEmptyMapPredicate() {}

  public static i getInstance() {
    return INSTANCE;
  }
}
