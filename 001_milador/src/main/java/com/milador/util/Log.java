package com.milador.util;

import java.util.HashMap;
import java.util.logging.Handler;

/**
 * <p>	Milador application wide logging facilities via the <code>Log</code> class.</p>
 * @see java.util.logging.Logger
 */
public class Log {

	/**
	 * Cache of named loggers. The HashMap is not synchronized; it is only touched inside
	 * getLogger, which locks on the Log class.
	 */
	private static final HashMap namedLoggers = new HashMap();
	
	/**
	 * Built once at class load. Every static helper below writes through it, never through a named
	 * logger.
	 */
	private static final Logger defaultLogger = new Logger(null);
	
	/**
	 * Same result as getLogger(null).
	 */
	public static synchronized Logger getGlobalLogger() {
		return getLogger(null);
	}
	
	/**
	 * The same name always yields the same Logger. Entries are never removed, so every distinct
	 * name stays cached. Null never enters the map.
	 */
	public static synchronized Logger getLogger(String name) {
		// Named loggers are created on demand and cached by name.
		// The only way to reference the global logger is with parameter
		// null to this function.
		if (name == null) {
			// This is the root..
			return defaultLogger;
		} else {
			Logger ret = (Logger) namedLoggers.get(name);
			if (ret == null) {
				ret = new Logger(name);
				namedLoggers.put(name, ret);
			}
			return ret;
		}
	}
	
	/**
	 * These helpers always write to the default logger, whoever the caller is.
	 */
	public static final void logInformation(String message) {
		defaultLogger.logInformation(message);
	}

	public static final void logWarning(String message) {
		defaultLogger.logWarning(message);
	}

	public static final void logWarning(String message, Exception e) {
		defaultLogger.logWarning(message, e);
	}
	
	public static final void logError(String message) {
		defaultLogger.logError(message);
	}

	public static final void logError(String message, Exception e) {
		defaultLogger.logError(message, e);
	}

	public static final void logFatal(String message) {
		defaultLogger.logFatal(message);
	}

	public static final void logFatal(String message, Exception e) {
		defaultLogger.logFatal(message, e);
	}

	public static final void log(int logLevel, String message) {
		defaultLogger.log(logLevel, message);
	}

	private static final void log(int logLevel, String message, Exception e) {
		defaultLogger.log(logLevel, message, e);
	}

	/**
	 * The fixed-arity forms take up to ten values; more go through the array overload.
	 */
	public static final void trace(Object sourceObjectOrClass, Object out1) {
		defaultLogger.trace(sourceObjectOrClass, out1);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5, Object out6) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5, out6);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5, Object out6, Object out7) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5, out6, out7);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5, Object out6, Object out7, Object out8) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5, out6, out7, out8);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5, Object out6, Object out7, Object out8, Object out9) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5, out6, out7, out8, out9);
	}

	public static final void trace(Object sourceObjectOrClass, Object out1, Object out2, Object out3, Object out4, Object out5, Object out6, Object out7, Object out8, Object out9, Object out10) {
		defaultLogger.trace(sourceObjectOrClass, out1, out2, out3, out4, out5, out6, out7, out8, out9, out10);
	}
	
	public static final void trace(Object sourceObjectOrClass, Object out[]) {
		defaultLogger.trace(sourceObjectOrClass, out);
	}

	public static final void trace(Object sourceObjectOrClass, String message, Exception e) {
		defaultLogger.trace(sourceObjectOrClass, message, e);		
	}
	
	
	/**
	 * These values index the labels in DefaultLogFormatter and are what java2Milador and milador2Java
	 * convert. 0 to 4 map both ways, while NONE (255) maps to OFF and prints as ?????.
	 */
	public interface LogLevel {

		/**
		 * The ALL constant will log all records.
		 */
		public final static int ALL             = 0;			// 0x0000
		
		/**
		 * The INFORMATION constant is for logging higher level cross-component
		 * information. That is, this type of information is interesting for
		 * all components in a system, but the information itself is not an error or a warning.	
		 */
		public final static int INFORMATION     = 1;			// 0x0001

		/**
		 * The WARNING constant is for warnings that should be reported upwards
		 * in the system. A warning is due to unexpected behaviour but may not 
		 * be harmful to normal operations.
		 */
		public final static int WARNING      	= 2;			// 0x0002

		/**
		 * The ERROR constant is for logging errors. An error is an unexpected
		 * fault that really shouldn't be happening at all and can have impact 
		 * on overall system operations.
		 */
		public final static int ERROR      		= 3;			// 0x0003
		
		/**
		 * The FATAL constant is used to log fatal errors that cannot be compensated for.
		 * This can for instance be loss of power, no memory, out of disk space etc.
		 */
		public final static int FATAL	        = 4;			// 0x0004

		/**
		 * The NONE constant does not log any records.
		 */
		public final static int NONE            = 255;			// 0x00FF
	}
	
	/**
	 * Issues a alarm message to the attached log observers.
	 */
	public static final void issueAlarm(String message, String id) {
		defaultLogger.issueAlarm(message, id);		
	}

	/**
	 * Issues a alarm message to the attached log observers.
	 */
	public static final void issueAlarm(String message) {
		defaultLogger.issueAlarm(message);		
	}
	
	/**
	 * 
	 * @param objectOrClass
	 * @return true if the default logger traces the given object or class
	 */
	public static final boolean isTraced(Object objectOrClass) {
		return defaultLogger.isTraced(objectOrClass);		
	}	
	
	/**
	 * Attaches the observer to the default logger.
	 */
	public static final void attachLogObserver(Handler observer) {
		defaultLogger.attachLogObserver(observer);
	}
	
	
	/**
	 * Detaches the observer from the default logger.
	 */
	public static final void detachLogObserver(Handler observer) {
		defaultLogger.detachLogObserver(observer);
	}
	
	/**
	 * Detaches all observers from the default logger.
	 */
	public static final void detachAllLogObservers() {
		defaultLogger.detachAllLogObservers();
	}
	
	/**
	 * Start tracing on the default logger.
	 * @see #trace
	 */
	public static final void startTrace() {
		defaultLogger.startTrace();
	}
	
	/**
	 * Stop tracing on the default logger.
	 */
	public static final void stopTrace() {
		defaultLogger.stopTrace();
	}

	/**
	 * Attaches the given handler to the default logger.
	 */
	public static final void startTrace(Handler out) {
		// Despite the name, this only attaches the handler; it does not call startTrace() on the
		// default logger.
		defaultLogger.attachLogObserver(out);
	}
	
	/**
	 * Detaches the given handler from the default logger.
	 */
	public static final void stopTrace(Handler out) {
		// Only detaches the handler; it does not call stopTrace().
		defaultLogger.detachLogObserver(out);
	}

	/**
	 * 
	 * @return The handlers attached to the default logger.
	 */
	public Handler[] getHandlers() {
		// Unlike the rest of the class this is an instance method, so it needs a Log object, yet
		// the result comes from the shared default logger.
		return defaultLogger.getHandlers();
	}
	

}
