/*
 * Shows one message thread with a reply box, acting as the view for a MessageDetailsPresenter that
 * loads, sends and marks messages read. newInstance stores the parent message in the arguments;
 * onViewCreated hands it to the presenter and builds a bottom-stacked list, the input field and
 * the send controls. onResume wires the scroll listener, gives the adapter the presenter,
 * registers a local broadcast receiver and joins Velsavio's message listeners, and onPause undoes
 * each of these. When the presenter calls showMessages, the list is reversed in place, a
 * read-state check runs one second later and the list scrolls to an unread message or the end.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.FacebookSdk;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.BaseAuthActivity;
import io.velsavio.capture.sdk.feature.messaging.MessagingContract;
import io.velsavio.capture.sdk.feature.messaging.details.MessageDetailsContract.MessageDetailsPresenter;
import io.velsavio.capture.sdk.feature.messaging.details.MessageDetailsContract.MessageDetailsView;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.accessibility.AccessibilityHelper;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessagingDetailsFragment
        extends BaseAuthActivity<MessageDetailsPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener,
        MessagingContract.Callbacks, MessageDetailsView {

    /*

        constants

     */

    public static final String TAG = MessagingDetailsFragment.class.getCanonicalName();


    /*

        data

     */

    // recycler view
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated; its messages field is replaced on every showMessages call.
     */
    private MessagesAdapter adapter;
    /**
     * Source of the visible position ranges reported in refreshReadState.
     */
    private LinearLayoutManager layoutManager;

    // refresh layout
    SwipeRefreshLayout swipeRefresh;

    // data
    private List<VelsavioMessage> messages;

    /**
     * Created lazily on the main looper by showMessages and cleared in onDestroy.
     */
    private Handler handler;

    // receiver for rethrown push notifications
    private BroadcastReceiver receiver;

    // controls
    private EditText inputField;
    /**
     * Its activated state is the only guard onClick checks before sending.
     */
    private ImageView sendButton;
    private View sendButtonWrapper;


    /*

        services

     */

    private MessageAttachmentView listener;
    /**
     * Pauses offscreen videos while scrolling and stops playback in onPause.
     */
    ScrollVisibilityListener readTracker;


    /*

        callbacks

     */

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no implementation
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Activated only when the text holds a non-whitespace character; for example, "  "
            // leaves the button off while " hi" turns it on.
            sendButton.setActivated(s.length() > 0 && s.toString().trim().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no implementation
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll event reports the new visible range to the presenter.
            refreshReadState();
            // Offscreen videos are paused here only while the fragment is added and visible to the
            // user.
            if(MessagingDetailsFragment.this.isAdded()
                    && getUserVisibleHint()) {
                MessagingDetailsFragment.this.readTracker.pauseOffscreenVideos(adapter, layoutManager,
                        MessagingDetailsFragment.this.recyclerView);
            }
        }
    };

    /**
     * One instance, reused for every delayed post from showMessages.
     */
    private Runnable readStateRunnable = ReadStateRunnable.of(this);


    /*

        ui logic

     */

    public final static MessagingDetailsFragment newInstance(VelsavioMessage parentMessage) {

        // A null message is rejected here; the key must match the one read back in onViewCreated.
        CaptureUtils.requireNonNullWithMessage(parentMessage, "parentMessage cannot be null");

        Bundle args = new Bundle();
        args.putParcelable("parentMessage", parentMessage);
        MessagingDetailsFragment fragment = new MessagingDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the presenter the visibility flag plus the fully and partly visible position ranges;
     * LinearLayoutManager reports -1 for these when nothing is laid out, and layoutManager must
     * already exist from onViewCreated.
     */
    final void refreshReadState() {
        // When posted from showMessages, this runs on the UI thread through the main looper.
        presenter.onVisibleRangeChanged(getUserVisibleHint(), layoutManager.findFirstCompletelyVisibleItemPosition(), layoutManager.findLastCompletelyVisibleItemPosition(),
                layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh asks the presenter to load messages with false.
        presenter.loadMessages(false);
    }

    /*

        lifecycle

     */

    @Override
    protected final int getLayoutId() {
        // The layout must contain every id looked up in onViewCreated.
        return R.layout.fragment_messaging;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement MessageAttachmentView, since video, attachment and error
        // callbacks below go through it; a failed cast is rethrown naming the host class.
        try {

            // retrieve listeners
            this.listener = (MessageAttachmentView) context;

        } catch (ClassCastException castException) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() +
                    " must implement MessagingDetailsListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads back the message stored by newInstance under the same key.
        VelsavioMessage parentMessage = this.getArguments().getParcelable("parentMessage");
        this.presenter.setParentMessage(parentMessage);

        // setup list
        if(this.messages == null) {
            this.messages = new ArrayList<>();
        }

        // prepare adapter
        this.adapter = new MessagesAdapter(getActivity(), logger);

        // recycler
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short thread at the bottom, next to the input field.
        this.layoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // refresh layout
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_recycler_view);
        this.swipeRefresh.setOnRefreshListener(this);

        // user input
        this.inputField = (EditText) view.findViewById(R.id.messaging_input_message);
        this.sendButton = (ImageView) view.findViewById(R.id.messaging_send_message_button);
        this.sendButtonWrapper = view.findViewById(R.id.messaging_send_message_button_wrapper);

        // support touch listeners
        this.inputField.addTextChangedListener(this.textWatcher);
        // Focus changes go to onFocusChange, which tells the presenter.
        this.inputField.setOnFocusChangeListener(this);
        this.sendButton.setOnClickListener(this);
        this.sendButtonWrapper.setOnClickListener(this);

        // adjust the send button when accessibility is enabled
        if(CaptureUtils.isAccessibilityEnabled(FacebookSdk.getApplicationContext())) {
            CaptureUtils.disableAccessibility(this.sendButton);
        }
    }

    @Override
    public void onClick(View v) {

        // initial check - it's either the button or its wrapper
        if(v.getId() == R.id.messaging_send_message_button
                || v.getId() == R.id.messaging_send_message_button_wrapper) {

            // check that the sendButton is active (so that we don't send empty message)
            if(sendButton.isActivated()) {
                // Sends the raw text, surrounding whitespace included; the field is emptied by
                // clearInput, which sendReply calls.
                presenter.sendMessage(inputField.getText().toString());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.messaging_input_message) {
            // Passes true when the input loses focus and false when it gains it.
            presenter.loadOlderMessages(!hasFocus);
        }
    }

    /**
     * Only hides the keyboard, using the send button wrapper as the anchor view; the refresh
     * indicator is handled by showLoading.
     */
    @Override
    public final void showRefreshDone() {

        // hide keyboard
        CaptureUtils.hideKeyboard(this.sendButtonWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();

        // update data
        this.recyclerView.addOnScrollListener(scrollListener);
        // The range is reset before new scroll events can report one.
        this.presenter.resetVisibleRange();

        // Assigned on every resume; onBindViewHolder calls this presenter and would fail if it
        // were unset.
        this.adapter.presenter = this.presenter;

        // register for rethrown push notifications
        if(receiver == null) {
            // A new receiver is built after each pause, because onPause sets the field back to
            // null.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // pass the push type on to the presenter
                    String type = intent.getStringExtra("type");
                    // The "type" extra is forwarded as is, so a broadcast without it passes null.
                    presenter.onMessageSent(type);
                }
            };

        }

        // Registered on the application context's manager, the same one onPause unregisters from.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(receiver, new IntentFilter("io.velsavio.capture.sdk.RETHROWN_PUSH"));


        Velsavio velsavio = Velsavio.getInstance();
        // Creation and insertion happen under Velsavio.lock; the copy-on-write set ignores a
        // second add of this fragment and lets other code iterate without locking.
        synchronized(Velsavio.lock) {
            if(velsavio.messageListeners == null) {
                velsavio.messageListeners = new CopyOnWriteArraySet<>();
            }
            velsavio.messageListeners.add(MessagingDetailsFragment.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // clear the focus from any of the views and hide keyboard
        View view = getActivity().getCurrentFocus();
        // Whatever view holds focus loses it, and the keyboard is hidden from it.
        if (view != null) {
            view.clearFocus();
            CaptureUtils.hideKeyboard(view);
        }

        // explicitly clear the edit text field focus
        this.inputField.clearFocus();

        Velsavio.getInstance();
        // Pending read marks are flushed before the listeners are removed.
        this.presenter.flushPendingReads();

        // listeners
        if(receiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                    .unregisterReceiver(receiver);
            receiver = null;
        }

        // Pairs with the add in onResume, so no scroll callbacks arrive while paused.
        this.recyclerView.removeOnScrollListener(this.scrollListener);

        Velsavio velsavio = Velsavio.getInstance();
        // Same lock as registration in onResume.
        synchronized(Velsavio.lock) {
            if(velsavio.messageListeners != null) {
                velsavio.messageListeners.remove(MessagingDetailsFragment.this);
            }
        }

        // stop any playback
        this.readTracker.stopPlayback(this.adapter);
    }

    @Override
    public void onDestroy() {
        if(handler != null) {
            // Drops any pending readStateRunnable so refreshReadState cannot run after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }


    /*

        data source

     */

    @Override
    public final boolean isViewReady() {
        // Ready means the fragment is currently added to a host.
        return isAdded();
    }

    @Override
    public final void showEmptyState() {
        // Shown as a long snackbar anchored to the list.
        String text = getString(R.string.messaging_first_message);

        // show snackbar
        Snackbar snackbar = Snackbar.make(this.recyclerView, text, Snackbar.LENGTH_LONG);
        snackbar.addCallback(new android.support.design.widget.BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar transientBottomBar) {
                super.onShown(snackbar);

                // announce changes to accessibility
                Context context = FacebookSdk.getApplicationContext();

                // The text is announced only when an application context exists and accessibility
                // is on.
                if (context != null && CaptureUtils.isAccessibilityEnabled(context)) {
                    AccessibilityHelper helper = new AccessibilityHelper(context);
                    helper.announce(text, snackbar.getView());
                }
            }
        });
        snackbar.show();
    }

    @Override
    public final void hideProgress() {
        // no implementation
    }

    @Override
    public final void clearInput() {
        inputField.setText("");
    }

    @Override
    public final void showMessages(List<VelsavioMessage> messages) {

        // assign data
        adapter.messages = (ArrayList<VelsavioMessage>) messages;
        // The cast needs an ArrayList, and the reverse is done in place on that same object, so
        // the caller's list and the loop below both see the reversed order.
        Collections.reverse(adapter.messages);

        // notify adapter
        adapter.notifyDataSetChanged();

        // calculate read state
        if(isAdded()) {
            // instead of re-initialising this Handler all the time, we do it once and reset
            // its callbacks on every call
            if(handler == null) {
                // Built on the main looper so the delayed read-state check runs on the UI thread.
                handler = new Handler(Looper.getMainLooper());
            }

            // remove any pending callbacks
            handler.removeCallbacksAndMessages(null);

            // calculate the read state after 1 second
            handler.postDelayed(readStateRunnable, 1000);
        }

        /*
         * scroll to the first unread message that follows a read one, or to the end of the list
         * if there is none
         */
        boolean yOffsetZero = true;
        // Scans from the end for an unread message whose predecessor is read. For example, flags
        // read, unread, unread stop at index 1; read, read, unread stop at index 2, the last one.
        for(int i = messages.size() - 1; i >= 0; i --) {

            // this message is unread and the previous one is read
            if(!messages.get(i).getIsRead()
                    && i - 1 >= 0
                    && messages.get(i -1).getIsRead()){

                recyclerView.scrollToPosition(i);
                // Only a match above the last row gets the extra 20dp scroll.
                if(messages.size() -1 != i) {

                    // if found an unread one, bring it up for 20dp
                    int yOffset = (int) CaptureUtils.dpToPx(20.0f, FacebookSdk.getApplicationContext());

                    // execute scroll
                    recyclerView.scrollBy(0, yOffset);
                }
                yOffsetZero = false;
                break;
            }
        }

        // Nothing matched, for example all read or all unread, so the list scrolls smoothly to the
        // last row.
        if(yOffsetZero) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, messages.size() -1);
        }
    }

    @Override
    public final void showLoading(boolean isLoading) {
        // Posting defers the change to the refresh view's message queue instead of applying it
        // during this call.
        swipeRefresh.post(BoundActionRunnable.create(this, isLoading));
    }

    static void showRefreshing(MessagingDetailsFragment fragment, boolean isRefreshing) {
        // Static helper that sets the refresh indicator on the fragment passed in.
        fragment.swipeRefresh.setRefreshing(isRefreshing);
    }


    /*

        callbacks

     */

    @Override
    public final void openVideo(String url, String title, long velsavioId) {
        // Forwards full-screen playback straight to the host.
        listener.onAttachmentFullScreenClicked(url, title, velsavioId);
    }

    /**
     * Records an attachment-play event under the current user id, then asks the host to open the
     * preview.
     */
    @Override
    public final void showAttachment(VelsavioMessage message, Attachment attachment) {

        // sa tracking
        Analytics.getInstance().trackInboxAttachmentPlay(Velsavio.getUserId(), message);

        // tell the listener to open the attachment details
        listener.onAttachmentPreviewClicked(attachment);
    }

    /**
     * Only records an attachment-play event, keyed by the given guid instead of the user id;
     * nothing changes on screen.
     */
    @Override
    public final void showMessageText(VelsavioMessage message, String guid) {

        // sa tracking
        Analytics.getInstance().trackInboxAttachmentPlay(guid, message);
    }

    @Override
    public final void downloadAttachment(VelsavioMessage message, Attachment attachment) {

        // sa tracking
        Analytics analytics = Analytics.getInstance();
        String userId = Velsavio.getUserId();
        HashMap<String, String> data = new HashMap<>();
        // The event data carries the message's msguid under the analytics key string.
        data.put(analytics.getContext().getString(R.string.sa_event_data_msguid), message.getMsguid());
        analytics.trackEventWithCategory(
                Analytics.TrackerType.APP_TRACKER, userId,
                R.string.ga_action_inbox, R.string.ga_label_share,
                R.string.sa_event_type_inbox_attachment_share_clicked, data
        );

        // notify the listener
        this.listener.showAttachmentDialog(message, attachment);
    }

    @Override
    public final VelsavioMessage getMessage(int index) {
        // Indexes the adapter's reversed list, so the index is in display order.
        return adapter.messages.get(index);
    }


    /*

        messaging callbacks

     */

    @Override
    public final void onMessageSaved(VelsavioMessage parentMessage, VelsavioMessage subMessage) {

        // tracking reply clicks
        Analytics analytics = Analytics.getInstance();
        String userId = Velsavio.getUserId();
        HashMap<String, String> data = new HashMap<>();
        // This event is keyed by the parent message's getParentMsguid value.
        data.put(analytics.getContext().getString(R.string.sa_event_data_msguid), parentMessage.getParentMsguid());
        analytics.trackEventWithCategory(
                Analytics.TrackerType.APP_TRACKER, userId,
                R.string.ga_action_inbox, R.string.ga_label_messaging_send_clicked,
                R.string.sa_event_type_inbox_send_clicked, data
        );
    }

    @Override
    public final void sendReply(String velsavioId, String title, String category,
                                String comment, String destination) {
        Velsavio.getInstance();
        // Sends with the application context from FacebookSdk.
        Velsavio.sendTextMessage(FacebookSdk.getApplicationContext(), velsavioId, title, category, comment, destination);
        // The input is cleared right after the send call returns.
        clearInput();
    }

    @Override
    public final void onNotAuthenticated(String error) {

        // notify listener
        logger.error(TAG, ".showAuthFailed() - authentication failed - notifying listener and returning");
        // The authentication error is forwarded to the host listener unchanged.
        listener.onMessage(error);
    }
}
