/*
 * Each test starts from an emptied database via limpar. The form test drives the real forms from
 * MainFrame: it sets fields on the event thread and opens dialogs with invokeLater, then finds
 * them among Window.getWindows. The helper save clicks save and waits until the form shows a new
 * entity instance. The other tests call ColaboradorRepository and TimeRepository directly, each
 * call inside TestDatabase.inTransaction, and read the records back to compare. The static helpers
 * build entities and map results to strings, so assertions compare plain lists.
 */
package br.com.selreza.cobranca.xview.forms;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.db.repositories.TimeRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.Meta;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.meta.GridMetas;
import br.com.selreza.cobranca.xview.forms.meta.ModalMeta;
import br.com.selreza.cobranca.xview.forms.meta.PanelMetas;
import br.com.selreza.cobranca.xview.mainpanels.PanelTimes;

/**
 * Colaboradores and Times: the forms refuse a blank name, save a staff member and a team with their
 * targets and show them again from the database; the repositories keep CPF and extension unique,
 * write cleared fields as null, load only the owner's targets in order, and search by text.
 */
public class ColaboradoresTimesJobTest {

	@Before
	public void limpar() throws Exception {
		// This runs before every test, so no test depends on data left by another.
		TestDatabase.clean();
	}

	@Test
	public void colaboradorETimeComMetasSalvosPelosFormulariosEReabertos() throws Exception {
		MainFrame frame = onEdt(MainFrame::getInstance);
		ColaboradorForm fc = onEdt(() -> new ColaboradorForm(frame.menuColaboradores.getMainPanel()));
		// The click is queued with invokeLater, so this thread stays free to find and close the
		// warning dialog the click opens.
		SwingUtilities.invokeLater(() -> SwingTestUtils.<JButton>get(fc, "btnSave").doClick());
		// waitFor polls the open windows until a showing ConfirmModal appears.
		ConfirmModal aviso = waitFor(() -> (ConfirmModal) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ConfirmModal && w.isShowing()).findFirst().orElse(null));
		// The warning lists the blank name as a missing field.
		assertTrue(texts(aviso).contains("- Nome"));
		SwingUtilities.invokeAndWait(aviso::dispose);
		// After the refusal, nothing has been written.
		assertTrue(TestDatabase.inTransaction(() -> new ColaboradorRepository().listAll(new Colaborador())).isEmpty());

		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JTextField>get(fc, "tfNome").setText("Ana Souza");
			// The CPF is typed as bare digits and, below, is expected back with the mask.
			SwingTestUtils.<JTextField>get(fc, "tfCpf").setText("12345678901");
			SwingTestUtils.<JTextField>get(fc, "tfRamal").setText("201");
			SwingTestUtils.<JSpinner>get(fc, "spDataNascimento").setValue(new LocalDate(1990, 3, 15));
		});
		addMeta(get(fc, "jpMetas"), "5000", "spComissao", 2.5);
		// Passing null as the previous entity means any entity counts once the form is in edit
		// mode.
		Colaborador ana = save(fc, null);
		JTextField tfCpf = get(fc, "tfCpf");
		// The document text is read, because it holds the punctuation the field shows.
		assertEquals("123.456.789-01", onEdt(() -> tfCpf.getDocument().getText(0, tfCpf.getDocument().getLength())));
		assertEquals(new LocalDate(1990, 3, 15), ana.getDataNascimento());
		// A grid row shows the target value and, for staff, the commission as a percentage.
		assertEquals(List.of("R$ 5.000,00 2.5%"), metas(get(fc, "jpMetas")));

		PanelTimes pTimes = onEdt(() -> frame.menuTimes.getMainPanel());
		TimeForm ft = onEdt(() -> new TimeForm(pTimes));
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JTextField>get(ft, "tfNome").setText("Equipe Alfa");
			SwingTestUtils.<AutoSearchCombo<Colaborador>>get(ft, "cbSupervisor").setSelectedObject(ana);
		});
		// Team targets take a bonus typed as text, while supervisor targets take a commission set
		// on a spinner.
		addMeta(get(ft, "jpMetas"), "50000", "nfBonus", "750");
		addMeta(get(ft, "jpMetasSupervisor"), "60000", "spComissao", 0.75);
		Time time = save(ft, null);
		assertEquals("Ana Souza", time.getSupervisor().getNome());
		assertEquals(List.of("R$ 50.000,00 R$ 750,00"), metas(get(ft, "jpMetas")));
		assertEquals(List.of("R$ 60.000,00 0.75%"), metas(get(ft, "jpMetasSupervisor")));
		// The saved team is expected to appear in the Times panel's search card.
		assertTrue(onEdt(() -> pTimes.getCardSearch().containsValue(time)));

		// The staff form still holds ana, so this save assigns her to the team.
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<AutoSearchCombo<Time>>get(fc, "cbTime").setSelectedObject(time));
		// Passing ana makes save wait for an entity different from the one shown before, that is,
		// the reloaded record.
		Colaborador membro = save(fc, ana);
		assertEquals("Equipe Alfa", membro.getTime().getNome());
		assertEquals("Ana Souza", membro.getTime().getSupervisor().getNome());
		// Saving again keeps the single target added earlier and does not duplicate it.
		assertEquals(1, membro.getMetas().size());
	}

	@Test
	public void cpfPorDigitosERamalSaoUnicos() throws Exception {
		Colaborador ana = salvar(colaborador("Ana Souza", "12345678901", "201"));
		// The CPF is written with punctuation but has the same digits, so uniqueness is checked on
		// the digits.
		assertUnico(colaborador("Outra", "123.456.789-01", null), "Já existe um colaborador cadastrado com o CPF informado.");
		assertUnico(colaborador("Outra", null, "201"), "Já existe um colaborador com o ramal informado cadastrado.");
		ana.setNome("Ana S.");
		// Saving ana again with her own CPF and extension is not a conflict; the list shows one
		// renamed record.
		salvar(ana);
		assertEquals(List.of("Ana S."), TestDatabase.inTransaction(() -> new ColaboradorRepository().listAll(new Colaborador()))
				.stream().map(Colaborador::getNome).collect(Collectors.toList()));
	}

	@Test
	public void camposLimposSaoGravadosNulos() throws Exception {
		Colaborador ana = salvar(colaborador("Ana Souza", null, null));
		Time time = new Time();
		time.setNome("Equipe Alfa");
		time.setSupervisor(ana);
		TestDatabase.inTransaction(() -> new TimeRepository().save(time));
		ana.setTime(time);
		ana.setDataNascimento(new LocalDate(1990, 3, 15));
		salvar(ana);
		assertEquals("Equipe Alfa", carregar(ana).getTime().getNome());

		ana.setTime(null);
		ana.setDataNascimento(null);
		salvar(ana);
		// The team's supervisor is cleared too, so that field can also be checked for null below.
		time.setSupervisor(null);
		TestDatabase.inTransaction(() -> new TimeRepository().save(time));
		assertNull(carregar(ana).getTime());
		assertNull(carregar(ana).getDataNascimento());
		assertNull(TestDatabase.inTransaction(() -> new TimeRepository().loadUnique(time)).getSupervisor());
	}

	@Test
	public void metasDoTimeOrdenadasEExclusaoSoSemMembros() throws Exception {
		// The targets are given as 80000 then 55000, but they come back sorted by value, not in
		// insertion order.
		Time alfa = time("Equipe Alfa", new MetaTime(money("80000"), money("1500")), new MetaTime(money("55000"), money("800")));
		alfa.setMetasSupervisor(new ArrayList<>(List.of(new MetaSupervisor(money("60000"), new BigDecimal("0.75")))));
		Time beta = time("Equipe Beta", new MetaTime(money("30000"), money("400")));
		TestDatabase.inTransaction(() -> new TimeRepository().save(alfa));
		TestDatabase.inTransaction(() -> new TimeRepository().save(beta));

		Time lido = TestDatabase.inTransaction(() -> new TimeRepository().loadUnique(alfa));
		assertEquals(List.of("R$ 55.000,00", "R$ 80.000,00"), valores(lido.getMetas()));
		assertEquals(List.of("R$ 60.000,00"), valores(lido.getMetasSupervisor()));
		// Changing a loaded target and saving the team updates that target in place; the order
		// holds with 56000.
		lido.getMetas().get(0).setValor(money("56000"));
		TestDatabase.inTransaction(() -> new TimeRepository().save(lido));
		assertEquals(List.of("R$ 56.000,00", "R$ 80.000,00"),
				valores(TestDatabase.inTransaction(() -> new TimeRepository().loadUnique(alfa)).getMetas()));

		Colaborador membro = colaborador("Ana Souza", null, null);
		membro.setTime(alfa);
		salvar(membro);
		try {
			// A team still referenced by a staff member is refused by the foreign key named in the
			// message.
			TestDatabase.inTransaction(() -> new TimeRepository().delete(alfa));
			fail("um time com membros não pode ser excluído");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("colaboradores_id_time_fkey"));
		}
		TestDatabase.inTransaction(() -> new ColaboradorRepository().delete(membro));
		TestDatabase.inTransaction(() -> new TimeRepository().delete(alfa));
		// Deleting the team also removes its targets, while the other team's targets stay.
		assertEquals(List.of(), TestDatabase.inTransaction(() -> new BasicRepository<MetaTime>().listAll(new MetaTime(alfa))));
		assertEquals(List.of("R$ 30.000,00"), valores(TestDatabase.inTransaction(() -> new TimeRepository().loadUnique(beta)).getMetas()));
	}

	@Test
	public void pesquisaPorNomeSemAcentoCpfFormatadoOuParcialESupervisor() throws Exception {
		Colaborador jose = salvar(colaborador("José da Silva", "98765432100", "202"));
		salvar(colaborador("Ana Souza", "12345678901", "201"));
		Time time = time("Equipe Beta");
		time.setSupervisor(jose);
		TestDatabase.inTransaction(() -> new TimeRepository().save(time));

		// The search ignores accents, extra spaces and the missing "da", and matches the name.
		assertEquals(List.of("José da Silva"), nomes(() -> new ColaboradorRepository().searchByString("jose  silva", 10, 0, null).getPageList()));
		assertEquals(List.of("Ana Souza"), nomes(() -> new ColaboradorRepository().searchByString("123.456.789-01", 10, 0, null).getPageList()));
		// A formatted CPF matches, and so does a partial formatted prefix.
		assertEquals(List.of("Ana Souza"), nomes(() -> new ColaboradorRepository().searchByString("123.456", 10, 0, null).getPageList()));
		// A team is found by its supervisor's name.
		assertEquals(List.of("Equipe Beta"), TestDatabase.inTransaction(() -> new TimeRepository().searchByString("josé", 10, 0, null))
				.getPageList().stream().map(Time::getNome).collect(Collectors.toList()));
	}

	private static void assertUnico(Colaborador c, String msg) throws Exception {
		try {
			salvar(c);
			fail(msg);
		} catch (UniqueViolationException e) {
			// The message must match exactly, not just contain the text.
			assertEquals(msg, e.getMessage());
		}
	}

	private static Colaborador colaborador(String nome, String cpf, String ramal) {
		Colaborador c = new Colaborador();
		// Each built entity is active; a null cpf or ramal leaves the field empty.
		c.setAtivo(true);
		c.setNome(nome);
		c.setCpf(cpf);
		c.setRamal(ramal);
		return c;
	}

	private static Time time(String nome, MetaTime... metas) {
		Time t = new Time();
		t.setNome(nome);
		// The targets are copied into a mutable list.
		t.setMetas(new ArrayList<>(List.of(metas)));
		return t;
	}

	private static Money money(String valor) {
		return new Money(new BigDecimal(valor));
	}

	private static Colaborador salvar(Colaborador c) throws Exception {
		return TestDatabase.inTransaction(() -> new ColaboradorRepository().save(c));
	}

	private static Colaborador carregar(Colaborador c) throws Exception {
		return TestDatabase.inTransaction(() -> new ColaboradorRepository().loadUnique(c));
	}

	private static List<String> valores(List<? extends Meta> metas) {
		return metas.stream().map(m -> m.getValor().toFormattedString()).collect(Collectors.toList());
	}

	private static List<String> nomes(Callable<List<Colaborador>> list) throws Exception {
		return TestDatabase.inTransaction(list).stream().map(Colaborador::getNome).collect(Collectors.toList());
	}

	/** Adds a target through the panel's own dialog, as the "Adicionar Meta" button does. */
	private void addMeta(PanelMetas<?> panel, String valor, String campo, Object valorCampo) throws Exception {
		SwingUtilities.invokeLater(() -> SwingTestUtils.<JButton>get(panel, "jbAddMeta").doClick());
		ModalMeta<?> modal = waitFor(() -> (ModalMeta<?>) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ModalMeta && w.isShowing()).findFirst().orElse(null));
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JTextField>get(modal, "nfValor").setText(valor);
			// The named component is either a text field, which then needs a String, or a spinner,
			// which takes the value as given.
			Object comp = get(modal, campo);
			if (comp instanceof JTextField)
				((JTextField) comp).setText((String) valorCampo);
			else
				((JSpinner) comp).setValue(valorCampo);
			// OK is clicked in the same event-thread task that filled the fields.
			SwingTestUtils.<JButton>get(modal, "btnOk").doClick();
		});
	}

	/** The rows of a targets grid as shown: value and its second column. */
	private List<String> metas(PanelMetas<?> panel) throws Exception {
		GridMetas<Meta> grid = get(panel, "gridMetas");
		// The text after the value comes from the grid's rowLabel: a percentage or a bonus amount.
		return onEdt(() -> grid.getData().stream().map(m -> m.getValor().toFormattedString() + " " + grid.rowLabel(m))
				.collect(Collectors.toList()));
	}

	/** Clicks "Salvar e continuar editando" and waits for the form to show the record reloaded. */
	private <T extends BasicEntity> T save(AbstractEntityForm<T> form, T antes) throws Exception {
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(form, "btnSave").doClick());
		// This waits for edit mode and for an entity instance other than antes, so it returns only
		// after the form reloads the saved record.
		return waitFor(() -> form.isEditMode() && form.getCurrentEntity() != antes ? form.getCurrentEntity() : null);
	}
}
