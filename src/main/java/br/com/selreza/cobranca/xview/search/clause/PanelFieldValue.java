/*
 * Holds the single value editor of a search condition and converts between the editor's contents
 * and the value stored in the condition. setProperty swaps in a new editor built by the component
 * factory mapped for the class and property, records the property's reflected type and notifies
 * the listener; setValue and getValue pick their conversion from the editor's kind and that type.
 * setProperty must run first: until then the editor is null, getValue returns null and getFunction
 * has no mapping to read.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.search.WhereFunction;
import br.com.selreza.cobranca.mappers.SearchFieldsMapper;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.Switch;

import java.awt.Component;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class PanelFieldValue extends JPanel {
    private Component comp;
    private Class<?> clazz, propType;
    private MappedComponent mapComp;
    private FieldPropertyListener listener;
    private String property;

    public PanelFieldValue(Class<?> clazz) {
        this.clazz = clazz;
        setLayout(new MigLayout(new LC().fillY().insetsAll("0")));
    }

    /**
     * Replaces any previous editor, so its contents are lost; the mapped constraints are grown
     * vertically to fill the row before adding.
     */
    public void setProperty(String prop) {
        property = prop;
        removeAll();
        mapComp = SearchFieldsMapper.getInstance().getMappedComponent(clazz, prop);
        propType = ReflectionUtils.getFieldType(prop, clazz);
        comp = mapComp.getCompFactory().createComponent();
        add(comp, mapComp.getCC().growY());
        revalidate();
        repaint();
        comp.requestFocus();
        dispatchListener();
    }

    @Override
    public void requestFocus() {
        if (comp != null) comp.requestFocus();
    }

    /**
     * A number field accepts only Money, BigDecimal or Double and is left unchanged for anything
     * else, null included; a text editor expects a String.
     */
    public void setValue(Object obj) {
        if (comp instanceof JNumberField) {
            JNumberField nf = (JNumberField) comp;
            if (obj instanceof Money) nf.setValue((Money) obj);
            if (obj instanceof BigDecimal) nf.setValue((BigDecimal) obj);
            if (obj instanceof Double) nf.setValue(((Double) obj).doubleValue());
        } else if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText((String) obj);
        } else if (comp instanceof JSpinner) {
            ((JSpinner) comp).setValue(obj);
        } else if (comp instanceof JComboBox) {
            // Enums arrive as the name string that getValue produced, so the name is turned back
            // into the constant of the property's enum type; an unknown name makes valueOf throw
            // IllegalArgumentException.
            if (obj != null && Enum.class.isAssignableFrom(propType)) obj = Enum.valueOf((Class<Enum>) propType, obj.toString());
            ((JComboBox) comp).setSelectedItem(obj);
        } else if (comp instanceof Switch) {
            ((Switch) comp).setSwitchOn((Boolean) obj);
        }
    }

    public Serializable getValue() {
        if (comp instanceof JNumberField) {
            JNumberField nf = (JNumberField) comp;
            // isAssignableFrom is true when the property type is that class or a supertype of it;
            // Money and BigDecimal properties both yield a BigDecimal, Double yields the field's
            // value, and any other number type falls through to null.
            if (propType.isAssignableFrom(Money.class) || propType.isAssignableFrom(BigDecimal.class)) {
                return nf.getBigDecimal();
            } else if (propType.isAssignableFrom(Double.class)) {
                return nf.getValue();
            }
        } else if (comp instanceof JTextComponent) {
            return ((JTextComponent) comp).getText();
        } else if (comp instanceof JSpinner) {
            // The typed text is committed first: neither Enter (the search runs on key press, before
            // the field's own commit) nor the search button (it takes no focus) commits it.
            try {
                ((JSpinner) comp).commitEdit();
            } catch (ParseException e) {
            }
            // If the typed text fails to parse, the empty catch leaves the spinner's last valid
            // value. Joda values become java.sql types: DateTime to Timestamp, LocalTime to a Time
            // holding today's date at that time, LocalDate to a Date at midnight in the default
            // zone; an empty spinner gives null.
            if (propType.isAssignableFrom(DateTime.class)) {
                JSpinnerDate spinnerDate = (JSpinnerDate) comp;
                DateTime jDate = spinnerDate.getDateTime();
                return jDate == null ? null : new Timestamp(jDate.toDate().getTime());
            } else if (propType.isAssignableFrom(LocalTime.class)) {
                JSpinnerDate spinnerDate = (JSpinnerDate) comp;
                LocalTime jDate = spinnerDate.getLocalTime();
                return jDate == null ? null : new Time(jDate.toDateTimeToday().getMillis());
            } else if (propType.isAssignableFrom(LocalDate.class)) {
                JSpinnerDate spinnerDate = (JSpinnerDate) comp;
                LocalDate jDate = spinnerDate.getLocalDate();
                return jDate == null ? null : new Date(jDate.toDate().getTime());
            }
            // Any other spinner value is returned as is and must be Serializable for the cast to
            // succeed.
            return (Serializable) ((JSpinner) comp).getValue();
        } else if (comp instanceof JComboBox) {
            JComboBox cb = (JComboBox) comp;
            Object obj = cb.getSelectedItem();
            if (obj != null && Enum.class.isAssignableFrom(propType)) {
                // Enum selections are returned as their name, so the stored value is plain text;
                // setValue reverses this.
                return ((Enum) obj).name();
            }
            return (Serializable) obj;
        } else if (comp instanceof Switch) {
            Switch sw = (Switch) comp;
            return sw.isSwitchOn();
        }
        return null;
    }

    public WhereFunction getFunction() {
        return mapComp.getFunction();
    }

    public FieldPropertyListener getListener() {
        return listener;
    }

    public void setListener(FieldPropertyListener listener) {
        this.listener = listener;
    }

    /**
     * Also called by PanelClause.setClause once restoring is done, to announce the final property
     * and editor.
     */
    public void dispatchListener() {
        if (listener != null) listener.onPropertyChanged(property, comp);
    }

    public interface FieldPropertyListener {
        void onPropertyChanged(String property, Component component);
    }
}
