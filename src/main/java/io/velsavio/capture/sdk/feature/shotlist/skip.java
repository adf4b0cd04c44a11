/*
 * Broadcast receiver tied to one ShotListFragment. It turns system push messages whose action is
 * shotlist into a shot-list request on the fragment's presenter. It ignores intents with no type,
 * intents of other types, and any message once the fragment is no longer added, and it logs and
 * returns when the payload bundle is missing. The request passes the payload's project id, the
 * current user id from Velsavio and the fragment's visibility hint.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.velsavio.capture.sdk.Velsavio;

final class skip extends BroadcastReceiver {
    final ShotListFragment fragment;

    skip(ShotListFragment shotListFragment) {
        this.fragment = shotListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");

        if (type == null) {
            return;
        }

        if (type.equals("system") && fragment.isAdded()) {
            Bundle payload = intent.getBundleExtra("pushMessagePayload");
            if (payload == null) {
                Log.e(ShotListFragment.TAG, ".onReceive() - expected payload is null - returning");
                return;
            }

            String action = payload.getString("action");

            if (action != null && action.equals("shotlist")) {
                String projectId = payload.getString("projectId");
                fragment.presenter.requestShotList(projectId, Velsavio.getUserId(), fragment.getUserVisibleHint());
            }
        }
    }
}
