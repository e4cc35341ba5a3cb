package com.milador.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * <p>	The <code>LogHandler</code> is the upper interface to the JAVA
 * 	logging system. Used by the <code>Logger</code> class.</p>
 * @see com.milador.util.Logger
 */
public class LogHandler extends Handler implements Filter {
	
	
	// The handler here is shared between several
	// LogHandlers, each one of them with the same
	// parent.
	private Handler handler;
	/**
	 * One-element array, so every share holds the same counter by reference; changes to it lock
	 * the shared handler.
	 */
	private int shareCount[];
	private String moduleName;
	private final Vector includedTracePaths = new Vector();
	private final Vector excludedTracePaths = new Vector();
	private String type;
	private String target;
	private Level originalLevel;
	private Locale logLocale;

	public LogHandler(String moduleName, String type, String target, Locale logLocale, boolean noHeadAndTail, int loglevel, Handler handler) {
		
		this.moduleName = moduleName;
		this.type 		= type;
		this.target 	= target;
		this.logLocale	= logLocale;
		this.handler 	= handler;
		// The inner handler's filter stays this first LogHandler. Copies made by share() do not
		// replace it.
		this.handler.setFilter(this);
		// FINER (400) on the inner handler lets trace records reach the filter; anything below 400
		// is dropped there.
		this.handler.setLevel(CustomLogLevels.FINER);
		
		this.originalLevel = CustomLogLevels.milador2Java(loglevel);
		this.setLevel(originalLevel);
		DefaultLogFormatter formatter = new DefaultLogFormatter(moduleName, false, logLocale);
		if (noHeadAndTail)
			formatter.setNoHeadAndTail();
		
		this.handler.setFormatter(formatter);
		
		try {
			getSharedHandler().setEncoding("UTF-8");
		} catch (Exception e) {
			// Ignore
		}
		this.shareCount = new int [] {0};
		synchronized (handler) {
			this.shareCount[0]++;
		}
	}
	
	/**
	 * The copy shares the handler and counter but gets its own path lists. Its original level is
	 * the source's current level, which is FINER while the source has trace paths.
	 */
	private LogHandler(LogHandler shareFrom) {
		
		this.moduleName = shareFrom.getModuleName();
		this.type 		= shareFrom.getType();
		this.target 	= shareFrom.getTarget();
		this.logLocale	= shareFrom.getLogLocale();
		this.handler 	= shareFrom.getSharedHandler();
		this.shareCount = shareFrom.getShareCount();
		this.includedTracePaths.addAll(shareFrom.getInclTracePaths());
		this.excludedTracePaths.addAll(shareFrom.getExclTracePaths());
		this.setLevel(shareFrom.getLevel());
		
		synchronized (handler) {
			this.shareCount[0]++;
		}
	}
	
	public String getType() {
		return type;
	}
	
