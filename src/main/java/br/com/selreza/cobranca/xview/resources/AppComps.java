/*
 * Static factories that build the app's styled Swing pieces: buttons, labels, spinners, scroll
 * panes, borders, combo renderers and auto-search combos. Most styling comes from the static
 * colour constants and from WebBorder with ARC_SIZE, so widgets made here match each other. Each
 * auto-search combo is paired with a SearchOperation whose list(search, limit) supplies
 * candidates. Some operations filter an in-memory string array through a SearchPredicate. Others
 * query a repository on each call. The search-panel variants share searchBorder and the two
 * private customize helpers. There is no mutable shared state, and each call returns new
 * components.
 */
package br.com.selreza.cobranca.xview.resources;

import static br.com.selreza.cobranca.xview.resources.AppColors.BACK_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.BLACK_TEXT_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.BORDER_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.BRIGHT_TEXT_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.BUTTON_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.CARDS_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.DARK_TEXT_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.LINK_COLOR;
import static br.com.selreza.cobranca.xview.resources.AppColors.SELECTED_MENU_COLOR;
import static br.com.selreza.weblaf.WebTheme.COMBO_SELECT_BG;
import static br.com.selreza.weblaf.WebTheme.COMBO_SELECT_FG;
import static br.com.selreza.weblaf.WebTheme.TEXT_FIELD_BORDER_INSETS;
import static java.awt.Font.BOLD;
import static java.awt.Font.PLAIN;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static javax.swing.SwingConstants.CENTER;
import static javax.swing.SwingConstants.LEFT;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.db.repositories.SituacaoUnidadeRepository;
import br.com.selreza.cobranca.db.utils.RepositoryUtils;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.mappers.ExportFieldsMapper;
import br.com.selreza.cobranca.mappers.ImportFieldsMapper;
import br.com.selreza.cobranca.namesbinding.NameBindingUtils;
import br.com.selreza.cobranca.utils.DateUtils;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.utils.UnidadesFederativas;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.MainMenu;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchComboBuilder;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchFormatter;
import br.com.selreza.cobranca.xview.components.autosearch.EntityComboManager;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.listeners.UnderlineOnMouseOverListener;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.ComponentUtils;
import br.com.selreza.weblaf.utils.LB;
import br.com.selreza.weblaf.utils.RepaintUtils;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.joda.time.LocalDate;

public class AppComps {

	/**
	 * Corner radius passed to the WebBorder of most buttons here, so their rounded corners match;
	 * the row-count badge uses its own larger radius of 16.
	 */
	public static final int ARC_SIZE = 6;

	/**
	 * Primary button: opaque with its content area filled, bold 14pt bright text on BUTTON_COLOR.
	 * The border is painted in the same colour as the background, so the rounded edge blends into
	 * the fill. A null icon gives a text-only button.
	 */
	public static JButton createBtn(String text, AppIcons icon, ActionListener action) {
		JButton btn = new JButton(text);
		btn.setOpaque(true);
		btn.setBorderPainted(true);
		btn.setContentAreaFilled(true);
		btn.setForeground(BRIGHT_TEXT_COLOR);
		btn.setBackground(BUTTON_COLOR);
		btn.setFont(btn.getFont().deriveFont(BOLD, 14f));
		btn.setIcon(icon == null ? null : icon.icon());
		btn.setBorder(new WebBorder(5, 15, 5, 15).arcSize(ARC_SIZE).color(BUTTON_COLOR));
		btn.addActionListener(action);
		return btn;
	}

	/**
	 * Secondary button: not opaque, plain 14pt dark text. Its WebBorder gets no explicit colour,
	 * so it uses WebBorder's own default instead of BUTTON_COLOR.
	 */
	public static JButton createBtn2(String text, AppIcons icon, ActionListener action) {
		JButton btn = new JButton(text);
		btn.setForeground(BLACK_TEXT_COLOR);
		btn.setBackground(BORDER_COLOR);
		btn.setOpaque(false);
		btn.setBorderPainted(true);
		btn.setFont(btn.getFont().deriveFont(PLAIN, 14f));
		btn.setIcon(icon == null ? null : icon.icon());
		btn.setBorder(new WebBorder(5, 15, 5, 15).arcSize(ARC_SIZE));
		btn.addActionListener(action);
		return btn;
	}

	/**
	 * The spaces around the initial "0" give the rounded badge some width even for a one-digit
	 * count; callers replace the text with the real count.
	 */
	public static LB createLabelRowsCount() {
		return new LB("   0   ").hAlign(CENTER).border(new WebBorder(1).arcSize(16).color(DARK_TEXT_COLOR)).font(BOLD, 12).bg(DARK_TEXT_COLOR).fg(BRIGHT_TEXT_COLOR);
	}

	/**
	 * Uses the "0" pattern as the default formatter, so whole numbers are shown with no fixed
	 * width.
	 */
	public static JSpinnerNumber createIntSpinner(int value, int minimum, int maximum, int stepSize) {
		return createIntSpinner(value, minimum, maximum, stepSize, "0");
	}

