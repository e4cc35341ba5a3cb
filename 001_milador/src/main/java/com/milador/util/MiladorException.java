/*
 * An exception base that keeps a public reason, extended with the cause's text when a cause is
 * given. On construction, an instance that Log reports as traced has its stack trace sent to
 * Log.trace.
 */
package com.milador.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MiladorException extends Exception {
		
	public String reason;
		
	public MiladorException(String reason) {
		super(reason);
		this.reason = reason;
		if (Log.isTraced(this))
			traceThrowable(this);
	}
	
	public MiladorException(String reason, Exception ex) {
		super(reason,ex);
		this.reason = reason +" (" + ex.toString() +")";
		if (Log.isTraced(this))
			traceThrowable(this);
	}
	
	public static void traceThrowable(Throwable t) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(b);
		t.printStackTrace(ps);
		ps.flush();
		Log.trace(MiladorException.class, b);
	}	

	/**
	 * Returns null when there is no cause, and also when the cause is not an Exception, such as an
	 * Error.
	 */
	public Exception getOriginator() {
		try{
			return (Exception)getCause();
		}catch(ClassCastException e){
			return null;
		}
	}	

}
