package com.milador.util;

import java.util.logging.Level;

/**
 * <p>	A specialized custom log level.</p>
 * @see com.milador.util.Logger
 * @see com.milador.util.Log
 */
public class CustomLogLevels extends Level {

	/* 	A new log level for alarms, one step above Level.SEVERE (=1000)
		@see Level.SEVERE
	*/
	public static final Level ALARM = new CustomLogLevels("ALARM", Level.SEVERE.intValue() + 1);
	
	public CustomLogLevels(String name, int value) {
		super(name, value);
	}
	
	/**
	 * @return The mapped Milador log level (0-4), or 255 for an unmapped level.
	 */
	public static final int java2Milador(Level javaLevel) {
		// Matching is by intValue, so any level equal in value maps the same way. FINE and CONFIG
		// give 1, INFO 2, WARNING 3 and SEVERE 4; ALARM (1001) falls to the default.
		if (javaLevel.intValue() == ALL.intValue())
			return Log.LogLevel.ALL;
		else if (javaLevel.intValue() == FINE.intValue() || javaLevel.intValue() == CONFIG.intValue())
			// 500 and 700
			return Log.LogLevel.INFORMATION;
		else if (javaLevel.intValue() == INFO.intValue())
			// 800
			return Log.LogLevel.WARNING;
		else if (javaLevel.intValue() == WARNING.intValue())
			// 900
			return Log.LogLevel.ERROR;
		else if (javaLevel.intValue() == SEVERE.intValue())
			// 1000
			return Log.LogLevel.FATAL;
		else {
			// With assertions disabled, an unmapped level returns NONE (255).
			assert false : "Unknown mapping";
			return Log.LogLevel.NONE;
		}
	}

	/**
	 * Inverse of java2Milador for 0 to 4; any other value, NONE included, gives OFF.
	 */
	public static final Level milador2Java(int logLevel) {
		switch (logLevel) {
			case Log.LogLevel.ALL:
				return Level.ALL;
			case Log.LogLevel.INFORMATION:
				return Level.FINE;
			case Log.LogLevel.WARNING:
				return Level.INFO;
			case Log.LogLevel.ERROR:
				return Level.WARNING;
			case Log.LogLevel.FATAL:
				return Level.SEVERE;
			default:
			{
				assert false : "Unknown mapping";
				return Level.OFF;	
			}
 		}	
	}
	
	/**
	 * @return <code>true</code> if the <code>level</code> is a trace level, otherwise
	 * <code>false.</code>
	 */
	public static final boolean isTraceLevel(Level level) {
		// FINER is 400, so FINER, FINEST and ALL count as trace.
		return level.intValue() <= FINER.intValue();
	}

	/**
	 * @return <code>true</code> if the <code>level</code> is a alarm level, otherwise
	 * <code>false.</code>
	 */
	public static final boolean isAlarmLevel(Level level) {
		return level.intValue() == ALARM.intValue();
	}

	/**
	 * @return <code>true</code> if the <code>level</code> is a log (not trace!) level, otherwise
	 * <code>false.</code>
	 */
	public static final boolean isLogLevel(Level level) {
		return (level.intValue() >= FINE.intValue()) && (level.intValue() <= SEVERE.intValue());
	}
	
}
