/*
 * Runs against the test database and settings folder, which the static block prepares once when
 * the class loads. The company test reads, changes and rereads the DadosEmpresa row through the
 * repository, each step in its own transaction, and then counts the table's rows over JDBC. The
 * log test writes a level and checks both the file and the live level. It then resets log4j to the
 * classpath file and reloads the written file, as a new start would. The error-report test logs an
 * error, captures the screen and sends the report, then inspects the folder created.
 */
package br.com.selreza.cobranca.xview;

import static br.com.selreza.cobranca.TestDatabase.conexao;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

import br.com.selreza.cobranca.App;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.DadosEmpresaRepository;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.utils.LoggingUtils;
import br.com.selreza.cobranca.xview.utils.ErrorReporterUtils;

/**
 * Menu entries' rules: the company data is the single row with id 1 (a cleared logo is written as
 * null); the chosen log level is written to the settings folder and used at once and at the next
 * start; the error report goes to a folder under the settings folder.
 */
public class MenuJobTest {

	static {
		TestDatabase.writeSettings();
	}

	@Test
	public void dadosEmpresaSaoALinhaUnicaDeId1() throws Exception {
		byte[] logo = { 1, 2, 3 };
		// The row is read, not created, so the test database must already hold it.
		DadosEmpresa dados = TestDatabase.inTransaction(() -> new DadosEmpresaRepository().get());
		dados.setNomeFantasia("Acme Cobranças");
		dados.setLogo(logo);
		TestDatabase.inTransaction(() -> new DadosEmpresaRepository().save(dados));
		DadosEmpresa lidos = TestDatabase.inTransaction(() -> new DadosEmpresaRepository().get());
		assertEquals("Acme Cobranças", lidos.getNomeFantasia());
		// The logo's bytes come back unchanged after the save and the reread.
		assertArrayEquals(logo, lidos.getLogo());

		lidos.setLogo(null);
		TestDatabase.inTransaction(() -> new DadosEmpresaRepository().save(lidos));
		assertNull(TestDatabase.inTransaction(() -> new DadosEmpresaRepository().get()).getLogo());
		// After two saves the table still has a single row, so saving updates that row rather than
		// inserting a new one.
		try (Connection conn = conexao(); ResultSet rs = conn.createStatement().executeQuery("select count(*) from dadosempresa")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void nivelDeLogGravadoEUsadoAgoraENoInicio() throws Exception {
		// This is the file extractLogFileWith writes and configureLogFileIfExists reads back.
		File file = new File(LocalProperties.CONF_PATH + "log4j.properties");
		try {
			LoggingUtils.extractLogFileWith("WARN");
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
			// The root logger line holds the level followed by the appender name.
			assertEquals("WARN, RollingAppender", props.getProperty("log4j.rootLogger"));
			assertEquals("WARN", LoggingUtils.getActualLogLevel());

			// Resetting to the classpath configuration gives INFO, which shows the written file is
			// not read unless loaded.
			defaultLogConfiguration();
			assertEquals("INFO", LoggingUtils.getActualLogLevel());
			// Reloading the written file brings back WARN, as it would at the next start.
			LoggingUtils.configureLogFileIfExists();
			assertEquals("WARN", LoggingUtils.getActualLogLevel());
		} finally {
			// Deleting the file and restoring the default in finally keeps other tests from seeing
			// WARN.
			file.delete();
			defaultLogConfiguration();
		}
	}

	@Test
	public void relatorioDeErroNaPastaDeConfiguracoes() throws Exception {
		File erros = new File(LocalProperties.CONF_PATH + "erros");
		// The folder is removed first, so the check for exactly one subfolder counts only this
		// report.
		FileUtils.deleteDirectory(erros);
		// The error is logged so it appears in the report's app-result.log.
		Logger.getLogger(MenuJobTest.class).error("Erro para o relatório");
		// The screen is captured before sending, and tela.png must then be non-empty in the report
		// folder.
		ErrorReporterUtils.saveScreen();
		ErrorReporterUtils.sendErrorLog("Cliquei em salvar");

		File[] pastas = erros.listFiles();
		assertEquals(1, pastas.length);
		String obs = new String(Files.readAllBytes(new File(pastas[0], "observacoes.txt").toPath()), StandardCharsets.UTF_8);
		// observacoes.txt holds both the application version and the text passed to sendErrorLog.
		assertTrue(obs.contains("Versão: " + App.VERSION));
		assertTrue(obs.contains("Cliquei em salvar"));
		assertTrue(new File(pastas[0], "tela.png").length() > 0);
		assertTrue(new String(Files.readAllBytes(new File(pastas[0], "app-result.log").toPath()), StandardCharsets.UTF_8)
				.contains("Erro para o relatório"));
	}

	private static void defaultLogConfiguration() {
		// resetConfiguration removes what is configured now, then the classpath log4j.properties
		// is applied again.
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(LoggingUtils.class.getClassLoader().getResource("log4j.properties"));
	}
}
