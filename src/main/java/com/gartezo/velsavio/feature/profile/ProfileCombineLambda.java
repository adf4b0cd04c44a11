/*
 * Combiner for combineLatest in ProfilePresenter.loadProfile. It casts the four latest values, in
 * source order, to the upload list result, the project map, the user name and the avatar url, then
 * builds the profile with buildProfile. One shared stateless instance serves every call.
 */
package com.gartezo.velsavio.feature.profile;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import io.reactivex.functions.Function4;

import java.util.Map;

final class ProfileCombineLambda implements Function4 {
    private static final ProfileCombineLambda INSTANCE = new ProfileCombineLambda();

    private ProfileCombineLambda() {
    }

    public static Function4 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4) {
        return ProfilePresenter.buildProfile((UploadListResult) obj, (Map) obj2, (String) obj3, (String) obj4);
    }
}
