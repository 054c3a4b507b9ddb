/*
 * Turns a report JSON object into a Report. parse reads the label text, the labels array and four
 * count arrays under md_data; parseNum later writes four totals into a Report it is given. Both
 * use org.json opt methods, so a missing key or wrong type never throws here, and an absent or
 * empty array leaves the matching Report field unassigned. One shared instance is reached through
 * getInstance.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportParser extends AbstractParser<Report> {

	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance.
	 */
	private static ReportParser parser = new ReportParser();

	private ReportParser() {
	}

	public static ReportParser getInstance() {
		return parser;
	}

	@Override
	public Report parse(JSONObject obj) throws JSONException {
		Report report = new Report();
		if (obj != null) {
			report.lbl = obj.optString("lbl");
			JSONArray labels = obj.optJSONArray("labels");
			if (labels != null && labels.length() > 0) {
				int size = labels.length();
				report.labels = new String[size];
				for (int i = 0; i < size; i++) {
					report.labels[i] = labels.optString(i);
				}
			}
			JSONObject data = obj.optJSONObject("md_data");
			if (data != null) {
				// Keys map as follows: 1001 to replyCount, 1000 to raiseCount, 1002 to shareCount
				// and 1003 to readCount. For example {"1001":[3,5]} gives replyCount {3,5}, and a
				// non-numeric entry becomes 0 through optInt.
				JSONArray replyArray = data.optJSONArray("1001");
				if (replyArray != null && replyArray.length() > 0) {
					int size = replyArray.length();
					report.replyCount = new int[size];
					for (int i = 0; i < size; i++) {
						report.replyCount[i] = replyArray.optInt(i);
					}
				}

				JSONArray raiseArray = data.optJSONArray("1000");
				if (raiseArray != null && raiseArray.length() > 0) {
					int size = raiseArray.length();
					report.raiseCount = new int[size];
					for (int i = 0; i < size; i++) {
						report.raiseCount[i] = raiseArray.optInt(i);
					}
				}

				JSONArray shareArray = data.optJSONArray("1002");
				if (shareArray != null && shareArray.length() > 0) {
					int size = shareArray.length();
					report.shareCount = new int[size];
					for (int i = 0; i < size; i++) {
						report.shareCount[i] = shareArray.optInt(i);
					}
				}

				JSONArray readArray = data.optJSONArray("1003");
				if (readArray != null && readArray.length() > 0) {
					int size = readArray.length();
					report.readCount = new int[size];
					for (int i = 0; i < size; i++) {
						report.readCount[i] = readArray.optInt(i);
					}
				}
			}

		}
		return report;
	}

	/**
	 * Changes and returns the passed report, so it must be non-null whenever obj is. A null obj
	 * returns it untouched, and the keys match the array keys read in parse.
	 */
	public Report parseNum(Report report, JSONObject obj) throws JSONException {

		if (obj != null) {
			report.replyTotalCount = obj.optInt("1001");
			report.readTotalCount = obj.optInt("1003");
			report.raiseTotalCount = obj.optInt("1000");
			report.shareTotalCount = obj.optInt("1002");
		}
		return report;
	}

}
