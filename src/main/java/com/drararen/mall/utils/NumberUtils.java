package com.drararen.mall.utils;

/**
 * Util to parse the string to number without crash.
 * 
 */
class NumberUtils {

	/**
	 * Method to parse the string value and give the parsed number.
	 */
	public static int parseNumber(String value) {
		int result = 0;
		try {
			// Null or non-numeric text, including text with surrounding spaces, falls back to 0.
			result = Integer.parseInt(value);
		} catch (Exception ex) {
			//Handling for null pointerexception and NumberFormatException
			LogUtil.getInstance().logW("NumberUtils", ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}
}
