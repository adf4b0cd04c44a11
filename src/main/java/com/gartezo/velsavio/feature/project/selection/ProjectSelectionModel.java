/*
 * Concrete Epoxy model for the project rows, written in the form of an Epoxy generated model.
 * Chained setters record the project, the user project and the click callback. Each setter calls
 * onMutation first, so changes made after the model joins a controller are caught. addTo also runs
 * debug validation, and the pre- and post-bind hooks check that the model did not change in
 * between. equals and hashCode compare projects by value but listeners only by whether they are
 * set.
 */
package com.gartezo.velsavio.feature.project.selection;

import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.project.view.ProjectSelection;

import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

/**
 * Model for a {@link ProjectSelection} view, showing either a {@link UserProject} or a {@link Project}.
 */
public final class ProjectSelectionModel extends ProjectSelectionBaseModel implements GeneratedModel
{
    private OnModelBoundListener<ProjectSelectionModel, ProjectSelection> boundListener;
    private OnModelUnboundListener<ProjectSelectionModel, ProjectSelection> unboundListener;

    @Override
    public final EpoxyModel id(long id)
    {
        // Returns this so calls can be chained.
        super.id(id);
        return this;
    }

    @Override
    public final EpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback)
    {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public final EpoxyModel id(CharSequence id)
    {
        super.id(id);
        return this;
    }

    @Override
    public final void handlePostBind(Object object, int position)
    {
        // Throws if a setter ran during binding, naming the position in the message.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The click listener set by setClickCallback finds its holder from the clicked view, so only
     * the state check runs here.
     */
    @Override
    public final void handlePreBind(EpoxyViewHolder holder, Object object, int position)
    {
        ProjectSelection view = (ProjectSelection) object;
        // Catches setter calls made after addTo and before this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public final void unbind(Object object)
    {
        // Does the same as the base unbind: it drops the click listener.
        super.clearListener((ProjectSelection) object);
    }

    @Override
    public final void addTo(EpoxyController controller)
    {
        super.addTo(controller);
        // Debug validation runs after the model has joined the controller.
        addWithDebugValidation(controller);
    }

    @Override
    public final void clearListener(ProjectSelection view)
    {
        super.clearListener(view);
    }

    public final ProjectSelectionModel setClickCallback(OnModelClickListener<ProjectSelectionModel, ProjectSelection> callback)
    {
        // onMutation is checked before the field changes, so a change made after adding is
        // reported before it takes effect.
        onMutation();
        // The wrapper adapts the typed callback to a plain click listener that finds its model
        // from the clicked view.
        clickListener = new WrappedEpoxyModelClickListener<>(callback);
        return this;
    }

    public final ProjectSelectionModel setUserProject(UserProject userProject)
    {
        onMutation();
        this.userProject = userProject;
        return this;
    }

    public final ProjectSelectionModel setProject(Project project)
    {
        onMutation();
        this.project = project;
        return this;
    }

    /**
     * Epoxy hashes a text id, such as a project id, into its long id.
     */
    public final ProjectSelectionModel setId(CharSequence id)
    {
        super.id(id);
        return this;
    }

    @Override
    protected final int getDefaultLayout()
    {
        return R.layout.project_selection;
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean equal = false;
        if (other == this)
        {
            equal = true;
        }
        else if (other instanceof ProjectSelectionModel && super.equals(other))
        {
            ProjectSelectionModel that = (ProjectSelectionModel) other;
            // Listeners are compared only by whether they are set. Two models with different click
            // lambdas but the same projects are therefore equal, and Epoxy does not rebind for a
            // new lambda alone.
            if ((boundListener == null ? 1 : 0) == (that.boundListener == null ? 1 : 0)
                    && (unboundListener == null ? 1 : 0) == (that.unboundListener == null ? 1 : 0)
                    && (clickListener == null ? 1 : 0) == (that.clickListener == null ? 1 : 0)
                    && (userProject != null ? userProject.equals(that.userProject) : that.userProject == null)
                    && (project != null ? project.equals(that.project) : that.project == null))
            {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode()
    {
        // Mirrors equals: each listener adds 1 if set and 0 if not, and the projects add their own
        // hashes. Example: with super hash h, only a click listener set and no projects, the
        // result is (h·31³ + 1)·31², wrapping on int overflow.
        int base = super.hashCode() * 31;
        int withBound = ((boundListener != null ? 1 : 0) + base) * 31;
        int withListeners = (((unboundListener != null ? 1 : 0) + withBound) * 31 + (clickListener == null ? 0 : 1)) * 31;
        return ((userProject != null ? userProject.hashCode() : 0) + withListeners) * 31
                + (project != null ? project.hashCode() : 0);
    }

    @Override
    public final String toString()
    {
        // Debug text that includes the projects' own toString output.
        return "ProjectSelectionModel_{mClickListener=" + clickListener + ", mUserProject=" + userProject
                + ", mProject=" + project + "}" + super.toString();
    }
}
