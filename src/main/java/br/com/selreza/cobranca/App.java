/*
 * Application entry point that starts logging and the look and feel, shows a splash screen and
 * starts a system updater on it. It then checks that the database version matches the version the
 * app expects, and opens the main frame only when it does. On a version mismatch or a startup
 * failure, the splash is closed and an error dialog is shown. When the database cannot be reached,
 * a database settings dialog is offered and the check runs again.
 */
package br.com.selreza.cobranca;

import br.com.selreza.cobranca.db.repositories.ConfiguracaoRepository;
import br.com.selreza.cobranca.exceptions.DBConnectionPropertiesException;
import br.com.selreza.cobranca.exceptions.InvalidAppVersionException;
import br.com.selreza.cobranca.utils.LoggingUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.ModalDatabaseConfig;
import br.com.selreza.cobranca.xview.SplashScreen;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.WebLookAndFeel;
import br.com.selreza.weblaf.WebTheme;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.bridge.SLF4JBridgeHandler;

public class App {

	public static final String VERSION = "20.7";

	private static SplashScreen splash;

	/**
	 * The splash is stored in a static field so that isDatabaseOk and disposeSplashAndShowError
	 * can hide or dispose it.
	 */
	public static void main(String[] args) {
		configureLogAndLaf();
		splash = new SplashScreen();
		try {
			splash.setVisible(true);
			new SystemUpdater(splash).start();
			splash.getLoadingLabel().setText("Carregando... Por favor aguarde");
			if (!isDatabaseOk()) {
				splash.dispose();
				return;
			}
			MainFrame mainFrame = MainFrame.getInstance();
			splash.getLoadingLabel().setIcon(null);
			splash.getLoadingLabel().setText("Iniciando aplicação...");
			splash.dispose();
			mainFrame.setVisible(true);
		} catch (Exception e) {
			disposeSplashAndShowError(e);
		}
	}

	/**
	 * Any failure here ends the process with exit status 1, after the stack trace is printed and a
	 * dialog is shown.
	 */
	public static void configureLogAndLaf() {
		try {
			configureLogger();
			configureLaf();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Erro fatal ao iniciar aplicação! Veja a console para mais detalhes. \n" + e.getMessage());
			System.exit(1);
		}
	}

	private static void configureLaf() throws UnsupportedLookAndFeelException {
		WebTheme.TEXT_FIELD_BORDER_ROUND = 6;
		WebTheme.TEXT_FIELD_BORDER_COLOR = AppColors.BORDER_COLOR;
		WebTheme.COMBO_BORDER_ROUND = 6;
		UIManager.setLookAndFeel(new WebLookAndFeel());
		
	}

	private static void configureLogger() {
		LoggingUtils.configureLogFileIfExists();
		// Removing the root logger's existing handlers before installing the bridge stops
		// java.util.logging records from being printed twice: once by the console handler and once
		// through SLF4J.
		SLF4JBridgeHandler.removeHandlersForRootLogger();
		SLF4JBridgeHandler.install();
	}

	/**
	 * A mismatch returns false. Other failures open the settings dialog, and each successful test
	 * there recurses to check again.
	 */
	private static boolean isDatabaseOk() {

		try {
			String dbVersion = new ConfiguracaoRepository().getDatabaseVersion();
			String appVersion = SystemUpdater.getAppDbVersion();
			if (!appVersion.equals(dbVersion))
				throw new InvalidAppVersionException(dbVersion, appVersion);
			return true;
		} catch (InvalidAppVersionException e) {
			disposeSplashAndShowError(e);
			return false;
		} catch (Exception e) {
			// For a connection-properties failure the error dialog is skipped, and the settings
			// dialog is opened directly.
			if (!(e instanceof DBConnectionPropertiesException))
				disposeSplashAndShowError(e);
			ModalDatabaseConfig modal = new ModalDatabaseConfig(null);
			// The splash is hidden while the modal settings dialog is open, then shown again
			// afterwards.
			splash.setVisible(false);
			modal.setVisible(true);
			splash.setVisible(true);
			return modal.isTestOk() ? isDatabaseOk() : false;
		}
	}

	private static void disposeSplashAndShowError(Exception e) {
		splash.dispose();
		new ConfirmModal(null, "Não foi possível iniciar a aplicação :(").errorDetails(e).showModal();
	}
}
