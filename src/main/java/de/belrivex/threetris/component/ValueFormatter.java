/*
 * Static helpers that turn numbers into short display strings (durations, day-hour-minute spans,
 * abbreviated amounts). fromJson parses JSON text through one shared JsonReader.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ValueFormatter {

	protected static JsonReader reader = new JsonReader();
	protected static NumberFormat formatter = new DecimalFormat("#0.0");
	
	/**
	 * Drops the fraction and omits zero parts: 125.7 gives "2m 5s " with a trailing space, and
	 * anything under 1 gives "0s". A null argument throws.
	 */
	public static String formatTime(Float time) {
		int totalSeconds = time.intValue();
		
		int sec = totalSeconds % 60;
		int min = totalSeconds / 60;
		
		String ret = "";
		if(min > 0) {
			ret += min + "m ";
		}
		if(sec > 0) {
			ret += sec + "s ";
		}
		if("".equals(ret))
			ret = "0s";

		return ret;	
	}
	
	
	/**
	 * 90061000 ms gives 90061 s, split into 1 day, 1 hour, 1 minute and 1 second, shown as "1d1h
	 * 1m 1s " with no space after the day.
	 */
	public static String formatTimestamp(long millis) {
		long sec = millis / 1000;
		int totalMinutes = (int) (sec / 60);
		int seconds = (int) (sec % 60);
		
		int totalHours = totalMinutes / 60;
		int min = totalMinutes % 60;
		
		int day = totalHours / 24;
		int hours = totalHours % 24;
		
		String ret = "";
		
		if(day > 0)
			ret += day + "d";
		
		if(hours > 0)
			ret += hours + "h ";
		
		if(min > 0)
			ret += min + "m ";
		
		if(seconds > 0)
			ret += seconds + "s ";
		if("".equals(ret))
			ret = "0s";

		return ret;	
	}
	
	/**
	 * Thresholds are strict, so 1000 stays "1000". A one-digit quotient gets one decimal: 1500
	 * gives "1k", which has length 2, so it becomes "1.5k", while 25000 gives "25k". The decimal
	 * separator follows the default locale.
	 */
	public static String formatAmount(Integer amt) {
		String formatted = "";
		
		if(amt > 1000000000) {
			formatted = amt / 1000000000 + "b";
			if(formatted.length() == 2){
				formatted = formatter.format(amt/1e9f) + "b";
			}
			return formatted;
		}
		else if(amt > 1000000) {
			formatted = amt / 1000000 + "m";
			if(formatted.length() == 2){
				formatted = formatter.format(amt/1e6f) + "m";
			}
			return formatted;			
		}
		else if(amt > 1000) {
			formatted = amt / 1000 + "k";
			if(formatted.length() == 2){
				formatted = formatter.format(amt/1e3f) + "k";
			}
			return formatted;
		}			
		else return amt.toString();
	}
	
	public static JsonValue fromJson(String aJson) {
		return reader.parse(aJson);
	}
}
