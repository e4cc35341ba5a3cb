/*
 * Turns each LogRecord into one line of text, chosen by level in format: trace levels give a DEBUG
 * line naming the source, levels from FINE to SEVERE give a labelled line, ALARM gives an ALARM
 * line, and any other level gives a bare message. Head and tail lines frame the output with the
 * module name and the current time unless setNoHeadAndTail was called. Each line starts with the
 * current time, formatted in the given locale, or in the sv_SE locale when none is given.
 */
package com.milador.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * <p>	Implements the <code>java.util.logging.Formatter</code> interface.</p>
 * @see com.milador.util.LogHandler
 * @see java.util.logging.Formatter
 */
public class DefaultLogFormatter extends Formatter 
{
	private final        DateFormat dateformat;
	private final        String     module;
	/**
	 * When true, trace lines carry the name of the thread that calls format.
	 */
	private              boolean    traceThreads;
	private				 boolean 	noHeadAndTail = false;
	
	public DefaultLogFormatter(String module, boolean traceThreads, Locale locale) {
		this.dateformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
		this.module  = module;
		this.traceThreads = traceThreads;
	}
	
	public DefaultLogFormatter( String module, boolean traceThreads ) {
		this(module, traceThreads, new Locale("sv", "SE"));
	}
		
	/**
	 * LogHandler calls this before passing the formatter to its handler, so the head and tail are
	 * empty from the first request.
	 */
	protected void setNoHeadAndTail() {
		noHeadAndTail = true;
	}
	
	private final static String CR = System.getProperty("line.separator");
	
	private final String getTimeString() {
		return dateformat.format(new Date());
	}
	
	public String getHead(Handler h) {
		if (noHeadAndTail)
			return "";
		StringBuffer out = new StringBuffer();
		out.append( module );
		out.append( ": " ).append("log started ");
		out.append( getTimeString() );
		out.append( CR );
		return out.toString();
	}
	
	public String getTail(Handler h) {
		if (noHeadAndTail)
			return "";
		StringBuffer out = new StringBuffer();
		out.append( module );
		out.append( ": " ).append( "log stopped " );
		out.append( getTimeString() );
		out.append( CR );
		return out.toString();
	}
	
	private final String formatLog( String name, int logLevel, String message) {
		StringBuffer out = new StringBuffer();
		out.append( getTimeString() );
		out.append( " " );
		// Level.INFO maps to 2 and so prints as WARN. A custom level in the log range with no
		// mapping gets 255 and prints as ?????.
		out.append( getLogLevelLabel(logLevel) );
		out.append( " " );
		out.append( message );
		out.append( CR );
		return out.toString();
	}

	private final String formatAlarm( String objectName, String message) {
		StringBuffer out = new StringBuffer();
		out.append( getTimeString() );
		out.append( " ALARM " );
		out.append( message );
		out.append( CR );
		return out.toString();
	}
	
	private final String formatTrace( String moduleName, Object o, String message, Thread thread ) {
		StringBuffer out = new StringBuffer();
		out.append( getTimeString() );
		out.append( " DEBUG ");
		out.append( "(");
		// In format the source is the record's source class name, a String, so a record without
		// one prints as unknown source.
		if (o == null)
			out.append("unknown source");
		else if (o instanceof Class)
			out.append(((Class) o).getName());
		else if (o instanceof String)
			out.append((String) o);
		else
			out.append(o.getClass().getName());
		out.append(") ");
		// Thread is null when traceThreads is false, so the bracketed name is left out.
		if (thread != null) {
			out.append( "["  );
			out.append( thread.getName() );
			out.append( "] " );
		}
		out.append( message );
		out.append( CR );
		return out.toString();
	}
	
	private final String getLogLevelLabel(int logLevel) {
		int i;
		// Any index outside 0 to 5 falls back to the last label. For example, NONE (255) or -1
		// both print as ?????.
		if ((logLevel >= logLevelLabels.length) || (logLevel < 0))
			// Ensure that a wrong loglevel don't produce an exception
			// in the logging routine..
			i = logLevelLabels.length - 1;
		else
			i = logLevel;
	    return logLevelLabels[i];
	}
	
	/**
	 * Indexed by the Milador level 0 to 4 and padded to five characters so columns line up. The last
	 * entry catches any other index, so NONE (255) prints as ?????.
	 */
	private final static String[] logLevelLabels =  {"ALL  ", "INFO ", "WARN ", "ERROR", "CRIT ", "?????" };

	/**
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	public String format(LogRecord record) {
		Level level = record.getLevel();
		String objectName = record.getLoggerName();
		// Order matters here. Trace covers values up to 400 and log covers 500 to 1000. ALARM
		// (1001) reaches the third test, while values such as 450 or OFF fall through to the last
		// branch.
		if (CustomLogLevels.isTraceLevel(level))	{
			// This is a trace
			Thread t = traceThreads ? Thread.currentThread() : null;
			return formatTrace( objectName, record.getSourceClassName(), record.getMessage(), t);
		} else if (CustomLogLevels.isLogLevel(level)) {
			// This is a log record
			return formatLog(objectName, CustomLogLevels.java2Milador(level), record.getMessage());
        } else if (CustomLogLevels.isAlarmLevel(level)) {
        	return formatAlarm(objectName, record.getMessage());
		} else {
			// This branch adds no timestamp and no line separator.
			return new StringBuffer().append( "Unkown log level: ").append(record.getMessage()).toString();
        }
	}	

}
