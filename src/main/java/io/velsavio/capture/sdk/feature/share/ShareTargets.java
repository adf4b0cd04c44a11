/*
 * Builds the rows when the view is created: a label for each ShareTarget in declaration order,
 * then the label of each activity that accepts a plain-text send intent. A tap is mapped back to
 * its choice by position and reported to the activity hosting the sheet, which must implement
 * Listener. The sheet then closes.
 */
package io.velsavio.capture.sdk.feature.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the ways to share a link: the fixed ShareTargets first, then every app that
 * takes a shared text, as Android's chooser would list them. The host activity gets the pick.
 */
public class ShareTargets extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ShareTargets.class.getCanonicalName();

    /**
     * Implemented by the host activity.
     */
    public interface Listener {
        void shareWithTarget(ShareTarget shareTarget);

        void shareWithApp(ResolveInfo targetInfo);
    }

    private List<ResolveInfo> apps;

    public static ShareTargets newInstance() {
        return new ShareTargets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        PackageManager packageManager = context.getPackageManager();
        // The query uses a send intent with an empty link and no title, because only its action
        // and text type decide which activities match. The result is kept so taps can be mapped
        // back to apps.
        apps = packageManager.queryIntentActivities(ShareLinkHelper.createSendIntent("", null), 0);

        List<CharSequence> titles = new ArrayList<>();
        for (ShareTarget target : ShareTarget.values()) {
            titles.add(context.getString(target.titleRes));
        }
        for (ResolveInfo app : apps) {
            titles.add(app.loadLabel(packageManager));
        }

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws ClassCastException if the host activity does not implement Listener.
        Listener listener = (Listener) getActivity();
        int targets = ShareTarget.values().length;
        // With three targets, position 2 is DOWNLOAD and position 3 is the first app, apps.get(0).
        if (position < targets) {
            listener.shareWithTarget(ShareTarget.values()[position]);
        } else {
            listener.shareWithApp(apps.get(position - targets));
        }
        dismiss();
    }
}
