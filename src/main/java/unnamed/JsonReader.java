package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Streaming JSON reader that steps token by token and keeps the current token, its text and the
 * last field name. The map readers use two sets of names for the same steps: nextToken, next and
 * peek move to the next token; getCurrentName and nextName give the field name; getText,
 * nextString and readString, getIntValue and nextInt, getDoubleValue and nextDouble read the
 * current value; skipChildren and skipValue skip a current object or array; getCurrentToken,
 * getCurrentValue and peekValue give the current token without moving.
 */
public final class JsonReader implements Closeable {

    private final android.util.JsonReader in;
    private JsonToken token;
    private String text;
    private String name;

    JsonReader(InputStream stream) throws IOException {
        in = new android.util.JsonReader(new InputStreamReader(stream, "UTF-8"));
    }

    /**
     * Moves to the next token and returns it; null at the end of the input.
     */
    public JsonToken nextToken() throws IOException {
        text = null;
        switch (in.peek()) {
            case BEGIN_OBJECT:
                in.beginObject();
                return token = JsonToken.START_OBJECT;
            case END_OBJECT:
                in.endObject();
                return token = JsonToken.END_OBJECT;
            case BEGIN_ARRAY:
                in.beginArray();
                return token = JsonToken.START_ARRAY;
            case END_ARRAY:
                in.endArray();
                return token = JsonToken.END_ARRAY;
            case NAME:
                text = name = in.nextName();
                return token = JsonToken.FIELD_NAME;
            case STRING:
                text = in.nextString();
                return token = JsonToken.VALUE_STRING;
            case NUMBER:
                text = in.nextString();
                return token = JsonToken.VALUE_NUMBER;
            case BOOLEAN:
                text = String.valueOf(in.nextBoolean());
                return token = "true".equals(text) ? JsonToken.VALUE_TRUE : JsonToken.VALUE_FALSE;
            case NULL:
                in.nextNull();
                return token = JsonToken.VALUE_NULL;
            default:
                return token = null;
        }
    }

    public JsonToken next() throws IOException {
        return nextToken();
    }

    public JsonToken peek() throws IOException {
        return nextToken();
    }

    public JsonToken getCurrentToken() {
        return token;
    }

    public JsonToken getCurrentValue() {
        return token;
    }

    public JsonToken peekValue() {
        return token;
    }

    /**
     * The name of the current field, also while on its value.
     */
    public String getCurrentName() {
        return name;
    }

    public String nextName() {
        return name;
    }

    /**
     * Text of the current token; null for null and structural tokens.
     */
    public String getText() {
        return text;
    }

    public String nextString() {
        return text;
    }

    public String readString() {
        return text;
    }

    public int getIntValue() throws IOException {
        return (int) getDoubleValue();
    }

    public int nextInt() throws IOException {
        return getIntValue();
    }

    public double getDoubleValue() throws IOException {
        if (text == null) {
            throw new IOException("Not a number: " + token);
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IOException("Not a number: " + text);
        }
    }

    public double nextDouble() throws IOException {
        return getDoubleValue();
    }

    public boolean getBooleanValue() {
        return token == JsonToken.VALUE_TRUE;
    }

    /**
     * On START_OBJECT or START_ARRAY moves to the matching end token; on any other token does
     * nothing.
     */
    public void skipChildren() throws IOException {
        if (token != JsonToken.START_OBJECT && token != JsonToken.START_ARRAY) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            JsonToken t = nextToken();
            if (t == null) {
                throw new IOException("Unexpected end of input");
            } else if (t == JsonToken.START_OBJECT || t == JsonToken.START_ARRAY) {
                depth++;
            } else if (t == JsonToken.END_OBJECT || t == JsonToken.END_ARRAY) {
                depth--;
            }
        }
    }

    public void skipValue() throws IOException {
        skipChildren();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
