package br.com.selreza.cobranca.xview.utils;

import br.com.selreza.cobranca.App;
import br.com.selreza.cobranca.properties.LocalProperties;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Error report of the "Reportar erro" link. There is no report server, so the report is written to
 * a folder of its own under LocalProperties.CONF_PATH + "erros": the log file, the screen taken
 * by saveScreen and the user's notes. The folder is named in the log.
 */
public class ErrorReporterUtils {

	private static final Logger LOGGER = Logger.getLogger(ErrorReporterUtils.class);

	/**
	 * CONF_PATH is concatenated as is, so it must end with a separator for erros to be a subfolder
	 * of it.
	 */
	private static final String REPORTS_PATH = LocalProperties.CONF_PATH + "erros" + File.separator;

	/**
	 * The appender of log4j.properties whose file goes into the report.
	 */
	private static final String LOG_APPENDER = "RollingAppender";

	/**
	 * Taken by saveScreen, written by the next sendErrorLog and then dropped.
	 */
	private static BufferedImage screen;

	/**
	 * Takes the whole screen now, before the send dialog opens over it. A failure (e.g. no
	 * screen) is only logged: the report then goes without the image.
	 */
	public static synchronized void saveScreen() {
		try {
			Rectangle area = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			// getScreenSize covers the primary screen from its top left corner. Robot fails when
			// there is no screen, which the catch handles.
			screen = new Robot().createScreenCapture(area);
		} catch (Exception e) {
			// This clears any earlier capture, so a failed capture never leaves an older screen to
			// be sent with the next report.
			screen = null;
			LOGGER.error("Error save screen for error report! " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the report folder, e.g. ~/ResultApp/erros/2024-05-10_14-30-00-123/ with observacoes.txt,
	 * tela.png (when saveScreen took one) and a copy of the log file, and logs the folder's path.
	 */
	public static synchronized void sendErrorLog(String obs) throws IOException {
		// Milliseconds in the name keep reports made in the same second in separate folders.
		// createDirectories also makes missing parents, erros included.
		String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
		File folder = new File(REPORTS_PATH + name);
		Files.createDirectories(folder.toPath());

		// A null obs gives an empty Observações section, not the text "null".
		String text = "Versão: " + App.VERSION + System.lineSeparator()
				+ "Data: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + System.lineSeparator()
				+ System.lineSeparator()
				+ "Observações:" + System.lineSeparator()
				+ (obs == null ? "" : obs) + System.lineSeparator();
		Files.write(new File(folder, "observacoes.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));

		if (screen != null) {
			ImageIO.write(screen, "png", new File(folder, "tela.png"));
			// Dropped so the next report does not reuse it. If ImageIO.write throws, the capture
			// stays and goes with the next report.
			screen = null;
		}

		File logFile = getLogFile();
		// A missing log file only logs a warning. The folder already holds the notes and the
		// image.
		if (logFile != null && logFile.exists()) {
			Files.copy(logFile.toPath(), new File(folder, logFile.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} else {
			LOGGER.warn("Log file not found for error report: " + logFile);
		}

		LOGGER.info("Relatório de erro salvo em " + folder.getAbsolutePath());
	}

	/**
	 * The file the rolling appender writes, as configured now (the packaged log4j.properties or the
	 * one extracted to CONF_PATH); null when there is no such file appender.
	 */
	private static File getLogFile() {
		Appender appender = Logger.getRootLogger().getAppender(LOG_APPENDER);
		// getAppender gives null for an unknown name and instanceof is false on null, so a missing
		// appender also ends in null.
		if (appender instanceof FileAppender && ((FileAppender) appender).getFile() != null)
			return new File(((FileAppender) appender).getFile());
		return null;
	}

}
