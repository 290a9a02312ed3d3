/*
 * Dialog that collects database connection settings, saves them to local properties and checks
 * them by querying the database version. The title and initial values depend on whether a
 * configuration already exists: suggested defaults on first access, stored values otherwise. On
 * success it records testOk and the version for the caller, refreshes the main frame when that is
 * the owner, and closes. On failure it stays open and shows the error.
 */
package br.com.selreza.cobranca.xview;

import br.com.selreza.cobranca.db.repositories.ConfiguracaoRepository;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.properties.PropertiesKey;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.components.PlaceHolderTextField;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalDatabaseConfig extends ModalDialog {

   private JTextField tfDbHost;
   private JSpinner spDbPort;
   private JTextField tfDbName;
   private JTextField tfDbUser;
   private JPasswordField tfDbUserPass;
   private JButton btnSave;

   /**
    * Both are set only by a successful saveAndTest, and the caller reads them through isTestOk and
    * getDatabaseVersion. testOk stays false if the dialog is closed without a successful test.
    */
   private boolean testOk;
   private String version;

   public ModalDatabaseConfig(Window owner) {
      super(owner, LocalProperties.isDatabaseConfigured() ? "Configuração" : "Primeiro acesso");
      getTitleLabel().icon(AppIcons.STORAGE.icon());
   }

   @Override
   public void addComponents(JPanel contentPanel, Object... compsArgs) {
      tfDbHost = new PlaceHolderTextField("localhost");
      // Port spinner limited to 0 through 65535, starting at 5432 with a step of 1.
      spDbPort = AppComps.createIntSpinner(5432, 0, 65535, 1);
      tfDbName = new PlaceHolderTextField("app_result");
      tfDbUser = new PlaceHolderTextField("postgres");
      tfDbUserPass = new JPasswordField();
      btnSave = AppComps.createBtn("Testar conexão e salvar", AppIcons.SAVE_WHITE, evt -> saveAndTest());

      // contentPanel
      contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
      contentPanel.setBackground(AppColors.CARDS_COLOR);
      contentPanel.setOpaque(true);

      contentPanel.add(new LB("Dados para conexão com o banco de dados").font(Font.BOLD, 18.0F), new CC().spanX().wrap());
      contentPanel.add(AppComps.labelTo("Endereço ou nome do servidor", tfDbHost), new CC().width("250:100%:"));
      contentPanel.add(AppComps.labelTo("Porta", spDbPort), new CC().width("100!").wrap());
      contentPanel.add(AppComps.labelTo("Nome do banco de dados", tfDbName), new CC().width("250:100%:").spanX().wrap());
      contentPanel.add(AppComps.labelTo("Usuário", tfDbUser), new CC().width("250:100%:").spanX().wrap());
      contentPanel.add(AppComps.labelTo("Senha", tfDbUserPass), new CC().width("250:100%:").spanX().wrap());
      contentPanel.add(btnSave, new CC().spanX().alignX("right"));

      // First access fills suggested defaults; otherwise the stored properties are shown.
      if (!LocalProperties.isDatabaseConfigured()) {
         loadDefaultValues();
      } else {
         load();
      }
   }

   private void loadDefaultValues() {
      tfDbHost.setText("db.example");
      tfDbName.setText("app_result");
      tfDbUser.setText("result");
      tfDbUserPass.setText("CHANGE_ME");
      spDbPort.setValue(5432);
   }

   private void load() {
      LocalProperties prop = LocalProperties.getInstance();
      String host = prop.getProperty(PropertiesKey.DB_HOST);
      String port = prop.getProperty(PropertiesKey.DB_PORT);
      String db = prop.getProperty(PropertiesKey.DB_NAME);
      String user = prop.getProperty(PropertiesKey.DB_USER);
      String pass = prop.getProperty(PropertiesKey.DB_PASS);

      tfDbHost.setText(host);
      tfDbName.setText(db);
      tfDbUser.setText(user);
      tfDbUserPass.setText(pass);
      // The port is applied only when stored and non-empty; otherwise the spinner keeps its
      // initial 5432.
      if (port != null && !port.isEmpty()) {
         spDbPort.setValue(Integer.parseInt(port));
      }
   }

   private void saveAndTest() {
      try {
         String dbHost = tfDbHost.getText();
         String dbPort = String.valueOf(spDbPort.getValue());
         String dbName = tfDbName.getText();
         String dbUser = tfDbUser.getText();
         // The password field returns a char array, which is turned into a String for storage.
         String dbUserPass = new String(tfDbUserPass.getPassword());
         // Properties are persisted before the version query runs. A failed query therefore still
         // leaves them saved, with testOk false and the dialog open.
         saveProperties(dbHost, dbPort, dbName, dbUser, dbUserPass);
         version = new ConfiguracaoRepository().getDatabaseVersion();
         testOk = true;
         // Reached only after the version query has returned without an exception.
         updateMainFrame();
         dispose();
      } catch (Exception e) {
         new ConfirmModal(this, "Sua configuração falhou :(")
               .errorDetails(e)
               .showModal();
      }
   }

   private void updateMainFrame() {
      Window owner = getOwner();
      // Only a MainFrame owner is refreshed: first its footer, then every registered panel
      // reloads.
      if (owner instanceof MainFrame) {
         MainFrame mainFrame = (MainFrame)owner;
         mainFrame.updateDatabase();
         mainFrame.loadAll();
      }
   }

   private void saveProperties(String dbHost, String dbPort, String dbName, String dbUser, String dbUserPass) {
      LocalProperties prop = LocalProperties.getInstance();
      // Each value is set with false as the third argument, and all five are written once by
      // persist at the end.
      prop.setProperty(PropertiesKey.DB_HOST, dbHost, false);
      prop.setProperty(PropertiesKey.DB_PORT, dbPort, false);
      prop.setProperty(PropertiesKey.DB_NAME, dbName, false);
      prop.setProperty(PropertiesKey.DB_USER, dbUser, false);
      prop.setProperty(PropertiesKey.DB_PASS, dbUserPass, false);
      prop.persist();
   }

   public boolean isTestOk() {
      return testOk;
   }

   public String getDatabaseVersion() {
      return version;
   }

}