	public String getTarget() {
		return target;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Handler getSharedHandler() {
		return handler;
	}
	
	public int [] getShareCount() {
		return shareCount;
	}
	
	/**
	 * Only the close that brings the count to zero closes the shared handler.
	 */
	public void close () throws SecurityException {
		synchronized (handler) {
			this.shareCount[0]--;
			if (this.shareCount[0] == 0)
				handler.close();
		}
	}
	
	public void flush () {
		synchronized (handler) {
			handler.flush();
		}
	}
	
	public void publish(LogRecord record) {
		synchronized (handler) {
			handler.publish(record);		
		}
		
	}
	
	public LogHandler share() {
		return new LogHandler(this);
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("LogHandler - share (");
		out.append(shareCount[0]);
		out.append(") ");
		out.append("of object '");
		out.append(getSharedHandler().toString());
		out.append("'");
		return out.toString();
	}
	
	public boolean isLoggable(LogRecord record) {
		if (!super.isLoggable(record))
			return false;
		// ALARM records are never written by this handler.
		if (record.getLevel().intValue() == CustomLogLevels.ALARM.intValue())
			return false;
		// Only exactly FINER is path-filtered, and an excluded match wins over an included one.
		if (record.getLevel().intValue() == CustomLogLevels.FINER.intValue())
			// Trace level!
			return subSetOfIncluded(record.getSourceClassName()) && !subSetOfExcluded(record.getSourceClassName());
		else
			// All other levels can be filterd with the normal level settings
			return true;
	}
	
	/**
	 * Sets the level and remembers it as the original level.
	 */
	public void setLevel(Level newLevel) throws SecurityException {
		// Saves the level in this object so we can reuse it again 
		this.originalLevel = newLevel;
		// Sets the logging on this object to the specified value
		super.setLevel(newLevel);
	}


	/**
	 * @return true if the shortPath is covered by the
	 * longPath pattern...
	 */
	private static final boolean isSubSet(String shortPath, String longPath) {
		// longPath is the pattern. A trailing * matches any rest: com.milador.* compares the first 12
		// characters, com.milador. So com.milador.util.Log matches, but com.milador itself does not.
		if (longPath.equals(shortPath))
			return true;
		// A pattern longer than the path never matches, even *, so * against an empty path fails.
		if (longPath.length() > shortPath.length())
			return false;
		if (longPath.equals("*"))
			return true;
		if (longPath.endsWith("*")) {
			if (longPath.substring(0, longPath.length() - 1).equals(shortPath.substring(0, longPath.length() - 1)))
				return true;
		}
		return false;
	}
	
	private static final boolean subSetOfAny(String path, Vector paths) {
		synchronized (paths) {
			for (int i = 0; i < paths.size(); i++) {
				if (isSubSet(path, (String) paths.elementAt(i)))
					return true;
			}
		}
		return false;
	}
	
	private final boolean subSetOfIncluded(String path) {
		return subSetOfAny(path, includedTracePaths);
	}			

	private final boolean subSetOfExcluded(String path) {
		return subSetOfAny(path, excludedTracePaths);
	}			

	public final void addTracePath(String paths) {
		// Makes the logger be able to log Level.FINER (=400)
		super.setLevel(CustomLogLevels.FINER);
		StringTokenizer tokens = new StringTokenizer(paths, ";");
		while (tokens.hasMoreTokens()) {
			String path = tokens.nextToken();
			// Optimizing code, this will show which excluded paths that
			// can be removed...
			Iterator iter = excludedTracePaths.iterator();
			// A path not yet covered replaces the included patterns it covers; an already covered
			// path instead drops the exclusions it covers.
			if (!subSetOfIncluded(path)) {
				Iterator itInc = includedTracePaths.iterator();
				while (itInc.hasNext()) {
					// Remove excessive entries from the inluded trace paths
					if (isSubSet((String) itInc.next(), path))
						itInc.remove();
				}
				// only add path to include if it is *not* 
				// already covered by any included paths
				includedTracePaths.add(path);
			} else {
				// Remove excessive entries from the excluded trace paths
				while (iter.hasNext()) {
					if (isSubSet((String) iter.next(), path))
						iter.remove();
				}
			}
		}
	}

	public final void removeTracePath(String paths) {
		StringTokenizer tokens = new StringTokenizer(paths, ";");
		while (tokens.hasMoreTokens()) {
			String path = tokens.nextToken();
			if (includedTracePaths.contains(path)) {
				// Removes this specific path from the
				// included paths
				includedTracePaths.remove(path);
				// Optimizing code, this will show which excluded paths that
				// can be removed...
				Iterator iter = excludedTracePaths.iterator();
				while (iter.hasNext()) {
					// Remove excessive entries
					if (isSubSet((String) iter.next(), path))
						iter.remove();
				}				
				continue;
			}
			// Paths outside every included pattern are ignored, so exclusions only exist inside an
			// inclusion.
			if (subSetOfIncluded(path) && !subSetOfExcluded(path)) {
				// Only add excluded paths _within_ included
				excludedTracePaths.add(path);
			}
		}
		if (includedTracePaths.size() == 0) {
			// Note that this will accept any future
			// trace requests whatever the level they
			// are if the original level was FINER!
			// The check of level will be made in
			// isLoggable for each request.
			super.setLevel(originalLevel);
		}
	}
	
	private String flatten(Vector vec) {
		StringBuffer out = new StringBuffer();
		Iterator iter = vec.iterator();
		while (iter.hasNext()) {
			// Joined with the same ; that addTracePath and removeTracePath split on. An empty list
			// gives an empty string.
			if (out.length() > 0)
				out.append(";");
			out.append(iter.next().toString());
		}
		return out.toString();
	}
	
	public String getIncludedTracePaths() {
		return flatten(includedTracePaths);
	}

	public String getExcludedTracePaths() {
		return flatten(excludedTracePaths);
	}
	
	/**
	 * Returns the live Vector, not a copy.
	 */
	Vector getInclTracePaths() {
		return includedTracePaths;
	}
	
	Vector getExclTracePaths() {
		return excludedTracePaths;
	}

	Locale getLogLocale() {
		return this.logLocale;
	}
	
	public void traceThreads(boolean b) {
		// Replaces the formatter on the shared handler, so every share is affected, and the new
		// formatter writes head and tail again.
		handler.setFormatter(new DefaultLogFormatter(moduleName, b, getLogLocale()));
	}
	
	
}
