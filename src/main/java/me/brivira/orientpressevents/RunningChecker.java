package me.brivira.orientpressevents;

/**
 * Counts running activities.
 */
public class RunningChecker
{
    private static int isAppRunning;

    public static void runActivity() { isAppRunning++; }

    /**
     * Stops at zero, so extra stop calls never go negative.
     */
    public static void stopActivity() {
        if (isAppRunning > 0) isAppRunning--;
    }

    public static boolean isRunning() { return isAppRunning > 0; }
}
