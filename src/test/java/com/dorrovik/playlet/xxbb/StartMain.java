package com.dorrovik.playlet.xxbb;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main class ({@code mvn -q test-compile exec:java}): Robolectric runs only inside its JUnit
 * runner, so the app session is run as a test; exit ends Robolectric's non-daemon threads.
 */
public final class StartMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
