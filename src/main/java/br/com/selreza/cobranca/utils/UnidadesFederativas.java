package br.com.selreza.cobranca.utils;

/**
 * The 27 Brazilian federative units (26 states and the Distrito Federal) by their postal
 * abbreviation, in alphabetical order.
 */
public enum UnidadesFederativas {

	AC, AL, AM, AP, BA, CE, DF, ES, GO, MA, MG, MS, MT, PA, PB, PE, PI, PR, RJ, RN, RO, RR, RS, SC, SE, SP, TO;

	/**
	 * The abbreviations, e.g. "SP", in declaration order.
	 */
	public static String[] valuesString() {
		UnidadesFederativas[] values = values();
		// A new array on each call, so callers may change it without affecting other callers.
		String[] siglas = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// name() gives the constant as declared, so renaming a constant changes the
			// abbreviation returned.
			siglas[i] = values[i].name();
		}
		return siglas;
	}
}
