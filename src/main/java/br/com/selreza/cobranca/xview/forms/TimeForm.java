/*
 * Edit form for a Time: its name, a supervisor chosen from colaboradores, and two goal tables. One
 * table holds MetaTime entries for the team, the other MetaSupervisor entries for its supervisor.
 * createPanelComponents builds the fields and three titled cards, and the populate and clear
 * overrides move values between those fields and a Time entity. The fields exist only after
 * createPanelComponents has run.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.TimeRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.forms.meta.PanelMetasBonus;
import br.com.selreza.cobranca.xview.forms.meta.PanelMetasComissao;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class TimeForm extends AbstractEntityForm<Time> {

    private JTextField tfNome;
    private AutoSearchCombo<Colaborador> cbSupervisor;
    private PanelMetasBonus<MetaTime> jpMetas;
    private PanelMetasComissao<MetaSupervisor> jpMetasSupervisor;

    public TimeForm(FormListener<Time> fl) {
        super(fl, Time.class);
    }

    @Override
    public JPanel createPanelComponents() {

        tfNome = new JTextField();
        cbSupervisor = AppComps.createAutoSearchColaborador();
        // Each goal panel is typed by the meta class it holds; getMetas and setMetas exchange its
        // list with the entity.
        jpMetas = new PanelMetasBonus<>(MetaTime.class);
        jpMetasSupervisor = new PanelMetasComissao<>(MetaSupervisor.class);

        JPanel pInfos = new JPanel(new MigLayout(
                new LC().insetsAll("0").gridGap("15", "15").fillX()));
        pInfos.add(AppComps.labelTo("Nome", tfNome, true), new CC().growX().spanX().minWidth("300").wrap());
        pInfos.add(AppComps.labelTo("Supervisor", ascBtn(cbSupervisor)), new CC().spanX().growX());

        // Has no wrapAfter, so cards flow across columns. The data card spans the first row and
        // wraps, then the two goal cards share the second row at 40% width each.
        JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        pBG.setOpaque(true);
        pBG.setBackground(AppColors.BACK_COLOR);
        pBG.add(createCard(pInfos, "Dados do time"), new CC().growX().spanX().wrap());
        pBG.add(createCard(jpMetas, "Metas Time"), new CC().grow().width("40%"));
        pBG.add(createCard(jpMetasSupervisor, "Metas Supervisor"), new CC().grow().width("40%"));

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(pBG);

        return panel;
    }

    /**
     * Reads menuColaboradores from the MainFrame singleton, which must already exist.
     */
    private JComponent ascBtn(AutoSearchCombo<Colaborador> asc) {
        return AppComps.aggComboView(asc, MainFrame.getInstance().menuColaboradores);
    }

    /**
     * Same card wrapper as NegociacaoForm's: the section grows with the card up to 800 wide.
     */
    private CardPanel createCard(JPanel panel, String title) {
        CardPanel card = new CardPanel(title);
        card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
        card.add(panel, new CC().grow().maxWidth("800"));
        return card;
    }

    /**
     * The goal lists are handed to the entity's setters exactly as the panels return them.
     */
    @Override
    public void populateObject(Time obj) {
        obj.setNome(tfNome.getText());
        obj.setSupervisor(cbSupervisor.getSelectedObject());
        obj.setMetas(jpMetas.getMetas());
        obj.setMetasSupervisor(jpMetasSupervisor.getMetas());
    }

    @Override
    public void populateForm(Time obj) {
        // No null check here, unlike PessoaPanel.populateForm, so obj must be a Time.
        tfNome.setText(obj.getNome());
        cbSupervisor.setSelectedObject(obj.getSupervisor());
        jpMetas.setMetas(obj.getMetas());
        jpMetasSupervisor.setMetas(obj.getMetasSupervisor());
    }

    /**
     * The supervisor picker uses clear(), which does not start a new search the way
     * NegociacaoForm's clearAndSearch does.
     */
    @Override
    public void clearFormFields() {
        tfNome.setText("");
        cbSupervisor.clear();
        jpMetas.clear();
        jpMetasSupervisor.clear();
    }

    /**
     * Returns a new TimeRepository on each call.
     */
    @Override
    public BasicRepository<Time> createRepository() {
        return new TimeRepository();
    }

}
