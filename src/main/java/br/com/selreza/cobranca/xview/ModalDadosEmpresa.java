/*
 * Dialog for viewing and editing the company record: names, CNPJ, contacts, address and a report
 * logo. load fetches the record on a background TransactionalSwingWorker and pushes it into the
 * fields through setDadosEmpresa. save reads the fields back into the same entity through
 * getDadosEmpresa, persists it in the background and redisplays what the repository returned. The
 * dadosEmpresa field is the state shared by both paths, so a loaded entity keeps being updated
 * rather than recreated. Both paths hold btnSave in a busy state while working and report failures
 * in a ConfirmModal.
 */
package br.com.selreza.cobranca.xview;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DadosEmpresaRepository;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.xview.components.JPanelImage;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.listeners.MousePressed;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.utils.FileChooserUtil;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalDadosEmpresa extends ModalDialog {

   /**
    * Fields are declared without initializers and are assigned in addComponents. An explicit
    * initializer would overwrite any value assigned while the superclass constructor is still
    * running.
    */
   private JTextField tfNomeFantasia;
   private JTextField tfRazaoSocial;
   private JTextField tfCnpj;
   private JTextField tfEmail;
   private JTextField tfFone;
   private JTextField tfLogradouro;
   private JTextField tfNumero;
   private JTextField tfBairro;
   private JTextField tfCidade;
   private JTextField tfUf;
   private JTextField tfCep;
   private JTextField tfComplemento;

   private JPanelImage piLogo;
   private JButton btnSave;
   private JButton btnChangeImage;
   private JButton btnClearImage;

   /**
    * Entity last loaded or saved. It stays null until a load succeeds; if it is still null,
    * getDadosEmpresa creates a new one with id 1.
    */
   private DadosEmpresa dadosEmpresa;

   public ModalDadosEmpresa(Window owner) {
      super(owner, "Dados da empresa");
      getTitleLabel().icon(AppIcons.HOME_GRAY.icon());
      // load uses btnSave and the text fields, so it must run only after addComponents has created
      // them.
      load();
   }

   @Override
   public void addComponents(JPanel contentPanel, Object... compsArgs) {
      tfNomeFantasia = new JTextField();
      tfRazaoSocial = new JTextField();
      tfCnpj = new JTextField();
      tfEmail = new JTextField();
      tfFone = new JTextField();
      tfCep = new JTextField();
      tfLogradouro = new JTextField();
      tfBairro = new JTextField();
      tfCidade = new JTextField();
      tfUf = new JTextField();
      tfNumero = new JTextField();
      tfComplemento = new JTextField();
      piLogo = new JPanelImage();
      // Default image given to the logo panel for when it holds no image. The "Usar logo padrão"
      // link clears the panel's image.
      piLogo.setNullImage(AppIcons.LOGO_RELATORIO.bufferedImage());
      btnSave = AppComps.createBtn("Salvar", AppIcons.SAVE_WHITE, evt -> save());
      btnSave.setFocusPainted(false);
      btnChangeImage = AppComps.createLinkBtn("Alterar logo da empresa", evt -> changeLogo());
      btnClearImage = AppComps.createLinkBtn("Usar logo padrão", evt -> piLogo.clear());

      // contentPanel
      contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fill()));
      contentPanel.setBackground(AppColors.CARDS_COLOR);
      contentPanel.setOpaque(true);

      contentPanel.add(AppComps.labelTo("Nome fantasia", tfNomeFantasia), new CC().spanX(2).width("300::").growX());
      contentPanel.add(AppComps.labelTo("Razão social", tfRazaoSocial), new CC().spanX(2).width("300::").growX().wrap());
      contentPanel.add(AppComps.labelTo("CNPJ", tfCnpj), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("E-mail", tfEmail), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("Telefone", tfFone), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("CEP", tfCep), new CC().width("150::").growX().wrap());
      contentPanel.add(AppComps.labelTo("Logradouro", tfLogradouro), new CC().width("300::").spanX(2).growX());
      contentPanel.add(AppComps.labelTo("Bairro", tfBairro), new CC().width("300::").spanX(2).growX().wrap());
      contentPanel.add(AppComps.labelTo("Cidade", tfCidade), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("UF", tfUf), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("Número", tfNumero), new CC().width("150::").growX());
      contentPanel.add(AppComps.labelTo("Complemento", tfComplemento), new CC().width("150::").growX().wrap());
      contentPanel.add(piLogo, new CC().spanX().growX().height("150:100%").wrap());
      contentPanel.add(btnChangeImage, new CC().spanX().split().alignX("center"));
      contentPanel.add(btnClearImage, new CC().spanX().split().alignX("center").gapLeft("15").wrap());
      contentPanel.add(new JSeparator(), new CC().spanX().growX().wrap());
      contentPanel.add(btnSave, new CC().spanX().alignX("right"));

      LB lbRefresh = new LB().icon(AppIcons.REFRESH.icon()).cursor(Cursor.HAND_CURSOR);
      lbRefresh.addMouseListener(MousePressed.of(evt -> load()));
      lbRefresh.setToolTipText("Recarregar");
      // Inserts a reload icon in the title bar at index 1. Clicking it repeats load, which
      // overwrites any unsaved edits in the fields.
      getTitlePanel().add(lbRefresh, new CC().growY().alignX("right").split().gapRight("15"), 1);
   }

   /**
    * Also called with the result of save, so the dialog keeps the entity the repository returned.
    * A null argument throws inside done's try block and is shown as an error.
    */
   private void setDadosEmpresa(DadosEmpresa dadosEmpresa) {
      this.dadosEmpresa = dadosEmpresa;
      tfNomeFantasia.setText(dadosEmpresa.getNomeFantasia());
      tfRazaoSocial.setText(dadosEmpresa.getRazaoSocial());
      tfCnpj.setText(dadosEmpresa.getCnpj());
      tfEmail.setText(dadosEmpresa.getEmail());
      tfFone.setText(dadosEmpresa.getTelefone());
      tfCep.setText(dadosEmpresa.getCep());
      tfLogradouro.setText(dadosEmpresa.getLogradouro());
      tfBairro.setText(dadosEmpresa.getBairro());
      tfCidade.setText(dadosEmpresa.getCidade());
      tfUf.setText(dadosEmpresa.getUf());
      tfNumero.setText(dadosEmpresa.getNumero());
      tfComplemento.setText(dadosEmpresa.getComplemento());
      piLogo.setImage(dadosEmpresa.getLogo());
   }

   /**
    * Copies every field into the held entity before saving, creating one with id 1 if nothing was
    * loaded. The logo is taken as a byte array from the image panel.
    */
   private DadosEmpresa getDadosEmpresa() {
      if (dadosEmpresa == null) {
         dadosEmpresa = new DadosEmpresa(1L);
      }
      dadosEmpresa.setNomeFantasia(tfNomeFantasia.getText());
      dadosEmpresa.setRazaoSocial(tfRazaoSocial.getText());
      dadosEmpresa.setCnpj(tfCnpj.getText());
      dadosEmpresa.setEmail(tfEmail.getText());
      dadosEmpresa.setTelefone(tfFone.getText());
      dadosEmpresa.setCep(tfCep.getText());
      dadosEmpresa.setLogradouro(tfLogradouro.getText());
      dadosEmpresa.setBairro(tfBairro.getText());
      dadosEmpresa.setCidade(tfCidade.getText());
      dadosEmpresa.setUf(tfUf.getText());
      dadosEmpresa.setNumero(tfNumero.getText());
      dadosEmpresa.setComplemento(tfComplemento.getText());
      dadosEmpresa.setLogo(piLogo.getImageAsByteArray(false));
      return dadosEmpresa;
   }

   private void save() {
      // Fields are read here on the event thread before the worker starts, so the background code
      // touches only the entity.
      DadosEmpresa dados = getDadosEmpresa();
      // The button stays disabled until done runs, which blocks a second save while one is still
      // in flight.
      btnSave.setEnabled(false);
      new TransactionalSwingWorker<DadosEmpresa, Void>() {

         @Override
         protected DadosEmpresa runInBackground() throws Exception {
            return new DadosEmpresaRepository().save(dados);
         }

         @Override
         protected void done() {
            try {
               // get() delivers either the worker's result or its failure; a failure lands in the
               // catch block.
               setDadosEmpresa(get());
            } catch (Exception e) {
               new ConfirmModal(ModalDadosEmpresa.this, "Erro ao salvar dados da empresa!")
                     .errorDetails(e)
                     .showModal();
            } finally {
               // This runs on success or failure, so the button is always re-enabled and the done
               // effect plays either way.
               btnSave.setEnabled(true);
               AppComps.doneEfect(btnSave);
            }

         }

      }.execute();
   }

   private void load() {
      // ButtonLoader marks btnSave as loading and its label changes to "Carregando..."; done's
      // finally block undoes both.
      ButtonLoader bl = new ButtonLoader(btnSave);
      bl.loading(true);
      btnSave.setText("Carregando...");
      new TransactionalSwingWorker<DadosEmpresa, Void>() {

         @Override
         protected DadosEmpresa runInBackground() throws Exception {
            return new DadosEmpresaRepository().get();
         }

         @Override
         protected void done() {
            try {
               setDadosEmpresa(get());
            } catch (Exception e) {
               new ConfirmModal(ModalDadosEmpresa.this, "Erro ao carregar dados da empresa!")
                     .errorDetails(e)
                     .showModal();
            } finally {
               bl.loading(false);
               btnSave.setText("Salvar");
            }

         }

      }.execute();
   }

   private void changeLogo() {
      // A null file means the chooser returned no selection, so the current logo stays.
      File file = FileChooserUtil.openImageDialog(this);
      if (file == null) {
         return;
      }
      try {
         // Read or decode errors are shown to the user, and the current logo is left unchanged
         // because setImage is never reached.
         piLogo.setImage(ImageIO.read(file));
      } catch (Exception e) {
         new ConfirmModal(this, "Erro ao carregar imagem!")
               .errorDetails(e)
               .showModal();
      }
   }

}
