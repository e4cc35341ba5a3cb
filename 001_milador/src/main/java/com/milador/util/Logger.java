package com.milador.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Logger {

    /**
     * Name of the JVM "global" logger, made unique per class loader.
     */
    private static final String GLOBAL_LOGGER = "JVM_GLOBAL_" +
			                           Logger.class.getClassLoader().hashCode();
    /**
     * The module name of the global logger.
     */
    private static final String GLOBAL_MODULE = "JVM";

    /**
     * The name of this logger instance
     */
    private String module;

    /**
     * The java.util.logging.Logger object maintained by this object.
     */
    private java.util.logging.Logger logger;

    /**
     * Flag to indicate if the current stage of this logger's tracing process 
     * is on or off.
     */
    private boolean traceOn = false;

    /**
     * A default handler that receives log messages for this logger.
     */
    private LogHandler defaultHandler;
    
    /**
     * Constructs a new Logger object with the supplied name.
     *
     * @param module the name of the new logger
     */
    Logger(String module) {
        this.module = module;
        if (this.module == null) {
            // A null module name falls back to GLOBAL_LOGGER. That name includes the class loader's
            // hash code, so each class loader gets its own JVM logger.
            this.module = GLOBAL_LOGGER;
        }
        logger = java.util.logging.Logger.getLogger(this.module);

        // Without this, records would also reach the root logger's handlers and could be printed
        // twice.
        logger.setUseParentHandlers(false);
        // Records below FINER are dropped here, before any handler sees them. That lets the FINER
        // trace records through, but level 0 (Level.ALL) never gets through.
        logger.setLevel(Level.FINER);
        // The constructor installs this default stderr handler, and it stays attached until
        // another handler is attached.
        defaultHandler = new StdErrLogObserver(GLOBAL_MODULE, Log.LogLevel.WARNING, true);
        attachLogObserver(defaultHandler);
    }

    /**
     * General method for a basic information log message.
     *
     * @param message the message to be logged.
     */
    public final void logInformation(String message) {
        log(Log.LogLevel.INFORMATION, message);
    }

    /**
     * General method for a basic warning log message.
     *
     * @param message the message to be logged.
     */
    public final void logWarning(String message) {
        log(Log.LogLevel.WARNING, message);
    }

    /**
     * General method for a warning log message with an exception.
     *
     * @param message the message to be logged.
     * @param exception the exception object to be logged.
     */
    public final void logWarning(String message, Exception exception) {
        log(Log.LogLevel.WARNING, message, exception);
    }

    /**
     * General method for a basic error message.
     *
     * @param message the message to be logged.
     */
    public final void logError(String message) {
        log(Log.LogLevel.ERROR, message);
    }

    /**
     * General method for a basic error message with an exception.
     *
     * @param message the message to be logged.
     * @param exception the exception object to be logged.
     */
    public final void logError(String message, Exception exception) {
        log(Log.LogLevel.ERROR, message, exception);
    }

    /**
     * General method for a basic fatal message.
     *
     * @param message the message to be logged.
     */
    public final void logFatal(String message) {
        log(Log.LogLevel.FATAL, message);
    }

    /**
     * General method for a basic fatal message with an exception.
     *
     * @param message the message to be logged.
     * @param exception the exception object to be logged.
     */
    public final void logFatal(String message, Exception exception) {
        log(Log.LogLevel.FATAL, message, exception);
    }

    /**
     * This method can be used if one whishes to use verbosity level to
     * distinguish between the severeity of log calls.
     * It should never be used with level OFF(level specified as 255)
     *
     * @param level an int determining the log level to be used.
     * @param message the message to be logged.
     */
    public final void log(int level, String message) {
        // Maps this class's numeric levels onto java.util.logging levels: 1 FINE, 2 INFO, 3
        // WARNING, 4 SEVERE. 255 maps to Level.OFF, which no level threshold filters out.
        switch (level) {
        case Log.LogLevel.ALL :
            logger.log(Level.ALL, message);
            break;
        case Log.LogLevel.INFORMATION :
            logger.log(Level.FINE, message);
            break;
        case Log.LogLevel.WARNING :
            logger.log(Level.INFO, message);
            break;
        case Log.LogLevel.ERROR :
            logger.log(Level.WARNING, message);
            break;
        case Log.LogLevel.FATAL :
            logger.log(Level.SEVERE, message);
            break;
        case Log.LogLevel.NONE :
            this.logger.log(Level.OFF, message);
            break;
        default :
            // Unknown levels log nothing. The assertion only fires when assertions are enabled.
            assert (false) :"Unknown log level";
        }
    }

    /**
     * Method to log an exception occured somewhere.
     * It logs a message for the lovel and logs another message for the level
     * below with the exception formatted.(two messages are always logged)
     *
     * @param level the exception level of the message.
     * @param message the message to be logged
     * @param exception the exception to be logged.
     */
    final void log(int level, String message, Exception exception) {
        StringBuffer messageWithTrace = new StringBuffer();

        // One message in the sent level with a comment about the exception,
        // the exception in the level below
        messageWithTrace.append(message);
        // The first record carries only the message, at the given level. The message must not be
        // null.
        log(
            level,
            message.toString() + " (full stack trace at next level)");
        messageWithTrace.append(" (");
        messageWithTrace.append(exceptionToString(exception));
        messageWithTrace.append(")");
        // The second record adds the stack trace one level lower. For example, logError(m, e)
        // gives WARNING "m (full stack trace at next level)" and then INFO "m (<trace>)".
        // logWarning gives INFO and then FINE.
        log(level - 1, messageWithTrace.toString());
    }

    /**
     * Private method for converting an Exception to a String.
     *
     * @param exception an Exception object.
     * @return the Exception in printStackTrace format as a String.
     */
    private static final String exceptionToString(Exception exception) {

        ByteArrayOutputStream t;
        PrintStream p;
        // A null exception is rendered as the text "null", so the callers always get a string.
        String out = "null";

        if (exception != null) {
            t = new ByteArrayOutputStream();
            p = new PrintStream(t);
            // The stack trace is captured into memory and converted to text with the platform
            // default charset.
            exception.printStackTrace(p);
            out = t.toString();
        }
        return out;
    }

    /**
     * Adds a LogObserver.
     *
     * @param observer the observer that is to be added.
     */
    public final synchronized void attachLogObserver(Handler observer) {
        // Attaching any handler other than the default one removes and closes the default handler,
        // so stderr output stops.
        if (observer != defaultHandler) {
            detachLogObserver(defaultHandler);
        }
        // traceOn is only ever set here, never cleared. It is cleared only by detachLogObserver.
        if (CustomLogLevels.isTraceLevel(observer.getLevel())) {
            traceOn = true;
        }
        // Removing the handler first means attaching it again leaves one copy, not two.
        // removeHandler does nothing if the handler is absent.
        logger.removeHandler(observer);
        logger.addHandler(observer);        
    }

    /**
     * Removes a LogObserver.
     *
     * @param observer the observer that is to be removed.
     */
    public final synchronized void detachLogObserver(Handler observer) {

        // Check if any observer for trace exists. len1 is needed to test
        // if the observer was removed from the list of observers.
        int len1, len2;
        // The count before removal tells whether this observer was actually attached, so only an
        // attached observer gets closed.
        len1 = logger.getHandlers().length;
        logger.removeHandler(observer);
        // traceOn is reset and then recomputed from the remaining handlers below. It stays false
        // when no trace-level handler is left.
        traceOn = false;
        Handler obsList[] = logger.getHandlers();

        len2 = obsList.length;

        if (len1 > len2) {
            try {
                // Failures while closing are ignored, so detaching always completes.
                observer.close();
            } catch (Exception e) {
            }
        }

        // Check to see if any observer for trace remains, and set traceOn
        // accordingly.
        for (int i = 0; i < obsList.length; i++) {
            if (CustomLogLevels.isTraceLevel(obsList[i].getLevel())) {
                traceOn = true;
                break;
            }
        }
    }

    private static final String extractClass(Object classID) {
        String classname;
        if (classID instanceof Class) {
            // A Class gives its name and a String is used as given. Any other object gives the
            // name of its runtime class. A null classID throws NullPointerException.
            classname = ((Class) classID).getName();
        } else if (classID instanceof String) {
            classname = (String) classID;
        } else {
            classname = classID.getClass().getName();
        }
        return classname;
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo an object whose string representation (toString()) is to
     * be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID, Object traceInfo) {

        // Checking the flag first avoids building the message text when no handler wants trace
        // output.
        if (!traceOn) {
            return;
        }
        String traceInfoSt;
        traceInfoSt = (traceInfo == null) ? "null" : traceInfo.toString();
        // Trace records are logged at FINER with the caller's class as the source class and no
        // method name.
        logger.logp(Level.FINER,
                    extractClass(classID),
                    null,
                    traceInfoSt);
    }


    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2) {
        if (!traceOn) {
            return;
        }
	String traceInfoSt1 = (traceInfo1 == null) ?
                              "null" : traceInfo1.toString();
	// The two values are joined with no separator, so ("a", null) gives "anull".
	String traceInfoSt2 = (traceInfo2 == null) ?
                              traceInfoSt1 + "null" :
                              traceInfoSt1 + traceInfo2.toString();
        logger.logp(Level.FINER,
                    extractClass(classID),
                    null,
                    traceInfoSt2);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3) {
	if (!traceOn) {
            return;
        }
	// The values are joined with no separator, the same as in the two-value form.
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3});
        logger.logp(Level.FINER,
                    extractClass(classID),
                    null,
                    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4});
        logger.logp(Level.FINER,
                    extractClass(classID),
                    null,
                    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo6 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5,
			    Object traceInfo6) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5,
							  traceInfo6,});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo6 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo7 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5,
			    Object traceInfo6,
			    Object traceInfo7) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5,
							  traceInfo6,
							  traceInfo7});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo6 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo7 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo8 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5,
			    Object traceInfo6,
			    Object traceInfo7,
			    Object traceInfo8) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5,
							  traceInfo6,
							  traceInfo7,
							  traceInfo8});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo6 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo7 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo8 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo9 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID,
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5,
			    Object traceInfo6,
			    Object traceInfo7,
			    Object traceInfo8,
			    Object traceInfo9) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5,
							  traceInfo6,
							  traceInfo7,
							  traceInfo8,
							  traceInfo9});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo1 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo2 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo3 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo4 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo5 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo6 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo7 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo8 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo9 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     * @param traceInfo10 an object whose string representation (toString()) is
     * to be inserted in the trace message along with the remaining objects
     */
    public final void trace(Object classID, 
			    Object traceInfo1,
			    Object traceInfo2,
			    Object traceInfo3,
			    Object traceInfo4,
			    Object traceInfo5,
			    Object traceInfo6,
			    Object traceInfo7,
			    Object traceInfo8,
			    Object traceInfo9,
			    Object traceInfo10) {
	if (!traceOn) {
            return;
        }
	String traceInfoSt = objectsToString(new Object[]{traceInfo1,
							  traceInfo2,
							  traceInfo3,
							  traceInfo4,
							  traceInfo5,
							  traceInfo6,
							  traceInfo7,
							  traceInfo8,
							  traceInfo9,
							  traceInfo10});
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfoArray an Object array containing the trace information.
     */
    public final void trace(Object classID, Object[] traceInfoArray) {
        if (!traceOn) {
            return;
        }
	// The array is joined element by element, so an empty array gives an empty message.
	String traceInfoSt = objectsToString(traceInfoArray);
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt);
    }

    /**
     * Joins the string form of each element with no separator. Null elements become "null", so
     * {"x=", 5, null} gives "x=5null". A null array throws NullPointerException.
     */
    private static final String objectsToString(Object[] stringArray) {
	StringBuffer sb = new StringBuffer();
	String traceInfoSt;
	for (int i = 0; i < stringArray.length; i++) {
	    traceInfoSt = (stringArray[i] == null) ? 
		"null" : stringArray[i].toString();
	    sb.append(traceInfoSt);
	}
	return sb.toString();
    }

    /**
     * General method for dumping tracemessages.
     *
     * @param classID an object or a string from where the trace is being sent.
     * @param traceInfo a String containing the trace information.
     * @param exception an Exception.
     */
    public final void trace(Object classID,
			    String traceInfo,
			    Exception exception) {
	if (!traceOn) {
            return;
        }
        // The text and the stack trace are joined directly, with no separator in between.
        String traceInfoSt1 = (traceInfo == null) ? "null" : traceInfo;
	String traceInfoSt2 = traceInfoSt1 +
	         exceptionToString(exception);
	logger.logp(Level.FINER,
		    extractClass(classID),
		    null,
		    traceInfoSt2);
    }


    /**
     * Issues an alarm to all alarm receiving handlers.
     *
     * @param id the id of the source of the alarm.
     * @param message a String containing the alarm information.
     */
    public final void issueAlarm(String message, String id) {
        // The id travels as the record's single parameter.
        logger.log(CustomLogLevels.ALARM, message, id);
    }

    /**
     * Issues an alarm to all alarm receiving handlers.
     *
     * @param message a String containing the alarm information.
     */
    public final void issueAlarm(String message) {
        // Without an id, an empty string is passed as the parameter.
        issueAlarm(message, "");
    }

    /**
     * Returns information about the current state of traceing for this logger.
     *
     * @return true if there are handlers listening for tracemessages from this
     * logger.
     */
    public final boolean isTraced(Object classID) {
        // Returns false at once when no trace-level handler is attached, without asking any
        // handler.
        if (!traceOn) {
            return false;
        }
        // The probe record carries only the source class name, so each handler can decide by
        // class. It is never published.
        LogRecord testRecord = new LogRecord(Level.FINER, "");
        testRecord.setSourceClassName(extractClass(classID));
        Handler handlers[] = logger.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            // Returns true as soon as any handler accepts the probe. The logger's own level is not
            // checked.
            if (handlers[i].isLoggable(testRecord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes all handlers from the logger.
     */

    public synchronized void detachAllLogObservers() {
        // The default handler is detached first, so it is closed only once even though it may also
        // appear in the list below.
        detachLogObserver(defaultHandler);
	// This is a copy of the handler list, so detaching handlers inside the loop does not disturb
	// the iteration.
	Handler[] obsList = logger.getHandlers();
	for (int i = 0; i < obsList.length; i++) {
	    detachLogObserver(obsList[i]);
	}

    }

    /**
     * Turns on tracing for all class names on the default handler.
     */

    public void startTrace() {
        // The path is added before attaching, so attachLogObserver sees the handler in its trace
        // state and can set traceOn.
        defaultHandler.addTracePath("*");
        // Attaching the default handler does not detach anything, and an existing copy is replaced
        // rather than duplicated.
        attachLogObserver(defaultHandler);
    }

    /**
     * Turn off tracing.
     */
    public void stopTrace() {
        defaultHandler.removeTracePath("*");
        // This removes and closes the default handler and recomputes traceOn from any other
        // handlers. Afterwards nothing is printed to stderr until it is attached again.
        detachLogObserver(defaultHandler);
    }

    /**
     * @return  All the handlers of the java.util.logging.logger
     */

    public Handler[] getHandlers()
    {
        return logger.getHandlers();
    }
}
