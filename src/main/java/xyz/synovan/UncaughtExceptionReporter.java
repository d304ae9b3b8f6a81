/*
 * Logs each uncaught exception with its thread name, submits its message as a report when a report
 * manager exists and allows it, then prints the stack trace.
 */
package xyz.synovan;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class UncaughtExceptionReporter implements
		Thread.UncaughtExceptionHandler
{

	@Override
	public final void uncaughtException(Thread t, Throwable e)
	{
		try {
			StringBuilder append = new StringBuilder()
					.append("Catch an uncaught exception, ").append(t.getName())
					.append(", error message: ").append(e.getMessage());
			String sb = append.toString();
			Log.e("HttpDnsSDK", sb);
			ReportManager tracker = ReportManager.getInstance();
			if (tracker != null) {
				String exceptionMsg = e.getMessage();
				String str;
				// Checks run in order: reporting disabled, no tracker, then an empty message; each
				// case logs why nothing is sent.
				if (!tracker.reportEnabled) {
					str = "report is disabled";
					Log.e("HttpDns:ReportManager", str);
				} else if (tracker.tracker == null) {
					str = "report uncaught exception failed due to tacker is null";
					Log.e("HttpDns:ReportManager", str);
				} else if (!TextUtils.isEmpty(exceptionMsg)) {
					Map<String, String> msgMap = new HashMap<>();
					msgMap.put("exception", exceptionMsg);
					// The report runs on the pool under the key "exception", so the handler
					// returns without waiting for it.
					tracker.threadPool.getExecutor().submit(
							new ReportManager.UncaughtExceptionReportTask(tracker, msgMap));
				} else {
					str = "report uncaught exception failed due to exception msg is null";
					Log.e("HttpDns:ReportManager", str);
				}
			}
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
