package com.zalribex.ez.connection;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EzJsonFactory {
	private static final String TAG = "JsonFactory";
	
	/**
	 * converts and returns a string array value-pair split with this format: 
	 * "key=value", "key2=value2" to a JSONObject with the given key-values.
	 */
	public JSONObject createJsonObject(String[] objectArray) {
		int valueCount = objectArray.length;
		JSONObject jObject = new JSONObject();
		// Entries are split at every "=", so "key=a=b" stores "a" and drops the rest. A repeated
		// key overwrites the earlier value.
		for (int i = 0; i < valueCount; i++) {
			// keep trailing empty values so "key=" yields an empty value
			String[] valueSplit = objectArray[i].split("=", -1);

			if (valueSplit[1] == null) {
				EzLog.p(TAG, "OMFG ITS NULL!");
			}

			try {
				// Both branches store the text after the first "=", so "key=" becomes an empty
				// string, not null.
				if (!valueSplit[1].equals(""))
					jObject.put(valueSplit[0], valueSplit[1]);
				else
					jObject.put(valueSplit[0], "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		EzLog.d(TAG, "JSONObject created looks like: " + jObject.toString());
		return jObject;
	}
}
