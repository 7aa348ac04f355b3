/*
 * Builds the DeviceProfile for the running device by matching build identifiers against a fixed
 * list of devices, then applying that device's flags and stroke widths. The checks run in order
 * and the first match wins. Any other device gets a profile with the class defaults.
 */
package com.renreria.bamboopaperforsamsung;

import android.os.Build;

public class DeviceProfileFactory {

    public static DeviceProfile createDeviceProfile() {
        DeviceProfile deviceProfile = null;

            // The first two checks compare Build.DEVICE and the last two compare Build.MODEL, all
            // case-insensitively.
            if (Build.DEVICE.equalsIgnoreCase("GT-N7000")) {
                deviceProfile = new DeviceProfile("GT-N7000");
                deviceProfile.setLowPower(true);
                // Every matched device turns the cache off, so isEnabled is false for them, while
                // the default profile keeps it true.
                deviceProfile.setCacheEnabled(false);
                deviceProfile.setSmoothing(true);
                deviceProfile.setDirtyRegions(true);
                deviceProfile.setStrictMode(true);

                deviceProfile.setMinStrokeWidth(1.0f);
                deviceProfile.setMaxStrokeWidth(30.0f);
                deviceProfile.setSmoothingFactor(0.3f);
            } else if (Build.DEVICE.equalsIgnoreCase("p4notewifi")) {
                deviceProfile = new DeviceProfile("p4notewifi");
                deviceProfile.setLowPower(false);
                deviceProfile.setCacheEnabled(false);
                deviceProfile.setSmoothing(true);
                deviceProfile.setDirtyRegions(true);
                deviceProfile.setStrictMode(true);

                deviceProfile.setMinStrokeWidth(20.0f);
                deviceProfile.setMaxStrokeWidth(50.0f);
                deviceProfile.setSmoothingFactor(0.3f);
            } else if (Build.MODEL.equalsIgnoreCase("GT-N7105")) {
                deviceProfile = new DeviceProfile("generic - samsung note2");
                deviceProfile.setLowPower(false);
                deviceProfile.setCacheEnabled(false);
                deviceProfile.setSmoothing(true);
                deviceProfile.setDirtyRegions(true);
                deviceProfile.setStrictMode(true);

                deviceProfile.setMinStrokeWidth(20.0f);
                deviceProfile.setMaxStrokeWidth(50.0f);
                deviceProfile.setSmoothingFactor(0.3f);
            } else if (Build.MODEL.equalsIgnoreCase("GT-I9300")) {
                // Unlike the other branches, this one leaves strict mode at its false default, so
                // isSelected is false here.
                deviceProfile = new DeviceProfile("GT-I9300");
                deviceProfile.setLowPower(false);
                deviceProfile.setCacheEnabled(false);
                deviceProfile.setSmoothing(true);
                deviceProfile.setDirtyRegions(true);

                deviceProfile.setMinStrokeWidth(1.0f);
                deviceProfile.setMaxStrokeWidth(30.0f);
                deviceProfile.setSmoothingFactor(0.3f);
            } else {
                // Keeps the class defaults: widths 20.0 to 40.0, factor 0.3, cache on, strict mode
                // off and not low power.
                deviceProfile = new DeviceProfile("default");
            }

        return deviceProfile;
    }
}
