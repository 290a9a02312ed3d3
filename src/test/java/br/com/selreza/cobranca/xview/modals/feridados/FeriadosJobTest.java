/*
 * Checks holidays and days off in two ways. Through the list and edit modals, a day off with no
 * year brings up a warning and stores nothing, then is saved and shown in the list grid once a
 * year is given. Through FeriadoRepository directly, an annual holiday keeps no year or date and
 * stays current, while a day off before today moves to the history. Both tests start from a clean
 * database.
 */
package br.com.selreza.cobranca.xview.modals.feridados;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.FeriadoRepository;
import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.entities.TipoFeriado;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;

/**
 * Feriados e dias de folga: the form warns about a day off without a year and saves nothing, then
 * saves it into the list; the repository keeps annual holidays current and past days off in the
 * history.
 */
public class FeriadosJobTest {

	@Test
	public void folgaSemAnoAvisaEComAnoEntraNaLista() throws Exception {
		TestDatabase.clean();
		ModalListFeriados lista = onEdt(() -> new ModalListFeriados(null));
		// The edit modal is opened over the list, and the test expects a save to appear in that
		// list's grid.
		ModalFeriado modal = onEdt(() -> new ModalFeriado(lista));
		GridFeriados grid = get(lista, "grid");
		JSpinnerNumber spAno = get(modal, "spAno");
		JButton btnOk = get(modal, "btnOk");
		// Next year keeps the day off ahead of today whenever the test runs, so it stays out of
		// the history.
		int ano = LocalDate.now().getYear() + 1;
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JComboBox<TipoFeriado>>get(modal, "cbTipo").setSelectedItem(TipoFeriado.DIA_DE_FOLGA);
			SwingTestUtils.<JTextField>get(modal, "tfDescricao").setText("Recesso");
			SwingTestUtils.<JSpinnerNumber>get(modal, "spDia").setValue(24);
			// Index 11 is December, because the combo counts months from 0; this matches the 24/12
			// asserted below.
			SwingTestUtils.<JComboBox<String>>get(modal, "cbMes").setSelectedIndex(11);
			// A day off with no year is what triggers the warning.
			spAno.setValue(null);
		});
		// Queued with invokeLater so the test thread can find the warning window while it is open.
		SwingUtilities.invokeLater(btnOk::doClick);
		ConfirmModal aviso = waitFor(() -> (ConfirmModal) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ConfirmModal && w.isShowing()).findFirst().orElse(null));
		assertTrue(texts(aviso).contains("Informe o ano!"));
		SwingUtilities.invokeAndWait(aviso::dispose);
		// After the warning nothing may have been stored.
		assertTrue(TestDatabase.inTransaction(() -> new FeriadoRepository().listAll()).isEmpty());

		SwingUtilities.invokeAndWait(() -> {
			spAno.setValue(ano);
			btnOk.doClick();
		});
		// The grid shows the saved day once its data size reaches 1.
		waitFor(() -> grid.getDataSize() == 1 ? true : null);
		Feriado salvo = onEdt(() -> grid.getValue(0));
		assertEquals("Recesso", salvo.getDescricao());
		assertEquals("24/12/" + ano, salvo.getTipo().format(salvo));
		// dataFolga holds the epoch milliseconds of the day's start in the default time zone,
		// which is what LocalDate.toDate() returns.
		assertEquals(new LocalDate(ano, 12, 24).toDate().getTime(), (long) salvo.getDataFolga());
		SwingUtilities.invokeAndWait(lista::dispose);
	}

	@Test
	public void anualSempreVigenteEFolgaPassadaNoHistorico() throws Exception {
		TestDatabase.clean();
		assertEquals(List.of(), descricoes(() -> new FeriadoRepository().listAll()));
		LocalDate hoje = LocalDate.now(), ontem = hoje.minusDays(1);
		// The year 2020 is set here, but after saving the annual holiday must have no year and no
		// date.
		Feriado anual = feriado(TipoFeriado.FERIADO_ANUAL, "Independência", 2020, 9, 7);
		Feriado deHoje = feriado(TipoFeriado.DIA_DE_FOLGA, "Hoje", hoje.getYear(), hoje.getMonthOfYear(), hoje.getDayOfMonth());
		// Yesterday's day off belongs in the history, while today's stays in the current list.
		Feriado passada = feriado(TipoFeriado.DIA_DE_FOLGA, "Ponte", ontem.getYear(), ontem.getMonthOfYear(), ontem.getDayOfMonth());
		TestDatabase.inTransaction(() -> {
			for (Feriado f : List.of(anual, deHoje, passada))
				new FeriadoRepository().save(f);
			return null;
		});
		// These fields are checked on the saved instance itself, so save must clear them on the
		// object it was given.
		assertNull(anual.getAno());
		assertNull(anual.getDataFolga());
		assertEquals("07 de Setembro", anual.getTipo().format(anual));
		assertEquals(ontem.toString("dd/MM/yyyy"), passada.getTipo().format(passada));
		assertEquals(List.of("Hoje", "Independência"), descricoes(() -> new FeriadoRepository().listAll()));
		assertEquals(List.of("Ponte"), descricoes(() -> new FeriadoRepository().listHistory()));

		// Deleting through the generic repository also removes the day off from the history.
		TestDatabase.inTransaction(() -> new BasicRepository<>().delete(passada));
		assertEquals(List.of(), descricoes(() -> new FeriadoRepository().listHistory()));
	}

	private static Feriado feriado(TipoFeriado tipo, String descricao, int ano, int mes, int dia) {
		Feriado f = new Feriado();
		f.setTipo(tipo);
		f.setDescricao(descricao);
		f.setAno(ano);
		f.setMes(mes);
		f.setDia(dia);
		return f;
	}

	/**
	 * Runs the listing in a transaction and keeps the descriptions in the order the repository
	 * returns.
	 */
	private static List<String> descricoes(Callable<List<Feriado>> list) throws Exception {
		return TestDatabase.inTransaction(list).stream().map(Feriado::getDescricao).collect(Collectors.toList());
	}
}
