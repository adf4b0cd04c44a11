package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;

import io.velsavio.capture.sdk.messaging.FakeMessageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioJobServiceTest {

    private final FakeMessageRepository repository = new FakeMessageRepository();

    private void runReadJob(String messageIds) {
        Bundle extras = new Bundle();
        extras.putString("userId", "user-1");
        extras.putString("authToken", "token-1");
        if (messageIds != null) {
            extras.putString("messageId", messageIds);
        }
        Job job = new FirebaseJobDispatcher(new GooglePlayDriver(RuntimeEnvironment.getApplication()))
                .newJobBuilder()
                .setService(VelsavioJobService.class)
                .setTag("persistMessageRead")
                .setExtras(extras)
                .build();
        VelsavioJobService service = new VelsavioJobService();
        service.repository = repository;
        service.onStartJob(job);
    }

    @Test
    public void readReceiptsAreSentAndRecordedAsPersisted() {
        runReadJob("m1,m2");

        assertEquals(Collections.singletonList(Arrays.asList("m1", "m2")), repository.readRequests);
        assertEquals(Arrays.asList("m1", "m2"), repository.persistedReads);
    }

    @Test
    public void rejectedReceiptsStayUnsentUntilAJobWithoutIdsSendsThem() {
        repository.readAccepted = false;
        repository.unpersistedReads.addAll(Arrays.asList("m1", "m2"));
        runReadJob("m1,m2");
        assertEquals(0, repository.persistedReads.size());

        repository.readAccepted = true;
        runReadJob(null);

        assertEquals(Arrays.asList("m1", "m2"), repository.readRequests.get(1));
        assertEquals(Arrays.asList("m1", "m2"), repository.persistedReads);
    }
}
