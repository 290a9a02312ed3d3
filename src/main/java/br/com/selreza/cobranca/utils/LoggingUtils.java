/*
 * Manages log4j configuration kept in a properties file under the application's configuration
 * directory. extractLogFileWith copies the bundled log4j.properties there with a new root level,
 * then configureLogFileIfExists reloads log4j from that file; without the file, the current
 * configuration stays.
 */
package br.com.selreza.cobranca.utils;

import br.com.selreza.cobranca.properties.LocalProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggingUtils {
	
	private static final Logger LOGGER = Logger.getLogger(LoggingUtils.class);
	
	private static final String LOG4J_PROPERTIES = "log4j.properties";
	
	public static void configureLogFileIfExists() {
		
		String logFile = getLogFile();
		
		if(new File(logFile).exists()) {
			
			// Resetting first drops existing appenders and levels so settings from the file are
			// not merged with the previous ones.
			LogManager.resetConfiguration();
			
		    PropertyConfigurator.configure(logFile);
		    
		    LOGGER.info("Usando configuração de log customizada em " + logFile);
		    
		}else {
			
			LOGGER.info("Usando configuração de log padrão definida na aplicação");
		}
	}
	
	public static void extractLogFileWith(String logLevel) {
		
		InputStream logResource = LoggingUtils.class.getClassLoader().getResourceAsStream(LOG4J_PROPERTIES);
		
		try {
			
			Properties properties = new Properties();
			
			properties.load(logResource);
			
			// Overrides the root logger line, e.g. level WARN becomes "WARN, RollingAppender"; the
			// other bundled entries are written unchanged.
			properties.put("log4j.rootLogger", logLevel + ", RollingAppender");
			
			File file = new File(getLogFile());
			
			properties.store(new FileOutputStream(file), null);
			
			configureLogFileIfExists();
			
			// Emits one message at each level from getAllLevels; only those at or above the new
			// root level reach the appenders.
			printAllLogMessages();
		
		}catch(IOException e) {
			
			LOGGER.error("Erro ao extrair arquivo de log", e);
		}
	}
	
	public static void printAllLogMessages() {
		
		for(String level : getAllLevels()) {
			LOGGER.log(Level.toLevel(level), "Mensagem com " + level);
		}
		
	}
	
	public static String[] getAllLevels() {

		return new String[] {"ALL", "TRACE", "DEBUG", "INFO", "WARN", "ERROR"};  
	}
	
	public static String getActualLogLevel() {
		
		return LogManager.getRootLogger().getLevel().toString().toUpperCase();
	}
	
	private static String getLogFile() {
		
		return LocalProperties.CONF_PATH + LOG4J_PROPERTIES;
	}
}
