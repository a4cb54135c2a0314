/*
 * Sends a crash report collected by ACRA to a remote endpoint through the app's Report service.
 * send joins the in-memory log buffer into one pipe-separated string. It packs that string with
 * the report's id, stack trace, OS version and device model, plus the configured app version, into
 * form pairs and hands them to Report.reportException. The outcome only shows up as debug log
 * lines written by the listener.
 */
package com.galvanor.log;

import com.galvanor.service.Report;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.ReportResult;
import com.galvanor.service.data.Result;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoteExceptionReporter implements ReportSender {
	
	private static final String TAG = "RemoteExceptionReporter";
	
	/**
	 * Supplies the app version for the post data and is passed on to the Report that performs the
	 * upload.
	 */
	private SearchConfig mSearchConfig;
	
	public RemoteExceptionReporter(SearchConfig config) {
		mSearchConfig = config;
	}

	public void send(CrashReportData report) throws ReportSenderException {
		// Generate the log
		StringBuffer logCat = new StringBuffer();
		// Every buffered line is followed by a pipe, so a buffer of "a" and "b" becomes "a|b|",
		// and an empty buffer gives an empty string.
		LinkedList<String> log = WPLog.GetBuffer();
		for(String s : log) {
			logCat.append(s);
			logCat.append("|");
		}
		
		List<NameValuePair> postData = new ArrayList<NameValuePair>(6);
		postData.add(new BasicNameValuePair("report_id", report.getProperty(ReportField.REPORT_ID)));
		postData.add(new BasicNameValuePair("stack", report.getProperty(ReportField.STACK_TRACE)));
		postData.add(new BasicNameValuePair("os_version", report.getProperty(ReportField.ANDROID_VERSION)));
		postData.add(new BasicNameValuePair("device_model", report.getProperty(ReportField.PHONE_MODEL)));
		postData.add(new BasicNameValuePair("app_ver", mSearchConfig.appVersion));
		// The message field is always sent empty; all the crash detail travels in the stack and
		// log fields.
		postData.add(new BasicNameValuePair("message", ""));
		postData.add(new BasicNameValuePair("log", logCat.toString()));
		Report r = new Report(mSearchConfig);
		// Each callback only logs; a refinement response is ignored, so neither success nor
		// failure changes any state.
		r.reportException(new SearchListener<ReportResult>() {

			public void searchSucceeded(ArrayList<ReportResult> results) {
				WPLog.d(TAG, "Exception report complete.");
			}

			public void searchRequiresRefinement(
					ArrayList<Result> refinementSuggestions, int httpStatusCode) {
			}

			public void searchFailed(int errorMessage, Exception exception) {
				WPLog.d(TAG, "Exception report failed: " + exception.toString() + " Error code:" + errorMessage);
			}
			
		}, postData);
		
	}

}
