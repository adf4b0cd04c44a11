/*
 * Binds a list of VelsavioMessage conversations to RecyclerView rows and turns row taps into an
 * analytics event plus a host callback. getItemViewType returns 1000 or 1001 from each message's
 * read flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that
 * holder's views. The messages field is shared with ConversationsFragment, which assigns it
 * directly and then calls notifyDataSetChanged. Until that first assignment it is null and
 * getItemCount reports zero rows. Each holder registers the adapter as its click listener and
 * stores itself on its own view, and onClick reads it back from there.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.HashMap;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> implements View.OnClickListener {

  static final String TAG = ConversationAdapter.class.getSimpleName();

  private Context context;
  private MessagingListener listener;
  /**
   * Assigned from outside the class rather than through a setter, and the given reference is kept,
   * so the adapter only re-reads it after a notify call.
   */
  List<VelsavioMessage> messages;

  /**
   * Looks up each row's child views once when the row is inflated, so binding does not repeat
   * findViewById.
   */
  public static final class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatar;
    private TextView title;
    private TextView snippet;
    private TextView time;
    private TextView initials;

    public ViewHolder(View view, View.OnClickListener listener) {
      super(view);
      avatar = view.findViewById(R.id.conversations_sender_avatar);
      title = view.findViewById(R.id.conversations_project_or_account);
      snippet = view.findViewById(R.id.conversations_last_msg_snippet);
      time = view.findViewById(R.id.conversations_metadata_last_msg_time);
      initials = view.findViewById(R.id.conversations_sender_avatar_initials);

      // Every row shares the adapter as its click listener, so onClick has to recover the tapped
      // row from the tag set on the view.
      view.setOnClickListener(listener);
      // store the holder on its view so onClick can find it
      view.setTag(view.getId(), this);
    }
  }

  public ConversationAdapter(Context context, MessagingListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Any view type other than 1000 falls through to the read layout; a read message gets 1001
    // from getItemViewType and so inflates the read layout.
    final int layoutId;
    // 1000 = unread, 1001 = read
    if (viewType == 1000) {
      layoutId = R.layout.listitem_velsavio_message_conversation_unread;
    } else {
      layoutId = R.layout.listitem_velsavio_message_conversation_read;
    }
    // attachToRoot is false because the RecyclerView adds the row to itself.
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(layoutId, parent, false);

    return new ViewHolder(view, this);
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    String senderName;
    final VelsavioMessage message = messages.get(position);

    holder.snippet.setText(message.getBody());

    // if conversation starter name is not available, use sender name
    senderName = message.getConversationStarterName();
    // Name order is conversation starter name, then sender name, then the default string resource;
    // an empty starter name with a sender name of "Sales Desk" gives "Sales Desk". The chosen name
    // also feeds the initials and avatar colour below.
    if (TextUtils.isEmpty(senderName)) {
      if (TextUtils.isEmpty(message.getSenderName())) {
        senderName = context.getString(R.string.messaging_sender_name_default);
      } else {
        senderName = message.getSenderName();
      }
    }

    holder.title.setText(senderName);

    // Falls back to the account when the title is empty; this value is what the title view shows
    // after binding and what the accessibility description uses.
    String projectName = message.getTitle();

    // if project name is not available, use account name
    if (TextUtils.isEmpty(projectName)){
      projectName = message.getAccount();
    }

    holder.title.setText(projectName);

    // format time and set
    long timestamp = message.getNormalisedTimestamp();
    // A zero timestamp gives an empty time label instead of being formatted.
    String relativeTime = timestamp != 0L ?
       CaptureUtils.formatRelativeTime(timestamp, context.getApplicationContext()) : "";
    holder.time.setText(relativeTime);

    final String initials = CaptureUtils.getInitials(senderName);
    holder.initials.setText(initials);
    // Gets the same initials string, so the avatar colour follows the chosen sender name.
    CaptureUtils.applyPlaceholderColor(holder.avatar, initials, context);


    // Only runs with accessibility enabled: the title is described as the prefix string, a space
    // and the project name, and the avatar and initials views go to
    // CaptureUtils.disableAccessibility.
    if (CaptureUtils.isAccessibilityEnabled(context)) {
      String accessibilityProj = context.getString(R.string.accessibility_conversations_project_title_prefix) +
          " " +
          projectName;
      holder.title.setContentDescription(accessibilityProj);
      CaptureUtils.disableAccessibility(holder.avatar);
      CaptureUtils.disableAccessibility(holder.initials);
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // Read maps to 1001 and unread to 1000, matching the layout choice in onCreateViewHolder.
    return messages.get(position).getIsRead() ?
        1001 : 1000;
  }

  @Override
  public final int getItemCount() {

    // messages is null until showMessages first assigns it, so zero rows are reported and no other
    // method indexes the list.
    if (messages == null) {
      return 0;
    } else {
      return messages.size();
    }
  }

  @Override
  public void onClick(View v) {
    ViewHolder holder = (ConversationAdapter.ViewHolder) v.getTag(v.getId());
    // NO_POSITION means the row currently has no adapter position, for example while a data change
    // is still waiting for layout; the tap is logged and dropped.
    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
      Log.e(TAG, ".onClick() - recycler view is not ready and reporting adapter " +
          "position -1");
      return;
    }

    final int position = holder.getAdapterPosition();
    // A null entry produces no event and no callback.
    final VelsavioMessage message = messages.get(position);
    if (message != null) {

      // track ga event
      Analytics analytics = Analytics.getInstance();
      String userId = Velsavio.getUserId();
      final HashMap<String, String> map = new HashMap<>();
      map.put(analytics.getContext().getString(R.string.sa_event_data_msguid),
          message.getParentMsguid());
      analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER,
          userId,
          R.string.ga_action_inbox,
          R.string.ga_label_messaging_conversation_entered,
          R.string.sa_event_type_inbox_conversation_entered, map);

      // This is the hosting activity cast in ConversationsFragment.onAttach; it is notified after
      // the analytics event is tracked.
      listener.onMessageSelected(message);
    }
  }
}
