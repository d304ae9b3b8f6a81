/*
 * Parses a VAST XML string into a VAST model by reading the XML as a JSON token stream through
 * XmlJsonReader and letting Gson map it onto the VAST class. parseVast wires a pull-parser source
 * and options into a VastDeserializer, then checks that the whole input was consumed.
 */
package xyz.synovan;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.taurusx.ads.core.internal.creative.vast.model.VAST;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class VastParser2 {

  public static VAST parseVast(String vastContent) {
    XmlParserSource parserSource = new XmlParserSource() {
      @Override
      public final XmlPullParser createParser() {
        try {
          return XmlPullParserFactory.newInstance().newPullParser();
        } catch (Exception e) {
          // Parser factory errors surface as unchecked exceptions wherever the source is asked for
          // a parser.
          throw new RuntimeException(e);
        }
      }
    };
    VastParserConfig config = new VastParserConfig();
    config.xmlParserSource = parserSource;
    config.options.skipRoot = true;
    config.options.sameNameLists = true;
    if (config.gsonBuilder == null) {
      config.gsonBuilder = new GsonBuilder();
    }
    VastDeserializer deserializer = new VastDeserializer(config.gsonBuilder.create(),
        config.xmlParserSource, config.options);
    Object object;
    if (vastContent == null) {
      // Null input skips reading and yields null.
      object = null;
    } else {
      StringReader reader = new StringReader(vastContent);
      JsonReader jsonReader = new XmlJsonReader(reader, deserializer.xmlParserSource,
          deserializer.options);
      object = deserializer.gson.fromJson(jsonReader, VAST.class);
      if (object != null) {
        // The whole document must have been read.
        try {
          // This check runs only when Gson returned an object. Malformed trailing input becomes
          // JsonSyntaxException, and read failures become JsonIOException.
          if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonIOException("JSON document was not fully consumed.");
          }
        } catch (MalformedJsonException e) {
          throw new JsonSyntaxException(e);
        } catch (IOException e) {
          throw new JsonIOException(e);
        }
      }
    }
    // For a non-primitive class, wrap returns the class unchanged, so this is a plain cast that
    // passes null through.
    return Primitives.wrap(VAST.class).cast(object);
  }

}
