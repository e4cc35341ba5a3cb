package com.milador.util;

import java.util.Locale;
import java.util.logging.ConsoleHandler;

/**
 * LogObserver that logs messages to standard error.
 */
public class StdErrLogObserver extends LogHandler {

    /**
     * Constructor.
     *
     * @param module the module name.
     * @param formatLocale java.util.Locale used for formatting.
     * @param moduleVerbosity the verbosity-level.
     */
    public StdErrLogObserver(String module,
                             Locale formatLocale,
                             int moduleVerbosity) {
        // Every constructor wraps a new ConsoleHandler, which writes to System.err.
        super(module,
              "Console",
              "stderr",
              formatLocale,
              false,
              moduleVerbosity,
              new ConsoleHandler());
    }

    /**
     * Constructor.
     *
     * @param module the module name.
     * @param moduleVerbosity the verbosity-level.
     */
    public StdErrLogObserver(String module, int moduleVerbosity) {
        super(module,
              "Console",
              "stderr",
              new Locale("swSE"), 
              false, 
              moduleVerbosity,
              new ConsoleHandler());
    }

    /**
     * Constructor.
     *
     * @param module the module name.
     * @param moduleVerbosity the verbosity-level.
     */
    public StdErrLogObserver(String module, int moduleVerbosity, boolean pretty) {
        super(module,
              "Console",
              "stderr",
              new Locale("swSE"),
              pretty,
              moduleVerbosity,
              new ConsoleHandler());
    }

    /**
     * Prints the formatter's tail to standard error and closes the handler.
     *
     * @throws SecurityException if access to stream disallowed.
     */
    public void close() throws SecurityException {
        // The formatter's tail is written to stderr before the underlying handler is closed.
        System.err.print(getSharedHandler().getFormatter().getTail(getSharedHandler()));
        super.close();
    }
}
