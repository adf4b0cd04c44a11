/*
 * Button handler for the accounts-permission rationale dialog: each click runs the permission
 * check again for the fragment and ignores the returned result.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import android.view.View;

import io.velsavio.capture.sdk.permission.PermissionHelper;

final class RationaleClickListener implements View.OnClickListener {

    private final AuthSelectionFragment fragment;

    RationaleClickListener(AuthSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper.checkAccountsPermission(fragment);
    }
}
