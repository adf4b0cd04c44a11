/*
 * Shows the settings controls and reports the user's actions on them. The setter methods push
 * state into the switches, labels and account section, and the observe methods expose switch
 * changes and clicks as RxJava streams. Sign-up, log-out progress and the privacy policy are
 * forwarded to the host activity, which must implement Listener or attaching fails. The view
 * fields are valid only between the binding in onCreateView and the unbind in onDestroyView.
 */
package com.gartezo.velsavio.feature.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.velsavio.hsbcnow.R;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.HashMap;

public class SettingsFragment extends BaseFragment<SettingsContract.SettingsPresenter> implements SettingsContract.SettingsView {
    /**
     * SettingsActivity uses this as the tag to find an existing instance before adding a new one.
     */
    public static final String TAG = SettingsFragment.class.getCanonicalName();
    @BindView(value = R.id.settings_account_wrapper)
    View mAccountWrapper;
    @BindView(value = R.id.settings_email_address)
    TextView mEmailAddress;
    @BindView(value = R.id.settings_logout_wrapper)
    View mLogOut;
    @BindView(value = R.id.settings_logout)
    TextView mLogOutLabel;
    @BindView(value = R.id.settings_message_notification_switch)
    Switch mMessageNotificationSwitch;
    @BindView(value = R.id.settings_mobile_data_switch)
    Switch mMobileDataSwitch;
    @BindView(value = R.id.settings_terms_conditions_text)
    TextView mTermsConditionsText;
    @BindView(value = R.id.settings_version)
    TextView mVersionLabel;
    private Unbinder unbinder;
    /**
     * Holds the host activity, set in onAttach; it is null before attach.
     */
    private Listener listener;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs at attach time, so a host that does not implement Listener fails at once
        // with a message naming its class, not later on a callback.
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement OnSettingsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens only when the base class returned a view.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound field is null, so the setters and observe methods must not run
        // once the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public final void setMobileDataAllowed(boolean isChecked) {
        // setChecked notifies the switch's change listener when the state actually changes. A
        // subscriber of observeMobileDataAllowed therefore also sees this programmatic update.
        mMobileDataSwitch.setChecked(isChecked);
    }

    @Override
    public final void setMessageNotificationsAllowed(boolean isChecked) {
        mMessageNotificationSwitch.setChecked(isChecked);
    }

    @Override
    public final void setAnonymous(boolean isAnonymous) {
        // An anonymous user sees the sign-in label on the same row that otherwise reads log out.
        mLogOutLabel.setText(isAnonymous ? getString(R.string.menu_action_signin) : getString(R.string.menu_action_logout));
    }

    @Override
    public final void showVersion() {
        // The version name is substituted into the settings_version format string.
        mVersionLabel.setText(String.format(getString(R.string.settings_version), CaptureUtils.getVersionName(mVersionLabel.getContext())));
    }

    @Override
    public final void setLoggedIn(boolean isLoggedIn) {
        // GONE, unlike INVISIBLE, also removes the account section from the layout.
        mAccountWrapper.setVisibility(isLoggedIn? View.VISIBLE:View.GONE);
    }

    @Override
    public final void showAccountName(String accountName) {
        mEmailAddress.setText(accountName);
    }

    @Override
    public final void showSignUp(String projectId) {
        Analytics.getInstance()
                .trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, projectId,
                        R.string.ga_action_menu,
                        R.string.ga_label_signup,
                        R.string.sa_event_type_menu_option_signup,
                        null);
        // The event is recorded before the host's onSignUp, which starts sign-up and finishes the
        // activity.
        listener.onSignUp();
    }

    @Override
    public final void showLogOutProgress() {
        listener.showLogOutProgress();
    }

    @Override
    public final void showPrivacyPolicy() {
        listener.openPrivacyPolicy();
    }

    @Override
    public final void trackMobileDataToggle(String projectId, boolean isChecked) {
        Analytics analytics = Analytics.getInstance();
        // If isChecked is true, this selects ga_label_toggle_data_off; if false,
        // ga_label_toggle_data_on. That one resource is used both as the event label and as the
        // map's value.
        int actionResId = !isChecked ? R.string.ga_label_toggle_data_on : R.string.ga_label_toggle_data_off;

        HashMap<String, String> permissionMap = new HashMap<>();
        // The map's key and value are resolved as strings through the analytics context, not
        // passed as resource ids.
        permissionMap.put(analytics.getContext().getString(R.string.sa_event_data_use_mobile_data), analytics.getContext().getString(actionResId));

        analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER,
                projectId,
                R.string.ga_action_menu,
                actionResId,
                R.string.sa_event_type_menu_option_toggle_data,
                permissionMap);
    }

    @Override
    public final Observable<Boolean> observeMobileDataAllowed() {
        // RxBinding emits the current checked state on subscription, then each change, including
        // changes made through setChecked.
        return RxCompoundButton.checkedChanges(mMobileDataSwitch);
    }

    @Override
    public final Observable<Boolean> observeMessageNotificationsAllowed() {
        return RxCompoundButton.checkedChanges(mMessageNotificationSwitch);
    }

    @Override
    public final Observable<Object> observeLogout() {
        // RxView.clicks installs the view's click listener, so only one subscription per view
        // receives clicks at a time.
        return RxView.clicks(mLogOut);
    }

    @Override
    public final Observable<Object> observePrivacyPolicyClicks() {
        return RxView.clicks(mTermsConditionsText);
    }

    /**
     * Callbacks the host activity must provide; SettingsActivity implements them.
     */
    public interface Listener {
        void onSignUp();

        void openPrivacyPolicy();

        void showLogOutProgress();
    }
}
