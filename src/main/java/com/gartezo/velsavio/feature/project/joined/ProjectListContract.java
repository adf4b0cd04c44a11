package com.gartezo.velsavio.feature.project.joined;

import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ProjectListContract
{
    /**
     * These interfaces add nothing to their bases. They only pair the view and presenter types.
     */
    interface ProjectListView extends ScreenView<ProjectListPresenter>
    {
    }

    interface ProjectListPresenter extends Presenter<ProjectListView>
    {
    }
}
