package com.bralatia.lianlian.iqiyi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The start: Robolectric stands in for the Android device and builds its sandbox only inside its
 * JUnit runner, so this runs {@link AppRun#run} there and exits (Robolectric leaves its main
 * thread running).
 */
public class AppHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(AppRun.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
