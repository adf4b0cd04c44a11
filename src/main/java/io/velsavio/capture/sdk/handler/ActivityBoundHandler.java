package io.velsavio.capture.sdk.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A handler that you can bind to a different activity. Messages that arrive while no activity
 * is attached are queued and re-sent on the next attach.
 */
public abstract class ActivityBoundHandler extends Handler {
    /**
     * Access is synchronized both by the list and by the handler methods.
     */
    private final List<Message> pendingMessages = Collections.synchronizedList(new ArrayList<Message>());
    private Activity activity;

    protected abstract void dispatchMessage(Activity activity, Message message);

    public final synchronized void attach(Activity activity) {
        this.activity = activity;

        while (pendingMessages.size() > 0) {
            Message message = pendingMessages.get(0);
            pendingMessages.remove(0);
            // Re-sent through the queue, not dispatched inline, so these run after attach returns.
            // If detached again first, they are queued again.
            sendMessage(message);
        }
    }

    public final synchronized void detach() {
        this.activity = null;
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        if (activity == null) {
            Message newMsg = new Message();
            // The copy is needed because the Looper recycles the original message once
            // handleMessage returns.
            newMsg.copyFrom(msg);
            pendingMessages.add(newMsg);
        } else {
            dispatchMessage(activity, msg);
        }
    }
}
