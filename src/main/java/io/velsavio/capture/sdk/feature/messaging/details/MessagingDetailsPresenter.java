/*
 * Sets the details screen's action bar title and subtitle from a message. loadMessage subscribes
 * to the session's project map on the I/O scheduler and handles each emission on the main
 * scheduler. The subscription is handed to addDisposable, and stream errors go to the view's
 * onError.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.disposables.Disposable;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.feature.login.LoginPresenter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

@SuppressWarnings("WeakerAccess")
public final class MessagingDetailsPresenter extends LoginPresenter<MessagingDetailsContract.View2> implements MessagingDetailsContract.Presenter {

    public MessagingDetailsPresenter(MessagingDetailsContract.View2 view, AuthService authService, UserSessionStore userSessionStore) {
        super(view, authService, userSessionStore);
    }

    @Override
    public final void loadMessage(final VelsavioMessage message) {

        final Disposable disposable = userSession.streamProjectMap()
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(
                        projectMap -> {

                            // the project title replaces the project key when it is known
                            String title = message.getProject();

                            // If the key is missing from the map, the title stays the raw project
                            // key. For example, project "p1" mapped to a project titled "Alpha"
                            // gives the title "Alpha".
                            if (title != null) {
                                final UserProject possible = projectMap.get(message.getProject());
                                if (possible != null) {
                                    title = possible.getTitle();
                                }
                            }

                            final String subTitle = message.getAccount();

                            // A blank title puts the account in the title and sets no subtitle;
                            // otherwise the account becomes the subtitle. Each emission reruns
                            // this, so a later map can change the title.
                            if (CaptureUtils.isBlank(title)) {
                                getView().setTitle(subTitle);
                            } else {
                                getView().setTitle(title);
                                getView().setSubtitle(subTitle);
                            }
                        },
                        e -> getView().onError(e)
                );

        addDisposable(disposable);

    }

}
