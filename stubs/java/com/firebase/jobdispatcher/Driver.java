/*
 * Stand-in for Firebase JobDispatcher's Driver (firebase-jobdispatcher, not served here): the
 * back end that FirebaseJobDispatcher hands its jobs to.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);
}
