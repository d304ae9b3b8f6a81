// Stand-in for the XML-to-Gson reader library (gson-xml style) that VastParser2 uses: a JsonReader
// that presents an XML document to Gson as JSON.
package xyz.synovan;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * An element is an object of its attributes and child elements, each under its own name, with its
 * text under "$"; an element with neither attributes nor children is its text. With sameNameLists,
 * sibling elements of one name make a list (otherwise the last one counts); with skipRoot, the
 * document is the root element's content, else an object holding the root element. Reading
 * follows what Gson asks for: an array where there is one value gives a list of it, an object
 * where there is a list gives the first, a string where there is an object gives its text.
 */
public class XmlJsonReader extends JsonReader {

    public static final class Options {
        public boolean skipRoot;
        public boolean sameNameLists;
    }

    private static final String TEXT = "$";

    /**
     * One object, array or the document being read: its values, the names of an object's values,
     * and the position.
     */
    private static final class Frame {
        final List<String> names;
        final List<Object> values;
        final boolean document;
        int index;
        boolean named;

        Frame(List<String> names, List<Object> values, boolean document) {
            this.names = names;
            this.values = values;
            this.document = document;
        }
    }

    private final Reader in;
    private final XmlParserSource parserSource;
    private final Options options;
    private final Deque<Frame> stack = new ArrayDeque<Frame>();
    private boolean parsed;

    public XmlJsonReader(Reader in, XmlParserSource parserSource, Options options) {
        super(in);
        this.in = in;
        this.parserSource = parserSource;
        this.options = options;
    }

    private Frame top() throws IOException {
        if (!parsed) {
            parsed = true;
            // Unlike gson-xml's reader, which pulls XML events from its parser as Gson asks for
            // tokens, this stub parses the whole document on the first call into nested maps,
            // lists and strings and keeps it in memory. So an XML error surfaces at the first peek
            // or read, even when Gson would have stopped before reaching the bad part.
            stack.push(new Frame(null, Collections.singletonList(parseDocument()), true));
        }
        if (stack.isEmpty()) {
            throw new IllegalStateException("reader closed");
        }
        return stack.peek();
    }

    private Object parseDocument() throws IOException {
        try {
            XmlPullParser parser = parserSource.createParser();
            parser.setInput(in);
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new MalformedJsonException("no root element");
                }
            }
            String rootName = parser.getName();
            Object root = readElement(parser);
            if (options.skipRoot) {
                return root;
            }
            Map<String, Object> document = new LinkedHashMap<String, Object>();
            document.put(rootName, root);
            return document;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MalformedJsonException(e.getMessage());
        }
    }

    /**
     * Reads from the element's start tag to its end tag.
     */
    @SuppressWarnings("unchecked")
    private Object readElement(XmlPullParser parser) throws Exception {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            fields.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object child = readElement(parser);
                Object earlier = fields.get(name);
                if (options.sameNameLists && earlier instanceof ElementList) {
                    ((ElementList) earlier).add(child);
                } else if (options.sameNameLists && earlier != null) {
                    ElementList list = new ElementList();
                    list.add(earlier);
                    list.add(child);
                    fields.put(name, list);
                } else {
                    fields.put(name, child);
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new MalformedJsonException("unclosed element");
            }
        }
        String value = text.toString().trim();
        if (fields.isEmpty()) {
            return value;
        }
        if (!value.isEmpty()) {
            fields.put(TEXT, value);
        }
        return fields;
    }

    /**
     * Siblings of one name.
     */
    private static final class ElementList extends ArrayList<Object> {
    }

    private static JsonToken token(Object value) {
        if (value instanceof List) {
            return JsonToken.BEGIN_ARRAY;
        }
        if (value instanceof Map) {
            return JsonToken.BEGIN_OBJECT;
        }
        return value == null ? JsonToken.NULL : JsonToken.STRING;
    }

    @Override
    public JsonToken peek() throws IOException {
        Frame frame = top();
        if (frame.index >= frame.values.size()) {
            return frame.document ? JsonToken.END_DOCUMENT
                    : frame.names != null ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
        }
        if (frame.names != null && !frame.named) {
            return JsonToken.NAME;
        }
        return token(frame.values.get(frame.index));
    }

    private Object current() throws IOException {
        Frame frame = top();
        if (frame.index >= frame.values.size() || (frame.names != null && !frame.named)) {
            throw new IllegalStateException("Expected a value but was " + peek());
        }
        return frame.values.get(frame.index);
    }

    private void consumed() throws IOException {
        Frame frame = top();
        frame.index++;
        frame.named = false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void beginObject() throws IOException {
        Object value = current();
        while (value instanceof List) {
            value = ((List<Object>) value).isEmpty() ? "" : ((List<Object>) value).get(0);
        }
        Map<String, Object> fields;
        if (value instanceof Map) {
            fields = (Map<String, Object>) value;
        } else {
            fields = new LinkedHashMap<String, Object>();
            if (value != null && !((String) value).isEmpty()) {
                fields.put(TEXT, value);
            }
        }
        stack.push(new Frame(new ArrayList<String>(fields.keySet()), new ArrayList<Object>(fields.values()), false));
    }

    @Override
    public void endObject() throws IOException {
        if (peek() != JsonToken.END_OBJECT) {
            throw new IllegalStateException("Expected END_OBJECT but was " + peek());
        }
        stack.pop();
        consumed();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void beginArray() throws IOException {
        Object value = current();
        List<Object> items = value instanceof List ? (List<Object>) value : Collections.singletonList(value);
        stack.push(new Frame(null, items, false));
    }

    @Override
    public void endArray() throws IOException {
        if (peek() != JsonToken.END_ARRAY) {
            throw new IllegalStateException("Expected END_ARRAY but was " + peek());
        }
        stack.pop();
        consumed();
    }

    @Override
    public boolean hasNext() throws IOException {
        JsonToken token = peek();
        return token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY && token != JsonToken.END_DOCUMENT;
    }

    @Override
    public String nextName() throws IOException {
        if (peek() != JsonToken.NAME) {
            throw new IllegalStateException("Expected a name but was " + peek());
        }
        Frame frame = top();
        frame.named = true;
        return frame.names.get(frame.index);
    }

    @Override
    public String nextString() throws IOException {
        String text = text(current());
        consumed();
        return text;
    }

    @SuppressWarnings("unchecked")
    private static String text(Object value) {
        if (value instanceof Map) {
            Object text = ((Map<String, Object>) value).get(TEXT);
            return text instanceof String ? (String) text : "";
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            return list.isEmpty() ? "" : text(list.get(0));
        }
        return (String) value;
    }

    @Override
    public boolean nextBoolean() throws IOException {
        return Boolean.parseBoolean(nextString());
    }

    @Override
    public void nextNull() throws IOException {
        current();
        consumed();
    }

    @Override
    public double nextDouble() throws IOException {
        return Double.parseDouble(nextString());
    }

    @Override
    public long nextLong() throws IOException {
        return Long.parseLong(nextString());
    }

    @Override
    public int nextInt() throws IOException {
        return Integer.parseInt(nextString());
    }

    /**
     * At a name, skips the name and its value.
     */
    @Override
    public void skipValue() throws IOException {
        if (peek() == JsonToken.NAME) {
            nextName();
        }
        current();
        consumed();
    }

    @Override
    public void close() throws IOException {
        stack.clear();
        parsed = true;
        in.close();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
