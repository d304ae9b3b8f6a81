/*
 * parse calls read once for each document of a wrapper chain. Every call feeds the same VastModel
 * and media file list, so a wrapper's impressions, trackers and media files join those of the
 * InLine ad. read leaves its verdict in the inLine and wrappedUri fields, and parse checks them
 * after each call. Only when the chain ends in an InLine ad does the connector pick a media file
 * and model get set.
 */
package xyz.synovan;

import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a VAST document into a VastModel: the first ad's impressions and, of its linear creative,
 * the tracking events, clicks and media files. A Wrapper ad is followed to the document its
 * VASTAdTagURI names, through the connector, at most MAX_WRAPPERS deep; the impressions and
 * trackers of every wrapper are kept with those of the InLine ad. The connector chooses the media
 * file to play.
 */
final class VastParser {

    /**
     * parse's results: 0 is success. The error codes stay below 100, which the load listener
     * (VastAdPlayer) takes for load errors.
     */
    static final int ERROR_XML = 2;
    static final int ERROR_NO_AD = 3;
    static final int ERROR_WRAPPER = 4;
    static final int ERROR_NO_MEDIA = 5;

    private static final String TAG = "VASTParser";
    private static final int MAX_WRAPPERS = 5;

    private final VastHttpConnector connector;
    /**
     * Stays null until a parse succeeds; a failed parse leaves any earlier model in place.
     */
    VastModel model;

    private boolean inLine;
    private String wrappedUri;

    VastParser(VastHttpConnector connector) {
        this.connector = connector;
    }

    /**
     * Sets model only on success.
     */
    int parse(String xml) {
        // Created once for the whole chain, so every document read below adds to the same lists.
        VastModel result = new VastModel();
        List<VastMediaFile> mediaFiles = new ArrayList<VastMediaFile>();
        String document = xml;
        for (int depth = 0; ; depth++) {
            try {
                // Any exception ends the parse, including the IllegalArgumentException read throws
                // for a root that is not VAST.
                read(document, result, mediaFiles);
            } catch (Exception e) {
                VastLog.w(TAG, "not a VAST document: " + e);
                return ERROR_XML;
            }
            // A document with no Ad, or a wrapper without a VASTAdTagURI, also ends the loop with
            // inLine false, and so leads to ERROR_NO_AD below.
            if (inLine || wrappedUri == null) {
                break;
            }
            // depth counts documents already read: the given one is depth 0, so at most five are
            // fetched and the sixth document must be InLine.
            if (depth == MAX_WRAPPERS) {
                return ERROR_WRAPPER;
            }
            // A blocking HTTP GET on the calling thread.
            document = connector.get(wrappedUri);
            if (document == null) {
                return ERROR_WRAPPER;
            }
        }
        if (!inLine) {
            return ERROR_NO_AD;
        }
        VastMediaFile mediaFile = connector.select(mediaFiles);
        if (mediaFile == null) {
            return ERROR_NO_MEDIA;
        }
        result.mediaUrl = mediaFile.value;
        model = result;
        return 0;
    }

    /**
     * Reads the document's first Ad into result. Afterwards inLine tells whether it was an InLine
     * ad, wrappedUri where a Wrapper ad leads.
     */
    private void read(String xml, VastModel result, List<VastMediaFile> mediaFiles) throws Exception {
        // Reset for each document, so a wrapper's flags never carry over to the next one.
        inLine = false;
        wrappedUri = null;
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // Holds the open elements that were not consumed through nextText; only the push at the
        // end of the loop adds to it.
        Deque<String> path = new ArrayDeque<String>();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG) {
                // Elements read through nextText were never pushed, and their end tags are
                // consumed, so each END_TAG seen here matches the top. The closing of the first Ad
                // ends the read, so later Ads are ignored.
                if ("Ad".equals(path.pop())) {
                    return;
                }
                continue;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (path.isEmpty() && !"VAST".equals(name)) {
                throw new IllegalArgumentException("root element " + name);
            }
            // True anywhere below a Linear element, so Tracking, ClickThrough and MediaFile under
            // other creatives are skipped.
            boolean linear = path.contains("Linear");
            if ("InLine".equals(name)) {
                // No continue here: InLine is pushed, so its children are read.
                inLine = true;
            } else if ("Impression".equals(name)) {
                // Impressions count at any depth, not only under Linear. nextText moves to the end
                // tag, which is why this element is never pushed.
                addText(result.impressionUrls, parser.nextText());
                continue;
            } else if ("VASTAdTagURI".equals(name)) {
                // When a document holds several, the last VASTAdTagURI wins.
                wrappedUri = parser.nextText().trim();
                continue;
            } else if (linear && "Tracking".equals(name)) {
                // Two Tracking elements with event "start" land in one list, in document order. A
                // missing attribute gives a null key, which HashMap accepts.
                String key = parser.getAttributeValue(null, "event");
                ArrayList<String> urls = result.trackingUrls.get(key);
                if (urls == null) {
                    urls = new ArrayList<String>();
                    result.trackingUrls.put(key, urls);
                }
                addText(urls, parser.nextText());
                continue;
            } else if (linear && "ClickThrough".equals(name)) {
                result.clickThroughUrl = parser.nextText().trim();
                continue;
            } else if (linear && "ClickTracking".equals(name)) {
                addText(result.clickTrackingUrls, parser.nextText());
                continue;
            } else if (linear && "MediaFile".equals(name)) {
                mediaFiles.add(readMediaFile(parser));
                continue;
            }
            path.push(name);
        }
    }

    /**
     * Attributes are read before nextText, because an XmlPullParser gives attributes only while it
     * is on the START_TAG.
     */
    private static VastMediaFile readMediaFile(XmlPullParser parser) throws Exception {
        VastMediaFile file = new VastMediaFile();
        file.id = parser.getAttributeValue(null, "id");
        file.delivery = parser.getAttributeValue(null, "delivery");
        file.type = parser.getAttributeValue(null, "type");
        file.apiFramework = parser.getAttributeValue(null, "apiFramework");
        file.bitrate = number(parser.getAttributeValue(null, "bitrate"));
        file.width = number(parser.getAttributeValue(null, "width"));
        file.height = number(parser.getAttributeValue(null, "height"));
        String scalable = parser.getAttributeValue(null, "scalable");
        // "true" in any case gives TRUE, any other text FALSE, and a missing attribute null.
        file.scalable = scalable != null ? Boolean.valueOf(scalable) : null;
        String keepAspect = parser.getAttributeValue(null, "maintainAspectRatio");
        file.maintainAspectRatio = keepAspect != null ? Boolean.valueOf(keepAspect) : null;
        file.value = parser.nextText().trim();
        return file;
    }

    /**
     * " 640 " gives 640, while "640px" or a missing attribute gives null. A null width puts a file
     * last in the connector's choice.
     */
    private static BigInteger number(String value) {
        try {
            return value != null ? new BigInteger(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Text that is blank after trimming is dropped, and a URL with surrounding spaces is stored
     * trimmed.
     */
    private static void addText(List<String> urls, String text) {
        if (text != null && !text.trim().isEmpty()) {
            urls.add(text.trim());
        }
    }
}
