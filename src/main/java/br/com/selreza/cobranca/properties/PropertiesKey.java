/*
 * Keys for the local settings file, each carrying an encoder and a decoder that run when values
 * are written and read. Most keys pass values through unchanged; DB_PASS uses the StringUtils
 * conversions.
 */
package br.com.selreza.cobranca.properties;

import br.com.selreza.cobranca.utils.StringUtils;

import org.apache.log4j.Logger;

public enum PropertiesKey {

	DB_HOST, DB_PORT, DB_NAME, DB_USER,
	DB_PASS(StringUtils::encode, StringUtils::decode); 
	// PROPERTY KEY WITH LOGIC {ENCODE, DECODE}

	private static final Logger LOGGER = Logger.getLogger(PropertiesKey.class);

	private interface Converter {
		String convert(String value);
	}

	private Converter encodeConverter, decodeConverter;

	PropertiesKey() {
		this(value -> value, value -> value);
	}

	PropertiesKey(Converter encodeConverter, Converter decodeConverter) {
		this.encodeConverter = encodeConverter;
		this.decodeConverter = decodeConverter;
	}

	public String encode(String value) {
		try {
			return encodeConverter.convert(value);
		} catch (Exception e) {
			LOGGER.error(e);
			// A converter failure is logged and yields an empty string instead of propagating.
			return "";
		}
	}

	public String decode(String value) {
		try {
			return decodeConverter.convert(value);
		} catch (Exception e) {
			LOGGER.error(e);
			return "";
		}
	}

}
