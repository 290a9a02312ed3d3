/*
 * Static string helpers used across the app: blank checks, a reversible Base64 scrambling pair,
 * joins with separators, digit stripping and AWT text measurement. The methods are independent and
 * share no state.
 */
package br.com.selreza.cobranca.utils;

import br.com.selreza.cobranca.exceptions.ImportException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class StringUtils {

    /**
     * Returns true as soon as any argument is null or only whitespace. With no arguments the loop
     * never runs and the result is false.
     */
    public static boolean isNullOrEmpty(String... strs) {
        for (String s : strs) {
            if (s == null || s.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /*
     * Base64 of the value, reversed.
     */
    public static String encode(String value) {
        byte[] bytes = Base64.getEncoder().encode(value.getBytes());
        // decode undoes this by reversing first and then Base64-decoding, so the two must stay
        // mirror images. Both convert with the platform default charset.
        return new StringBuilder(new String(bytes)).reverse().toString();
    }

    public static String decode(String value) {
        String base64 = new StringBuilder(value).reverse().toString();
        byte[] bytes = Base64.getDecoder().decode(base64.getBytes());
        return new String(bytes);
    }
    
    public static String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
    
    /**
     * Joins split[ini..end) with div between items, and returns null when the range is empty. For
     * example, {"a","b","c"}, 0, 2, "-" builds "a-b-" and then trims the last div to give "a-b".
     */
    public static String join(String[] split, int ini, int end, String div) {
        if (ini >= end) {
            return null;
        }
        String ret = null;
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = ini; i < end; i++) {
                sb.append(split[i] + div);
            }
            ret = sb.toString();
            return ret.substring(0, ret.length() - div.length());
        } catch (Exception e) {
            throw new ImportException("Error join split: " + (split == null ? "NULL" : Arrays.asList(split)) + " ini: " + ini + " end: " + end + " div: '" + div + "' ret: '" + ret + "'", e);
        }
    }
    
    public static int strWidth(Graphics graphics, String text, Font font) {
        Dimension size = strDimension(graphics, text, font);
        return (int) size.getWidth();
    }

    public static Dimension strDimension(Graphics graphics, String text, Font font) {
        FontMetrics metrics = graphics.getFontMetrics(font);
        int hgt = metrics.getHeight();
        int adv = metrics.stringWidth(text);
        // Adds 2 px of padding to both the measured width and the measured height.
        return new Dimension(adv + 2, hgt + 2);
    }

    public static String onlyDigits(String text) {
        // The pattern removes every run of non-digits, so "(11) 9-8" becomes "1198". Null or empty
        // input gives "".
        return text != null && !text.isEmpty() ? text.replaceAll("\\D*", "") : "";
    }

    public static String joinList(List<String> values) {
        return joinList("", values.toArray(new String[] {}));
    }

    /**
     * Puts div before each value and then drops the leading div, so (",", "a", "b") builds ",a,b"
     * and returns "a,b". A null div is treated as empty.
     */
    public static String joinList(String div, String... values) {
        if (div == null) {
            div = "";
        }
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            sb.append(div).append(v);
        }
        return sb.toString().substring(div.length());
    }

    public static String bwn(String str) {
        return str == null ? "" : str;    
    }

}
