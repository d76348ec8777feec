package com.sydato.android.parsing;

import android.util.Xml;

import com.sydato.android.model.RssItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads RSS 2.0 feeds. */
public final class RssUtil {

    private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private RssUtil() {
    }

    /** The feed's items, in its order; an item's image is its enclosure or media image, when it has one. */
    public static List<RssItem> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        List<RssItem> items = new ArrayList<>();
        RssItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    item = new RssItem();
                } else if (item != null) {
                    read(parser, tag, item);
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    private static void read(XmlPullParser parser, String tag, RssItem item) throws XmlPullParserException, IOException {
        switch (tag) {
            case "title":
                item.setTitle(parser.nextText().trim());
                break;
            case "link":
                item.setLink(parser.nextText().trim());
                break;
            case "description":
                item.setDescription(parser.nextText());
                break;
            case "pubDate":
                item.setPubDate(parser.nextText().trim());
                item.setDate(parseDate(item.getPubDate()));
                break;
            case "enclosure":
            case "media:content":
            case "media:thumbnail":
                String type = parser.getAttributeValue(null, "type");
                if (item.getImageUrl() == null && (type == null || type.startsWith("image"))) {
                    item.setImageUrl(parser.getAttributeValue(null, "url"));
                }
                break;
            default:
                break;
        }
    }

    private static Date parseDate(String pubDate) {
        try {
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The first image of the item's description, or null. */
    public static String findImgUrl(RssItem item) {
        if (item.getDescription() == null) {
            return null;
        }
        Matcher matcher = IMG.matcher(item.getDescription());
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Whether the two dates are on the same day (two unknown dates are). */
    public static boolean dateEquals(Date a, Date b) {
        if (a == null || b == null) {
            return a == b;
        }
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
