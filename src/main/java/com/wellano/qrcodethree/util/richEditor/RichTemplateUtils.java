package com.wellano.qrcodethree.util.richEditor;

/**
 * Markup templates of the rich editor.
 */
public class RichTemplateUtils {

    /**
     * An empty table of 3 x 3 cells in a box with an id: a tapped table is reported with its box's id
     * and the box's inner HTML, and the edited table is put back into that box.
     */
    public static final String table_1 = "<div id=\"table_1\"><table border=\"1\" cellspacing=\"0\""
            + " style=\"width:100%;border-collapse:collapse\"><tbody>"
            + "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>"
            + "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>"
            + "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>"
            + "</tbody></table></div>";
}
