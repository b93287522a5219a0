package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the ad service's request, which no reachable registry serves. It only carries the
 * test device ids that its builder was given.
 */
public class AdRequest
{
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices)
    {
        this.testDevices = testDevices;
    }

    public Set<String> getTestDevices()
    {
        return testDevices;
    }

    public static class Builder
    {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId)
        {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
