/*
 * Hosts the conversations list. It builds the adapter, the vertical RecyclerView and the
 * pull-to-refresh layout, then carries out the presenter's display calls for messages, the empty
 * view, the spinner and authentication failure. Control comes in from swipes and local broadcasts,
 * goes to the presenter, and returns through showLoading, clearInput, showMessages and
 * onNotAuthenticated. The host activity must implement MessagingListener. It is captured in
 * onAttach and handed to the adapter in onViewCreated, so attach has to happen first. The
 * broadcast receiver is registered only between onResume and onPause.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.BaseAuthActivity;

import java.util.List;

/**
 * This fragment shows a list of {@link VelsavioMessage} conversations
 */
public class ConversationsFragment
    extends BaseAuthActivity<ConversationsContract.Presenter>
    implements ConversationsContract.View2, SwipeRefreshLayout.OnRefreshListener {

  public static final String TAG = ConversationsFragment.class.getCanonicalName();
  private ConversationAdapter adapter;
  private MessagingListener listener;
  private RecyclerView recyclerView;
  /**
   * Package-private so RefreshRunnable, posted by showLoading, can reach it.
   */
  SwipeRefreshLayout refreshLayout;
  private View emptyView;
  // receives rethrown push messages
  private BroadcastReceiver receiver;

  // static constructor
  public static ConversationsFragment newInstance() {
    return new ConversationsFragment();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_messaging_conversations;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A failed cast is rethrown with the activity's class name, so a host that does not
      // implement MessagingListener fails as soon as the fragment attaches.
      listener = (MessagingListener) context;
    } catch (ClassCastException exception) {
      // ClassCastException - we want to force the hosting activity to implement
      // our expected callback
      throw new ClassCastException(getActivity().getClass().getSimpleName()
          + " must implement MessagingListener");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // listener is already set here because onAttach runs before onViewCreated.
    adapter = new ConversationAdapter(getActivity(), listener);
    emptyView = view.findViewById(R.id.velsavio_empty_list_wrapper);

    recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setAdapter(adapter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    refreshLayout = view.findViewById(R.id.swipe_refresh_recycler_view);
    // this fragment handles pull-to-refresh
    refreshLayout.setOnRefreshListener(this);
  }

  // SwipeRefreshLayout callback: reload the conversations
  @Override
  public final void onRefresh() {
    // A swipe triggers the same reload that the presenter's subscribe and reload use.
    presenter.onCancelled();
  }

  // start listening to broadcast
  @Override
  public void onResume() {
    super.onResume();

    // build rethrown push broadcast handler
    if (receiver == null) {
      // onPause sets the receiver back to null, so each resume builds and registers a fresh one.
      receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
          // The type extra is passed on unchecked; the presenter ignores blank or unknown types.
          String type = intent.getStringExtra("type");
          presenter.onMessageSent(type);
        }
      };
    }

    // register broadcast listener
    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver,
        new IntentFilter("io.velsavio.capture.sdk.RETHROWN_PUSH"));
  }

  // stop listening to broadcast
  @Override
  public void onPause() {
    super.onPause();

    if (receiver != null) {

      // unregister broadcast listener
      LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
      // Cleared so the next onResume registers a new receiver and a second onPause does nothing.
      receiver = null;
    }
  }

  // show or hide the refresh spinner
  @Override
  public final void showLoading(boolean isLoading) {
    // Posting puts setRefreshing on the UI thread's message queue rather than running it inside
    // the caller.
    refreshLayout.post(RefreshRunnable.create(this, isLoading));
  }

  @Override
  public final void clearInput() {
    // Called when the loaded list is empty: the empty view replaces the list.
    emptyView.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
  }

  @Override
  public final void showMessages(List<VelsavioMessage> messages) {
    emptyView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    // The adapter keeps this same list reference, and notifyDataSetChanged rebinds every row.
    adapter.messages = messages;
    adapter.notifyDataSetChanged();
  }

  @Override
  public final void onNotAuthenticated(String username) {
    logger.error(TAG, ".showAuthFailed() - authentication failed - notifying listener" +
        " and returning");
    // Only logs the failure and passes the username to the host's onMessage.
    listener.onMessage(username);
  }

  @Override
  public final boolean isViewReady() {
    // The presenter checks this before reloading on a broadcast, so a fragment that is not added
    // gets no reload.
    return isAdded();
  }
}
