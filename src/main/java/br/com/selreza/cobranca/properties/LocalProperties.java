/*
 * Singleton holding key/value settings read from config.properties in a ResultApp folder under the
 * user's home directory. The single instance loads the file when the class initializes, creating
 * the folder and an empty file if they are absent and flagging that as a first access. Reads and
 * writes touch only the in-memory Properties; changes reach disk through persist, called directly
 * or through setProperty with persist true. The PropertiesKey overloads encode values on write and
 * decode them on read.
 */
package br.com.selreza.cobranca.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class LocalProperties {
	private static final Logger LOGGER = Logger.getLogger(LocalProperties.class);

	public static final String FOLDER_NAME = "ResultApp";
	public static final String CONF_PATH = System.getProperty("user.home") + File.separator + FOLDER_NAME + File.separator;
	
	private static final String PROP_FILE = CONF_PATH + "config.properties";

	private static final LocalProperties INSTANCE = new LocalProperties();

	public static LocalProperties getInstance() {
		return INSTANCE;
	}

	private Properties properties = new Properties();

	/**
	 * It has no initializer, so the true value set while INSTANCE is constructed is kept.
	 */
	private static boolean firstAccess;

	private LocalProperties() {
		loadProperties();
	}

	private void loadProperties() {
		try {
			File file = new File(PROP_FILE);
			// A missing file marks a first run; the folder is created first because createNewFile
			// fails when the parent directory does not exist.
			if (!file.exists()) {
				firstAccess = true;
				checkInstallPath();
				file.createNewFile();
			}
			properties = new Properties();

			properties.load(new FileInputStream(PROP_FILE));
		} catch (Exception e) {
			// Errors are only logged, so the instance still exists and lookups return null for any
			// key that was not loaded.
			LOGGER.error("Error read properties file -> " + e.getMessage(), e);
		}
	}

	private void checkInstallPath() {
		File installPath = new File(CONF_PATH);
		if (!installPath.exists()) {
			installPath.mkdir();
		}
	}

	public void setProperty(PropertiesKey key, String value, boolean persist) {
		// Stored under the constant's name after that key's encoder runs, so DB_PASS goes through
		// StringUtils.encode.
		setProperty(key.name(), key.encode(value), persist);
	}

	public void setProperty(String key, String value, boolean persist) {
		properties.setProperty(key, value);
		if (persist) {
			persist();
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(PropertiesKey key) {
		String value = properties.getProperty(key.name());
		// An absent key returns null unchanged; only present values are decoded.
		return value == null ? null : key.decode(value);
	}
	
	public void persist() {
		try {
		    // Writes every in-memory entry and replaces the file's previous contents.
		    properties.store(new FileOutputStream(PROP_FILE), ""); 
		} catch(Exception e) {
			LOGGER.error("Error persist properties file -> " + e.getMessage(), e);
		}
	}
	
	public static boolean isFirstAccess() {
		return firstAccess;
	}
	
	public static boolean isDatabaseConfigured() {
		try {
			String host = getInstance().getProperty(PropertiesKey.DB_HOST);
			// Configured means DB_HOST holds at least one non-whitespace character.
			return host == null ? false : !host.trim().isEmpty();
		} catch(Exception e) {
			LOGGER.error("Error check database configured! " + e.getMessage(), e);
			return false;
		}
	}

}
