package xyz.synovan;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpDNS's reporting: events go through the data tracker on the report pool. Reporting is on
 * until reportEnabled is cleared; nothing is sent while tracker is null, that is, until
 * DataTracker.getInstance builds the tracker.
 */
final class ReportManager {
    private static ReportManager instance;

    boolean reportEnabled = true;
    DataTracker tracker;
    final ReportThreadPool threadPool = new ReportThreadPool();

    private ReportManager() {
    }

    static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Sends one uncaught-exception report: the tracker's common parameters with the given ones.
     * Without the UT SDK the tracker cannot send, and the report is dropped with a log line.
     */
    static final class UncaughtExceptionReportTask implements Runnable {
        private final ReportManager manager;
        private final Map<String, String> params;

        UncaughtExceptionReportTask(ReportManager manager, Map<String, String> params) {
            this.manager = manager;
            this.params = params;
        }

        @Override
        public final void run() {
            DataTracker tracker = manager.tracker;
            if (tracker == null || !tracker.trackerConfig.utExists) {
                Log.e("HttpDns:ReportManager", "report uncaught exception failed due to ut not exists");
                return;
            }
            Map<String, String> event = new HashMap<>(tracker.trackerConfig.preParams);
            event.putAll(params);
            Log.i("HttpDns:ReportManager", "report uncaught exception: " + event);
        }
    }
}
