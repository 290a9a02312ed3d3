/*
 * Maps a Java field type to the Parser that turns cell text into that type and back, plus a
 * fallback value for SQL. Lookup by type walks the constants in declaration order, so the first
 * matching constant wins. The three date and time constants are the only ones whose ignoreEmpty
 * returns true.
 */
package br.com.selreza.cobranca.sheet.importer;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.sheet.importer.parsers.BigDecimalParser;
import br.com.selreza.cobranca.sheet.importer.parsers.BooleanParser;
import br.com.selreza.cobranca.sheet.importer.parsers.DateTimeParser;
import br.com.selreza.cobranca.sheet.importer.parsers.DoubleParser;
import br.com.selreza.cobranca.sheet.importer.parsers.IntegerParser;
import br.com.selreza.cobranca.sheet.importer.parsers.LocalDateParser;
import br.com.selreza.cobranca.sheet.importer.parsers.LocalTimeParser;
import br.com.selreza.cobranca.sheet.importer.parsers.LongParser;
import br.com.selreza.cobranca.sheet.importer.parsers.MoneyParser;
import br.com.selreza.cobranca.sheet.importer.parsers.Parser;
import br.com.selreza.cobranca.sheet.importer.parsers.StringParser;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public enum FieldParser {
  /**
   * Listed first so that any enum class resolves here. StringParser hands back the raw cell text,
   * not an enum constant.
   */
  ENUM(Enum.class, new StringParser(), ""),

  STRING(String.class, new StringParser(), ""),

  DOUBLE(Double.class, new DoubleParser(), 0.0),

  BOOLEAN(Boolean.class, new BooleanParser(), false),

  INTEGER(Integer.class, new IntegerParser(), 0),

  LONG(Long.class, new LongParser(), 0L),

  BIGDECIMAL(BigDecimal.class, new BigDecimalParser(), BigDecimal.ZERO),

  /**
   * This default Date, like the ones for DATETIME and LOCALTIME, is created once when the enum is
   * initialised. It keeps that moment for the life of the class rather than the time of each call.
   */
  LOCALDATE(LocalDate.class, new LocalDateParser(), new Date(System.currentTimeMillis())) {
    @Override
    public boolean ignoreEmpty() {
      return true;
    }
  },

  DATETIME(DateTime.class, new DateTimeParser(), new Date(System.currentTimeMillis())) {
    @Override
    public boolean ignoreEmpty() {
      return true;
    }
  },

  MONEY(Money.class, new MoneyParser(), BigDecimal.ZERO),

  LOCALTIME(LocalTime.class, new LocalTimeParser(), new Time(System.currentTimeMillis())) {
    @Override
    public boolean ignoreEmpty() {
      return true;
    }
  };

  private Class<?> clazz;
  private Parser parser;
  private Object defaultValue;

  FieldParser(Class<?> clazz, Parser parser, Object defaultValue) {
    this.clazz = clazz;
    this.parser = parser;
    this.defaultValue = defaultValue;
  }

  public Parser getParser() {
    return parser;
  }

  public Object parse(String value) {
    return parser.parse(value);
  }

  public String unparse(Object value) {
    return parser.unparse(value);
  }

  /**
   * Returns the first constant whose type is the given class or a supertype of it: Integer.class
   * gives INTEGER and any enum gives ENUM. A class with no match, including primitives such as
   * int.class, gives null, so callers must check for null.
   */
  public static FieldParser getParser(Class<?> clazz) {
    for (FieldParser fp : values()) {
      if (fp.clazz.isAssignableFrom(clazz)) {
        return fp;
      }
    }
    return null;
  }

  /**
   * Constants that do not override this return false.
   */
  public boolean ignoreEmpty() {
    return false;
  }

  /**
   * The type of this value does not always match clazz: MONEY gives a BigDecimal, the date
   * constants a java.sql.Date and LOCALTIME a java.sql.Time.
   */
  public Object getDefaultValueForSql() {
    return defaultValue;
  }
}
