/*
 * Checks Log's named loggers and the observers (handlers) attached to them. A LogHandler writing
 * into a byte buffer shows the labels each level prints with and the trace paths that decide which
 * class names are traced. A Recorder handler at Level.ALL captures the raw records. Tracing is on
 * for a class only while some attached observer lets it through, or after startTrace, until
 * stopTrace. Detaching an observer closes it.
 */
package com.milador.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class LogTest {

	/** Keeps every record it is given; its level ALL makes it a trace observer. */
	private static class Recorder extends Handler {
		/**
		 * Records in arrival order, so index 0 is the first thing logged.
		 */
		List records = new ArrayList();
		/**
		 * Set by close, which lets the test see that detaching closed the handler.
		 */
		boolean closed;

		public void publish(LogRecord record) {
			records.add(record);
		}

		public void flush() {
		}

		public void close() {
			closed = true;
		}
	}

	/**
	 * The level argument is the handler's threshold: with WARNING, an information message is not
	 * written.
	 */
	private static LogHandler memoryHandler(ByteArrayOutputStream out, int level) {
		return new LogHandler("test", "Memory", "bytes", Locale.ENGLISH, true, level,
				new StreamHandler(out, new java.util.logging.SimpleFormatter()));
	}

	@Test
	public void logsEachLevelWithItsLabel() {
		Logger logger = Log.getLogger("LogTest.levels");
		// The same name returns the same logger instance.
		assertTrue(logger == Log.getLogger("LogTest.levels"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LogHandler handler = memoryHandler(out, Log.LogLevel.WARNING);
		logger.attachLogObserver(handler);
		logger.logInformation("below the handler's level");
		logger.logWarning("low toner");
		logger.logError("no paper");
		logger.logFatal("on fire");
		logger.logError("cannot read", new Exception("boom"));
		// The StreamHandler buffers its output, so it must be flushed before the bytes are read.
		handler.flush();
		String text = out.toString();
		assertFalse(text.contains("below the handler's level"));
		assertTrue(text.contains("WARN  low toner"));
		assertTrue(text.contains("ERROR no paper"));
		assertTrue(text.contains("CRIT  on fire"));
		// the exception: the message at its level, the stack trace one level lower
		assertTrue(text.contains("ERROR cannot read (full stack trace at next level)"));
		assertTrue(text.contains("WARN  cannot read (java.lang.Exception: boom"));
		logger.detachAllLogObservers();
		assertEquals(0, logger.getHandlers().length);
	}

	@Test
	public void tracesAClassAndIssuesAlarmsToAttachedObservers() {
		Logger logger = Log.getLogger("LogTest.observers");
		Recorder recorder = new Recorder();
		recorder.setLevel(Level.ALL);
		logger.trace(this, "before any trace observer");
		// With no trace observer attached, a trace is dropped and the class reads as not traced.
		assertFalse(logger.isTraced(this));

		logger.attachLogObserver(recorder);
		assertTrue(logger.isTraced(LogTest.class));
		// The message parts are joined as strings, "x=" + 5 + null giving "x=5null", and the
		// source class comes from the object passed.
		logger.trace(this, "x=", new Integer(5), null);
		logger.issueAlarm("disk full", "store");
		assertEquals(2, recorder.records.size());
		LogRecord trace = (LogRecord) recorder.records.get(0);
		assertEquals(Level.FINER, trace.getLevel());
		assertEquals(LogTest.class.getName(), trace.getSourceClassName());
		assertEquals("x=5null", trace.getMessage());
		LogRecord alarm = (LogRecord) recorder.records.get(1);
		assertEquals(CustomLogLevels.ALARM, alarm.getLevel());
		assertEquals("disk full", alarm.getMessage());
		assertArrayEquals(new Object[] { "store" }, alarm.getParameters());

		logger.detachLogObserver(recorder);
		// Detaching closes the observer. Once the only trace observer is gone, tracing stops and
		// later traces are not recorded.
		assertTrue(recorder.closed);
		assertFalse(logger.isTraced(LogTest.class));
		logger.trace(LogTest.class, "after detach");
		assertEquals(2, recorder.records.size());
	}

	@Test
	public void startAndStopTracing() {
		Logger logger = Log.getLogger("LogTest.startStop");
		assertFalse(logger.isTraced("any.Class"));
		logger.startTrace();
		assertTrue(logger.isTraced("any.Class"));
		logger.stopTrace();
		assertFalse(logger.isTraced("any.Class"));
	}

	@Test
	public void tracesOnlyIncludedPathsThatAreNotExcluded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LogHandler handler = memoryHandler(out, Log.LogLevel.INFORMATION);
		// Paths are separated by ";". A ".*" path matches only names under that package plus a
		// dot, so "com.milador" and "com.miladorx.Other" fail. A plain name matches only itself,
		// so "org.Foox" fails.
		handler.addTracePath("com.milador.*;org.Foo");
		handler.removeTracePath("com.milador.util.*");
		// Excluding a path that lies under no included path records nothing, as the excluded list
		// below shows.
		handler.removeTracePath("net.Outside");
		assertEquals("com.milador.*;org.Foo", handler.getIncludedTracePaths());
		assertEquals("com.milador.util.*", handler.getExcludedTracePaths());

		Logger logger = Log.getLogger("LogTest.paths");
		logger.attachLogObserver(handler);
		String[] traced = { "com.milador.api.PenHome", "org.Foo" };
		String[] notTraced = { "com.milador.util.Log", "com.miladorx.Other", "com.milador", "org.Foox", "net.Outside" };
		for (int i = 0; i < traced.length; i++) {
			assertTrue(traced[i], logger.isTraced(traced[i]));
			logger.trace(traced[i], "from ", traced[i]);
		}
		for (int i = 0; i < notTraced.length; i++) {
			assertFalse(notTraced[i], logger.isTraced(notTraced[i]));
			logger.trace(notTraced[i], "from ", notTraced[i]);
		}
		handler.flush();
		String text = out.toString();
		// A trace line prints as DEBUG with the source class in parentheses, even though the
		// handler's threshold is INFORMATION.
		assertTrue(text.contains("DEBUG (com.milador.api.PenHome) from com.milador.api.PenHome"));
		assertTrue(text.contains("DEBUG (org.Foo) from org.Foo"));
		for (int i = 0; i < notTraced.length; i++)
			assertFalse(notTraced[i], text.contains(") from " + notTraced[i] + System.getProperty("line.separator")));

		// removing an included path drops the exclusions inside it
		handler.removeTracePath("com.milador.*");
		assertEquals("org.Foo", handler.getIncludedTracePaths());
		assertEquals("", handler.getExcludedTracePaths());
		logger.detachLogObserver(handler);
	}
}
