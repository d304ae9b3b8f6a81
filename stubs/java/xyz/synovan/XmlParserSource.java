// Stand-in for the XML-to-Gson reader library (gson-xml style) that VastParser2 uses: where the
// reader gets its XML pull parser.
package xyz.synovan;

import org.xmlpull.v1.XmlPullParser;

public interface XmlParserSource {
    XmlPullParser createParser();
}
