package br.com.selreza.cobranca.xview.components.formatters;

import br.com.selreza.cobranca.utils.StringUtils;

/**
 * Turns a stored value into its display form, e.g. the digits of a CPF into "123.456.789-09".
 * The constants take the digits of the text and fill the mask with as many slots ('#') as there
 * are digits; text whose digit count fits no mask is returned as it is, and null stays null.
 */
@FunctionalInterface
public interface FieldFormatter {

	FieldFormatter CPF = masks("###.###.###-##");
	FieldFormatter CNPJ = masks("##.###.###/####-##");
	FieldFormatter CEP = masks("#####-###");
	/**
	 * Land lines have 8 digits after the area code, mobiles 9.
	 */
	FieldFormatter FONE_WITH_DDD = masks("(##) ####-####", "(##) #####-####");
	FieldFormatter FONE_WITHOUT_DDD = masks("####-####", "#####-####");

	String format(String text);

	private static FieldFormatter masks(String... masks) {
		return text -> {
			if (text == null)
				return null;
			String digits = StringUtils.onlyDigits(text);
			for (String mask : masks) {
				// Masks are tried in order, and the first with as many slots as there are digits
				// wins. For example, "11987654321" has 11 digits and gets "(11) 98765-4321".
				if (mask.chars().filter(c -> c == '#').count() == digits.length()) {
					StringBuilder sb = new StringBuilder();
					int d = 0;
					for (char c : mask.toCharArray()) {
						sb.append(c == '#' ? digits.charAt(d++) : c);
					}
					return sb.toString();
				}
			}
			// Returns the original text, punctuation included, not its digits.
			return text;
		};
	}
}
