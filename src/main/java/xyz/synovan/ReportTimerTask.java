package xyz.synovan;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only enqueues a SendCachedTracksTask on the TrackSender executor, so
 * sending does not hold up the timer.
 */
final class ReportTimerTask extends TimerTask {

    final AdsFramework framework;

    ReportTimerTask(AdsFramework framework) {
        this.framework = framework;
    }

    @Override
    public void run() {
        TrackSender sender = TrackSender.getInstance();
        sender.executor.execute(new SendCachedTracksTask(sender));
    }
}
