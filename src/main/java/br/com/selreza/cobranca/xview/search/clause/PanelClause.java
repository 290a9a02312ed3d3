/*
 * Shows one search condition as a single Swing row for the entity class given at construction: an
 * AND/OR connector, opening parentheses, a property picker, a condition-type picker, a value
 * editor, a remove button and closing parentheses. Picking a property drives the rest, since the
 * value editor is rebuilt for it and the condition types are narrowed to it. getClause reads every
 * widget into one ItemFiltro, and setClause writes one back, restoring the property first.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.mappers.SearchFieldsMapper;
import br.com.selreza.cobranca.namesbinding.NameBindingUtils;
import br.com.selreza.cobranca.utils.FieldProperty;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PanelClause extends JPanel {
    private static final Logger LOGGER = Logger.getLogger(PanelClause.class);
    /**
     * Connector labels shown to the user; getClause compares the selection with AND, so any other
     * label is stored as an OR clause.
     */
    private static final String AND = "e", OR = "ou";
    /**
     * Created on the first getClause call or replaced by setClause, then mutated in place by each
     * getClause, so every call returns the same object.
     */
    private ItemFiltro clause;
    private Class<?> clazz;

    private LBSelectProperty<String> lbOrAnd;
    private PanelParenths lbOpenPar, lbClosePar;
    private LBSelectProperty<String> lbProperty;
    private LBSelectProperty<ConditionType> lbConditionType;
    private PanelFieldValue pFieldValue;
    private JButton btnRemove;

    public PanelClause(Class<?> clazz) {
        this.clazz = clazz;
        btnRemove = AppComps.btnIcon("Remover", AppIcons.CLEAR_GRAY_SMALL, evt -> remove());
        btnRemove.setBorder(AppComps.searchBorder());
        btnRemove.setBackground(AppColors.BACK_COLOR);
        btnRemove.setOpaque(true);
        pFieldValue = new PanelFieldValue(clazz);
        Set<String> fields = SearchFieldsMapper.getInstance().getMappedFields(clazz);
        // Selecting a property rebuilds the value editor and reveals the condition-type picker,
        // filled with the types valid for that property; lbConditionType is assigned only further
        // down, so this override must not run before then.
        lbProperty = new LBSelectProperty<String>(fields) {
            @Override
            public void setSelectedObject(String obj) {
                super.setSelectedObject(obj);
                pFieldValue.setProperty(obj);
                lbConditionType.setVisible(true);
                lbConditionType.setProperties(ConditionType.valuesForProperty(obj, clazz));
            }
        };
        lbProperty.setFormatter(p -> NameBindingUtils.getName(clazz, p));
        lbProperty.setSearchOp(AppComps.createFieldsSearchOperation(fields, clazz));
        // Shows the short identifier as the label and the description as the tooltip, then moves
        // focus to the value editor; obj must not be null because its getters are called.
        lbConditionType = new LBSelectProperty<ConditionType>() {
            @Override
            public void setSelectedObject(ConditionType obj) {
                super.setSelectedObject(obj);
                setText(obj.getIdentifier());
                lbConditionType.setToolTipText(obj.getDescription());
                pFieldValue.requestFocus();
            }
        };
        lbConditionType.setSelectMsg("?");
        lbConditionType.setVisible(false);
        lbOrAnd = new LBSelectProperty<>(Arrays.asList(AND, OR));
        lbOrAnd.setSelectedObject(AND);
        lbOrAnd.setBackground(AppColors.CARDS_COLOR);
        lbOpenPar = new PanelParenths(true);
        lbClosePar = new PanelParenths(false);
        // hideMode(3) lets hidden parts, such as a first row's connector or the condition type
        // before a property is picked, collapse to zero size; the order of the add calls is the
        // on-screen order.
        setLayout(new MigLayout(new LC().fillY().insets("1", "1", "1", "0").gridGapX("1").hideMode(3)));
        add(lbOrAnd, new CC().growY());
        add(lbOpenPar, new CC().growY());
        add(lbProperty, new CC().minHeight("22").growY());
        add(lbConditionType, new CC().growY());
        add(pFieldValue, new CC().growY());
        add(btnRemove, new CC().growY());
        add(lbClosePar, new CC().growY());
    }

    public void setFieldPropertyListener(PanelFieldValue.FieldPropertyListener listener) {
        pFieldValue.setListener(listener);
    }

    /**
     * Detaches this row from its parent and hides the connector of the clause that is now first,
     * since the first condition joins nothing; for rows A, B, C, removing A hides B's connector.
     * The row must have a parent.
     */
    public void remove() {
        Container parent = getParent();
        parent.remove(this);
        if (parent.getComponentCount() > 0) {
            Component comp = parent.getComponent(0);
            if (comp instanceof PanelClause) {
                ((PanelClause) comp).setAndOrVisible(false);
            }
        }
        parent.revalidate();
        parent.repaint();
    }

    /**
     * The selected property may be a path through related entities; getAliasProp resolves it to
     * the final entity type and property, and the full selection is kept as the root property so
     * setClause can reselect it. Any exception is logged and null is returned.
     */
    public ItemFiltro getClause() {
        try {
            if (clause == null) clause = new ItemFiltro();
            String prop = lbProperty.getSelectedObject();
            FieldProperty fp = ReflectionUtils.getAliasProp(prop, clazz);
            clause.setEntity(SearchEntity.fromClass(fp.getType()));
            clause.setProperty(fp.getProperty());
            clause.setRootProperty(prop);
            clause.setConditionType(lbConditionType.getSelectedObject());
            clause.setValue(pFieldValue.getValue());
            clause.setOpenPars(lbOpenPar.getParentheses());
            clause.setClosePars(lbClosePar.getParentheses());
            clause.setAndClause(lbOrAnd.getSelectedObject().equals(AND));
            clause.setFunction(pFieldValue.getFunction());
            return clause;
        } catch (Exception e) {
            LOGGER.error("Error create clause! " + e.getMessage(), e);
        }
        return null;
    }

    public void setClause(ItemFiltro clause) {
        // The listener is detached while the widgets are restored, because selecting the property
        // makes the value editor notify it with a new, empty editor; it is reattached and fired
        // once, after the value is in place.
        this.clause = clause;
        PanelFieldValue.FieldPropertyListener listener = pFieldValue.getListener();
        pFieldValue.setListener(null);
        lbProperty.setSelectedObject(clause.getRootProperty());
        lbOrAnd.setSelectedObject(clause.isAndClause() ? AND : OR);
        lbOpenPar.setParentheses(clause.getOpenPars());
        lbClosePar.setParentheses(clause.getClosePars());
        lbConditionType.setSelectedObject(clause.getConditionType());
        pFieldValue.setValue(clause.getValue());
        pFieldValue.setListener(listener);
        pFieldValue.dispatchListener();
    }

    public void setAndOrVisible(boolean b) {
        lbOrAnd.setVisible(b);
    }

    public void openPopup() {
        lbProperty.openPopup();
    }

    public void setPopupPosition(PositionMode positionMode) {
        lbProperty.setPopupPositionMode(positionMode);
        lbConditionType.setPopupPositionMode(positionMode);
        lbOrAnd.setPopupPositionMode(positionMode);
    }
}
