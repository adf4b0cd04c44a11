/*
 * Filters a projects result down to the projects that report themselves as open, keeping their
 * original order. One shared instance is used as a map step when listing projects.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.result.ProjectsResult;

import java.util.ArrayList;
import java.util.List;

final class OpenProjectsFunction implements Function<ProjectsResult, List<Project>> {
  private static final OpenProjectsFunction INSTANCE = new OpenProjectsFunction();

  private OpenProjectsFunction() {
  }

  public static Function<ProjectsResult, List<Project>> getInstance() {
    return INSTANCE;
  }

  @Override
  public final List<Project> apply(ProjectsResult result) {
    // An input with no open projects yields an empty list rather than null.
    List<Project> openProjects = new ArrayList<>();
    for (Project project : result.projects) {
      if (project.isOpenProject()) {
        openProjects.add(project);
      }
    }

    return openProjects;
  }
}
