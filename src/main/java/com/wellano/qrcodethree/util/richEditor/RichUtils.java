package com.wellano.qrcodethree.util.richEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rich editor's HTML.
 */
public class RichUtils {

    /** True when the markup holds no text (spaces aside) and no picture. */
    public static boolean isEmpty(String html) {
        if (html == null) {
            return true;
        }
        Document doc = Jsoup.parseBodyFragment(html);
        // Jsoup turns &nbsp; into U+00A0, which String.trim keeps, hence the replace. A picture
        // alone counts as content.
        return doc.body().text().replace('\u00a0', ' ').trim().isEmpty() && doc.select("img").isEmpty();
    }

    /** The src of every picture, in order. */
    public static ArrayList<String> returnImageUrlsFromHtml(String html) {
        ArrayList<String> list = new ArrayList<>();
        for (Element img : Jsoup.parseBodyFragment(html).select("img[src]")) {
            list.add(img.attr("src"));
        }
        return list;
    }

    /** The local sources (src or href not on the web), each once: what publishing must upload. */
    public static List<String> getHtmlSrcOrHrefList(String html) {
        List<String> list = new ArrayList<>();
        for (Element e : Jsoup.parseBodyFragment(html).select("[src], [href]")) {
            // An element with both attributes uses src.
            String value = e.hasAttr("src") ? e.attr("src") : e.attr("href");
            String lower = value.toLowerCase();
            // Scheme checks ignore case. Empty values, web addresses and data: URIs are left out,
            // and repeated values keep the place of their first use.
            if (!value.isEmpty() && !lower.startsWith("http://") && !lower.startsWith("https://")
                    && !lower.startsWith("data:") && !list.contains(value)) {
                list.add(value);
            }
        }
        return list;
    }
}
