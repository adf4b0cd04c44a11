/*
 * Turns two lists, featured Project entries and the user's UserProject entries, into Epoxy
 * ProjectSelectionModel rows, and sends row clicks back to the ProjectSelectionCallbacks given at
 * construction. Epoxy calls buildModels with both lists each time data is set. When the featured
 * list has any item, only featured rows are built and the recent list is ignored. Each row's Epoxy
 * id is its project id.
 */
package com.gartezo.velsavio.feature.project;

import com.airbnb.epoxy.Typed2EpoxyController;
import com.gartezo.velsavio.feature.project.selection.ProjectSelectionModel;

import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

/**
 * For displaying used and featured {@link Project}s. Featured projects take precedence over recent ones.
 */
public class ProjectSelectionController extends Typed2EpoxyController<List<Project>, List<UserProject>>
{
    /**
     * Receives every row click. The constructor rejects null, so the click lambdas call it without
     * checks.
     */
    private final ProjectSelectionCallbacks mCallbacks;

    public ProjectSelectionController(ProjectSelectionCallbacks callbacks)
    {
        mCallbacks = CaptureUtils.requireNonNullWithMessage(callbacks, "callbacks cannot be null");
    }

    @Override
    protected void buildModels(List<Project> featuredProjects, List<UserProject> recentProjects)
    {
        // only allow one type to be shown
        if (!CaptureUtils.isCollectionEmpty(featuredProjects))
        {
            // Example: featured [A, B] and recent [C] gives rows A and B. Empty featured and
            // recent [C] gives row C alone. Both empty gives no rows.
            for (final Project featuredProject : featuredProjects)
            {
                // Featured clicks report only the project id, read from the clicked model, through
                // onProjectIdSelected.
                new ProjectSelectionModel()
                        .setId(featuredProject.getProjectId())
                        .setProject(featuredProject)
                        .setClickCallback((model, parentView, clickedView, position) -> mCallbacks.onProjectIdSelected(model.project.getProjectId()))
                        .addTo(this);
            }
        }
        else if (!CaptureUtils.isCollectionEmpty(recentProjects))
        {
            for (final UserProject recentProject : recentProjects)
            {
                // Recent clicks hand the whole UserProject to onUserProjectSelected.
                new ProjectSelectionModel()
                        .setId(recentProject.getProjectId())
                        .setUserProject(recentProject)
                        .setClickCallback((model, parentView, clickedView, position) -> mCallbacks.onUserProjectSelected(model.userProject))
                        .addTo(this);
            }
        }
    }


    /**
     * ProjectListActivity implements this interface and finishes with the chosen id for all three
     * methods. This controller calls only onProjectIdSelected and onUserProjectSelected.
     */
    public interface ProjectSelectionCallbacks
    {
        void onProjectIdChosen(String projectId);

        void onProjectIdSelected(String projectId);

        void onUserProjectSelected(UserProject userProject);
    }
}
