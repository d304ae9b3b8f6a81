// Stand-in for the XML-to-Gson reader library (gson-xml style) that VastParser2 uses: the Gson
// and the reader settings with which XML is read into objects.
package xyz.synovan;

import com.google.gson.Gson;

public final class VastDeserializer {
    public final Gson gson;
    public final XmlParserSource xmlParserSource;
    public final XmlJsonReader.Options options;

    public VastDeserializer(Gson gson, XmlParserSource xmlParserSource, XmlJsonReader.Options options) {
        this.gson = gson;
        this.xmlParserSource = xmlParserSource;
        this.options = options;
    }
}
