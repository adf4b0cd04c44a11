/*
 * Stand-in for GCM's GoogleCloudMessaging (play-services-gcm, not served here). GCM is a push
 * service that can't be had: only the scope name that InstanceID tokens are asked for is used.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
