package com.gartezo.velsavio.feature.project.joined;

import dagger.android.b;

/**
 * Subcomponent for ProjectListActivity, with a builder typed to the same activity.
 */
public interface ProjectListSubcomponent extends b<ProjectListActivity>
{
    abstract class Builder extends b.a_2<ProjectListActivity>
    {
    }
}
