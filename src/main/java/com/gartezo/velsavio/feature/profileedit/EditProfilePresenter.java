/*
 * Keeps the edit screen and the user session store in step. loadProfile combines the session's
 * name, handles and picture into a User, pushes each change to the view, and remembers the first
 * value as a snapshot. bindInputs writes each debounced text change straight back to the session,
 * so edits are stored as the user types. saveProfile resolves the avatar, submits a registration
 * and closes the screen on success; restoreFields instead writes the snapshot back. Every
 * subscription is registered through addDisposable.
 */
package com.gartezo.velsavio.feature.profileedit;

import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.login.AuthPresenter;
import io.velsavio.capture.sdk.registration.RegistrationService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.common.Placeholder;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class EditProfilePresenter extends AuthPresenter<EditProfileContract2.View>
    implements EditProfileContract2.Presenter {

  final RegistrationService repository;

  final EditProfileContract2.View view;

  final UserSessionStore userSession;

  /**
   * Snapshot from the first emission after it was last cleared; restoreFields writes it back and
   * resets it to null.
   */
  private User currentUser;

  final String userId;

  /**
   * True when the session holds a non-blank picture, an avatar was picked, or a picture finished
   * loading; while it is false, the view shows initials.
   */
  private boolean avatarChanged;

  @Inject
  public EditProfilePresenter(EditProfileContract2.View view, AuthService authService, UserSessionStore userSession,
      RegistrationService repository) {
    super(view, authService);
    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    // Read once here, so the presenter stays tied to the user signed in when it was built; a null
    // id fails construction.
    this.userId = CaptureUtils.requireNonNullWithMessage(userSession.getUserId(), "userId cannot be null");
    this.view = CaptureUtils.requireNonNullWithMessage(view, "view cannot be null");
    this.repository = CaptureUtils.requireNonNullWithMessage(repository, "repository cannot be null");
  }

  @Override public final void subscribeToProfile() {
    loadProfile();
  }

  @Override public final void hideLoading() {
    view.showLoading(false);
  }

  private void loadProfile() {
    final EditProfilePresenter presenter = this;
    // combineLatest emits only after all four session streams have emitted once, then again on
    // every change to any of them.
    final Observable<User> combinedUser = Observable.combineLatest(
        userSession.observeUserName(),
        userSession.observeTwitterHandle(),
        userSession.observeInstagramHandle(),
        userSession.observeProfilePicture(), (name, twitterHandler, instaHandler, profilePic) ->
            new User.Builder(presenter.userId, userSession.getEmail())
                .name(name)
                .twitterHandle(twitterHandler)
                .instagramHandle(instaHandler)
                .profilePicture(profilePic)
                .build());

    final Disposable disposable = combinedUser.doOnNext(loadedUser -> {
      // Only the first emission is kept, so the snapshot holds the values from before the user's
      // auto-saved edits.
      if (currentUser == null) {
        currentUser = loadedUser;
      }
      // Set in doOnNext, before the subscriber below reads it on the main thread.
      avatarChanged = !CaptureUtils.isBlank(loadedUser.getProfilePicture());
    }).subscribeOn(reporter.ioScheduler()).observeOn(reporter.mainScheduler()).subscribe(user -> {
      view.showName(user.getName());
      view.showTwitter(user.getTwitterHandle());
      view.showInstagram(user.getInstagramHandle());
      if (!presenter.avatarChanged) {
        // With no picture, initials stand in for the avatar, and a blank name gives '?'. The same
        // string goes to loadAvatarUrl, which colours the avatar placeholder from it.
        String displayName = "?";
        if (!CaptureUtils.isBlank(user.getName())) {
          displayName = CaptureUtils.getInitials(user.getName());
        }
        presenter.view.showInitials(displayName);
        presenter.view.loadAvatarUrl(displayName);
      }
      if (!CaptureUtils.isBlank(user.getProfilePicture())) {
        presenter.view.loadAvatar(user.getProfilePicture(), (loaded) -> {
          if (loaded) {
            presenter.avatarChanged = true;
            presenter.view.hideInitials();
          }
        });
      }
    }, presenter::handleError);
    addDisposable(disposable);
  }

  /**
   * A not-authenticated error passes the exception's username field to onNotAuthenticated, and
   * anything else goes to the view's generic error handler; loading is hidden either way.
   */
  protected final void handleError(Throwable throwable) {
    view.showLoading(false);
    if (throwable instanceof VelsavioUserNotAuthenticatedException) {
      view.onNotAuthenticated(((VelsavioUserNotAuthenticatedException) throwable).username);
    } else {
      view.onError(throwable);
    }
  }

  public final void saveName(CharSequence name) {
    final String inputName = name.toString().trim();
    // A name that trims to empty is not saved; the error is shown and the stored name stays.
    if (inputName.length() == 0) {
      view.showNameEmptyError();
    } else {
      userSession.setUserName(inputName);
    }
  }

  public final void saveTwitter(CharSequence twitter) {
    String twitterHandle = twitter.toString().trim();
    userSession.setTwitterHandle(twitterHandle);
  }

  public final void saveInstagram(CharSequence instagram) {
    String instagramHandle = instagram.toString().trim();
    userSession.setInstagramHandle(instagramHandle);
  }

  private void saveAvatarPath(CharSequence avatar) {
    avatarChanged = true;
    final String trim = avatar.toString().trim();
    userSession.setProfilePicture(trim);
  }

  @Override public final void saveProfile(String appVersion, User user, String email) {
    Registration registration = Registration.fromUser(user, appVersion, new Placeholder(), email);

    view.showLoading(true);

    Single<String> loadingObservable;

    final String currentAvatar = userSession.getProfilePicture();
    if (currentAvatar != null && currentAvatar.startsWith("file://")) {
      // strip the "file://" prefix to get the local path
      String fullPhotoPath = currentAvatar.substring(7);
      loadingObservable = repository.signIn(fullPhotoPath, userId, userSession.getEmail())
          .doOnSuccess((Consumer<CharSequence>) this::saveAvatarPath);
    } else {
      loadingObservable = Single.just(currentAvatar == null ? "" : currentAvatar);
    }

    // The registration was built before the avatar step, from the user passed in, so the avatar
    // string does not enter it.
    final SubmitRegistrationFunction function = new SubmitRegistrationFunction(this, registration);

    Disposable disposable = loadingObservable
        .toObservable()
        .flatMap((io.reactivex.functions.Function<String, Observable<User>>) function)
        .subscribeOn(reporter.ioScheduler())
        .observeOn(reporter.mainScheduler())
        .subscribe(new SaveCompleteConsumer(this), this::handleError);

    addDisposable(disposable);
  }

  @Override public final void bindInputs(Observable<CharSequence> nameFlow, Observable<CharSequence> twitterFlow,
      Observable<CharSequence> instaFlow) {
    // Each field waits for 500 ms of quiet before saving, so typing 'Ann' quickly stores one value
    // instead of three.
    addDisposable(nameFlow
        .debounce(500, TimeUnit.MILLISECONDS)
        .observeOn(reporter.ioScheduler())
        .subscribeOn(reporter.mainScheduler())
        .subscribe(this::saveName, this::handleError));

    addDisposable(twitterFlow
        .debounce(500, TimeUnit.MILLISECONDS)
        .subscribeOn(reporter.mainScheduler())
        .observeOn(reporter.ioScheduler())
        .subscribe(this::saveTwitter, this::handleError));

    addDisposable(instaFlow
        .debounce(500, TimeUnit.MILLISECONDS)
        .subscribeOn(reporter.mainScheduler())
        .observeOn(reporter.ioScheduler())
        .subscribe(this::saveInstagram, this::handleError));
  }

  @Override public final void onAvatarSelected(Uri image) {
    saveAvatarPath(image.toString());
  }

  @Override public final void restoreFields() {
    // Runs once per snapshot; clearing it lets the next emission take a fresh one.
    if (currentUser != null) {
      saveInstagram(currentUser.getInstagramHandle());
      saveTwitter(currentUser.getTwitterHandle());
      saveAvatarPath(currentUser.getProfilePicture());
      saveName(currentUser.getName());
      currentUser = null;
    }
  }

  @Override public final void reload() {
    loadProfile();
  }
}
