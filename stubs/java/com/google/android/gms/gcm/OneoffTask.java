/*
 * Stand-in for GCM's OneoffTask (play-services-gcm, not served here): a task that runs once, held
 * by GcmNetworkManager from the start of its execution window until its network need is met. The
 * stand-in keeps tasks in memory only and ignores charging, so those settings are not kept.
 */
package com.google.android.gms.gcm;

public class OneoffTask {
    final String serviceName;
    final String tag;
    final long windowStart;
    final boolean updateCurrent;
    final int requiredNetwork;

    private OneoffTask(Builder builder) {
        serviceName = builder.serviceName;
        tag = builder.tag;
        windowStart = builder.windowStart;
        updateCurrent = builder.updateCurrent;
        requiredNetwork = builder.requiredNetwork;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private long windowStart;
        private boolean updateCurrent;
        private int requiredNetwork;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            windowStart = windowStartDelaySeconds;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public OneoffTask build() {
            if (serviceName == null || tag == null) {
                throw new IllegalArgumentException("Must provide a service and a tag");
            }
            return new OneoffTask(this);
        }
    }
}
