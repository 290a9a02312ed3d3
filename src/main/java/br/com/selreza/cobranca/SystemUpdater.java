/*
 * Keeps a desktop install current each time the app starts, with progress messages sent to an
 * optional listener. start runs the steps in a fixed order: launch a newer jar found in the local
 * updates folder, otherwise prune older ones; fetch the online version and download and launch a
 * newer jar; copy a running installer jar to the main install path and relaunch it; run SQL
 * upgrade scripts; refresh icons and the desktop shortcut; then delete a recorded installer.
 * Launching another jar ends this JVM with System.exit. Both versions are parsed once and cached,
 * and the list of update-folder jars carries state from the local-version check to the pruning
 * step.
 */
package br.com.selreza.cobranca;

import br.com.selreza.cobranca.db.repositories.ConfiguracaoRepository;
import br.com.selreza.cobranca.db.repositories.UpdaterRepository;
import br.com.selreza.cobranca.exceptions.DBConnectionPropertiesException;
import br.com.selreza.cobranca.properties.LocalProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import mslinks.ShellLink;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class SystemUpdater {

	private static final Logger LOGGER = Logger.getLogger(SystemUpdater.class);

	/**
	 * The info address returns the latest version as plain text. The jar address serves that
	 * version, which is saved into the updates folder.
	 */
	private static final String URL_RESULTAPP_DOWNLOAD = "https://updates.example";
	private static final String URL_LATEST_VERSION_INFO = URL_RESULTAPP_DOWNLOAD + "/downloads/latest/info";
	private static final String URL_LATEST_VERSION_JAR = URL_RESULTAPP_DOWNLOAD + "/downloads/latest/app.jar";
	private static final String UPDATE_FOLDER_PATH = LocalProperties.CONF_PATH + "updates";

	private static final String SCRIPTS_RESOURCE_FOLDER = "scripts/";

	private static final String RES_ICO_FILE = "icons/icon.ico";
	private static final String RES_PNG_FILE = "icons/icon.png";

	private static final String ICONS_FOLDER_PATH = LocalProperties.CONF_PATH + "icons" + File.separator;
	private static final String APP_ICO_FILE = ICONS_FOLDER_PATH + "icon.ico";
	private static final String APP_PNG_FILE = ICONS_FOLDER_PATH + "icon.png";
	private static final String APP_JAR_FILE_NAME = "app.jar";
	/**
	 * Main install location. runningFromMainFolder compares it to a jar's absolute path as an
	 * exact string.
	 */
	private static final String RUNNABLE_JAR_FILE = LocalProperties.CONF_PATH + APP_JAR_FILE_NAME;

	private static final String DESKTOP_PATH = System.getProperty("user.home") + File.separator + "Desktop"
			+ File.separator;

	/**
	 * Formats kilobyte amounts with grouping and two decimals, for example 1536 bytes / 1024 gives
	 * 1.50. The separators follow the default locale.
	 */
	private static final DecimalFormat DF = new DecimalFormat("###,##0.00");

	/**
	 * Set by loadUpdateFolderFiles during the local-version check, then read and cleared by
	 * removeObsoleteAppVersions. That method therefore must run after it.
	 */
	private List<File> updateAppJarFiles;
	/**
	 * Null until loadOnlineVersion succeeds. A failed load leaves it null, so the next call tries
	 * the network again.
	 */
	private Double onlineVersion;
	private Double localVersion;
	private final UpdaterListener listener;

	public SystemUpdater(UpdaterListener listener) {
		this.listener = listener;
	}

	/**
	 * Logs every step even when no listener was given.
	 */
	private void dispathListener(String stepName) {
		LOGGER.debug(stepName);
		if (listener != null)
			listener.stepStarted(stepName);
	}

	public void start() {
		LOGGER.debug("Iniciando atualizador...");

		if (isDevEnv()) {
			LOGGER.debug("Ambiente de desenvolvimento!");
			return;
		}

		// Each of the next three steps may launch another jar and exit. The later steps run only
		// when no relaunch happened.
		checkMostRecentLocalVersion();
		checkMostRecentOnlineVersion();
		checkMainAppJar();
		updateDatabase();
		updateIcons();
		updateShortcut();
		deleteInstaller();
	}

	private boolean isDevEnv() {
		LOGGER.debug("Verificando tipo de ambiente...");
		File jarFile = getJarFile();
		// getClass's code source resolves to a directory when running from compiled classes, so
		// nothing is updated outside a packaged jar. A null result also skips all steps.
		return jarFile == null || jarFile.isDirectory();
	}

	private void updateShortcut() {
		try {
			dispathListener("Atualizando atalho na área de trabalho");
			// Points the shortcut at the main jar, using the .ico that updateIcons has just
			// copied. That is why icons are refreshed first.
			ShellLink.createLink(RUNNABLE_JAR_FILE).setIconLocation(APP_ICO_FILE).saveTo(DESKTOP_PATH + "ResultApp.lnk");
		} catch (IOException | RuntimeException e) {
			LOGGER.error("Error on update shortcut! " + e.getMessage(), e);
		}
	}

	private void updateIcons() {
		dispathListener("Atualizando icones");
		copyResourceTo(RES_ICO_FILE, new File(APP_ICO_FILE));
		copyResourceTo(RES_PNG_FILE, new File(APP_PNG_FILE));
	}

	private void copyResourceTo(String source, File dest) {
		try {
			URL inputUrl = getClass().getClassLoader().getResource(source);
			// Overwrites the destination on every start, so the icons always match the bundled
			// resources.
			FileUtils.copyURLToFile(inputUrl, dest);
		} catch (IOException e) {
			LOGGER.error("Error on copy from resource! " + e.getMessage(), e);
		}
	}

	/**
	 * Brings the database schema up to the major number of App.VERSION. For example, with a stored
	 * version of 3 and App.VERSION "5.2", the scripts v4 and v5 are applied. An equal or higher
	 * database version does nothing.
	 */
	private void updateDatabase() {
		try {
			dispathListener("Verificando banco de dados");
			int dbVersion = getDbVersion();
			int appDbVersion = getLocalDbVersion();
			LOGGER.debug("DbVersion: " + dbVersion + " - AppDbVersion: " + appDbVersion);
			if (appDbVersion > dbVersion) {
				dispathListener("Atualizando banco de dados");
				updateDatabase(dbVersion, appDbVersion);
			}
		} catch (DBConnectionPropertiesException e) {
			LOGGER.warn("Database not configured or inaccessible! " + e.getMessage());
		} catch (Exception e) {
			LOGGER.error("Error update database! " + e.getMessage(), e);
		}
	}

	/**
	 * Takes the text before the first dot, for example "5.2" gives "5". getLocalDbVersion parses
	 * this to an int.
	 */
	public static String getAppDbVersion() {
		return App.VERSION.split("\\.")[0];
	}

	private int getLocalDbVersion() {
		return Integer.parseInt(getAppDbVersion());
	}

	private void updateDatabase(int dbVersion, int localVersion) {
		List<String> scripts = getScripts(dbVersion, localVersion);
		LOGGER.debug(scripts.size() + " scripts carregados");
		applyScripts(scripts, dbVersion);
	}

	private void applyScripts(List<String> scripts, int dbVersion) {
		try {
			LOGGER.debug("Aplicando " + scripts.size() + " scripts");
			// dbVersion is passed along with the ordered scripts. The boolean result is only
			// logged.
			boolean ret = new UpdaterRepository().applyScripts(scripts, dbVersion);
			LOGGER.debug("Scripts aplicados: " + ret);
		} catch (Exception e) {
			LOGGER.error("Error apply script! " + e.getMessage(), e);
		}
	}

	private List<String> getScripts(int dbVersion, int localVersion) {
		List<String> scripts = new ArrayList<>();
		// Builds one entry per version strictly above dbVersion up to localVersion inclusive, in
		// ascending order. For example, 3 and 5 give v4 and v5. An empty list results when
		// localVersion ≤ dbVersion.
		for (int v = dbVersion + 1; v <= localVersion; v++) {
			scripts.add(getScriptFromResource(v));
		}
		return scripts;
	}

	/**
	 * Loads "scripts/v<n>.sql" through the system class loader and joins its lines with "\n". It
	 * returns null when the resource is absent or unreadable, so the list can hold nulls at those
	 * positions.
	 */
	private String getScriptFromResource(int v) {
		String fileName = SCRIPTS_RESOURCE_FOLDER + "v" + v + ".sql";
		try {
			InputStream resourceStream = ClassLoader.getSystemClassLoader().getResourceAsStream(fileName);
			if (resourceStream == null)
				return null;

			BufferedReader resReader = new BufferedReader(new InputStreamReader(resourceStream));

			return resReader.lines().collect(Collectors.joining("\n"));
		} catch (Exception e) {
			LOGGER.error("Error on read script file! " + fileName + " -> " + e.getMessage(), e);
			return null;
		}
	}

	private int getDbVersion() throws Exception {
		return Integer.parseInt(new ConfiguracaoRepository().getDatabaseVersion());
	}

	/**
	 * Installer path: it only acts when the running file is an app*.jar somewhere other than the
	 * main install path.
	 */
	private void checkMainAppJar() {
		LOGGER.debug("Verificando jar principal");
		File jarFile = getJarFile();
		if (jarFile == null || !isAppJarFile(jarFile) || runningFromMainFolder(jarFile))
			return;

		LOGGER.debug("Copiando jar");
		File mainJarFile = new File(RUNNABLE_JAR_FILE);
		copyFile(jarFile, mainJarFile);
		// Persists the installer's path so that deleteInstaller can remove it at the end of a
		// later start.
		markToDelete(jarFile);
		dispathListener("Instalação concluída! Reiniciando aplicativo");
		// Gives the listener three seconds to show the message before this JVM exits. It exits
		// only if the new process was started.
		sleep(3000);
		if (runJarFile(mainJarFile))
			System.exit(0);
	}

	private void markToDelete(File jarFile) {
		try {
			LocalProperties.getInstance().setProperty("installer_file", jarFile.getAbsolutePath(), true);
		} catch (Exception e) {
			LOGGER.error("Error on mark to delete! " + jarFile + " -> " + e.getMessage(), e);
		}
	}

	private void deleteInstaller() {
		try {
			String installer = LocalProperties.getInstance().getProperty("installer_file");
			// The property is cleared before the delete is tried, so a delete that fails is not
			// retried on the next start.
			LocalProperties.getInstance().setProperty("installer_file", "", true);
			if (installer == null || installer.trim().isEmpty())
				return;
			File installerFile = new File(installer);
			installerFile.delete();
		} catch (Exception e) {
			LOGGER.error("Error on delete installer! " + e.getMessage(), e);
		}
	}

	/**
	 * Copies the file given first onto the path given second, replacing an existing file. Failures
	 * are only logged.
	 */
	private void copyFile(File to, File from) {
		try {
			Files.copy(to.toPath(), from.toPath(), StandardCopyOption.REPLACE_EXISTING);
			LOGGER.debug("Copiado " + to + " para " + from);
		} catch (Exception e) {
			LOGGER.error("Error copy file " + to + " from " + from + "! " + e.getMessage(), e);
		}
	}

	private boolean runningFromMainFolder(File jarFile) {
		return jarFile.getAbsolutePath().equals(RUNNABLE_JAR_FILE);
	}

	private File getJarFile() {
		try {
			URI uri = getClass().getProtectionDomain().getCodeSource().getLocation().toURI();
			File file = new File(uri);
			LOGGER.debug("Jar que está rodando a aplicação: " + file);
			return file;
		} catch (Exception e) {
			LOGGER.error("Error on load runnable jar file! " + e.getMessage(), e);
			return null;
		}
	}

	private void checkMostRecentOnlineVersion() {
		dispathListener("Procurando por atualizações online");
		Double latestOnlineVersion = getOnlineVersion();
		// No download happens when the version could not be fetched or is not strictly greater
		// than the local one.
		if (latestOnlineVersion != null && latestOnlineVersion > getLocalVersion()) {
			LOGGER.debug("Existe versão online mais recente");
			File downloadedJarFile = downloadMostRecentVersion();
			if (downloadedJarFile != null) {
				dispathListener("Atualização concluída! Reiniciando a aplicação");
				sleep(3000);
				if (runJarFile(downloadedJarFile))
					System.exit(0);
			}
		}
	}

	private File downloadMostRecentVersion() {
		dispathListener("Baixando atualização");
		try {
			// Names the file from the cached online version, for example 5.3 gives "app5.3.jar".
			// This is the format getJarVersion parses back.
			File dest = new File(UPDATE_FOLDER_PATH + File.separator + "app" + getOnlineVersion() + ".jar");

			dest.getParentFile().mkdirs();

			downloadFile(URL_LATEST_VERSION_JAR, dest);
			dispathListener("Download concluído!");
			return dest;
		} catch (Exception e) {
			LOGGER.error("Error on download file from " + URL_LATEST_VERSION_JAR + "! " + e.getMessage());
			return null;
		}
	}

	/**
	 * Streams in 1024-byte chunks and reports progress before writing each chunk. The
	 * try-with-resources closes all three streams even when a read fails.
	 */
	private void downloadFile(String url, File dest) throws Exception {
		HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
		double contentLength = httpConnection.getContentLength();
		String fContent = DF.format(contentLength / 1024);
		double downloadedFileSize = 0;
		try (BufferedInputStream in = new BufferedInputStream(httpConnection.getInputStream());
				FileOutputStream fos = new FileOutputStream(dest);
				BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);) {
			byte[] data = new byte[1024];
			int bytesRead = 0;
			// read returns -1 at end of stream. A zero-length read just loops again.
			while ((bytesRead = in.read(data, 0, 1024)) >= 0) {
				downloadedFileSize += bytesRead;

				// calculate progress
				showDownloadProgress(downloadedFileSize, contentLength, fContent);
				bout.write(data, 0, bytesRead);
			}
		}
	}

	private void showDownloadProgress(double downloadedFileSize, double contentLength, String fContent) {
		// Example: 512000 of 1024000 bytes gives 50, shown as "500.00 / 1,000.00 (50%)" in an
		// English locale.
		int percent = (int) (downloadedFileSize * 100 / contentLength);
		dispathListener("Baixando atualização: " + DF.format(downloadedFileSize / 1024) + " / " + fContent + " ("
				+ percent + "%)");
	}

	/**
	 * Synchronized so that concurrent callers share one cached value. A null result is never
	 * cached.
	 */
	public synchronized Double getOnlineVersion() {
		if (onlineVersion == null)
			return loadOnlineVersion();
		return onlineVersion;
	}

	private Double loadOnlineVersion() {
		LOGGER.debug("Carregando versão online");

		HttpURLConnection conn = null;
		try {
			URL url = new URL(URL_LATEST_VERSION_INFO);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			String version = getResponse(conn.getInputStream());
			// getResponse never returns null. trim removes any surrounding spaces before parsing,
			// for example " 5.3" gives 5.3.
			onlineVersion = version == null ? null : Double.parseDouble(version.trim());
			LOGGER.debug("Versão online: " + onlineVersion);

			return onlineVersion;
		} catch (Exception e) {
			LOGGER.error("Error on load online version! " + e.getMessage(), e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;

	}

	/**
	 * Joins every line with no separator, since readLine drops the line breaks.
	 */
	private String getResponse(InputStream inputStream) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
			String inputLine;
			StringBuilder content = new StringBuilder();
			while ((inputLine = in.readLine()) != null) {
				content.append(inputLine);
			}
			return content.toString();
		}
	}

	private void checkMostRecentLocalVersion() {
		LOGGER.debug("Verificando se existe uma versão mais recente na pasta updates");
		File recentJar = getRecentLocalVersion();
		// If the launch fails, execution continues here and the obsolete jars are still pruned.
		if (recentJar != null && runJarFile(recentJar)) {
			LOGGER.debug("Encerrando aplicativo");
			System.exit(0);
		}
		LOGGER.debug("Não existe versão mais recente na pasta updates");
		// Relies on getRecentLocalVersion having just filled updateAppJarFiles.
		removeObsoleteAppVersions();
	}

	private void removeObsoleteAppVersions() {
		LOGGER.debug("Removendo versões obsoletas");
		double appVersion = getLocalVersion();

		for (File file : updateAppJarFiles) {
			// Deletes only strictly older jars. For example, with app 5.2, app5.1.jar is removed
			// and app5.2.jar is kept.
			if (getJarVersion(file) < appVersion) {
				try {
					LOGGER.debug("Removendo " + file);
					Files.delete(file.toPath());
				} catch (Exception e) {
					LOGGER.error("Error on delete obsolete jar file! " + file + " " + e.getMessage(), e);
				}
			}
		}
		updateAppJarFiles.clear();
	}

	private boolean runJarFile(File jarFile) {
		try {
			// Runs the jar by bare file name with its folder as the working directory. True means
			// only that the process started.
			String cmd = "javaw -jar " + jarFile.getName();
			LOGGER.debug("Rodando jar: " + cmd);
			Runtime.getRuntime().exec(cmd, null, jarFile.getParentFile());
			return true;
		} catch (Exception e) {
			LOGGER.error("Error on start recent jar file! " + jarFile + " " + e.getMessage(), e);
			return false;
		}
	}

	private File getRecentLocalVersion() {
		double appVersion = getLocalVersion();
		LOGGER.debug("Versão do app: " + appVersion);
		// Returns the first newer jar in listFiles order, which is not necessarily the newest one.
		// Either way, the full folder list is stored first.
		for (File jarFile : loadUpdateFolderFiles()) {
			double jarVersion = getJarVersion(jarFile);
			if (jarVersion > appVersion) {
				LOGGER.debug("Encontrado versão mais recente: " + jarVersion);
				return jarFile;
			}
		}
		return null;
	}

	private double getJarVersion(File app) {
		// Strips every "app" and ".jar", for example "app5.3.jar" gives "5.3". A name that leaves
		// no number makes parseDouble throw.
		String numberVersion = app.getName().replace("app", "").replace(".jar", "");
		return Double.parseDouble(numberVersion);
	}

	private List<File> loadUpdateFolderFiles() {
		File dirUpdates = new File(UPDATE_FOLDER_PATH);
		// A missing updates folder yields an empty list, so both later loops do nothing.
		if (!dirUpdates.exists()) {
			updateAppJarFiles = Collections.emptyList();
		} else {
			List<File> files = Arrays.asList(dirUpdates.listFiles());
			updateAppJarFiles = files.stream().filter(this::isAppJarFile).collect(Collectors.toList());
		}
		return updateAppJarFiles;
	}

	private boolean isAppJarFile(File f) {
		return !f.isDirectory() && f.getName().endsWith(".jar") && f.getName().startsWith("app");
	}

	private synchronized Double getLocalVersion() {
		if (localVersion == null) {
			// Parses the whole App.VERSION as a double, for example "5.2" gives 5.2. Versions are
			// then compared numerically.
			localVersion = Double.parseDouble(App.VERSION);
		}
		return localVersion;
	}

	/**
	 * Receives each step's message, including every download-progress update.
	 */
	public static interface UpdaterListener {
		public void stepStarted(String stepName);
	}

	private void sleep(long millis) {
		try {
			// Interruption is ignored, so the pause may end early and the following relaunch still
			// proceeds.
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

}
