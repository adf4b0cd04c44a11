package com.gartezo.velsavio.feature.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartezo.velsavio.feature.Recorder;

import io.reactivex.subjects.PublishSubject;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntroPresenterTest {
    private final PublishSubject<Object> terms = PublishSubject.create();
    private final PublishSubject<Object> privacy = PublishSubject.create();
    private final PublishSubject<Object> action = PublishSubject.create();
    private final Recorder view = new Recorder().answer("termsClicks", terms).answer("privacyPolicyClicks", privacy)
            .answer("actionButtonClicks", action);
    private final Recorder session = new Recorder();
    private final ProjectIntroFragmentContract.View viewProxy = view.as(ProjectIntroFragmentContract.View.class);

    private IntroPresenter subscribed(final IntroScreen intro) {
        final ProjectDetails details = new ProjectDetails();
        details.setId("p1");
        details.setProjectTitle("City walks");
        details.setTerms("https://example.test/terms");
        details.setPrivacyPolicy("https://example.test/privacy");
        details.setIntroScreen(intro);
        final IntroPresenter presenter = new IntroPresenter(viewProxy, session.as(UserSessionStore.class));
        presenter.loadProject(details);
        presenter.subscribe();
        return presenter;
    }

    @Test
    public void introShowsTheProjectAndItsLinksAndTheButtonCloses() {
        session.answer("getAccessToken", "p1");
        final IntroScreen intro = new IntroScreen();
        intro.setAccountDescription("aCME sTUDIO");
        intro.setContributors(5);
        intro.setTextBody("Walk and film.");
        subscribed(intro);

        assertTrue(view.called("hideAttachments"));
        assertEquals("City walks", view.arg("showProjectTitle", 0));
        assertEquals("Acme studio", view.arg("showProjectOwner", 0));
        assertEquals(5, view.arg("showContributorsCount", 0));
        assertEquals("Walk and film.", view.arg("showDescription", 0));
        assertEquals(true, view.arg("setPrivacyPolicyVisible", 0));

        terms.onNext(new Object());
        assertEquals("https://example.test/terms", view.arg("showTermsReadDialog", 0));
        assertEquals("p1", view.arg("showTermsReadDialog", 1));
        privacy.onNext(new Object());
        assertEquals("https://example.test/privacy", view.arg("openUrl", 0));
        action.onNext(new Object());
        assertTrue(view.called("close"));
    }

    @Test
    public void attachmentsOwnerAndContributorsFallBackAndTermsNeedAProject() {
        final IntroScreen intro = new IntroScreen();
        final Attachment first = new Attachment();
        first.setUrl("https://example.test/1.jpg");
        final Attachment second = new Attachment();
        second.setUrl("https://example.test/2.jpg");
        intro.setAttachments(new ArrayList<>(Arrays.asList(first, second)), Locale.US);
        subscribed(intro);

        assertEquals(2, ((java.util.List<?>) view.arg("showAttachments", 0)).size());
        assertTrue(view.called("showPageIndicators"));
        assertTrue(view.called("hideProjectOwner"));
        assertTrue(view.called("showDefaultContributors"));
        assertTrue(view.called("hideDescription"));

        terms.onNext(new Object());
        assertFalse(view.called("showTermsReadDialog"));
        assertTrue(view.arg("onError", 0) instanceof IllegalStateException);
    }
}
