/*
 * Shows a dashboard card that runs the SQL query stored in a DashboardCard and draws the resulting
 * rows as a bar chart. A CardLayout switches between a loading panel and the content. The content
 * stacks a strip of delete, edit and refresh buttons, shown only on hover, over the chart in one
 * SheetLayout cell. loadCardContent is the shared load path, called by the constructor and by
 * refresh. It clears the content and shows the loading panel, then runs the query in a
 * TransactionalSwingWorker. Back on the event thread it builds the chart or an error label, shows
 * the content and reinstalls the hover listener. Delete and edit also do their repository work in
 * background workers and report failures in a ConfirmModal.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.ConsultaSQLRepository;
import br.com.selreza.cobranca.db.repositories.DashboardCardRepository;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.sheetlayout.SLC;
import br.com.selreza.cobranca.xview.components.sheetlayout.SheetLayout;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.cards.ModalFormCard;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars.BarChart;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.ComponentUtils;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class JPDashboardCard extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(JPDashboardCard.class);
    private static final String LOADING = "LOADING";
    private static final String CONTENT = "CONTENT";

    /**
     * The entity shown on screen. refresh replaces it with the copy reloaded from the database,
     * and loadCardContent, createSLC, edit and remove read it.
     */
    private DashboardCard card;
    private CardLayout cardLayout;

    private JPanel pCardContent;
    private JPanel pButtons;
    /**
     * A single shared instance. installShowBtnsMouseListener relies on its identity to avoid
     * adding it twice.
     */
    private MouseEventConsumer showButtonsMouseListener;
    private JButton btnDelete;
    private JButton btnEdit;
    private JButton btnRefresh;
    private JPDashboardTabContent tabContent;

    /**
     * Failure from the last content load, kept so that clicking the error label can show its
     * details. It is not cleared after a later successful load.
     */
    private Exception error;

    public JPDashboardCard(DashboardCard card, JPDashboardTabContent tabContent) {
        this.card = card;
        this.tabContent = tabContent;

        // remove() here is the private no-argument method below, not one of the Container.remove
        // overloads.
        btnDelete = AppComps.btnIcon(null, AppIcons.DELETE_GRAY, evt -> remove());
        btnEdit = AppComps.btnIcon(null, AppIcons.EDIT_GRAY, evt -> edit());
        btnRefresh = AppComps.btnIcon(null, AppIcons.REFRESH, evt -> refresh());

        // With hideMode 3, MigLayout gives no space to hidden buttons.
        pButtons = new JPanel(new MigLayout(new LC().insetsAll("0").gridGapX("5").hideMode(3)));
        pButtons.setBackground(AppColors.CARDS_COLOR);
        pButtons.setOpaque(true);
        pButtons.setBorder(new WebBorder(1).arcSize(15).color(AppColors.CARDS_COLOR));
        pButtons.add(btnDelete, new CC());
        pButtons.add(btnEdit, new CC());
        pButtons.add(btnRefresh, new CC());

        pCardContent = new JPanel(new BorderLayout());
        pCardContent.setOpaque(false);

        // Both children share cell (0,0). pButtons is added first, and Swing paints lower-index
        // children on top, so the buttons appear over the chart. boundsBuilder places the buttons
        // at the top-right corner instead of filling the cell.
        JPanel pCardAndBtns = new JPanel(new SheetLayout(1, 1));
        pCardAndBtns.setOpaque(false);
        pCardAndBtns.add(pButtons, new SLC().col(0).row(0).boundsBuilder(this::buildPanelBtnsBounds));
        pCardAndBtns.add(pCardContent, new SLC().col(0).row(0));

        cardLayout = new CardLayout();
        setLayout(cardLayout);
        // The loading panel is added first, so it is the one CardLayout shows until a load
        // finishes.
        add(AppComps.createLoadingPanel(), LOADING);
        add(pCardAndBtns, CONTENT);

        setBackground(AppColors.CARDS_COLOR);
        setOpaque(true);
        setBorder(new WebBorder(15).color(AppColors.BORDER_COLOR));
        // The buttons stay hidden until the mouse enters the card.
        pButtons.setVisible(false);

        showButtonsMouseListener = new MouseEventConsumer()
                .entered(evt -> pButtons.setVisible(true))
                .exited(evt -> pButtons.setVisible(false));

        loadCardContent();
    }

    /**
     * Reloads the entity and then runs its query again. This loader is stopped before
     * loadCardContent starts its own loader on the same button.
     */
    private void refresh() {
        ButtonLoader loader = new ButtonLoader(btnRefresh);
        loader.loading(true);
        new TransactionalSwingWorker<DashboardCard, Void>() {
            @Override
            protected DashboardCard runInBackground() throws Exception {
                return new DashboardCardRepository().loadUnique(card);
            }

            @Override
            protected void done() {
                try {
                    JPDashboardCard.this.card = get();
                    loader.loading(false);
                    loadCardContent();
                } catch (Exception e) {
                    loader.loading(false);
                    new ConfirmModal(JPDashboardCard.this, "Erro ao recarregar o card!").errorDetails(e).showModal();
                }
            }
        }.execute();
    }

    // posiciona os botões no canto superior direito da área do card
    private Rectangle buildPanelBtnsBounds(Component comp, Rectangle rect) {
        int width = comp.getPreferredSize().width;
        int height = comp.getPreferredSize().height;
        // Right-aligns the button strip inside the cell. For example, with rect (10,10,300,200)
        // and a preferred size of 90x30, x = 10 + 300 - 90 = 220 and y = 10.
        int x = rect.x + rect.width - width;
        int y = rect.y;
        return new Rectangle(x, y, width, height);
    }

    /**
     * Asks for confirmation first and does nothing if the user declines.
     */
    private void remove() {
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (!ConfirmModal.confirmDelete(owner, this)) {
            return;
        }

        ButtonLoader loader = new ButtonLoader(btnDelete);
        loader.loading(true);

        new TransactionalSwingWorker<Boolean, Void>() {
            @Override
            protected Boolean runInBackground() throws Exception {
                return new DashboardCardRepository().delete(card);
            }

            @Override
            @SuppressWarnings("UseSpecificCatch")
            protected void done() {
                try {
                    get();
                    tabContent.removeCard(JPDashboardCard.this);
                    new Toaster(owner).showWarning("Card removido com sucesso!");
                } catch (Exception e) {
                    new ConfirmModal(owner, "Não foi possível remover o card!").errorDetails(e).showModal();
                } finally {
                    loader.loading(false);
                }
            }
        }.execute();
    }

    /**
     * Loads a fresh copy of the card from the database before opening the edit modal, so the form
     * does not start from the possibly outdated copy held here.
     */
    private void edit() {
        ButtonLoader loader = new ButtonLoader(btnEdit);
        loader.loading(true);
        new TransactionalSwingWorker<DashboardCard, Void>() {
            @Override
            protected DashboardCard runInBackground() throws Exception {
                return new DashboardCardRepository().loadUnique(card);
            }

            @Override
            protected void done() {
                try {
                    DashboardCard loaded = get();
                    ModalFormCard modalFormCard = new ModalFormCard(JPDashboardCard.this, tabContent);
                    modalFormCard.setLoadedDashboardCard(loaded);
                    // The spinner is stopped before the modal is shown.
                    loader.loading(false);
                    modalFormCard.setVisible(true);
                } catch (Exception e) {
                    loader.loading(false);
                    new ConfirmModal(JPDashboardCard.this, "Não foi possível carregar o card!")
                            .errorDetails(e).showModal();
                }
            }
        }.execute();
    }

    /**
     * Gives this card's grid placement: row and column come from linha and coluna, and the spans
     * come from linhasOcupadas and colunasOcupadas.
     */
    public SLC createSLC() {
        return new SLC()
                .row(card.getLinha()).col(card.getColuna())
                .spanRow(card.getLinhasOcupadas()).spanCol(card.getColunasOcupadas());
    }

    private void loadCardContent() {
        // Removes the old chart or error label so that repeated loads do not stack content.
        pCardContent.removeAll();
        cardLayout.show(this, LOADING);

        // Marks refresh as loading and includes delete and edit as extras while the query runs.
        ButtonLoader loader = new ButtonLoader(btnRefresh);
        loader.extras(btnDelete, btnEdit);
        loader.loading(true);

        new TransactionalSwingWorker<SQLSearch, Void>() {
            @Override
            protected SQLSearch runInBackground() throws Exception {
                return new ConsultaSQLRepository().sqlSearch(card.getConsultaSQL(), 50);
            }

            @Override
            @SuppressWarnings("UseSpecificCatch")
            protected void done() {
                try {
                    SQLSearch result = get();
                    setCardContent(result);
                } catch (Exception e) {
                    // The exception is kept in the error field for showErrorModal, and the card
                    // shows a clickable error label.
                    error = e;
                    LOGGER.error("Error load card content!", e);
                    setErrorCardContent();
                } finally {
                    // Runs on success and on failure. It always leaves the loading panel and
                    // reinstalls the hover listener, because the new chart or error label does not
                    // have it yet.
                    cardLayout.show(JPDashboardCard.this, CONTENT);
                    loader.loading(false);
                    installShowBtnsMouseListener();
                }
            }
        }.execute();

    }

    private void installShowBtnsMouseListener() {
        // Collects this card's JComponent descendants plus the card itself, so that hovering
        // anywhere on the card shows the buttons.
        List<JComponent> comps = ComponentUtils.searchAssignableFrom(JComponent.class, this, true);
        comps.add(this);
        for (JComponent comp : comps) {
            // Components that survived earlier loads already have the listener. This check keeps
            // it from being added again, which would fire each event more than once.
            if (!Arrays.asList(comp.getMouseListeners()).contains(showButtonsMouseListener)) {
                comp.addMouseListener(showButtonsMouseListener);
            }
        }
    }

    private void setErrorCardContent() {
        pCardContent.add(new LB("ERRO!")
                .fg(AppColors.DANGER_COLOR)
                .font(Font.BOLD, 22.0F)
                .cursor(Cursor.HAND_CURSOR)
                .icon(AppIcons.WARNING_BIG.icon())
                .hAlign(SwingConstants.CENTER)
        ).addMouseListener(new MouseEventConsumer().pressed(evt -> showErrorModal()));
        pCardContent.revalidate();
        pCardContent.repaint();
    }

    private void showErrorModal() {
        new ConfirmModal(SwingUtilities.getWindowAncestor(this), "Não foi possível carregar o card!")
                .errorDetails(error)
                .locationRelativeTo(this)
                .showModal();
    }

    /**
     * Only GRAFICO_DE_BARRAS is handled. Any other type leaves the content panel empty.
     */
    private void setCardContent(SQLSearch result) {
        if (TipoDashboardCard.GRAFICO_DE_BARRAS.equals(card.getTipo())) {
            List<Entry> entries = new ArrayList<>();
            for (Object[] r : result.getData()) {
                // The name and value columns are read by the indexes stored on the card. An index
                // past the row length throws.
                Object nameObj = r[card.getColunaNomes().intValue()];
                Object valueObj = r[card.getColunaValores().intValue()];
                // Converts the value through its string form, so "12.5" becomes 12.5. A
                // non-numeric or null value throws here, and the caller's done() then shows the
                // error label.
                BigDecimal convertedValue = new BigDecimal(valueObj.toString());
                String convertedName = nameObj.toString();
                entries.add(new Entry(convertedValue, convertedName));
            }
            BarChart barChart = new BarChart(entries);
            barChart.setTopString(card.getTextoSuperior());
            barChart.setBottomString(card.getTextoInferior());
            barChart.setLeftString(card.getTextoEsquerda());
            barChart.setBorder(new EmptyBorder(0, 0, 0, 0));
            pCardContent.add(barChart);
            pCardContent.revalidate();
            pCardContent.repaint();
        }
    }
}
