/*
 * Holds the title, id and background URL of a UserProject plus its registration time, and also
 * acts as a Comparator that orders instances by that time, oldest first. The registration string
 * is parsed once, in the constructor. The no-argument constructor lets an empty instance serve as
 * the comparator, which is how RecentProjectAdapter uses it.
 */
package com.gartezo.velsavio.feature.project;

import android.util.Log;

import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class RecentProject implements Comparator
{
    private static final String TAG = RecentProject.class.getSimpleName();
    private Date registeredDate;

    public String projectId;
    String title;
    String backgroundUrl;

    @Override
    public int compare(Object left, Object right)
    {
        final RecentProject leftProject = ((RecentProject) left);
        final RecentProject rightProject = ((RecentProject) right);

        // Ascending by date. Callers reverse it to get the newest first.
        return leftProject.registeredDate.compareTo(rightProject.registeredDate);
    }

    public RecentProject(UserProject sourceProject)
    {
        this.title = sourceProject.getTitle();
        this.projectId = sourceProject.getProjectId();
        this.backgroundUrl = sourceProject.getBackgroundUrl();

        this.registeredDate = parseDate(sourceProject.getDateRegistered());
    }

    private static Date parseDate(String dateRegistered)
    {
        Date registeredDate;

        try
        {
            // Expects year-month-day, then a 24-hour time, separated by a space, parsed with the
            // device's default locale.
            registeredDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateRegistered);
        }
        catch (ParseException e)
        {
            Log.e(TAG, ".initDateRegistered() - could not parse the date string", e);
            // Text that cannot be parsed falls back to the current time, so that project sorts as
            // the newest.
            registeredDate = new Date();
        }
        return registeredDate;
    }

    public RecentProject()
    {
    }
}
