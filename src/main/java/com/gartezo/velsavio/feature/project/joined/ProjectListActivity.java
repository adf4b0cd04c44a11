/*
 * Screen that shows ProjectListFragment under a toolbar and returns the chosen project id to the
 * activity that started it. onCreate sets up an action bar with up navigation and adds the
 * fragment only if none with its tag is attached yet. All three selection callbacks end in
 * finishWithProjectId, which sets RESULT_OK with the id. Leaving through back or the up button
 * sets RESULT_CANCELED instead.
 */
package com.gartezo.velsavio.feature.project.joined;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.project.ProjectSelectionController;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListFragment;

import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;

public class ProjectListActivity extends BaseActivity<ProjectListContract.ProjectListPresenter> implements ProjectSelectionController.ProjectSelectionCallbacks, ProjectListContract.ProjectListView
{
    private static final String CLASS_NAME = ProjectListActivity.class.getCanonicalName();

    /**
     * Start it for a result to receive the project id chosen here.
     */
    public static Intent createIntent(Context context)
    {
        return new Intent(context, ProjectListActivity.class);
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_joined_project_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Fails fast if the toolbar did not produce an action bar, before the action bar is used
        // below.
        CaptureUtils.requireNonNullWithMessage(actionBar, "action bar cannot be null");

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The header string is formatted with a count argument, passed as 0 here.
        actionBar.setTitle(getString(R.string.velsavio_header_toolbar_my_projects, 0));

        ProjectListFragment projectListFragment = (ProjectListFragment) getSupportFragmentManager().findFragmentByTag(ProjectListFragment.TAG);
        // Looking the fragment up by tag stops a second copy being added after recreation, when
        // the fragment manager has already restored the first.
        if (projectListFragment == null) {
            projectListFragment = ProjectListFragment.newInstance();
            FragmentNavigator.addFragment(getSupportFragmentManager(), projectListFragment, R.id.container, ProjectListFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up is handled as back, so both paths set the cancelled result and play the same
                // exit animation.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed(), which finishes the activity. The
        // empty Intent carries no id.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
        // Replaces the default exit transition with a shrink-and-fade toward the bottom. It runs
        // after finishing has begun.
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
    }

    @Override
    public final void onProjectIdSelected(String id)
    {
        finishWithProjectId(id);
    }

    @Override
    public final void onUserProjectSelected(UserProject userProject)
    {
        finishWithProjectId(userProject.getProjectId());
    }

    @Override
    public final void onProjectIdChosen(String projectId)
    {
        finishWithProjectId(projectId);
    }

    /**
     * The only exit that carries a selection. The caller must read the id under the same extra key
     * used below.
     */
    private void finishWithProjectId(String projectId)
    {
        // we inform the parent
        Intent result = new Intent();
        result.putExtra("io.velsavio.capture.extra.PROJECT_ID", projectId);
        setResult(RESULT_OK, result);
        finish();
    }
}
