// Stand-in for the XML-to-Gson reader library (gson-xml style) that VastParser2 uses: the
// settings a VastDeserializer is made from.
package xyz.synovan;

import com.google.gson.GsonBuilder;

public final class VastParserConfig {
    public XmlParserSource xmlParserSource;
    public final XmlJsonReader.Options options = new XmlJsonReader.Options();
    public GsonBuilder gsonBuilder;
}
