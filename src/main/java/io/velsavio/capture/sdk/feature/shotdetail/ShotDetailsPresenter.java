/*
 * Holds the project details and shot list item for the shot detail activity. The activity's
 * onCreate sets them, and startCameraCapture reads them back to build the camera intent. No checks
 * are made, so a getter returns null until its setter has run.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

public final class ShotDetailsPresenter extends BasePresenter<ShotDetailsContract.View2> implements ShotDetailsContract.Presenter {

    private ProjectDetails projectDetails;
    private ShotListItem shotListItem;

    public ShotDetailsPresenter(final ShotDetailsContract.View2 view) {
        super(view);
    }

    @Override
    public final void setProjectDetails(final ProjectDetails projectDetails) {
        this.projectDetails = projectDetails;
    }

    @Override
    public final ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    @Override
    public final void setShotListItem(final ShotListItem shotListItem) {
        this.shotListItem = shotListItem;
    }

    @Override
    public final ShotListItem getShotListItem() {
        return shotListItem;
    }
}
