/*
 * Records each tracked action twice: a hit goes to a Google Analytics tracker, and an
 * AnalyticsEvent is written to the local analytics table. init creates a single instance with the
 * application context, which is held only through a weak reference. Trackers are created lazily
 * for each TrackerType and then cached. The specific track methods pick string resources for the
 * action, label and event type, then go through trackEvent or trackEventWithCategory (or build the
 * hit directly), and every path ends in persistEvent. dispatchAnalytics only schedules a named job
 * through Velsavio.
 */
package io.velsavio.capture.sdk.util.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.reactivex.Single;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.analytics.AnalyticsEvent;
import io.velsavio.capture.sdk.data.api.json.analytics.Device;
import io.velsavio.capture.sdk.data.api.json.analytics.EventData;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class Analytics {

    public static final String tag = Analytics.class.getCanonicalName();

    private static Analytics instance;

    private final SqlLocalDataSource dataManager;
    private final Logger logger;
    private final DefaultSchedulerProvider schedulerProvider;

    /**
     * Held weakly so the singleton does not keep the context alive; getContext returns null once
     * the context has been collected.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Cache of one tracker per TrackerType, filled and read only inside the synchronized
     * getTracker.
     */
    private HashMap<TrackerType, Tracker> trackers = new HashMap<>();


    private Analytics(
            Context context,
            SqlLocalDataSource dataManager,
            Logger logger,
            DefaultSchedulerProvider schedulerProvider) {
        CaptureUtils.requireNonNullWithMessage(context, "context cannot be null");
        contextRef = new WeakReference<>(context);
        this.dataManager = CaptureUtils.requireNonNullWithMessage(dataManager, "dataManager cannot be null");
        this.logger = CaptureUtils.requireNonNullWithMessage(logger, "logger cannot be null");
        this.schedulerProvider = CaptureUtils.requireNonNullWithMessage(schedulerProvider,
                "schedulerProvider cannot be null");
    }


    public final Context getContext() {
        return contextRef.get();
    }


    /**
     * Lazy singleton: only the first call's arguments count, and later calls return the existing
     * instance. getInstance returns null until init has run.
     */
    public static Analytics init(
            Context context,
            SqlLocalDataSource dataManager,
            Logger logger,
            DefaultSchedulerProvider schedulerProvider) {
        if (instance == null) {
            instance = new Analytics(
                    context.getApplicationContext(),
                    dataManager,
                    logger,
                    schedulerProvider
            );
        }
        return instance;
    }


    public static Analytics getInstance() {
        return instance;
    }


    public final void trackSignup() {
        trackEvent(TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_velsavio_signup,
                R.string.sa_event_type_auth_velsavio_signup);
    }


    /**
     * Here tag is used as the GA category, not as a log tag; the same holds for the other methods
     * taking a tag.
     */
    public final void trackTermsCancelled(String tag) {
        trackEventWithCategory(TrackerType.APP_TRACKER,
                tag,
                R.string.ga_action_terms,
                R.string.ga_label_cancel,
                R.string.sa_event_type_terms_conditions_cancel_clicked,
                null);
    }


    public final void trackShotlistExpanded(int id,
                                            String resourceId,
                                            String projectId) {
        // The GA label and the stored event type are both format strings filled with id under
        // Locale.US, so the digits stay ASCII whatever the device locale; for id 3, each
        // resource's placeholder receives 3. resourceId goes into the stored event data, and
        // projectId becomes the GA category.
        HashMap<String, String> eventData = new HashMap<>();

        eventData.put(getContext().getString(R.string.sa_event_data_shot_id), resourceId);
        getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory(projectId)
                .setAction(getContext().getString(R.string.ga_action_shotlist))
                .setLabel(String.format(Locale.US,
                        getContext().getString(R.string.ga_label_expand_n), id))
                .build());
        persistEvent(String.format(Locale.US,
                getContext().getString(R.string.sa_event_type_shotlist_expanded_n), id),
                eventData);
    }


    public final void trackIntroPagePlay(String tag) {
        trackEventWithCategory(TrackerType.APP_TRACKER,
                tag,
                R.string.ga_action_project_intro_page,
                R.string.ga_label_play,
                R.string.sa_event_type_intro_page_play_clicked,
                null);
    }


    /**
     * The stored event data carries the message's parent msguid, so the stored event identifies
     * which message was played.
     */
    public final void trackInboxAttachmentPlay(String tag, VelsavioMessage message) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(getContext().getString(R.string.sa_event_data_msguid),
                message.getParentMsguid());
        trackEventWithCategory(TrackerType.APP_TRACKER,
                tag,
                R.string.ga_action_inbox,
                R.string.ga_label_play,
                R.string.sa_event_type_inbox_attachment_play_clicked,
                eventData);
    }


    public final void trackFeedItemReport(String category,
                                          boolean confirmed,
                                          VelsavioFeedItem item,
                                          int sender) {
        // category is reused both as the GA category and as the project id in the stored event
        // data.
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(getContext().getString(R.string.sa_event_data_feed_item_id),
                item.getFeedItemId());
        eventData.put(getContext().getString(R.string.sa_event_data_project_id), category);
        eventData.put(getContext().getString(R.string.sa_event_data_upload_id),
                item.getUploadId());
        // The label and the stored event type are chosen from sender and confirmed, while the
        // action is the feed action for both senders. For example, sender 101 with confirmed false
        // picks the shot details cancelled label and event type.
        int gaParentResId;
        int gaLabelResId;
        int saEventTypeResId;
        // 100: reported from the feed, 101: reported from the shot details
        if (sender == 100) {
            gaParentResId = R.string.ga_action_feed;
            gaLabelResId = confirmed ?
                    R.string.ga_label_feed_item_report_clicked_to_report_confirmed :
                    R.string.ga_label_feed_item_report_clicked_to_report_cancelled;
            saEventTypeResId = confirmed ?
                    R.string.sa_event_type_feed_item_report_clicked_to_report_confirmed :
                    R.string.sa_event_type_feed_item_report_clicked_to_report_cancelled;
        } else if (sender == 101) {
            gaParentResId = R.string.ga_action_feed;
            gaLabelResId = confirmed ?
                    R.string.ga_label_shot_details_item_report_clicked_to_report_confirmed :
                    R.string.ga_label_shot_details_item_report_clicked_to_report_cancelled;
            saEventTypeResId = confirmed ?
                    R.string.sa_event_type_shot_details_item_report_clicked_to_report_confirmed :
                    R.string.sa_event_type_shot_details_item_report_clicked_to_report_cancelled;
        } else {
            saEventTypeResId = -1;
            gaLabelResId = -1;
            gaParentResId = -1;
        }
        trackEventWithCategory(
                TrackerType.APP_TRACKER,
                category,
                gaParentResId,
                gaLabelResId,
                saEventTypeResId,
                eventData
        );
    }


    /**
     * The GA category is the current user id from Velsavio rather than a caller-supplied tag.
     */
    public final void trackQuickShoot() {
        trackEventWithCategory(TrackerType.APP_TRACKER,
                Velsavio.getUserId(),
                R.string.ga_action_shotlist,
                R.string.ga_label_shotlist_quick_shoot_clicked,
                R.string.sa_event_type_shotlist_quick_shoot_clicked,
                null);
    }


    public final void trackTermsAccepted(String tag) {
        trackEventWithCategory(TrackerType.APP_TRACKER,
                tag,
                R.string.ga_action_terms,
                R.string.ga_label_accept,
                R.string.sa_event_type_terms_conditions_accept_clicked,
                null);
    }


    /**
     * Resolves the category, action and label from resources, and stores the event without event
     * data.
     */
    public final void trackEvent(TrackerType tracker,
                                 int parentResId,
                                 int childResId,
                                 int labelResId,
                                 int saEventTypeResId) {
        getTracker(tracker).send(new HitBuilders.EventBuilder()
                .setCategory(getContext().getString(parentResId))
                .setAction(getContext().getString(childResId))
                .setLabel(getContext().getString(labelResId))
                .build());
        persistEvent(getContext().getString(saEventTypeResId), null);
    }


    /**
     * Like trackEvent, but the category is a literal string; eventData may be null and is passed
     * into the stored event as is.
     */
    public final void trackEventWithCategory(
            TrackerType tracker,
            String category,
            int childResId,
            int labelResId,
            int saEventTypeResId,
            HashMap<String, String> eventData) {
        getTracker(tracker).send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(getContext().getString(childResId))
                .setLabel(getContext().getString(labelResId))
                .build());
        persistEvent(getContext().getString(saEventTypeResId), eventData);
    }


    private void persistEvent(String type,
                              HashMap<String, String> eventData) {
        Context ctx = getContext();
        Velsavio.getInstance();
        // The event is built eagerly on the calling thread, since Single.just takes an already
        // built value; only EventInserter's database write runs on the io scheduler.
        // DispatchConsumer ignores success. Any failure, such as the insert error that
        // EventInserter throws, is logged under tag and not thrown to the caller.
        Single
                .just(new AnalyticsEvent.Builder()
                        .eventType(type)
                        .debug(Velsavio.isOnline())
                        .eventData(new EventData(eventData))
                        .projectContextId(Velsavio.getUserId())
                        .uuid(Velsavio.getAuthToken())
                        .bundleId(ctx.getPackageName())
                        .appVersion(String.valueOf(CaptureUtils.getAppVersionAsInt(ctx)))
                        .device(new Device())
                        .timestamp(System.currentTimeMillis())
                        .build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(new EventInserter(dataManager))
                .subscribe(DispatchConsumer.getInstance(),
                        throwable -> logger.errorWithCause(tag,
                                ".persistVelsavioAnalytics() - error setting analytics event on the " +
                                        "data manager", throwable));
    }


    /**
     * Schedules a job named "dispatchAnalytics" through Velsavio.
     */
    public static void dispatchAnalytics() {
        Velsavio.getInstance();
        Velsavio.scheduleJob("dispatchAnalytics", null, 1000);
    }


    /**
     * synchronized so that concurrent callers cannot create two trackers for the same type.
     */
    private synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());
            // Sets the library's local dispatch period to 1 second so queued hits go out quickly;
            // this runs each time a new tracker is created.
            analytics.setLocalDispatchPeriod(1);

            Tracker tracker;
            // APP_TRACKER is built from a property id string resource; any other type, which here
            // means GLOBAL_TRACKER, is built from the global_tracker XML configuration.
            if (trackerId == TrackerType.APP_TRACKER) {
                tracker = analytics.newTracker(
                        getContext().getString(R.string.analytics_property_id));
            } else {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }


    public enum TrackerType {
        APP_TRACKER, GLOBAL_TRACKER
    }

}
