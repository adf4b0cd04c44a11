/*
 * Stand-in for Firebase JobDispatcher's JobTrigger (firebase-jobdispatcher, not served here): when
 * a job may run, at once or within a window of seconds from scheduling.
 */
package com.firebase.jobdispatcher;

public abstract class JobTrigger {

    public static final class ImmediateTrigger extends JobTrigger {
        ImmediateTrigger() {
        }
    }

    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
        }

        public int getWindowStart() {
            return windowStart;
        }

    }
}
