// Stand-in for the ad service (com.google.android.gms.ads), written from this project's calls: no ad ever loads.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Holds what its Builder was given. */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int GENDER_FEMALE = 2;

    private final List<String> mTestDevices;
    private final int mGender;

    private AdRequest(Builder builder) {
        mTestDevices = builder.mTestDevices;
        mGender = builder.mGender;
    }

    public static class Builder {
        private final List<String> mTestDevices = new ArrayList<>();
        private int mGender;

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder setGender(int gender) {
            mGender = gender;
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
