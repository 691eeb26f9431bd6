/*
 * Text helpers: reading a stream into one string, turning a string map into name-value pairs or a
 * JSON object, joining response error messages, and building styled text where a label, pincode or
 * search result gets its own colour or weight through spans, combined with TextUtils.concat.
 */
package com.drararen.mall.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.drararen.mall.R;
import com.drararen.mall.entities.ResponseError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

	/**
	 * Reads line by line through an 8096-char buffer in the platform default charset and joins
	 * lines with no separator, so "a\nb" becomes "ab"; an IOException mid-read ends the loop and
	 * returns what was read so far, and the finally block closes the reader and the stream it
	 * wraps.
	 */
	public static String makeString(final InputStream payload) {
		StringBuilder result = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(payload),
				8096);
		boolean eos = false;
		try {
			while (!eos) {
				String line;
				try {
					line = br.readLine();
					if (line == null)
						eos = true;
					else
						result.append(line);
				} catch (IOException e) {
					eos = true;
				}
			}
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	public static List<NameValuePair> convertMapToListOfNameValuePairs(
			Map<String, String> httpPayload) {
		List<NameValuePair> list = new ArrayList<>();
		// Pairs come out in the map's own iteration order.
		for (Map.Entry<String, String> entry : httpPayload.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public static JSONObject getJsonObject(Map<String, String> stringStringMap)
			throws JSONException {
		List<NameValuePair> httpPayloadList = StringUtils
				.convertMapToListOfNameValuePairs(stringStringMap);
		JSONObject object = new JSONObject();
		for (NameValuePair pair : httpPayloadList) {
			// With org.json, putting a null value removes the key, so map entries with null values
			// are left out of the object.
			object.put(pair.getName(), pair.getValue());
		}
		return object;
	}

	public static CharSequence decorateDeliveryMessage(Activity context,
			String originalMessage, String pincode) {
		Spanned spanned = new SpannableStringBuilder(originalMessage);
		// Only the first occurrence of the pincode is made bold.
		if (originalMessage.contains(pincode)) {
			decoratePincode(originalMessage, pincode, spanned);
		}
		return spanned;
	}

	public static CharSequence decorateCartItemText(Activity context,
			String labelText, String valueText) {
		Spanned spanned = new SpannableStringBuilder(labelText);
		final int startIndex = 0;
		final int endIndex = startIndex + labelText.length();
		ForegroundColorSpan labelSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.pdp_details_group_text_color));
		((Spannable) spanned).setSpan(labelSpan, startIndex, endIndex,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Only the label carries the colour span; valueText is appended as it is, and concat keeps
		// the label's span.
		return TextUtils.concat(spanned, valueText);

	}

	private static void decoratePincode(String originalMessage,
			String pincode, Spanned spanned) {
		int startIndex = originalMessage.indexOf(pincode);
		int endIndex = startIndex + pincode.length();
		StyleSpan pincodeBoldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		((Spannable) spanned).setSpan(pincodeBoldSpan, startIndex, endIndex,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	public static String removeUnderscore(String value) {
		// Null and empty both yield an empty string; otherwise every underscore is dropped, e.g.
		// "IN_STOCK" becomes "INSTOCK".
		return value == null || value.length() == 0 ? "" : value.replace("_",
				"");
	}

	public static String getErrorMessage(List<ResponseError> responseErrors) {

		String errorMsg = "";

		// Puts ", " between entries but not after the last: three errors a, b, c give "a, b, c",
		// and an empty list gives "".
		for (int i = 0; i < responseErrors.size(); i++) {
			if (i != responseErrors.size() - 1) {
				errorMsg += responseErrors.get(i).getErrorMessage() + ", ";
			} else {
				errorMsg += responseErrors.get(i).getErrorMessage();
			}
		}
		return errorMsg;
	}

	public static CharSequence decorateSearchErrorResult(Activity context,
			String message, String result) {
		Spannable messageSpan = new SpannableString(message);
		Spannable resultSpan = new SpannableString(result);

		ForegroundColorSpan greyColorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.gray));
		StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

		messageSpan.setSpan(greyColorSpan, 0, message.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The result gets bold plus black colour, the message only grey.
		resultSpan.setSpan(boldSpan, 0, result.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		resultSpan.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.black)), 0, result.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return TextUtils.concat(messageSpan, resultSpan);

	}
}
