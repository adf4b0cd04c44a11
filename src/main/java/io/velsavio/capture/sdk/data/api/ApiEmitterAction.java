package io.velsavio.capture.sdk.data.api;

final class ApiEmitterAction implements io.reactivex.s {
    /**
     * This holds no state, so getInstance always returns one shared instance.
     */
    private static final ApiEmitterAction instance = new ApiEmitterAction();

    public static io.reactivex.s getInstance() {
        return instance;
    }

    private ApiEmitterAction() {
    }

    @Override
    public void a(io.reactivex.q emitter) {
        VelsavioApiClient.createEmitter(emitter);
    }
}
