package br.com.selreza.cobranca.db.mentaextensions.types;

/**
 * Handle: SQL_DATE, MONEY and the Joda time types
 * 
 */
public class DBTypes extends org.mentabean.DBTypes {

	/** For java.sql.Date columns */
    public static final SQLDateType SQL_DATE = new SQLDateType();
    
	/** For Money columns */
    public static final MoneyType MONEY = new MoneyType();
    
    /**
     * Joda-Time types are registered here beside SQL_DATE and MONEY so all mappings can come from
     * one class.
     */
    public static final LocalDateJodaType JODA_LOCALDATE = new LocalDateJodaType();
    public static final DateTimeJodaType JODA_DATETIME = new DateTimeJodaType();
    public static final LocalTimeJodaType JODA_LOCALTIME = new LocalTimeJodaType();
}
