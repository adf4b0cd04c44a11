/*
 * Dagger Android injector interface for ProjectListActivity; its abstract Builder creates
 * instances.
 */
package com.gartezo.velsavio.feature.project.joined;

import dagger.android.AndroidInjector;

public interface ProjectListSubcomponent extends AndroidInjector<ProjectListActivity>
{
    abstract class Builder extends AndroidInjector.Builder<ProjectListActivity>
    {
    }
}
