package com.belvalin.android.healthcitydoctor_wonders;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new Application for each test in one class loader; LeakCanary keeps its
 * watcher in a static and refuses a second install, so it is forgotten before each test.
 */
public class ResetLeakCanary implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        LeakCanaryInternals.installedRefWatcher = null;
    }
}
