/*
 * Logging facade whose messages are all discarded; the two-argument form passes the error level.
 */
package com.renreria.bamboopaperforsamsung;

public class Logger {
	
	public static String errorLevel = "ERR"; 
	public static String warnLevel = "WARN"; 
	public static String infoLevel = "INFO"; 
	
	public static void log(Class context, String message) {
		log(context, errorLevel, message);
	}
	
	// Logging is disabled; messages are discarded.
	public static void log(Class context, String logLevel, String message) {
	}
}
