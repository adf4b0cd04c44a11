/*
 * Pairs the intro activity's view and presenter. Neither adds methods beyond its base interface.
 */
package com.gartezo.velsavio.feature.intro;

import io.velsavio.capture.sdk.base2.ScreenView;

public interface ProjectIntroContract {
    interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View> {}

    interface View extends ScreenView<Presenter> {}
}