	public static JSpinnerNumber createIntSpinner(int value, int minimum, int maximum, int stepSize, String formatter) {
		return new JSpinnerNumber(value, minimum, maximum, stepSize, formatter);
	}

	public static JSpinnerNumber createDecimalSpinner(double value, double minimum, double maximum, double stepSize) {
		return new JSpinnerNumber(value, minimum, maximum, stepSize);
	}

	public static JSpinnerDate createDateSpinner() {
		return new JSpinnerDate();
	}

	/**
	 * Shows day, month, year, hours and minutes; createDateSpinner uses JSpinnerDate's default
	 * pattern instead.
	 */
	public static JSpinnerDate createDateTimeSpinner() {
		return new JSpinnerDate("dd/MM/yyyy HH:mm");
	}

	public static JSpinnerDate createLocalTimeSpinner() {
		return new JSpinnerDate("HH:mm:ss");
	}

	/**
	 * Subtitle band with 10px insets on every side, the card background and only a bottom rule.
	 */
	public static Component createPanelSubTitle(String text) {
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("10")));
		panel.setOpaque(true);
		panel.setBackground(CARDS_COLOR);
		panel.setBorder(new ParcialBorder().color(BORDER_COLOR).bottom());
		panel.add(new LB(text));
		return panel;
	}

	/**
	 * Only JFrame and JDialog expose a root pane here; a null window or any other Window subtype
	 * yields null, so callers must check the result.
	 */
	public static JRootPane getRootPanel(Window window) {
		if (window == null)
			return null;
		if (window instanceof JFrame)
			return ((JFrame) window).getRootPane();
		if (window instanceof JDialog)
			return ((JDialog) window).getRootPane();
		return null;
	}

	public static JComponent gridHeader(String text) {
		return new DefaultGridHeader(text);
	}

	/**
	 * A fixed unit increment of 10 makes each wheel or arrow step move 10 pixels. The scroll pane
	 * and its viewport are both non-opaque, so the parent's background shows behind the grid. Only
	 * top and bottom rules are drawn.
	 */
	public static JScrollPane createGridScroll(Component grid) {
		JScrollPane scroll = new JScrollPane(grid);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		scroll.setOpaque(false);
		scroll.setBorder(new ParcialBorder().insets(2, 1, 1, 1).color(BORDER_COLOR).top().bottom());
		scroll.getViewport().setOpaque(false);
		return scroll;
	}

	/**
	 * Editable, so the user can type a value that is not in the state list.
	 */
	public static JComboBox<String> comboUF() {
		return comboEditable(UnidadesFederativas.valuesString());
	}

	public static JComboBox<String> comboEditable(String[] values) {
		JComboBox<String> combo = new JComboBox<>(values);
		combo.setEditable(true);
		return combo;
	}

	/**
	 * Case-insensitive prefix search over the state codes. The search icon and placeholder are
	 * cleared for a compact field.
	 */
	public static AutoSearchCombo<String> createUFCombo() {
		SearchOperation<String> searchOp = createStringSearchOperation(UnidadesFederativas.valuesString());
		AutoSearchCombo<String> comboUf = createAutoSearchString(searchOp);
		comboUf.setShowSearchIcon(false);
		comboUf.setPlaceHolderText("");
		return comboUf;
	}

	/**
	 * Shared defaults for string combos: no select message, the typed text is offered as an entry
	 * so a free value can be picked, and input is forced to upper case. createFieldsCombo
	 * overrides several of these afterwards.
	 */
	public static AutoSearchCombo<String> createAutoSearchString(SearchOperation<String> searchOperation) {
		AutoSearchCombo<String> combo = new AutoSearchComboBuilder<>(searchOperation).build();
		combo.setSelectMsg("");
		combo.setAddSearchTextInList(true);
		combo.setAllUpperCase(true);
		return combo;
	}

	private static SearchOperation<String> createStringSearchOperation(String[] values) {
		// Default predicate is a case-insensitive prefix match; for example, search "s" keeps "SP"
		// and "SC" but not "RS".
		return createStringSearchOperation(values, search -> p -> p.toLowerCase().startsWith(search.toLowerCase()));
	}

	private static SearchOperation<String> createStringSearchOperation(String[] values, SearchPredicate predicate) {
		return new SearchOperation<String>() {
			// Fixed-size list view over the given array, built once when the operation is created
			// and reused by every list call.
			private List<String> data = Arrays.asList(values);

			@Override
			public List<String> list(String search, int limit) {
				// Filtering and limiting happen in array order, and sorting comes last. With limit
				// 2 and matches "SP", "SC", "SE" in that order, the result is ["SC", "SP"], so the
				// sorted output is the first matches found, not the alphabetically first ones.
				return data.stream().filter(predicate.createPredicate(search)).limit(limit).sorted().collect(toList());
			}

			@Override
			public Class<String> getBeanClass() {
				return String.class;
			}
		};
	}

	public static LabelTo labelTo(String labelText, JComponent comp) {
		return labelTo(labelText, comp, false);
	}

	/**
	 * requerido is passed straight to LabelTo; the two-argument overload passes false.
	 */
	public static LabelTo labelTo(String labelText, JComponent comp, boolean requerido) {
		return new LabelTo(labelText, comp, requerido);
	}

	/**
	 * Capitalizes the text and passes it to LB's html setter.
	 */
	public static LB lb(String labelText) {
		return new LB().html(StringUtils.capitalize(labelText));
	}

	/**
	 * Generic entity combo: candidates come from the entity's repository and the formatter turns
	 * each entity into its display text. The order arguments are forwarded unchanged to every
	 * search.
	 */
	public static <T extends BasicEntity> AutoSearchCombo<T> createAutoSearch(Class<T> clazz, AutoSearchFormatter<T> formatter, OrderBy<?>... order) {
		SearchOperation<T> searchOp = createBasicEntitySearchOperation(clazz, order);
		AutoSearchCombo<T> combo = new AutoSearchComboBuilder<>(searchOp).formatter(formatter).build();
		combo.setSelectMsg("");
		return combo;
	}

	private static <T extends BasicEntity> SearchOperation<T> createBasicEntitySearchOperation(Class<T> clazz, OrderBy<?>... order) {
		return new SearchOperation<T>() {
			@Override
			public List<T> list(String search, int limit) {
				// The repository is looked up again on every list call rather than held by the
				// operation. The search always asks for offset 0, so only the first page of up to
				// limit rows is returned. With no order arguments, asList gives an empty list.
				AbstractSearchRepository<T> rep = RepositoryUtils.getRepositoryFor(clazz);
				SearchResult<T> data = rep.searchByString(search, limit, 0, asList(order));
				return data.getPageList();
			}

			@Override
			public Class<T> getBeanClass() {
				return clazz;
			}
		};
	}

	public static AutoSearchCombo<String> createImportFieldsCombo(Class<?> clazz) {
		return createFieldsCombo(clazz, ImportFieldsMapper.getFields(clazz));
	}

	public static AutoSearchCombo<String> createExportFieldsCombo(Class<?> clazz) {
		return createFieldsCombo(clazz, ExportFieldsMapper.getFields(clazz));
	}

	/**
	 * Overrides the createAutoSearchString defaults. Entries are displayed by their bound name,
	 * case is kept as typed, the typed text is not added as an entry, and no message row is shown.
	 */
	public static AutoSearchCombo<String> createFieldsCombo(Class<?> clazz, Collection<String> listFields) {
		AutoSearchCombo<String> combo = createAutoSearchString(createFieldsSearchOperation(listFields, clazz));
		combo.setFormatter(p -> NameBindingUtils.getName(clazz, p));
		combo.setAllUpperCase(false);
		combo.setPlaceHolderText("Pesquisar campos...");
		combo.setAddSearchTextInList(false);
		combo.setAddMsgInList(false);
		return combo;
	}

	public static SearchOperation<String> createFieldsSearchOperation(Collection<String> listFields, Class<?> clazz) {
		// Every space-separated word must appear, ignoring case, in either the raw field name or
		// its bound display name. Search "data venc" matches only a field whose name or label
		// contains "data" and also contains "venc". An empty search splits to [""], and
		// contains("") is true, so every field matches. The empty pieces from double spaces never
		// block a match.
		SearchPredicate pred = search -> field -> {
			String[] split = search.split(" ");
			int matches = 0;
			String name = NameBindingUtils.getName(clazz, field);
			for (String s : split) {
				String lc = s.toLowerCase();
				if (field.toLowerCase().contains(lc) || name.toLowerCase().contains(lc)) {
					matches++;
				}
			}

			// A match requires each word to be found; one unmatched word rejects the field.
			return matches == split.length;
		};
		return createStringSearchOperation(listFields.toArray(new String[0]), pred);
	}

	public static AutoSearchCombo<String> createAutoSearchSituacao() {
		return createAutoSearchString(createSituacaoUnidadeSearchOp());
	}

	/**
	 * Builds a new repository on each list call and returns only the description strings, so the
	 * combo's value is the description text, not the entity.
	 */
	private static SearchOperation<String> createSituacaoUnidadeSearchOp() {
		return new SearchOperation<String>() {
			@Override
			public List<String> list(String search, int limit) {
				return new SituacaoUnidadeRepository().searchByString(search, limit).stream().map(st -> st.getDescricao()).collect(toList());
			}

			@Override
			public Class<String> getBeanClass() {
				return String.class;
			}
		};
	}

	public static void doneEfect(JButton btn) {
		doneEfect(btn, AppIcons.DONE_WHITE);
	}

	/**
	 * The current icon is captured before the swap. The 500 ms wait runs in the SwingWorker's
	 * background thread, so the event thread is not blocked. done() restores the captured icon on
	 * the event thread.
	 */
	public static void doneEfect(JButton btn, AppIcons doneIcon) {
		Icon icon = btn.getIcon();
		btn.setIcon(doneIcon.icon());
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				Thread.sleep(500);
				return null;
			}

			@Override
			protected void done() {
				btn.setIcon(icon);
			}
		}.execute();
	}

	/**
	 * comp1 and comp2 share one cell through split and spanX. comp1 grows horizontally and has a
	 * minimum width of 0, so it can shrink. comp2 keeps its own width and stretches to the row
	 * height. Zero insets let the pair line up with single components.
	 */
	public static JPanel agg(Component comp1, Component comp2) {
		JPanel p = new JPanel(new MigLayout(new LC().fillX().insetsAll("0")));
		p.setOpaque(false);
		p.add(comp1, new CC().minWidth("0").growX().split().spanX());
		p.add(comp2, new CC().growY());
		return p;
	}

	public static AutoSearchCombo<Credor> createAutoSearchCredor() {
		// Shows the trade name with the formatted CNPJ in parentheses when the CNPJ is not null.
		// Results are ordered by corporate name.
		return createAutoSearch(Credor.class, c -> c.getNomeFantasia() + (c.getCnpj() == null ? "" : (" (" + FieldFormatter.CNPJ.format(c.getCnpj()) + ")")),
				OrderBy.credor(pxy -> pxy.getRazaoSocial()));
	}

	public static AutoSearchCombo<ConsultaSQL> createAutoSearchConsultaSQL() {
		return createAutoSearch(ConsultaSQL.class, ConsultaSQL::getNome, OrderBy.of(ConsultaSQL.class, ConsultaSQL::getNome));
	}

	public static AutoSearchCombo<Colaborador> createAutoSearchColaborador() {
		// The CPF is appended only when it is neither null nor empty.
		AutoSearchCombo<Colaborador> asc = createAutoSearch(Colaborador.class, c -> c.getNome() + (StringUtils.isNullOrEmpty(c.getCpf()) ? "" : (" (" + FieldFormatter.CPF.format(c.getCpf()) + ")")),
				OrderBy.colaborador(pxy -> pxy.getNome()));
		asc.setPlaceHolderText("Pesquisar por nome, CPF ou ramal");
		return asc;
	}

	public static AutoSearchCombo<Time> createAutoSearchTime() {
		// The supervisor's name is appended in parentheses only when the team has a supervisor.
		AutoSearchCombo<Time> asc = createAutoSearch(Time.class, t -> t.getNome() + (t.getSupervisor() != null ? (" (" + t.getSupervisor().getNome() + ")") : ""), OrderBy.time(pxy -> pxy.getNome()));
		asc.setPlaceHolderText("Pesquisar por nome ou supervisor");
		return asc;
	}

	public static AutoSearchCombo<Titulo> createAutoSearchTitulo() {
		// Each of the six display fields starts with a placeholder text, and the placeholder is
		// replaced only when the matching data is present. A missing unit leaves creditor, block
		// and apartment all at their placeholders.
		AutoSearchCombo<Titulo> asc = createAutoSearch(Titulo.class, t -> {
			String num = "Nº: Sem número";
			String vl = "Valor: " + Money.ZERO.toFormattedString();
			String venc = "Venc: 00/00/0000";
			String cred = "Credor: Nenhum";
			String bloco = "Bl: Nenhum";
			String apto = "Apto: Nenhum";
			if (!StringUtils.isNullOrEmpty(t.getNumTitulo())) {
				num = "Nº: " + t.getNumTitulo();
			}

			if (t.getValor() != null) {
				vl = "Valor: " + t.getValor().toFormattedString();
			}

			if (t.getVencimento() != null) {
				venc = "Venc: " + t.getVencimento().toString("dd/MM/yyyy");
			}

			if (t.getUnidade() != null) {
				Unidade u = t.getUnidade();

				if (!StringUtils.isNullOrEmpty(u.getBloco())) {
					bloco = "Bl: " + u.getBloco();
				}

				if (!StringUtils.isNullOrEmpty(u.getApartamento())) {
					apto = "Apto: " + u.getApartamento();
				}

				// The creditor line prefers the trade name, falls back to the corporate name, and
				// keeps "Credor: Nenhum" when both are empty.
				if (u.getCredor() != null) {
					Credor c = u.getCredor();

					if (!StringUtils.isNullOrEmpty(c.getNomeFantasia())) {
						cred = "Credor: " + c.getNomeFantasia();
					} else if (!StringUtils.isNullOrEmpty(c.getRazaoSocial())) {
						cred = "Credor: " + c.getRazaoSocial();
					}

					// Text is cut only when it exceeds 53 characters, and then becomes the first
					// 50 plus "...". A 60-character line becomes 53 characters, while a
					// 52-character line is left as it is.
					int limit = 50;
					if (cred.length() > limit + 3) {
						cred = cred.substring(0, limit) + "...";
					}
				}
			}

			// The six parts are passed to joinList with " | " as the separator. The OrderBy
			// arguments sort by creditor trade name, creditor corporate name, block, apartment,
			// due date and value.
			return StringUtils.joinList(" | ", num, vl, venc, cred, bloco, apto);
		}, new OrderBy<>(Credor.class, c -> c.getNomeFantasia()), new OrderBy<>(Credor.class, c -> c.getRazaoSocial()), new OrderBy<>(Unidade.class, u -> u.getBloco()),
				new OrderBy<>(Unidade.class, u -> u.getApartamento()), new OrderBy<>(Titulo.class, t -> t.getVencimento()), new OrderBy<>(Titulo.class, t -> t.getValor()));
		asc.setPlaceHolderText("Pesquisar por número, credor, proprietário, locatário ou responsável");
		return asc;
	}

	public static AutoSearchCombo<Unidade> createAutoSearchUnidade() {
		// The display text is built from the creditor's trade name, block and apartment, each
		// passed through StringUtils.bwn. limit(500) is applied to the combo returned by
		// createAutoSearch.
		return createAutoSearch(Unidade.class,
				u -> StringUtils.bwn(u.getCredor().getNomeFantasia()) + ". Bloco: " + StringUtils.bwn(u.getBloco()) + " - Apto.: " + StringUtils.bwn(u.getApartamento()),
				OrderBy.credor(c -> c.getNomeFantasia()), OrderBy.unidade(c -> c.getBloco()), OrderBy.unidade(c -> c.getApartamento())).limit(500);
	}

	/**
	 * Small icon-only button with a 2px rounded border. It is not focusable, so clicking it leaves
	 * keyboard focus on the form field.
	 */
	public static JButton btnEdit(String tooltip, ActionListener l) {
		JButton btn = new JButton();
		btn.setIcon(AppIcons.EDIT_GRAY.icon());
		btn.setBorder(new WebBorder(2).arcSize(ARC_SIZE).color(BORDER_COLOR));
		btn.setOpaque(false);
		btn.setBackground(BORDER_COLOR);
		btn.setToolTipText(tooltip);
		btn.addActionListener(l);
		btn.setFocusable(false);
		return btn;
	}

	public static JButton btnIcon(String toolTip, AppIcons icon, ActionListener l) {
		// Reuses btnEdit's styling, tooltip and listener, then replaces the edit icon; a null icon
		// leaves the button with no icon.
		JButton btn = btnEdit(toolTip, l);
		btn.setIcon(icon == null ? null : icon.icon());
		return btn;
	}

	public static JButton formBtn(String text, AppIcons icon, ActionListener action) {
		return formBtn(text, icon, action, true);
	}

	/**
	 * Link-styled, left-aligned button with a 5px gap between icon and text. The
	 * underline-on-hover listener is added only when underlineMouseOver is true, which the short
	 * overload passes.
	 */
	public static JButton formBtn(String text, AppIcons icon, ActionListener action, boolean underlineMouseOver) {
		JButton btn = new JButton(text);
		btn.addActionListener(action);
		btn.setOpaque(false);
		btn.setForeground(LINK_COLOR);
		btn.setBackground(BORDER_COLOR);
		btn.setFont(btn.getFont().deriveFont(PLAIN));
		btn.setIcon(icon == null ? null : icon.icon());
		btn.setBorder(createFormBtnBorder());
		btn.setHorizontalAlignment(LEFT);
		btn.setIconTextGap(5);
		if (underlineMouseOver) {
			btn.addMouseListener(new UnderlineOnMouseOverListener());
		}
		return btn;
	}

	public static WebBorder createFormBtnBorder() {
		return createFormBtnBorder(6, 5, 6, 10);
	}

	public static WebBorder createFormBtnBorder(int top, int left, int bottom, int right) {
		// The focus ring is painted in LINK_COLOR, so keyboard focus on a form button is visible.
		return new WebBorder(top, left, bottom, right).arcSize(ARC_SIZE).color(BORDER_COLOR).paintFocus(true).focusColor(LINK_COLOR);
	}

	public static JButton createBtnRefresh(ActionListener listener) {
		JButton btn = new JButton();
		btn.setIcon(AppIcons.REFRESH_SMALL.icon());
		btn.setBorder(new WebBorder(2).arcSize(ARC_SIZE).color(BORDER_COLOR));
		btn.setOpaque(false);
		btn.setBackground(BORDER_COLOR);
		btn.setToolTipText("Atualizar registros");
		btn.addActionListener(listener);
		btn.setFocusable(false);
		// The border starts hidden; BorderPaintedOnMouseOverListener is added so the border can
		// appear while the mouse is over the button.
		btn.setBorderPainted(false);
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
		return btn;
	}

	public static JButton createOpaqueBtn(String text, AppIcons icon, ActionListener action) {
		// The String cast picks the tooltip overload; a bare null would be ambiguous between the
		// String and ActionListener versions.
		JButton btn = createOpaqueBtn(text, icon, (String) null);
		btn.addActionListener(action);
		return btn;
	}

	public static JButton createLinkBtn(String text, ActionListener action) {
		// Reuses the styling of createOpaqueBtn, then swaps in link colouring and a 1px empty
		// border, so the button renders as plain link text.
		JButton btn = createOpaqueBtn(text, null, (String) null);
		btn.addActionListener(action);
		btn.setForeground(LINK_COLOR);
		btn.setBorder(new EmptyBorder(1, 1, 1, 1));
		return btn;
	}

	public static JButton createOpaqueBtn(String text, AppIcons icon, String tootip) {
		JButton btn = new JButton(text);
		// Icon buttons get even 2px padding, while text-only buttons get an extra 3px on each side
		// (5px in total) so the text does not touch the rounded edge.
		if (icon != null) {
			btn.setIcon(icon.icon());
			btn.setBorder(new WebBorder(2).arcSize(ARC_SIZE).color(BORDER_COLOR));
		} else {
			btn.setBorder(new WebBorder(2, 5, 2, 5).arcSize(ARC_SIZE).color(BORDER_COLOR));
		}
		btn.setOpaque(false);
		btn.setForeground(DARK_TEXT_COLOR);
		btn.setBackground(BORDER_COLOR);
		btn.setToolTipText(tootip);
		btn.setFocusable(false);
		return btn;
	}

	/**
	 * Restyles an existing button in place rather than creating one, and adds another hover
	 * listener on each call.
	 */
	public static void btnEditIcon(JButton btn) {
		btn.setIcon(AppIcons.EDIT_SMALL.icon());
		btn.setOpaque(false);
		btn.setBackground(BORDER_COLOR);
		btn.setBorder(new WebBorder(1));
		btn.setFocusable(false);
		btn.setBorderPainted(false);
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
	}

	public static LB createCardTitleLabel(String title) {
		return new LB(title).fg(DARK_TEXT_COLOR).font(BOLD, 14);
	}

	public static LB createFormTitleLabel(String title) {
		// The title is upper-cased and given a bottom rule with 5px of space beneath the text.
		return createCardTitleLabel(title.toUpperCase()).border(new ParcialBorder().color(BORDER_COLOR).insets(1, 1, 5, 1).bottom());
	}

	public static JScrollPane createScrollMainMenu(JPanel menusPanel) {
		JScrollPane scroll = new JScrollPane(menusPanel);
		scroll.setBorder(new ParcialBorder().color(SELECTED_MENU_COLOR).bottom().top());
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The horizontal bar is disabled and the vertical bar is replaced by the 5px mini bar, so
		// the menu column keeps its width.
		scroll.setVerticalScrollBar(createScrollBarMini(Adjustable.VERTICAL));
		return scroll;
	}

	public static JScrollPane scrollMini(Component view) {
		JScrollPane scroll = new JScrollPane(view);
		scroll.setVerticalScrollBar(createScrollBarMini(Adjustable.VERTICAL));
		scroll.setHorizontalScrollBar(createScrollBarMini(Adjustable.HORIZONTAL));
		return scroll;
	}

	/**
	 * Overrides the preferred size so the bar is 5px thick across its axis: width for vertical
	 * bars, height for horizontal ones. The length along the axis stays at its default.
	 */
	public static JScrollBar createScrollBarMini(int type) {
		JScrollBar sb = new JScrollBar(type) {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				if (type == Adjustable.VERTICAL) {
					d.width = 5;
				} else {
					d.height = 5;
				}
				return d;
			}
		};
		sb.setUnitIncrement(15);
		sb.setOpaque(false);
		// Looks up the bar's JButton children and hides them with no icon and no border, leaving
		// only the track and thumb.
		List<JButton> btns = ComponentUtils.searchAssignableFrom(JButton.class, sb, true);
		for (JButton b : btns) {
			b.setIcon(null);
			b.setBorder(new EmptyBorder(0, 0, 0, 0));
			b.setVisible(false);
		}
		return sb;
	}

	public static JComboBox<Entidade> createComboEntidades() {
		JComboBox<Entidade> combo = new JComboBox<>(Entidade.values());
		// Each entity value is drawn with its icon from AppIcons.entidadeIcon, using the shared
		// icon renderer.
		combo.setRenderer(AppComps.createIconListCellRenderer(combo, e -> AppIcons.entidadeIcon(e).icon()));
		return combo;
	}

	public static JComboBox<TipoDashboardCard> createComboTipoDashboardCard() {
		JComboBox<TipoDashboardCard> combo = new JComboBox<>(TipoDashboardCard.values());
		combo.setRenderer(AppComps.createIconListCellRenderer(combo, e -> AppIcons.tipoDashboardCardIcon(e).icon()));
		return combo;
	}

	public static <T> ListCellRenderer<T> createIconListCellRenderer(JComboBox<T> combo, Function<T, Icon> iconBuilder) {
		// Creates a new label on every call. index is -1 when the combo paints its own closed
		// display, so that label stays transparent and has no vertical padding, while list rows
		// are opaque with 6px padding above and below. The left padding equals the text-field
		// border inset, so text lines up with input fields. iconBuilder also receives null values.
		// A null combo skips the font and colour copying.
		return (list, value, index, isSelected, cellHasFocus) -> {
			String text = value == null ? "" : value.toString();
			JLabel t = new JLabel(text);
			t.setIcon(iconBuilder.apply(value));
			if (combo != null) {
				if (combo.getFont() != null) {
					t.setFont(combo.getFont());
				}
			}
			t.setOpaque(index >= 0);
			if (combo != null) {
				t.setBackground(isSelected ? COMBO_SELECT_BG : combo.getBackground());
				t.setForeground(isSelected ? COMBO_SELECT_FG : combo.getForeground());
			}
			int spc = index >= 0 ? 6 : 0;
			t.setIconTextGap(6);
			int left = TEXT_FIELD_BORDER_INSETS.left;
			t.setBorder(new EmptyBorder(spc, left, spc, 3));
			return t;
		};
	}

	public static Cursor blankCursor() {
		// A new ARGB image starts with every pixel at zero, which is fully transparent, so this
		// cursor is invisible; its hotspot is the top-left corner.
		BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		return Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");
	}

	public static JTextField searchTextField() {
		JTextField tf = new JTextField();
		customTfSearchComp(tf);
		return tf;
	}

	public static JNumberField searchNumberField() {
		JNumberField tf = new JNumberField();
		customTfSearchComp(tf);
		return tf;
	}

	public static Border searchBorder() {
		// Reports fixed insets of 2px vertically and 5px horizontally instead of the line's 1px
		// thickness. This gives search fields some inner padding while still drawing the single
		// BORDER_COLOR line.
		LineBorder border = new LineBorder(BORDER_COLOR) {
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(2, 5, 2, 5);
			}
		};
		return border;
	}

	public static JSpinner searchSpinner(int value, int minimum, int maximum, int stepSize, String formatter) {
		JSpinner spinner = AppComps.createIntSpinner(value, minimum, maximum, stepSize, formatter);
		customSpinnerSearchComp(spinner);
		return spinner;
	}

	public static JSpinner searchSpinner(int value, int minimum, int maximum, int stepSize) {
		JSpinner spinner = AppComps.createIntSpinner(value, minimum, maximum, stepSize);
		customSpinnerSearchComp(spinner);
		return spinner;
	}

	public static Switch switchSearch() {
		// On/off labels are "sim" and "não", and the switch starts off.
		Switch st = new Switch("sim", "não");
		st.setBorder(searchBorder());
		st.setOffBg(BRIGHT_TEXT_COLOR);
		st.setSwitchOn(false);
		return st;
	}

	public static JSpinnerDate searchDateSpinner() {
		JSpinnerDate spinner = AppComps.createDateSpinner();
		customSpinnerSearchComp(spinner);
		return spinner;
	}

	public static JSpinnerDate searchTimeSpinner() {
		JSpinnerDate spinner = AppComps.createLocalTimeSpinner();
		// Starts at midnight rather than at the spinner's own initial value.
		spinner.setValue(DateUtils.midnightLocalTime());
		customSpinnerSearchComp(spinner);
		return spinner;
	}

	public static JSpinnerDate searchDateTimeSpinner() {
		JSpinnerDate spinner = AppComps.createDateTimeSpinner();
		customSpinnerSearchComp(spinner);
		return spinner;
	}

	private static void customSpinnerSearchComp(JSpinner spinner) {
		spinner.setBorder(searchBorder());
		spinner.setBackground(BACK_COLOR);
		// The editor's first child is also recoloured, because otherwise it keeps its own
		// background. This assumes the editor has at least one child.
		spinner.getEditor().getComponent(0).setBackground(BACK_COLOR);
		spinner.getEditor().setBackground(BACK_COLOR);
		// Caps the height at 22px and keeps the preferred width, so layouts that honour maximum
		// size do not stretch the spinner.
		spinner.setMaximumSize(new Dimension(spinner.getPreferredSize().width, 22));
	}

	private static void customTfSearchComp(JTextField tf) {
		tf.setBorder(searchBorder());
		tf.setBackground(BRIGHT_TEXT_COLOR);
		tf.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// StringUtils is not involved here; RepaintUtils.runDeepRepaint is called on the
				// field after every key release.
				RepaintUtils.runDeepRepaint(tf);
			}
		});
	}

	public static JComboBox<?> comboSearch(Object[] values) {
		JComboBox<?> combo = new JComboBox<>(values);
		combo.setBackground(BRIGHT_TEXT_COLOR);
		combo.setBorder(searchBorder());
		// Any child whose border is a WebBorder is switched to searchBorder, so the combo's inner
		// parts match the outer search border.
		for (JComponent l : ComponentUtils.searchAssignableFrom(JComponent.class, combo, true)) {
			if (l.getBorder() instanceof WebBorder) {
				l.setBorder(searchBorder());
			}
		}
		return combo;
	}

	public static JSpinnerNumber monthSpinner() {
		// Range 1–12 with the "00" pattern, so March shows as 03.
		return AppComps.createIntSpinner(1, 1, 12, 1, "00");
	}

	public static JSpinnerNumber yearSpinner() {
		// Starts at the current year, ranges from 0 to 9999 and shows four digits through the
		// "0000" pattern.
		return AppComps.createIntSpinner(LocalDate.now().getYear(), 0, 9999, 1, "0000");
	}

	public static LB entidadeLabel() {
		LB lb = new LB();
		lb.setIconTextGap(15);
		return lb;
	}

	public static <T extends BasicEntity> JComponent aggComboView(AutoSearchCombo<T> asc, MainMenu.MainMenuItem<? extends AbstractSearchMainPanel<T>> menu) {
		return agg(asc, btnOpenView(asc, menu));
	}

	private static <T extends BasicEntity> JButton btnOpenView(AutoSearchCombo<T> asc, MainMenu.MainMenuItem<? extends AbstractSearchMainPanel<T>> menu) {
		// The combo is registered with EntityComboManager before its view button is built.
		EntityComboManager.registerEntityCombo(asc);
		// Clicking loads the combo's currently selected object into the menu item's main panel.
		return btnView(asc, btnEvt -> menu.getMainPanel().load(asc.getSelectedObject()));
	}

	public static JButton btnView(AutoSearchCombo<?> asc, ActionListener l) {
		JButton btn = btnEdit("Visualizar cadastro", l);
		btn.setIcon(AppIcons.VIEW.icon());
		btn.setEnabled(false);
		// The button starts disabled and is enabled only while the selected object's bean is
		// non-null. This keeps the listener from running with nothing selected.
		asc.addObjectSelectedListener(obj -> btn.setEnabled(obj.getBean() != null));
		return btn;
	}

	public static JComboBox<String> monthCombo() {
		return new JComboBox<>(DateUtils.MONTHS);
	}

	public static void showMaintenanceMsg(Window owner) {
		new ConfirmModal(owner, "Ops...", "Funcionalidade em desenvolvimento!").warning().titleIcon(AppIcons.MAINTENANCE_GRAY).confirmText("OK").showModal();
	}

	public static Border btnBorder() {
		return new WebBorder(7, 15, 7, 15).arcSize(ARC_SIZE);
	}

	public static LineBorder noInsetsLineBorder() {
		// Draws the BORDER_COLOR line but reports zero insets through the two-argument
		// getBorderInsets, so the content is not pushed inward.
		return new LineBorder(BORDER_COLOR) {
			@Override
			public Insets getBorderInsets(Component c, Insets insets) {
				return new Insets(0, 0, 0, 0);
			}
		};
	}

	public static JButton dashboardIconBtn(AppIcons appIcon, String tooltip, ActionListener listener) {
		JButton btn = new JButton(appIcon.icon());
		btn.addActionListener(listener);
		btn.setBackground(BORDER_COLOR);
		// The 40x40 size is also set as the preferred size, so layouts keep the button square.
		// appIcon is dereferenced and must not be null.
		btn.setSize(40, 40);
		btn.setPreferredSize(btn.getSize());
		btn.setOpaque(false);
		btn.setFocusable(false);
		btn.setBorderPainted(false);
		btn.setToolTipText(tooltip);
		return btn;
	}

	public static RSyntaxTextArea createSyntaxTextArea(String syntaxStyle) {
		RSyntaxTextArea rsta = new RSyntaxTextArea();
		rsta.setCodeFoldingEnabled(true);
		rsta.setSyntaxEditingStyle(syntaxStyle);
		rsta.setAutoIndentEnabled(true);
		return rsta;
	}

	public static JPanel createMainTitlePanel() {
		// MigLayout hide mode 3 removes invisible children and their gaps from the layout, so
		// hidden title parts leave no blank space.
		JPanel panel = new JPanel(new MigLayout(new LC().hideMode(3).insetsAll("10")));
		panel.setOpaque(true);
		panel.setBackground(CARDS_COLOR);
		panel.setBorder(new ParcialBorder().color(BORDER_COLOR).bottom());
		return panel;
	}

	public static LB createMainTitleLabel(String text) {
		return new LB(text).fg(DARK_TEXT_COLOR).font(BOLD, 14);
	}

	public static JPanel createLoadingPanel() {
		// GridBagLayout centres a single child added without constraints, so the loading icon sits
		// in the middle of the panel.
		JPanel pLoading = new JPanel(new GridBagLayout());
		pLoading.add(new LB().icon(AppIcons.LOADING_FORM.icon()));
		return pLoading;
	}

	/**
	 * Turns the search text into a predicate over candidate strings. createStringSearchOperation
	 * calls it once per list call and filters the array with the result.
	 */
	public interface SearchPredicate {
		Predicate<String> createPredicate(String search);
	}

	public interface CopyString {
		String getString();
	}

}
