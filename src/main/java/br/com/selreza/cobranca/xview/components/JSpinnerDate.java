package br.com.selreza.cobranca.xview.components;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Date spinner on a NullDateSpinnerModel, shown with the given pattern ("dd/MM/yyyy" by default).
 * It starts at the current date and time; clear() or erasing the text leaves it empty, and every
 * getter then returns null. setValue takes the Joda types as well as java.util.Date.
 */
@SuppressWarnings("serial")
public class JSpinnerDate extends JSpinner {

	public JSpinnerDate() {
		this("dd/MM/yyyy");
	}

	public JSpinnerDate(String pattern) {
		super(new NullDateSpinnerModel());
		// The editor must be installed first: setEditor brings its own text field, and the
		// formatter factory below goes on that field.
		setEditor(new JSpinner.DateEditor(this, pattern));
		// The editor's own formatter rejects empty text and restores the last date; this one
		// turns empty text into null, so the user can clear the field.
		JFormattedTextField tf = ((JSpinner.DateEditor) getEditor()).getTextField();
		// Parses with the same pattern the editor shows, so text displayed in the field can be
		// typed back in.
		tf.setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(new SimpleDateFormat(pattern)) {
			@Override
			public Object stringToValue(String text) throws ParseException {
				if (text == null || text.trim().isEmpty())
					return null;
				return super.stringToValue(text);
			}
		}));
	}

	/**
	 * A LocalTime is placed on today's date and a LocalDate at the start of its day; anything that
	 * is not a date, null included, empties the spinner.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof LocalDate) {
			// Midnight in the default time zone, so getLocalDate returns the same day.
			value = ((LocalDate) value).toDate();
		} else if (value instanceof LocalTime) {
			value = ((LocalTime) value).toDateTimeToday().toDate();
		} else if (value instanceof DateTime) {
			value = ((DateTime) value).toDate();
		}
		super.setValue(value);
	}

	public void clear() {
		setValue(null);
	}

	private Date getDate() {
		return (Date) getValue();
	}

	public Long getMillis() {
		Date date = getDate();
		return date == null ? null : date.getTime();
	}

	public LocalDate getLocalDate() {
		Date date = getDate();
		// Keeps only the day, read in the default time zone; getLocalTime keeps only the time of
		// day.
		return date == null ? null : LocalDate.fromDateFields(date);
	}

	public LocalTime getLocalTime() {
		Date date = getDate();
		return date == null ? null : LocalTime.fromDateFields(date);
	}

	public DateTime getDateTime() {
		Date date = getDate();
		return date == null ? null : new DateTime(date);
	}
}
