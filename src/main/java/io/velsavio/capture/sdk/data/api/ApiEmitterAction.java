/*
 * Stateless shared SingleOnSubscribe: each subscription hands its emitter to
 * VelsavioApiClient.isGoogleFirewalled, so that static method alone decides what the Single emits.
 */
package io.velsavio.capture.sdk.data.api;

final class ApiEmitterAction implements io.reactivex.SingleOnSubscribe {
    private static final ApiEmitterAction instance = new ApiEmitterAction();

    public static io.reactivex.SingleOnSubscribe getInstance() {
        return instance;
    }

    private ApiEmitterAction() {
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) {
        VelsavioApiClient.isGoogleFirewalled(emitter);
    }
}
