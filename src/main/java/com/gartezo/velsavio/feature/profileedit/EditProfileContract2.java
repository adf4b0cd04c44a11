package com.gartezo.velsavio.feature.profileedit;

import android.net.Uri;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.login.AuthContract;
import io.velsavio.capture.sdk.toolbar.CollapseListener;

/**
 * Pairs the edit-profile presenter with its view.
 */
public final class EditProfileContract2 {

  /**
   * Package-private, so only this package can implement the presenter.
   */
  interface Presenter extends AuthContract.AuthPresenterContract<View> {

    void saveProfile(String version, User user, String email);

    /**
     * Each stream carries the live text of one field, and the presenter stores it as the user
     * types.
     */
    void bindInputs(Observable<CharSequence> nameFlow, Observable<CharSequence> twitterFlow,
        Observable<CharSequence> instagramFlow);

    void onAvatarSelected(Uri image);

    void restoreFields();

    /**
     * Called by the view on resume, after the base subscribe: starts showing the stored profile.
     */
    void subscribeToProfile();

    /**
     * Called by the view on pause, after the base unsubscribe: hides the loading indicator.
     */
    void hideLoading();
  }

  /**
   * The presenter calls these from its main-thread subscribers.
   */
  public interface View extends AuthContract.AuthViewContract<Presenter> {

    void showName(String name);

    @Override void onNotAuthenticated(String errorMessage);

    void showTwitter(String twitter);

    void showInstagram(String instagram);

    void showNameEmptyError();

    void loadAvatarUrl(String avatar);

    @Override void showLoading(boolean show);

    void showInitials(String initials);

    void hideInitials();

    void loadAvatar(String avatar, CollapseListener listener);

    void goBack();

    void closeScreen();
  }
}
