/*
 * Declares how messaging views, presenters and the send flow talk to each other. View2 and
 * Presenter build on the auth contracts and refer to each other through their type parameters.
 * Callbacks is how MessageSender and the send functions report errors, authentication failures,
 * loading state and a saved reply.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.AuthContract;

import java.util.List;

public interface MessagingContract {

    interface View2<P extends Presenter> extends AuthContract.AuthViewContract<P> {
        void showMessages(List<VelsavioMessage> messages);
        boolean isViewReady();
        void clearInput();
    }

    interface Presenter<V extends View2> extends AuthContract.AuthPresenterContract<V> {
        void onMessageSent(String text);
    }

    interface Callbacks {
        void onError(Throwable err);

        void onNotAuthenticated(String username);

        /**
         * Callback method with a boolean parameter to display/hide loading indicator.
         */
        void showLoading(boolean show);

        void hideProgress();

        /**
         * AnswerSendFunction passes the message being answered first and the new answer second.
         */
        void onMessageSaved(VelsavioMessage unsent, VelsavioMessage sent);
    }

    interface Action {
        /**
         * MessageSender.finish runs this at most once per sender.
         */
        void execute();
    }
}
