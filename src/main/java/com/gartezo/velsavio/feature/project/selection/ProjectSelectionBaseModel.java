package com.gartezo.velsavio.feature.project.selection;

import android.view.View;

import com.airbnb.epoxy.o;
import com.bumptech.glide.g_2;
import com.gartezo.velsavio.feature.project.view.ProjectSelection;

import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * @see ProjectSelection
 */
abstract public class ProjectSelectionBaseModel extends o
{
    View.OnClickListener clickListener;
    public UserProject userProject;
    public Project project;

    /**
     * The thumbnail drawable is cleared first, so a recycled view shows no earlier image while the
     * new one loads.
     */
    @Override
    public final void a(Object object)
    {
        ProjectSelection view = (ProjectSelection) object;
        g_2.a(view.itemThumbnail);
        view.itemThumbnail.setImageDrawable(null);
        view.setOnClickListener(clickListener);

        // userProject takes precedence when both are set. If neither is set, the text from the
        // previous bind stays.
        if (userProject != null)
        {
            bindViews(view,
                      userProject.getBackgroundUrl(),
                      userProject.getTitle(),
                      userProject.getAccountDescription());
        }
        else if (project != null)
        {
            bindViews(view,
                      project.getBackgroundUrl(),
                      project.getTitle(),
                      project.getAccountDescription());
        }
    }

    /**
     * Unbinding drops the click listener, so the view no longer holds this model's callback.
     */
    @Override
    public void b(Object object)
    {
        clearListener((ProjectSelection) object);
    }

    private static void bindViews(ProjectSelection view,
            String backgroundUrl,
            String projectTitle,
            String accountDescription)
    {
        // A blank account description hides the account line entirely.
        boolean hasAccountDisplayName = !CaptureUtils.isBlank(accountDescription);

        view.itemAccountId.setVisibility(hasAccountDisplayName ? View.VISIBLE : View.GONE);
        view.itemAccountId.setText(accountDescription);
        view.itemProjectTitle.setText(projectTitle);
        g_2.b(view.itemThumbnail.getContext())
           .a(CaptureUtils.toStaticUrl(backgroundUrl)).a()
           .a(view.itemThumbnail);
    }

    public void clearListener(ProjectSelection view)
    {
        view.setOnClickListener(null);
    }
}
