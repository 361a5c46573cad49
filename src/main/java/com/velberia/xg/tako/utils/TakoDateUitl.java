/*
 * Gives the current time in the device's time zone as fourteen digits, from year to second.
 */
package com.velberia.xg.tako.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakoDateUitl {
	/**
	 * The request timestamp, yyyyMMddHHmmss.
	 */
	public static String getCurrentDateNumber() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
