/*
 * Builds one video player page per attachment for a view pager and routes each page's control
 * clicks to a listener. instantiateItem inflates a page, tags its player layout with the page
 * position and sets the same player, passed in at construction, on every page. destroyItem
 * detaches the listener and the player before removing the page. onControlClick reads the tag back
 * to find the attachment, then hands the view, layout, attachment and tag to the listener.
 */
package com.gartezo.velsavio.feature.intro;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.List;

final class AttachmentPagerAdapter extends PagerAdapter
  implements VideoPlayerLayout.OnControlClickListener {
  public interface OnAttachmentActionListener {
    void onItemAction(View view, VideoPlayerLayout layout, Attachment attachment, LayoutCallback action);
  }

  private final List<Attachment> attachments;
  private final ControllablePlayer player;

  private final OnAttachmentActionListener listener;

  public AttachmentPagerAdapter(List<Attachment> attachmentList
    , OnAttachmentActionListener listener, ControllablePlayer player) {
    this.attachments = CaptureUtils.requireNonNullWithMessage(attachmentList, "attachmentList cannot be null");
    this.listener = CaptureUtils.requireNonNullWithMessage(listener, "listener cannot be null");
    this.player = CaptureUtils.requireNonNullWithMessage(player, "player cannot be null");
  }

  @Override
  public final int getCount() {
    return attachments.size();
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    // The page view returned by instantiateItem serves as its own key, so an identity comparison
    // is enough.
    return view == object;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    // The page is inflated with attachToRoot false so that the page itself is returned; it is
    // added to the container explicitly further down.
    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.project_intro_video, container, false);
    VideoPlayerLayout videoPlayerLayout = (VideoPlayerLayout) view.findViewById(R.id.video_player);
    Attachment attachment = attachments.get(position);
    videoPlayerLayout.setupInListControlsForType(attachment.isVideo());
    // The tag records the position, so onControlClick can look up the attachment without keeping a
    // reference to the page.
    videoPlayerLayout.setControlListener(this, new AttachmentItemTag(position));
    videoPlayerLayout.setControllablePlayer(player);

    Glide.with(view.getContext())
      .load(CaptureUtils.toStaticUrl(attachment.getThumbnailUrl()))
      .placeholder(R.drawable.img_placeholder_preview)
      .error(R.drawable.img_placeholder_preview)
      .dontAnimate()
      .into(videoPlayerLayout.getThumbnail());
    container.addView(view);
    return view;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object view) {
    VideoPlayerLayout videoPlayerLayout = (VideoPlayerLayout) ((View) view).findViewById(R.id.video_player);
    // Clearing the listener and player first means a removed layout keeps no reference to this
    // adapter or to the shared player.
    videoPlayerLayout.setControlListener(null, null);
    videoPlayerLayout.setControllablePlayer(null);
    container.removeView((View) view);
  }

  @Override
  public final void onControlClick(View view, VideoPlayerLayout button) {
    // The tag is read back under the clicked view's own id, and the cast expects the
    // AttachmentItemTag set in instantiateItem. Its position indexes the list given at
    // construction.
    final AttachmentItemTag tag = (AttachmentItemTag) view.getTag(view.getId());
    listener.onItemAction(view, button, attachments.get(tag.position), tag);
  }
}
