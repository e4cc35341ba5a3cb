/*
 * Parses command-line arguments against options defined beforehand, each held in a LookupData
 * subclass that takes a string, long or double value or none. Every alias of an option maps to the
 * same LookupData in a HashMap, while a Vector keeps definition order for the help list and the
 * mandatory check. apply walks the arguments once, marking options as set and storing their
 * values, and then checks the mandatory ones. The typed accessors afterwards return the stored
 * value or the default. Errors print a message and the help list, which also ends the process
 * unless the constructor was told otherwise.
 */
package com.milador.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * TODO: Fungerar inte med flera strings utan options.
 * 
 */
public class ArgManager {

	/**
	 * Accepted option prefixes, tried in order. Since "-" comes first, "--help" yields the name
	 * "-help", which is not a defined option.
	 */
	public static final String[] startStrings = { "-", "/" };

	private HashMap lookupDataMap = new HashMap();
	private Vector lookupDataVector = new Vector();

	/**
	 * Kept so that apply can recognise a help request by identity rather than by name.
	 */
	private EmptyLookupData helpLookup = null;
	private boolean systemShutdownOnError = true;
	private String appDescription = null;
	private boolean ignoreUnknownArgs = false;
	private boolean omitWarningForUnknowns = false;

	/**
	 * The help option is defined first, so it heads the help list. Its names "?", "h" and "help"
	 * are taken, and a later definition using them would replace it in the map.
	 */
	public ArgManager() {
		helpLookup = new EmptyLookupData(new String[] { "?", "h", "help" },
				"Shows this option list", false);
		defineArg(helpLookup);
	}

	public ArgManager(boolean systemShutdownOnError) {
		this();
		this.systemShutdownOnError = systemShutdownOnError;
	}

	public void defineArg(String[] options, String helpText, boolean mandatory) {
		defineArg(new EmptyLookupData(options, helpText, mandatory));
	}

	public void defineArg(String[] options, String defaultValue,
			String helpText, boolean mandatory) {
		defineArg(new StringLookupData(defaultValue, options, helpText,
				mandatory));
	}

	public void defineArg(String[] options, long defaultValue, String helpText,
			boolean mandatory) {
		defineArg(new LongLookupData(defaultValue, options, helpText, mandatory));
	}

	public void defineArg(String[] options, double defaultValue,
			String helpText, boolean mandatory) {
		defineArg(new DoubleLookupData(defaultValue, options, helpText,
				mandatory));
	}

	/**
	 * A repeated alias overwrites the earlier map entry, yet both objects stay in the vector, so
	 * both are listed in help and both are checked for mandatory use.
	 */
	private void defineArg(LookupData data) {
		String[] options = data.getOptions();
		lookupDataVector.add(data);
		for (int i = 0; i < options.length; i++)
			lookupDataMap.put(options[i], data);
	}

