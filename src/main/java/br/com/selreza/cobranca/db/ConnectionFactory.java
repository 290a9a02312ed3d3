/*
 * Opens PostgreSQL JDBC connections from the DB_HOST, DB_PORT, DB_NAME, DB_USER and DB_PASS local
 * properties, and closes them. newConnection loads the driver and rejects the settings if any
 * value is null or empty. It then builds a URL that tags the connection with an ApplicationName
 * made from this machine's host name, which is looked up once and cached. Connections come back
 * with auto-commit off, so the caller must commit or roll back.
 */
package br.com.selreza.cobranca.db;

import br.com.selreza.cobranca.exceptions.DBConnectionPropertiesException;
import br.com.selreza.cobranca.exceptions.DatabaseConnectionException;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.properties.PropertiesKey;
import br.com.selreza.cobranca.utils.StringUtils;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ConnectionFactory {
	private static final Logger LOGGER = Logger.getLogger(ConnectionFactory.class);
	private static String hostName;

	public static Connection newConnection() throws ClassNotFoundException, DBConnectionPropertiesException {
		Class.forName("org.postgresql.Driver");
		LocalProperties prop = LocalProperties.getInstance();
		String host = prop.getProperty(PropertiesKey.DB_HOST);
		String port = prop.getProperty(PropertiesKey.DB_PORT);
		String db = prop.getProperty(PropertiesKey.DB_NAME);
		String user = prop.getProperty(PropertiesKey.DB_USER);
		String pass = prop.getProperty(PropertiesKey.DB_PASS);
		validateDbConnectionConfig(host, port, db, user, pass);
		return createConnection(host, port, db, user, pass);
	}

	private static Connection createConnection(String host, String port, String db, String user, String pass) {
		try {
			String jdbcUrl = "jdbc:postgresql://" + host + ":" + port + "/" + db + "?ApplicationName=ResultApp_" + getHostName();
			Connection conn = DriverManager.getConnection(jdbcUrl, user, pass);
			// Auto-commit is off so that BeanSessionFactory can group all of a thread's work into
			// one commit or rollback.
			conn.setAutoCommit(false);
			return conn;
		} catch (Exception e) {
			throw new DatabaseConnectionException(e);
		}
	}

	private static synchronized String getHostName() {
		if (hostName == null) {
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception ex) {
				// The fallback is cached as well, so a failed lookup is not retried.
				hostName = "Unknown";
			}
		}
		return hostName;
	}

	public static void validateDbConnectionConfig(String host, String port, String db, String user, String pass) throws DBConnectionPropertiesException {
		if (StringUtils.isNullOrEmpty(host, port, db, user, pass)) {
			throw new DBConnectionPropertiesException();
		}
	}

	public static void closeConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				// A failed close is only logged, and the caller carries on.
				LOGGER.error(e);
			}
		}
	}
}
