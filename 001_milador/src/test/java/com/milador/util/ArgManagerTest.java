/*
 * Checks ArgManager's command-line parsing on five defined options: a flag, a string, a long, a
 * double and a mandatory file. Each option is known by a short name and a long name, may be
 * written after "-" or "/", and is looked up by either name. When a definition or value is wrong,
 * apply returns false and prints the reason, or the help, to System.out. Reading a value with the
 * wrong type or an unknown name throws.
 */
package com.milador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ArgManagerTest {

	/**
	 * The third argument of each definition is its default value. The file option has a null
	 * default and the last argument true, which makes it mandatory.
	 */
	private static ArgManager define() {
		ArgManager args = new ArgManager(false);
		args.defineArg(new String[] { "v", "verbose" }, "Talk more", false);
		args.defineArg(new String[] { "u", "user" }, "anonymous", "User name", false);
		args.defineArg(new String[] { "t", "timeout" }, 1000L, "Timeout", false);
		args.defineArg(new String[] { "r", "ratio" }, 0.5, "Ratio", false);
		args.defineArg(new String[] { "f", "file" }, (String) null, "Input file", true);
		return args;
	}

	@Test
	public void readsOptionsOfEachKindUnderBothPrefixes() throws Exception {
		ArgManager args = define();
		// "-5" after "-timeout" is read as that option's value, not as an option.
		assertTrue(args.apply(new String[] { "-v", "/user", "bob", "-timeout", "-5", "/r", "2.5", "-f", "in.pgc" }));
		assertTrue(args.isOptionUsed("verbose"));
		assertEquals("bob", args.stringValue("u"));
		assertEquals(-5L, args.longValue("t"));
		assertEquals(2.5, args.doubleValue("ratio"), 0.0);
		assertEquals("in.pgc", args.stringValue("file"));

		args = define();
		// Only the mandatory option is given. The rest count as unused and return their defaults.
		assertTrue(args.apply(new String[] { "/file", "in.pgc" }));
		assertFalse(args.isOptionUsed("v"));
		assertFalse(args.isOptionUsed("timeout"));
		assertEquals("anonymous", args.stringValue("user"));
		assertEquals(1000L, args.longValue("timeout"));
		assertEquals(0.5, args.doubleValue("r"), 0.0);
	}

	@Test
	public void refusesBadArgumentsAndPrintsHelp() throws Exception {
		// Messages go to System.out, so the test sends it into a buffer and restores the real
		// stream in finally, even when an assertion fails.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertFalse("mandatory missing", define().apply(new String[] { "-v" }));
			assertFalse("unknown option", define().apply(new String[] { "-x", "-f", "a" }));
			assertFalse("wrong type", define().apply(new String[] { "-t", "soon", "-f", "a" }));
			assertFalse("value missing", define().apply(new String[] { "-f" }));
			// "/?" prints the option list and also makes apply return false.
			assertFalse("help", define().apply(new String[] { "/?" }));
			try {
				define().longValue("user");
				fail();
			} catch (ArgManager.WrongOptionValueTypeException e) {
			}
			try {
				define().stringValue("nothing");
				fail();
			} catch (ArgManager.UnknownOptionException e) {
			}
		} finally {
			System.setOut(stdout);
		}
		String text = printed.toString();
		// The message names the option by both of its names, the short one first.
		assertTrue(text.contains("Missing mandatory option '-f, -file'."));
		assertTrue(text.contains("Invalid option '-x'."));
		assertTrue(text.contains("Invalid format of value 'soon'. Option -t, -timeout expects a long value."));
		assertTrue(text.contains("Missing value for option '-f'."));
		assertTrue(text.contains("Valid options are:"));
		assertTrue(text.contains("Default value: '1000'"));
		assertTrue(text.contains("Mandatory."));
	}
}
