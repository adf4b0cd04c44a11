/*
 * A single shared RxJava consumer that ignores every value, used as an onNext handler when only
 * errors matter.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import io.reactivex.functions.Consumer;

final class NoOpConsumer implements Consumer<Object> {

  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object data) {
  }
}