	/**
	 * Reads the supplied arguments and parses the defined options if any.
	 */
	public boolean apply(String[] args) {
		for (int i = 0; i < args.length; i++) {
			LookupData data = null;
			// check usage:
			int startCode = 0;
			// After this loop, startCode is the index of the first matching prefix, or
			// startStrings.length if none matched.
			for (startCode = 0; startCode < startStrings.length; startCode++) {
				if (args[i].startsWith(startStrings[startCode])) {
					break;
				}
			}
			// Every argument that is not consumed as a value must start with a prefix, so a bare
			// word such as "file.txt" stops parsing with false.
			if (startCode >= startStrings.length) {
				System.out.println("Invalid option '" + args[i] + "'.");
				printHelp();
				return false;
			}

			String name = args[i].substring(startStrings[startCode].length());

			// find the option
			data = (LookupData) lookupDataMap.get(name);
			if (data == null) {
				if (ignoreUnknownArgs) {
					if (!omitWarningForUnknowns)
						System.out.println("Ignoring unknown option '" + args[i]
								+ "'.");
					// When unknown options are ignored, the following argument is treated as the
					// unknown option's value and skipped, unless it starts with a prefix itself.
					// For example, "-foo bar -trace" skips "bar", but "-foo -trace" still
					// processes "-trace".
					if (i + 1 < args.length) {
						// check if next arg is a new option:
						for (startCode = 0; startCode < startStrings.length; startCode++) {
							if (args[i + 1].startsWith(startStrings[startCode])) {
								break;
							}
						}
						if (startCode >= startStrings.length) {
							if (!omitWarningForUnknowns)
								System.out
										.println("Ignoring argument '" + args[i + 1]
												+ "' of unknown option '"
												+ args[i] + "'.");
							++i;
						}
					}
				} else {
					System.out.println("Invalid option '" + args[i] + "'.");
					printHelp();
					return false;
				}
			} else if (data == helpLookup) {
				printHelp();
				return false;
			} else {
				// get value if necessary
				if (data.mustHaveValue()) {
					if ((i + 1) >= args.length) {
						// this is the last argument and
						// it is expected to have a value:
						System.out.println("Missing value for option '"
								+ args[i] + "'.");
						printHelp();
						return false;
					} else {
						if (!data.setValue(args[i + 1])) {
							printHelp();
							return false;
						}
						// Skips the consumed value so it is not read as an option. For example,
						// {"-timeout", "500", "/trace"} stores 500 for timeout, moves i to 2, and
						// then marks trace as set.
						i++;
					}
				}
				// Marks the option as used; a repeated option simply overwrites its earlier value.
				data.setSet();
			}
		}

		// The mandatory check runs only after all arguments are read, in definition order, and
		// stops at the first missing option.
		Vector vectorClone = (Vector) lookupDataVector.clone();
		Enumeration elements = vectorClone.elements();

		while (elements.hasMoreElements()) {
			LookupData data = (LookupData) elements.nextElement();
			if (!data.isValid()) {
				System.out.println("Missing mandatory option '"
						+ data.getOptionStr() + "'.");
				printHelp();
				return false;
			}
		}
		return true;
	}

	/**
	 * When systemShutdownOnError is true this ends the process with status 1, so apply returns
	 * false only to callers who passed false to the constructor.
	 */
	private void printHelp() {
		if (appDescription != null && appDescription.length() > 0) {
			System.out.println("\n" + appDescription + "\n");
		}
		System.out.println("Valid options are:");
		Vector vectorClone = (Vector) lookupDataVector.clone();
		Enumeration elements = vectorClone.elements();
		while (elements.hasMoreElements()) {
			LookupData data = (LookupData) elements.nextElement();
			System.out.print(data.toString());
		}

		if (systemShutdownOnError) {
			System.out.println("Terminating application.");
			System.exit(1);
		}
	}

	/**
	 * Checks definitions only, not whether the option appeared, and expects names without a
	 * prefix, such as "user" rather than "-user".
	 */
	public boolean hasOption(String option) {
		return lookupDataMap.containsKey(option);
	}

	public boolean isOptionUsed(String option) throws UnknownOptionException {
		LookupData data = (LookupData) lookupDataMap.get(option);
		if (data == null) {
			throw new UnknownOptionException(
					"ArgManager, isOptionUsed: Could not find option '"
							+ option + "'");
		}
		return data.getSet();
	}

	/**
	 * Each typed accessor throws WrongOptionValueTypeException when the option holds another type,
	 * such as longValue on a string option. An option that was not given returns its default.
	 */
	public long longValue(String option) throws UnknownOptionException,
			WrongOptionValueTypeException {
		LookupData data = (LookupData) lookupDataMap.get(option);
		if (data == null) {
			throw new UnknownOptionException(
					"ArgManager, longValue(): Could not find option '" + option
							+ "'");
		}
		return data.longValue();
	}

