/*
 * Pairs the shot detail activity with its presenter, which only stores and returns the project
 * details and shot list item used to launch camera capture.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

public interface ShotDetailsContract {

    interface View2 extends ScreenView<Presenter> {
    }

    interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View2> {

        void setProjectDetails(final ProjectDetails projectDetails);
        ProjectDetails getProjectDetails();

        void setShotListItem(final ShotListItem shotListItem);
        ShotListItem getShotListItem();
    }
}
