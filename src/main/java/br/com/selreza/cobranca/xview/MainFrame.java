/*
 * Builds the application's single main window, with the side menu on the west, a card-switched
 * content area in the center and a footer on the south. Each menu entry is registered through
 * addMenu, which adds the item to MainMenu and places its panel in the center card layout under
 * the panel class's simple name. setMainPanelComponent later flips cards using that same key.
 * loadAll asks every registered panel to reload, as the database configuration dialog does after a
 * successful change.
 */
package br.com.selreza.cobranca.xview;

import br.com.selreza.cobranca.xview.components.MainFooter;
import br.com.selreza.cobranca.xview.components.MainMenu;
import br.com.selreza.cobranca.xview.components.MainPanel;
import br.com.selreza.cobranca.xview.mainpanels.PanelColaboradores;
import br.com.selreza.cobranca.xview.mainpanels.PanelComissoes;
import br.com.selreza.cobranca.xview.mainpanels.PanelCredores;
import br.com.selreza.cobranca.xview.mainpanels.PanelDashboard;
import br.com.selreza.cobranca.xview.mainpanels.PanelExportacao;
import br.com.selreza.cobranca.xview.mainpanels.PanelImportacao;
import br.com.selreza.cobranca.xview.mainpanels.PanelLigacoes;
import br.com.selreza.cobranca.xview.mainpanels.PanelNegociacoes;
import br.com.selreza.cobranca.xview.mainpanels.PanelPagamentos;
import br.com.selreza.cobranca.xview.mainpanels.PanelTimes;
import br.com.selreza.cobranca.xview.mainpanels.PanelTitulos;
import br.com.selreza.cobranca.xview.mainpanels.PanelUnidades;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainFrame extends JFrame {

   /**
    * Lazily created singleton. getInstance is synchronized, so concurrent first calls build only
    * one frame.
    */
   private static MainFrame instance;

   public static synchronized MainFrame getInstance() {
      if (instance == null) {
         instance = new MainFrame();
      }
      return instance;
   }

   /**
    * Field initializers run in declaration order, so cardLayout must stay above centerPanel, which
    * passes it to createMainPanel. menu and centerPanel must also stay above the menu fields that
    * call addMenu.
    */
   private CardLayout cardLayout = new CardLayout();

   private JPanel centerPanel = createMainPanel();

   private MainMenu menu = new MainMenu(this);
   private MainFooter footer = new MainFooter();

   /**
    * Menu items appear in the order these calls run. Each panel class needs a distinct simple
    * name, because that name is its card key.
    */
   public final MainMenu.MainMenuItem<PanelDashboard> menuDashboard = addMenu("Dashboard", AppIcons.DASHBOARD_WHITE, PanelDashboard.class);
   public final MainMenu.MainMenuItem<PanelCredores> menuCredores = addMenu("Credores", AppIcons.BUILDING_WHITE, PanelCredores.class);
   public final MainMenu.MainMenuItem<PanelUnidades> menuUnidades = addMenu("Unidades", AppIcons.UNIDADES_WHITE, PanelUnidades.class);
   public final MainMenu.MainMenuItem<PanelTitulos> menuTitulos = addMenu("Títulos", AppIcons.TITULOS_WHITE, PanelTitulos.class);
   public final MainMenu.MainMenuItem<PanelPagamentos> menuPagamentos = addMenu("Pagamentos", AppIcons.PAGAMENTO_WHITE, PanelPagamentos.class);
   public final MainMenu.MainMenuItem<PanelColaboradores> menuColaboradores = addMenu("Colaboradores", AppIcons.COLABORADOR_WHITE, PanelColaboradores.class);
   public final MainMenu.MainMenuItem<PanelTimes> menuTimes = addMenu("Times", AppIcons.TIME_WHITE, PanelTimes.class);
   public final MainMenu.MainMenuItem<PanelLigacoes> menuLigacoes = addMenu("Ligações", AppIcons.PHONE_WHITE, PanelLigacoes.class);
   public final MainMenu.MainMenuItem<PanelNegociacoes> menuNegociacoes = addMenu("Negociações", AppIcons.NEGOCIACAO_WHITE, PanelNegociacoes.class);
   public final MainMenu.MainMenuItem<PanelImportacao> menuImportacao;
   public final MainMenu.MainMenuItem<PanelExportacao> menuExportacao;
   public final MainMenu.MainMenuItem<PanelComissoes> menuComissoes = addMenu("Comissões", AppIcons.COMISSAO_WHITE, PanelComissoes.class);

   private MainFrame() {
      // added after the field-initialized menus, so these come last
      menuImportacao = addMenu("Importação", AppIcons.IMPORT_WHITE, PanelImportacao.class);
      menuExportacao = addMenu("Exportação", AppIcons.UPLOAD_WHITE, PanelExportacao.class);
      setLayout(new BorderLayout(0, 0));
      add(menu, BorderLayout.WEST);
      add(centerPanel, BorderLayout.CENTER);
      add(footer, BorderLayout.SOUTH);
      // Sets a minimum size and a 1300x720 normal size before maximizing, so un-maximizing
      // restores to a sized window.
      configScreenSize();
      setExtendedState(JFrame.MAXIMIZED_BOTH); 
      // A null argument centers the window on the screen.
      setLocationRelativeTo(null);
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      setTitle("App Result");
      setIconImage(((ImageIcon)AppIcons.WINDOW_ICON.icon()).getImage());
      // These run last, once menu, center panel and footer are attached to the frame.
      footer.updateDatabase();
      menu.loadCollapse();
   }

   /**
    * Registers one menu entry. The item returned by MainMenu supplies the panel, which is added to
    * the card container keyed by the class's simple name; for example, PanelTitulos is shown under
    * "PanelTitulos".
    */
   private <T extends MainPanel> MainMenu.MainMenuItem<T> addMenu(String menuTitle, AppIcons icon, Class<T> mainPanelClazz) {
      MainMenu.MainMenuItem<T> item = menu.addMenu(menuTitle, icon, mainPanelClazz);
      centerPanel.add(item.getCenterPanel(), mainPanelClazz.getSimpleName());
      return item;
   }

   public void loadAll() {
      for (MainMenu.MainMenuItem<?> menuItem : menu.getAllMenuItems()) {
         menuItem.getMainPanel().reload();
      }
   }

   /**
    * Enforces an 800x585 minimum. The 1300x720 size is applied only when the screen is larger in
    * both dimensions, so a screen of exactly 800x585 or smaller keeps the minimum.
    */
   private void configScreenSize() {
      Dimension min = new Dimension(800, 585);
      setMinimumSize(min);
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      if (screen.getWidth() > min.getWidth() && screen.getHeight() > min.getHeight()) {
         setSize(1300, 720);
      }
   }

   private JPanel createMainPanel() {
      JPanel panel = new JPanel(cardLayout);
      panel.setOpaque(true);
      panel.setBackground(AppColors.BACK_COLOR);
      return panel;
   }

   /**
    * Switches the visible card by the component's simple class name, which must match the key used
    * in addMenu, then gives the component focus.
    */
   public void setMainPanelComponent(MainPanel component) {
      cardLayout.show(centerPanel, component.getClass().getSimpleName());
      component.requestFocus();
   }

   public void updateDatabase() {
      footer.updateDatabase();
   }

}
