/*
 * Combines a UserProjectsResult and a List into one Pair, using one shared stateless instance.
 */
package com.gartezo.velsavio.feature.main;

import io.reactivex.functions.BiFunction;
import io.velsavio.capture.sdk.result.UserProjectsResult;

import java.util.List;

final class PairFunction implements BiFunction {

  private static final PairFunction INSTANCE = new PairFunction();

  private PairFunction() {
  }

  public static BiFunction getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object first, Object second) {
    // The casts throw ClassCastException when either argument has another type; a null value
    // passes both casts unchanged.
    return new Pair<>((UserProjectsResult) first, (List) second);
  }
}
