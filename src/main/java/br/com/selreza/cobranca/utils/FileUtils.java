package br.com.selreza.cobranca.utils;

import java.io.File;

public class FileUtils {

	/**
	 * The extension with its dot, in lower case, e.g. ".xlsx" for "C:\planilhas\Titulos.XLSX", as
	 * SheetUtils compares it with ".xls" and ".xlsx"; an empty string when the name has no dot.
	 */
	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot in a folder name, not in the file name, is no extension.
		if (dot < 0 || dot < fileName.lastIndexOf(File.separatorChar))
			return "";
		// Only the last dot counts, so "dados.v2.XLS" gives ".xls"; a null name throws
		// NullPointerException.
		return fileName.substring(dot).toLowerCase();
	}

	public static String getExtension(File file) {
		// Reads only the name, so the parent folders never affect the result.
		return getExtension(file.getName());
	}

}
