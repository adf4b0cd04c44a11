package com.gartezo.velsavio.feature.project.selection;

import com.airbnb.epoxy.ab;
import com.airbnb.epoxy.ah;
import com.airbnb.epoxy.k;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.r;
import com.airbnb.epoxy.y;
import com.airbnb.epoxy.z;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.project.view.ProjectSelection;

import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

/**
 * Model for a {@link ProjectSelection} view, showing either a {@link UserProject} or a {@link Project}.
 */
public final class ProjectSelectionModel extends ProjectSelectionBaseModel implements r
{
    /**
     * Neither listener is ever assigned here, so both stay null. They count in equals and hashCode
     * only by presence.
     */
    private y<ProjectSelectionModel, ProjectSelection> boundListener;
    private ab<ProjectSelectionModel, ProjectSelection> unboundListener;

    @Override
    public final o a(long id)
    {
        super.a(id);
        return this;
    }

    @Override
    public final o a(o.a_2 callback)
    {
        super.a(callback);
        return this;
    }

    @Override
    public final o a(CharSequence id)
    {
        super.a(id);
        return this;
    }

    @Override
    public final void a(int position)
    {
        a("The model was changed during the bind call.", position);
    }

    /**
     * Only a click listener created by setClickCallback receives the holder and view here.
     */
    @Override
    public final void a(q holder, Object object, int position)
    {
        ProjectSelection view = (ProjectSelection) object;
        a("The model was changed between being added to the controller and being bound.", position);
        if (clickListener instanceof ah)
        {
            ((ah) clickListener).a(holder, view);
        }
    }

    @Override
    public final void b(Object object)
    {
        super.clearListener((ProjectSelection) object);
    }

    @Override
    public final void a(k controller)
    {
        super.a(controller);
        b(controller);
    }

    @Override
    public final void clearListener(ProjectSelection view)
    {
        super.clearListener(view);
    }

    /**
     * A new wrapper is created on every call. Equality sees only whether a listener exists, so
     * swapping callbacks does not change equals.
     */
    public final ProjectSelectionModel setClickCallback(z<ProjectSelectionModel, ProjectSelection> callback)
    {
        d();
        clickListener = new ah<>(this, callback);
        return this;
    }

    public final ProjectSelectionModel setUserProject(UserProject userProject)
    {
        d();
        this.userProject = userProject;
        return this;
    }

    public final ProjectSelectionModel setProject(Project project)
    {
        d();
        this.project = project;
        return this;
    }

    public final ProjectSelectionModel setId(CharSequence id)
    {
        super.a(id);
        return this;
    }

    /**
     * Layout inflated for every model of this class.
     */
    @Override
    protected final int a()
    {
        return R.layout.project_selection;
    }

    /**
     * Listeners are compared only by presence and projects by their own equals. Two models for the
     * same project with different callbacks are therefore equal.
     */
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
        // Mirrors equals, counting each listener as 0 or 1. With no listeners and no projects the
        // result is the super hash times 31^5 (28629151), wrapping on int overflow.
        int base = super.hashCode() * 31;
        int withBound = ((boundListener != null ? 1 : 0) + base) * 31;
        int withListeners = (((unboundListener != null ? 1 : 0) + withBound) * 31 + (clickListener == null ? 0 : 1)) * 31;
        return ((userProject != null ? userProject.hashCode() : 0) + withListeners) * 31
                + (project != null ? project.hashCode() : 0);
    }

    @Override
    public final String toString()
    {
        return "ProjectSelectionModel_{mClickListener=" + clickListener + ", mUserProject=" + userProject
                + ", mProject=" + project + "}" + super.toString();
    }
}
