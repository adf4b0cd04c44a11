/*
 * Epoxy model base that binds a ProjectSelection view to either a UserProject or a Project, using
 * the UserProject when both are set. bind first clears any pending Glide load and the old
 * thumbnail, so a recycled view drops the previous row's image before the new load. It then
 * attaches the click listener and fills in the account line, title and thumbnail. unbind removes
 * the click listener.
 */
package com.gartezo.velsavio.feature.project.selection;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.bumptech.glide.Glide;
import com.gartezo.velsavio.feature.project.view.ProjectSelection;

import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * @see ProjectSelection
 */
abstract public class ProjectSelectionBaseModel extends EpoxyModel<Object>
{
    /**
     * Set by the subclass's setClickCallback. When it is null, the view gets no listener.
     */
    View.OnClickListener clickListener;
    public UserProject userProject;
    public Project project;

    @Override
    public final void bind(Object object)
    {
        ProjectSelection view = (ProjectSelection) object;
        Glide.clear(view.itemThumbnail);
        view.itemThumbnail.setImageDrawable(null);
        view.setOnClickListener(clickListener);

        // When neither project is set, only the clearing and the listener steps run, and the text
        // fields are left untouched.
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

    @Override
    public void unbind(Object object)
    {
        clearListener((ProjectSelection) object);
    }

    private static void bindViews(ProjectSelection view,
            String backgroundUrl,
            String projectTitle,
            String accountDescription)
    {
        // A blank description hides the account line with GONE, so it takes no space. The text is
        // set in either case.
        boolean hasAccountDisplayName = !CaptureUtils.isBlank(accountDescription);

        view.itemAccountId.setVisibility(hasAccountDisplayName ? View.VISIBLE : View.GONE);
        view.itemAccountId.setText(accountDescription);
        view.itemProjectTitle.setText(projectTitle);
        // The load goes into the thumbnail cleared in bind. No placeholder is given here.
        Glide.with(view.itemThumbnail.getContext())
           .load(CaptureUtils.toStaticUrl(backgroundUrl)).dontAnimate()
           .into(view.itemThumbnail);
    }

    public void clearListener(ProjectSelection view)
    {
        view.setOnClickListener(null);
    }
}
