package sync;

/**
 * Schedules the data sync that runs when the app comes to the foreground. The sync tasks belong to
 * the IM and contacts modules, which are not in this build, so there is nothing to schedule.
 */
public class SyncScheduler {

    public static void schedule() {
    }
}
