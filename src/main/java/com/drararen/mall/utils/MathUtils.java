/*
 * Parses numbers with zero as the fallback and computes a rounded discount percentage.
 */
package com.drararen.mall.utils;

public class MathUtils {

	/**
	 * Null, blank or unparseable input gives 0, and " 12" also gives 0 because only the check
	 * trims.
	 */
	public static long getParsedValue(String value) {
		long parsedValue = 0L;
		try {
			if (value != null && value.trim().length() > 0) {
				parsedValue = Long.parseLong(value);
			}
		} catch (Exception e) {

		}
		return parsedValue;
	}

	public static Double getParsedValue(int value) {
		Double parsedValue = (double) 0;
		if (value > 0) {
			try {
				parsedValue = Double.parseDouble(String.valueOf(value));
			} catch (Exception e) {

			}
		}
		return parsedValue;
	}

	/**
	 * Rounds to the nearest percent: mrp 300 and deal 199 give 101*100/300 = 33.67, returned as
	 * 34.
	 */
	public static int getDiscount(int mrp, int dealPrice) {
		double discount = 0;
		int diff = mrp - dealPrice;
		double discount1 = diff * 100.0 / mrp;
		discount = (int) Math.round(discount1);
		return (int) discount;
	}

}
