/*
 * Converts between java.util.Date and Joda-Time types, and parses time or date text by trying a
 * fixed list of patterns whose length equals the input's length.
 */
package br.com.selreza.cobranca.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class DateUtils {
	
	public static LocalDate utilDateToJoda(Date date){
		if(date == null) return null;
		
		// The instant is read in the default time zone, so the resulting day follows local time.
		return new LocalDate(date.getTime());
	}
	
	public static Date jodaToUtilDate(LocalDate localDate) {
		if(localDate == null) return null;
		
		return localDate.toDate();
	}
	
	public static DateTime utilDateToJodaDateTime(Date date) {
		if(date == null) return null;
		
		return new DateTime(date.getTime());
	}
	
	public static LocalTime utilDateToJodaLocalTime(Date date) {
		if(date == null) return null;
		
		return new LocalTime(date.getTime());
	}
	
	public enum TimeParser {
		
		HH_MM_SS("HH:mm:ss"),
		HHMMSS("HHmmss"),
		HH_MM("HH:mm"),
		HHMM("HHmm");
		
		private String pattern;
		
		private TimeParser(String pattern) {
			this.pattern = pattern;
		}
		
		/**
		 * Any parse failure, including a null source, yields null instead of an exception; a new
		 * SimpleDateFormat per call means no formatter instance is shared.
		 */
		public Date parse(String source) {
			try {
				return new SimpleDateFormat(pattern).parse(source);
			}catch(Exception e) {
				return null;
			}
		}
		
		public static Date tryParse(String source) {
			
			for(TimeParser dp : values()) {
				
				// Only the first pattern of matching length is tried, and its result is returned
				// even when null; e.g. "14:30" has 5 characters and parses with HH:mm, while a
				// null source throws NullPointerException.
				if(dp.pattern.length() != source.length()) continue;

				else return dp.parse(source);
			}
			
			return null;
		}
		
		public static boolean isTimePattern(String pattern) {
			
			for(TimeParser dp : values()) {
				
				if(dp.pattern.equals(pattern)) return true;
			}
			
			return false;
		}
	}
	
	public enum DateParser {
		
		DD_MM_YYYY("dd/MM/yyyy"),
		DDMMYYYY("ddMMyyyy"),
		DD_MM_YY("dd/MM/yy"),
		DDMMYY("ddMMyy"),
		
		DD_MM_YYYY_HH_MM("dd/MM/yyyy HH:mm"),
		DDMMYYYY_HH_MM("ddMMyyyy HH:mm"),
		DD_MM_YY_HH_MM("dd/MM/yy HH:mm"),
		DDMMYY_HH_MM("ddMMyy HH:mm");
		
		private String pattern;
		
		private DateParser(String pattern) {
			this.pattern = pattern;
		}
		
		public Date parse(String source) {
			try {
				return new SimpleDateFormat(pattern).parse(source);
			}catch(Exception e) {
				return null;
			}
		}
		
		public static Date tryParse(String source) {
			
			for(DateParser dp : values()) {
				
				// Unlike TimeParser, a failed parse moves on to the next pattern of the same
				// length, so declaration order decides which pattern wins.
				if(dp.pattern.length() != source.length()) continue;

				else {
					Date dt = dp.parse(source);
					
					if(dt != null) {
						return checkYear(dt);
					}
				}
			}
			
			return null;
		}
		
		private static Date checkYear(Date dt) {
			
			Calendar c = Calendar.getInstance();
			c.setTime(dt);
			
			int year = c.get(Calendar.YEAR);
			
			// A year below 1000 is moved into the 2000s, e.g. a parsed year 23 becomes 2023.
			if(year < 1000) {
				c.set(Calendar.YEAR, year + 2000);
				return c.getTime();
			}
				
			return dt;
		}
	}
	
	public static LocalTime midnightLocalTime() {
		return LocalTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"));
	}
	
	public static String[] MONTHS = new String[] {"Janeiro","Fevereiro","Março","Abril","Maio","Junho","Julho","Agosto","Setembro","Outubro","Novembro","Dezembro"};
	
	public static String month(Integer mes) {
		// mes is one-based: 1 gives Janeiro; values outside 1 to 12 throw
		// ArrayIndexOutOfBoundsException and null throws NullPointerException.
		return MONTHS[mes-1];
	}
}
