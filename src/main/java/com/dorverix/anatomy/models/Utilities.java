/*
 * Wraps HTML markup with a style block and grey body text.
 */
package com.dorverix.anatomy.models;

public class Utilities {

    public static String cssStyleFormattedHTMLString(String string, String hexColor) {

        String bClass = String.format("body { background-color: %s; margin-left: 15px; margin-right: 15px;}", hexColor);
        String stringCSS = String.format("<style type=\"text/css\">%s</style>", bClass);

        String stringAndCss = stringCSS.concat(string);
        // String.replace changes every body tag. Input without body tags gets only the style
        // block: ("Hi", "#fff") gives the style element followed by Hi.
        stringAndCss = stringAndCss.replace("<body>", "<body><font color=\"#787878\">");
        stringAndCss = stringAndCss.replace("</body>", "</font></body>");
        return stringAndCss;
    }

    public static String styledHTMLString(String string, String hexColor) {
        return Utilities.cssStyleFormattedHTMLString(string, hexColor);
    }

}
