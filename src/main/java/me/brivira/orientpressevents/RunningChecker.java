/*
 * Counts running activities in a static counter that never goes below zero; isRunning reports
 * whether the count is above zero.
 */
package me.brivira.orientpressevents;

public class RunningChecker
{
    private static int runningActivities;

    public static void runActivity() { runningActivities++; }

    public static void stopActivity() {
        if (runningActivities > 0) runningActivities--;
    }

    public static boolean isRunning() { return runningActivities > 0; }
}
