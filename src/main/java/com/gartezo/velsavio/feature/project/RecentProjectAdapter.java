/*
 * Spinner adapter listing up to three of the user's projects, newest registration first, each row
 * showing a title and a circular background image. The constructor builds the list once from a map
 * of projects keyed by id, keeping only the ids found in the given list; nothing rebuilds it
 * later. getView fetches each row's project through getItem and loads the image asynchronously
 * with Glide into the row's ImageView.
 */
package com.gartezo.velsavio.feature.project;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RecentProjectAdapter extends BaseAdapter implements SpinnerAdapter
{
    private static final String TAG = RecentProjectAdapter.class.getSimpleName();
    private final int maxItems = 3;
    private final LayoutInflater inflater;
    /**
     * Set only when the constructor's context is an Activity. It supplies the inflater and the
     * error string.
     */
    private Activity activity;
    private ArrayList<RecentProject> items;

    /**
     * The context has to be an Activity, because the inflater is read from the activity field,
     * which is set only in that case.
     */
    public RecentProjectAdapter(final Context _context, Map<String, UserProject> existingProjectMap, List<String> existingIds)
    {
        if (_context instanceof Activity)
        {
            activity = (Activity) _context;
        }
        this.inflater = activity.getLayoutInflater();
        this.items = buildRecentProjects(existingProjectMap, existingIds);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        Object item = null;

        // A position at or past the size yields null and a log entry instead of an exception.
        if (position < items.size())
        {
            item = items.get(position);
        } else
        {
            Log.e(TAG, ".getItem() - attempted to get an item that was out of bounds");
        }
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(final int position, View reusableView, final ViewGroup parent)
    {
        RecentProject recentProject = (RecentProject) getItem(position);

        // A recycled view is reused unless the project has no id, in which case a new row is
        // inflated.
        if (reusableView == null || recentProject.projectId == null)
        {
            reusableView = inflater.inflate(R.layout.project_selector_item, parent, false);
        }

        final TextView title = (TextView) reusableView.findViewById(R.id.project_spinner_text);
        final ImageView image = (ImageView) reusableView.findViewById(R.id.project_spinner_image);

        if (recentProject == null)
        {
            Log.e(TAG, ".getCustomView() - could not get the item from the backing array");
            title.setText(activity.getString(R.string.error));
        }
        else
        {
            final String heroUrl = recentProject.backgroundUrl;

            title.setText(recentProject.title);
            // Glide fetches the static form of the background URL as a bitmap and shows the
            // placeholder meanwhile. The custom target below wraps the bitmap in a circular
            // drawable instead of setting it directly.
            Glide.with(image.getContext())
                    .load(CaptureUtils.toStaticUrl(heroUrl))
                    .asBitmap().placeholder(R.drawable.img_project_placeholder).centerCrop()
                    .dontAnimate().into(new com.bumptech.glide.request.target.BitmapImageViewTarget(image)
                    {
                        @Override
                        protected final void setResource(Bitmap resource)
                        {
                            final RoundedBitmapDrawable listItemProjectHeroDrawable = RoundedBitmapDrawableFactory.create(image.getContext().getResources(), resource);
                            listItemProjectHeroDrawable.setCircular(true);
                            image.setImageDrawable(listItemProjectHeroDrawable);
                        }
                    });
        }
        return reusableView;
    }

    private static ArrayList<RecentProject> buildRecentProjects(Map<String, UserProject> existingProjectMap, List<String> existingIds)
    {
        // The order before sorting follows the map's key order. The sort below sets the final
        // order.
        ArrayList recentProjects = new ArrayList();
        for (String existingProjectId : existingProjectMap.keySet())
        {
            if (existingIds.contains(existingProjectId))
            {
                UserProject userProject = existingProjectMap.get(existingProjectId);
                recentProjects.add(new RecentProject(userProject));
            }
        }
        // newest first, keeping at most three
        Collections.sort(recentProjects, Collections.reverseOrder(new RecentProject()));
        if(recentProjects.size() > 3){
            // Clearing the subList view removes the tail in place. Example: registration times 1,
            // 5, 3, 9, 7 sort to 9, 7, 5, 3, 1, and entries 3 and 1 are dropped.
            recentProjects.subList(3, recentProjects.size()).clear();
        }
        return recentProjects;
    }
}
