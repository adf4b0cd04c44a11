/*
 * Runs the project-list presenter with a plain Java view and a session proxy that only answers
 * observeProjectMap. The view adds each shown title, or one error line, to a single list. One test
 * checks that the titles come out sorted. The other checks that an error in the project stream
 * reaches onError and no titles are added. The assertions follow subscribe() directly, with no
 * looper or scheduler steps.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectListPresenterTest {

    /**
     * Shared by both callbacks, so one list records both what was shown and in which order.
     */
    private final List<String> shown = new ArrayList<>();

    private final ProjectListContract.View2 view = new ProjectListContract.View2() {
        @Override public void showProjects(List<UserProject> projects) {
            for (UserProject project : projects) {
                shown.add(project.getTitle());
            }
        }

        @Override public void onError(Throwable t) {
            shown.add("error " + t.getMessage());
        }

        @Override public void showLoading(boolean visible) {
        }

        @Override public void close() {
        }
    };

    /** A session whose joined projects come from the given stream. */
    private static UserSessionStore sessionWith(Observable<Map<String, UserProject>> projects) {
        // A dynamic proxy implements the whole session interface. Any method other than
        // observeProjectMap throws UnsupportedOperationException naming that method.
        return (UserSessionStore) Proxy.newProxyInstance(UserSessionStore.class.getClassLoader(),
                new Class<?>[] {UserSessionStore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("observeProjectMap")) {
                        return projects;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static UserProject project(String id, String title) {
        UserProject project = new UserProject();
        project.setProjectId(id);
        project.setTitle(title);
        return project;
    }

    @Test
    public void showsTheJoinedProjectsSortedByTitle() {
        // A HashMap gives no order, so the sorted result must come from the presenter rather than
        // from insertion order.
        Map<String, UserProject> joined = new HashMap<>();
        joined.put("p1", project("p1", "street stories"));
        joined.put("p2", project("p2", "Art walk"));
        joined.put("p3", project("p3", "Market day"));

        new ProjectListPresenter(view, sessionWith(Observable.just(joined))).subscribe();

        // "street stories" starts in lowercase yet sorts last. It comes after the other two
        // whether compared by code point or ignoring case.
        assertEquals(List.of("Art walk", "Market day", "street stories"), shown);
    }

    @Test
    public void aFailedLoadGoesToTheViewsErrorInsteadOfTheList() {
        // Observable.error fails on subscription. Its message reaches the view as "error db
        // closed", and no titles are added.
        new ProjectListPresenter(view, sessionWith(Observable.error(new IOException("db closed")))).subscribe();

        assertEquals(List.of("error db closed"), shown);
    }
}
