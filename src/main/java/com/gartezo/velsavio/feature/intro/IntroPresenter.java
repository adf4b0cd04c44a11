/*
 * Presents a project's intro screen (attachments, title, owner, contributor count, description and
 * privacy link) and reacts to clicks and paging. loadProject must run before subscribe, because
 * subscribe reads projectDetails without a null check. subscribe wires the view's terms, privacy
 * and action click streams to consumers on the main scheduler and sends stream errors to
 * showError. Attachment clicks lead to fullscreen playback, an inline preview or an event log.
 * Page and scroll callbacks mark the selected page and stop playback.
 */
package com.gartezo.velsavio.feature.intro;

import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.List;
import java.util.Locale;

public class IntroPresenter extends BasePresenter<ProjectIntroFragmentContract.View>
  implements ProjectIntroFragmentContract.Presenter {
  private static final String TAG = IntroPresenter.class.getCanonicalName();

  ProjectDetails projectDetails;
  /**
   * -1 means no position has been recorded yet; onAppBarScrolled captures the first visible item
   * once and keeps that value afterwards.
   */
  private int currentPosition = -1;
  final UserSessionStore userSession;

  public IntroPresenter(ProjectIntroFragmentContract.View view, UserSessionStore userSession) {
    super(view);
    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
  }

  @Override
  public final void subscribe() {
    super.subscribe();

    addDisposable(getView().termsClicks()
      .observeOn(reporter.mainScheduler())
      .subscribe(new TermsClickConsumer(this), this::showError));
    addDisposable(getView().privacyPolicyClicks()
      .observeOn(reporter.mainScheduler())
      .subscribe(new PrivacyPolicyClickConsumer(this), this::showError));
    addDisposable(getView().actionButtonClicks()
      .observeOn(reporter.mainScheduler())
      .subscribe(new DismissConsumer(this), this::showError));
    IntroScreen introScreen = projectDetails.getIntroScreen();
    CaptureUtils.requireNonNullWithMessage(introScreen, "introScreen cannot be null");
    List<Attachment> attachments = introScreen.getAttachments();
    if (!CaptureUtils.isCollectionEmpty(attachments)) {
      getView().showAttachments(attachments);
      // Page indicators appear only for two or more attachments, so a single attachment gets none.
      if (attachments.size() > 1) {
        getView().showPageIndicators(attachments);
      }
    } else {
      getView().hideAttachments();
    }
    getView().showProjectTitle(projectDetails.getProjectTitle());
    String accountDescription = introScreen.getAccountDescription();
    if (CaptureUtils.isBlank(accountDescription)) {
      getView().hideProjectOwner();
    } else {
      // Capitalises the first character and lowercases the rest, for example "hELLO world" becomes
      // "Hello world".
      String owner = accountDescription.substring(0, 1).toUpperCase()
        + accountDescription.substring(1).toLowerCase();
      getView().showProjectOwner(owner);
    }
    int contributors = introScreen.getContributors();
    // A count of zero or less falls back to the default contributors text.
    if (contributors > 0) {
      getView().showContributorsCount(contributors);
    } else {
      getView().showDefaultContributors();
    }
    String textBody = introScreen.getTextBody(Locale.getDefault());
    if (!CaptureUtils.isBlank(textBody)) {
      getView().showDescription(textBody);
    } else {
      getView().hideDescription();
    }
    String privacyPolicy = projectDetails.getPrivacyPolicy();
    getView().setPrivacyPolicyVisible(!CaptureUtils.isBlank(privacyPolicy));
  }

  @Override
  public final void onAttachmentClicked(LayoutCallback player, VideoPlayerLayout layout, Attachment attachment, boolean isFullscreen, boolean isPlaceNeeded, boolean triggerPlayback) {
    String attachmentUrl;
    // The streamable URL is used when present; otherwise the URL for the default locale is used.
    if (attachment.getStreamableUrl() != null) {
      attachmentUrl = attachment.getStreamableUrl();
    } else {
      attachmentUrl = attachment.getUrl(Locale.getDefault());
    }
    // show a fullscreen video
    if (isFullscreen && attachment.isVideo()) {
      // Fullscreen takes priority over the inline preview, and the layout's current playback time
      // is passed along with the URLs.
      long currentPlaybackTime = layout.getCurrentPlaybackTime();
      getView().onVideoFullScreenClicked(attachmentUrl, attachment.getThumbnailUrl(), currentPlaybackTime);
    } else if (isPlaceNeeded && attachment.isVideo()) {
      // The terms event is logged only when the layout is not already set to play when ready.
      if (!layout.playWhenReady) {
        getView().logTermsEvent(userSession.getProjectId());
      }
      player.onPreviewRequested(attachmentUrl, layout, triggerPlayback);
    } else if (isPlaceNeeded) {
      getView().logPrivacyEvent(userSession.getProjectId());
    }
  }

  public final void showError(Throwable error) {
    getView().onError(error);
  }

  @Override
  public final void onAppBarScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (currentPosition == -1) {
      currentPosition = firstVisibleItem;
    }
    // With currentPosition 0, 2 items visible and 5 in total, 0+2<5, so playback is stopped; with
    // 3 visible out of 3 it is not.
    if (currentPosition + visibleItemCount < totalItemCount) {
      onPageSettled();
    }
  }

  @Override
  public final void onPageChanged(int position) {
    IntroScreen introScreen = projectDetails.getIntroScreen();
    List<Attachment> attachments = introScreen.getAttachments();
    if (CaptureUtils.isCollectionEmpty(attachments)) {
      return;
    }
    int length = attachments.size();
    // Each index gets exactly one callback, so every page other than position is deselected.
    for (int i = 0; i < length; i++) {
      if (position == i) {
        getView().onPageSelected(i);
      } else {
        getView().onPageDeselected(i);
      }
    }
  }

  @Override
  public final void onPageSettled() {
    // getVideoPlayer may throw IllegalStateException; it is logged and nothing is stopped.
    try {
      VideoPlayerLayout videoPlayerLayout = getView().getVideoPlayer();
      if (videoPlayerLayout != null && videoPlayerLayout.playWhenReady) {
        videoPlayerLayout.stopPlayback();
      }
    } catch (IllegalStateException e) {
      logger.errorWithCause(TAG, ".stopPlaybackIfRequired() - exception caught, adapter is not set, nothing to stop", e);
    }
  }

  @Override
  public final void loadProject(ProjectDetails project) {
    // Only stores the project; subscribe later fills the view from it.
    CaptureUtils.requireNonNullWithMessage(project, "projectDetails cannot be null");
    this.projectDetails = project;
  }
}
