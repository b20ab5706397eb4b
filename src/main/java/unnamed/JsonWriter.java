/*
 * Writes JSON text straight to a Writer and tracks nesting. depth counts the open objects and
 * arrays, and the used bit of each depth records whether that level already holds a member. Every
 * public write first goes through name or separate, then quote, number or raw output. Calls must
 * be balanced: each begin needs its end, and closing with nothing open throws.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;

/**
 * Streaming JSON writer. It puts the commas between members and elements itself; writeRaw adds
 * text (such as line breaks) between them unchanged. Several names stand for the same step, as
 * the map writers use them: beginNamedObject and beginObject(name), beginNamedArray and
 * beginArray(name), writeProperty, writeString, writeStringField, writeInt, writeIntField and
 * writeDouble with a name.
 */
public final class JsonWriter implements Closeable, Flushable {

    private final Writer out;
    /** Per open level: set once the level holds a member. */
    private final BitSet used = new BitSet();
    private int depth;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    /**
     * At depth 0 no comma is written, so several top-level values follow each other directly.
     * Example: in {"a":1,"b":2} the first member sets the bit for depth 1, and the second member
     * finds it set and writes the comma.
     */
    private void separate() throws IOException {
        if (depth > 0) {
            if (used.get(depth)) {
                out.write(',');
            }
            used.set(depth);
        }
    }

    private void name(String name) throws IOException {
        separate();
        quote(name);
        out.write(':');
    }

    private void quote(String s) throws IOException {
        if (s == null) {
            out.write("null");
            return;
        }
        out.write('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }

    private void open(char c) throws IOException {
        out.write(c);
        // Increments depth before use and clears the used bit of the new level, so a level reused
        // after an earlier sibling closed starts without a comma.
        used.clear(++depth);
    }

    private void close(char c) throws IOException {
        if (depth == 0) {
            throw new JsonWriteException("Nothing to close");
        }
        depth--;
        out.write(c);
    }

    /**
     * NaN and the infinities have no JSON form and are rejected. Other values use Double.toString,
     * so 1 is written as 1.0 and 1e10 as 1.0E10.
     */
    private static String number(double value) throws JsonWriteException {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new JsonWriteException("Not a JSON number: " + value);
        }
        return Double.toString(value);
    }

    /**
     * The text goes out as is and leaves the comma state unchanged.
     */
    public void writeRaw(String text) throws IOException {
        out.write(text);
    }

    public void beginObject() throws IOException {
        separate();
        open('{');
    }

    public void beginObject(String name) throws IOException {
        name(name);
        open('{');
    }

    public void beginNamedObject(String name) throws IOException {
        beginObject(name);
    }

    public void endObject() throws IOException {
        close('}');
    }

    public void beginArray(String name) throws IOException {
        name(name);
        open('[');
    }

    public void beginNamedArray(String name) throws IOException {
        beginArray(name);
    }

    public void endArray() throws IOException {
        close(']');
    }

    public void writeProperty(String name, String value) throws IOException {
        name(name);
        quote(value);
    }

    public void writeProperty(String name, double value) throws IOException {
        // The number is formatted before the name is written, so a rejected value leaves no
        // dangling name or comma in the output.
        String text = number(value);
        name(name);
        out.write(text);
    }

    public void writeProperty(String name, int value) throws IOException {
        name(name);
        out.write(Integer.toString(value));
    }

    public void writeProperty(String name, long value) throws IOException {
        name(name);
        out.write(Long.toString(value));
    }

    public void writeProperty(String name, boolean value) throws IOException {
        name(name);
        out.write(String.valueOf(value));
    }

    public void writeString(String name, String value) throws IOException {
        writeProperty(name, value);
    }

    public void writeStringField(String name, String value) throws IOException {
        writeProperty(name, value);
    }

    public void writeInt(String name, int value) throws IOException {
        writeProperty(name, value);
    }

    public void writeIntField(String name, int value) throws IOException {
        writeProperty(name, value);
    }

    public void writeDouble(String name, double value) throws IOException {
        writeProperty(name, value);
    }

    /** An array element. */
    public void writeString(String value) throws IOException {
        separate();
        quote(value);
    }

    /** An array element. */
    public void writeInt(int value) throws IOException {
        separate();
        out.write(Integer.toString(value));
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
