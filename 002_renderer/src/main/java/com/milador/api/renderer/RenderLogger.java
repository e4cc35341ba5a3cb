/*
 * Routes log messages from any caller to java.util.logging loggers, one per name, each writing to
 * its own rotating file. Each public log call finds its caller's class from the call stack and
 * maps it to a logger name. It creates that logger and its FileHandler on first use, then logs at
 * the requested level. setLogFolder or setLogLevel must supply a level before the first message,
 * because creating a logger reads it.
 */
package com.milador.api.renderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * RenderLogger is directly called by other classes in the package.<br>
 * It deals with use of java.util.logging, to ensure integration with the
 * Java logging API.
 *
 */
public class RenderLogger
{
  private static boolean logStarted = false;
  private static LogManager logManager = LogManager.getLogManager();

  /**
   * Names already given a logger by addLogger, so each name gets its file handler only once.
   */
  private static ArrayList<String> loggerNames = new ArrayList<String>();
  // Held here because the LogManager keeps loggers only weakly: a collected one would come back null.
  private static ArrayList<Logger> loggers = new ArrayList<Logger>();
  
  /**
   * Logs at INFO, which passes under either configured level.
   */
  public static synchronized void log(String logMessage){
    String logRange = getLogRange();
    Logger logger = getLogger(logRange);
    logger.log(Level.INFO, logMessage);
  }
  
  private static String logFolderPath = System.getProperty("user.dir");
  private static String logLevel;
  
  /**
   * The folder is joined to file names with no separator added, so it should end with one. For
   * example, "logs/" gives "logs/com.milador.api.renderer.JRenderer.log" plus FileHandler's
   * generation number. Loggers created before this call keep their old file.
   */
  public static void setLogFolder(String logFolder, String logLev) throws IOException {
    logFolderPath = logFolder;
    logLevel = logLev;
    if (!(new File(logFolder)).exists()) new File(logFolder).mkdirs();
  }
  
  public static synchronized void logSevere(String logMessage){
    String logRange = getLogRange();
    Logger logger = getLogger(logRange);
    logger.log(Level.SEVERE, logMessage);
  }

  /**
   * FINE messages are dropped unless the level is FINE.
   */
  public static synchronized void logFine(String logMessage){
    String logRange = getLogRange();
    Logger logger = getLogger(logRange);
    logger.log(Level.FINE, logMessage);
  }
  
  private static synchronized void addLogger(String logRange) throws IOException{
    //get a handle for logger directed to the intended logfile
    Logger logger = Logger.getLogger(logRange);
    // Each file holds up to 8388608 bytes (8 MiB), five files rotate, and an existing file is
    // appended to rather than replaced.
    FileHandler logHandler = new FileHandler(logFolderPath + logRange + ".log", 8388608, 5, true);
    
    //format the logfile
    logHandler.setFormatter(new SimpleFormatter());
    
    System.out.println("Loglevel for logrange: " + logRange + " = " + logLevel);
    // logLevel must be non-null here. Any value other than FINE, ignoring case and surrounding
    // spaces, means INFO.
    if (logLevel.trim().equalsIgnoreCase("FINE")){
      logHandler.setLevel(Level.FINE);
      logger.setLevel(Level.FINE);
    }
    else {
      logHandler.setLevel(Level.INFO);
      logger.setLevel(Level.INFO);
    
    }
    logger.addHandler(logHandler);

    //add the logger to the symbol table
    logManager.addLogger(logger);
    loggerNames.add(logRange);
    loggers.add(logger);
  }
  
  
  /**
   * Creates the logger once per name and turns a failure to open its file into an
   * IllegalArgumentException.
   */
  private static synchronized Logger getLogger(String logRange){
    if (!loggerNames.contains(logRange)) {
      try {
        addLogger(logRange);
      } catch (IOException ioe){
        throw new IllegalArgumentException("No logger exists for " + logRange + ". Tried to create one but failed!");
      }
    }
    return logManager.getLogger(logRange);
  }
  
  /**
   * Walks every logger the LogManager knows, not only those made here, and sets the level on each
   * logger and on its first handler only.
   */
  public static synchronized void setLogLevel(String logLevel){
    // Loggers made from now on take this level too.
    RenderLogger.logLevel = logLevel;
    Enumeration loggerNamesEnum = logManager.getLoggerNames();
    Logger currentLogger;
    while (loggerNamesEnum.hasMoreElements()){
      currentLogger = logManager.getLogger((String) loggerNamesEnum.nextElement());
      Handler[] logHandlers = currentLogger.getHandlers();
      Handler logHandler = null;
      if (logHandlers != null && logHandlers.length > 0){
        logHandler = logHandlers[0];
      }
      if (logLevel.trim().equalsIgnoreCase("FINE")){
        currentLogger.setLevel(Level.FINE);
        if (logHandler != null) logHandler.setLevel(Level.FINE);
      }
      
      else {
        currentLogger.setLevel(Level.INFO);
        if (logHandler != null) logHandler.setLevel(Level.INFO);
      }
    }
  }
  
  /**
   * Subclasses SecurityManager to reach the protected getClassContext.
   */
  private static class ClassFinder extends SecurityManager
  {
    public Class getCallingClass()
    {
      // Index 3 skips ClassFinder, getLogRange and the public log method. This holds only while
      // getLogRange is called directly from log, logFine or logSevere, so JRenderer.run calling
      // logFine yields JRenderer.
      return getClassContext()[3];
    }
    }
  
  
  private static synchronized String getLogRange() {
    ClassFinder classFinder = new ClassFinder();
    Class callingClass = classFinder.getCallingClass();
    Package callingClassPackage = callingClass.getPackage();
    String packageName = callingClassPackage.getName();
    String logRange = callingClass.getName();
    // Exact package matches only, not subpackages. Other classes log under their full name, e.g.
    // "com.milador.api.renderer.JRenderer".
    if (packageName.equalsIgnoreCase("com.milador.ash.database") || packageName.equalsIgnoreCase("com.milador.ash.portal")) {
      // Package com.milador.ash.portal, for example, gives the name "portal".
      logRange = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
    }
    else if (packageName.equalsIgnoreCase("com.milador.ash.vo.ink") || packageName.equalsIgnoreCase("com.milador.ash.rs")) {
      logRange = "verificationModule";
    }
    else if (packageName.equalsIgnoreCase("com.milador")) {
      logRange = "AFS_Main";
    }
    return logRange;  
  }
  
}
