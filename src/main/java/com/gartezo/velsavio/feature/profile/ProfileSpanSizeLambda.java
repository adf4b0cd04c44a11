/*
 * Epoxy span size callback, shared as one stateless instance. It passes the total span count,
 * position and item count to ProfileController.spanSizeFor and returns that answer unchanged.
 */
package com.gartezo.velsavio.feature.profile;

import com.airbnb.epoxy.EpoxyModel;

final class ProfileSpanSizeLambda implements EpoxyModel.SpanSizeOverrideCallback {
    private static final ProfileSpanSizeLambda INSTANCE = new ProfileSpanSizeLambda();

    private ProfileSpanSizeLambda() {
    }

    public static EpoxyModel.SpanSizeOverrideCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public final int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return ProfileController.spanSizeFor(totalSpanCount, position, itemCount);
    }
}
