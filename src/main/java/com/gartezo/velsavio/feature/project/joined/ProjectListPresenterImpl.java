/*
 * Presenter for the project list screen with no behaviour of its own; it only passes the view to
 * BasePresenter.
 */
package com.gartezo.velsavio.feature.project.joined;

import io.velsavio.capture.sdk.base2.BasePresenter;

public final class ProjectListPresenterImpl extends BasePresenter<ProjectListContract.ProjectListView> implements ProjectListContract.ProjectListPresenter
{
    public ProjectListPresenterImpl(ProjectListContract.ProjectListView view)
    {
        super(view);
    }
}