	public double doubleValue(String option) throws UnknownOptionException,
			WrongOptionValueTypeException {
		LookupData data = (LookupData) lookupDataMap.get(option);
		if (data == null) {
			throw new UnknownOptionException(
					"ArgManager, doubleValue(): Could not find option '"
							+ option + "'");
		}
		return data.doubleValue();
	}

	public String stringValue(String option) throws UnknownOptionException,
			WrongOptionValueTypeException {
		LookupData data = (LookupData) lookupDataMap.get(option);
		if (data == null) {
			throw new UnknownOptionException(
					"ArgManager, stringValue(): Could not find option '"
							+ option + "'");
		}
		return data.stringValue();
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	/**
	 * Sets how ArgManager should handle arguments with unknown options.
	 * 
	 * @param unknownArgIsIgnored
	 *            if true unknownArgs with any said value won't result in a
	 *            FALSE return when evaluating
	 * @param omitWarningForUnknowns
	 *            set to true if ArgManager shall not print a warning concerning
	 *            ignored args with a said value
	 */
	public void setIgnoreUnknownArgs(boolean unknownArgIsIgnored,
			boolean omitWarningForUnknowns) {
		this.ignoreUnknownArgs = unknownArgIsIgnored;
		this.omitWarningForUnknowns = omitWarningForUnknowns;
	}

	/**
	 * A package-private demonstration that runs with unknown options ignored. Exceptions from the
	 * accessors are dropped because their constructors have already printed the reason.
	 */
	static void main(String[] args) {
		ArgManager argManager = new ArgManager();
		argManager.setIgnoreUnknownArgs(true, false);
		argManager
				.setAppDescription("This application does not do anything\nremotly useful but testing the ArgManager");
		argManager.defineArg(new String[] { "u", "user" }, "",
				"The database logon user id", false);
		argManager.defineArg(new String[] { "p", "password" }, "",
				"The database logon password", false);
		argManager.defineArg(new String[] { "timeout" }, 1000L,
				"Timeout value", false);
		argManager.defineArg(new String[] { "trace" },
				"If set trace is enabled", false);

		argManager.apply(args);
		try {
			System.out.println("user: " + argManager.stringValue("user"));
			System.out.println("password: "
					+ argManager.stringValue("password"));
			System.out.println("timeout: " + argManager.longValue("timeout"));
			System.out
					.println("trace: "
							+ (argManager.isOptionUsed("trace") ? "yes" : "no"));
		} catch (MiladorException mape) {
		}
	}

	/**
	 * Both exception types print their reason to standard output as soon as they are created,
	 * before any caller catches them.
	 */
	public class UnknownOptionException extends MiladorException {
		public UnknownOptionException(String reason) {
			super(reason);
			System.out.println(reason);
		}
	}

	public class WrongOptionValueTypeException extends MiladorException {
		public WrongOptionValueTypeException(String reason) {
			super(reason);
			System.out.println(reason);
		}
	}

	// ----------------------------------------------------------------
	// INNER CLASSES
	// ----------------------------------------------------------------

	/**
	 * No parameters allowed, Only a "true" for the option if found
	 */
	private class EmptyLookupData extends LookupData {

		public EmptyLookupData(String[] options, String helpText,
				boolean mandatory) {
			super(null, options, helpText, mandatory);
		}

		public boolean setValue(String value) {
			System.out.println("Option " + getOptionStr()
					+ " does not expect a value.");
			return false;
		}
	}

	/**
	 * Holds one option's aliases, help text, mandatory flag, default and parsed value. Whether a
	 * value is expected depends only on the default being non-null, and each typed accessor throws
	 * unless a subclass overrides it.
	 */
	private abstract class LookupData {

		private String[] options = null;
		protected Object value = null;
		protected Object defaultValue = null;
		private String helpText = null;
		private boolean mandatory = false;
		protected boolean set = false;

		public LookupData(Object defaultValue, String[] options,
				String helpText, boolean mandatory) {
			this.options = options;
			this.defaultValue = defaultValue;
			this.helpText = helpText;
			this.mandatory = mandatory;
		}

		public String[] getOptions() {
			return options;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer("");
			for (int i = 0; i < options.length; i++) {
				if (i > 0)
					buf.append(", ");
				buf.append("-").append(options[i]);
			}

			// pad to the help text column
			while (buf.length() < 29) {
				buf.append(" ");
			}

			buf.append(helpText).append("\n");
			if (defaultValue != null && defaultValue.toString().length() > 0) {
				// Twenty-nine spaces, the same column as the padded help text.
				buf.append("                             ");
				buf.append("Default value: '").append(defaultValue.toString())
						.append("'\n");
			}
			if (mandatory) {
				buf
						.append("                             Mandatory.\n");
			}
			return buf.toString();
		}

		/**
		 * Options with a default value expect a value argument.
		 */
		public boolean mustHaveValue() {
			return defaultValue != null;
		}

		public void setSet() {
			set = true;
		}

		public boolean getSet() {
			return set;
		}

		/**
		 * True unless the option is mandatory and was not given.
		 */
		public boolean isValid() {
			return (mandatory && set) || !mandatory;
		}

		public String getOptionStr() {
			StringBuffer buf = new StringBuffer("");
			for (int i = 0; i < options.length; i++) {
				if (i > 0)
					buf.append(", ");
				buf.append("-").append(options[i]);
			}
			return buf.toString();
		}

		public abstract boolean setValue(String value);

		public String stringValue() throws WrongOptionValueTypeException {
			throw new WrongOptionValueTypeException("Trying to access "
					+ this.toString() + " with stringValue()");
		}

		public long longValue() throws WrongOptionValueTypeException {
			throw new WrongOptionValueTypeException("Trying to access "
					+ this.toString() + " with longValue()");
		}

		public double doubleValue() throws WrongOptionValueTypeException {
			throw new WrongOptionValueTypeException("Trying to access "
					+ this.toString() + " with doubleValue()");
		}
	}

	private class StringLookupData extends LookupData {

		public StringLookupData(String defaultValue, String[] options,
				String helpText, boolean mandatory) {
			// A null default becomes "", so the option still counts as taking a value, and the
			// empty default is left out of the help text.
			super((defaultValue != null ? defaultValue : new String("")),
					options, helpText, mandatory);
		}

		public boolean setValue(String value) {
			this.value = value;
			return true;
		}

		public String stringValue() {
			return (String) (value != null ? value : defaultValue);
		}
	}

	private class LongLookupData extends LookupData {

		public LongLookupData(long defaultValue, String[] options,
				String helpText, boolean mandatory) {
			super(new Long(defaultValue), options, helpText, mandatory);
		}

		/**
		 * Any parse failure, such as "5s" or "1.5", prints a message and returns false, which
		 * makes apply fail while the previous value is kept.
		 */
		public boolean setValue(String argument) {
			try {
				value = new Long(Long.parseLong(argument));
				return true;
			} catch (Throwable t) {
				System.out.println("Invalid format of value '" + argument
						+ "'. Option " + getOptionStr()
						+ " expects a long value.");
				return false;
			}
		}

		public long longValue() {
			return ((Long) (value != null ? value : defaultValue)).longValue();
		}
	}

	private class DoubleLookupData extends LookupData {

		public DoubleLookupData(double defaultValue, String[] options,
				String helpText, boolean mandatory) {
			super(new Double(defaultValue), options, helpText, mandatory);
		}

		/**
		 * Accepts anything that Double.parseDouble accepts, including "1e3" and "NaN".
		 */
		public boolean setValue(String argument) {
			try {
				value = new Double(Double.parseDouble(argument));
				return true;
			} catch (Throwable t) {
				System.out.println("Invalid format of value '" + argument
						+ "'. Option " + getOptionStr()
						+ " expects a double value.");
				return false;
			}
		}

		public double doubleValue() {
			return ((Double) (value != null ? value : defaultValue))
					.doubleValue();
		}
	}
}
