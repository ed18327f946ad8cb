// Part of the stand-in for a BMC's Redfish service (see RedfishStandIn): the little JSON it reads and
// writes. Objects are LinkedHashMaps, arrays Lists, numbers Long or Double. JDK only.
package redfish;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String text;
    private int at = 0;

    Json(String text) {
        this.text = text;
    }

    /** The one value of the text; anything malformed throws an IllegalArgumentException. */
    Object parse() {
        Object value = value();
        if (skip() != text.length()) {
            throw new IllegalArgumentException("text after the JSON value at " + at);
        }
        return value;
    }

    private int skip() {
        // Character.isWhitespace also skips characters JSON does not count as whitespace, such as
        // form feed; JSON allows only space, tab, line feed and carriage return.
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
        return at;
    }

    private void expect(char c) {
        if (skip() >= text.length() || text.charAt(at) != c) {
            throw new IllegalArgumentException("'" + c + "' expected at " + at);
        }
        at++;
    }

    private Object value() {
        char c = skip() < text.length() ? text.charAt(at) : ' ';
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            expect('{');
            while (skip() < text.length() && text.charAt(at) != '}') {
                if (!map.isEmpty()) {
                    expect(',');
                }
                String key = string();
                expect(':');
                map.put(key, value());
            }
            expect('}');
            return map;
        } else if (c == '[') {
            List<Object> list = new ArrayList<Object>();
            expect('[');
            while (skip() < text.length() && text.charAt(at) != ']') {
                if (!list.isEmpty()) {
                    expect(',');
                }
                list.add(value());
            }
            expect(']');
            return list;
        } else if (c == '"') {
            return string();
        }
        for (String word : new String[] { "true", "false", "null" }) {
            if (text.startsWith(word, at)) {
                at += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at;
        while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) {
            at++;
        }
        String number = text.substring(start, at);
        if (number.isEmpty()) {
            throw new IllegalArgumentException("value expected at " + start);
        }
        // A leading zero, as in 007, is read here as the number 7, though JSON forbids it.
        return number.matches("-?[0-9]+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        for (char c; (c = text.charAt(at++)) != '"';) {
            if (c == '\\') {
                c = text.charAt(at++);
                // An escape not named here, such as \q, yields its own character instead of
                // failing as JSON requires.
                int i = "bfnrt".indexOf(c);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                    at += 4;
                } else if (i >= 0) {
                    c = "\b\f\n\r\t".charAt(i);
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    static String write(Object value) {
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        } else if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            return out.append('}').toString();
        } else if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(write(item));
            }
            return out.append(']').toString();
        }
        return String.valueOf(value);
    }
}
