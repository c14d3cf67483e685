package com.valbeza.util;

/**
 * A StringArray kept as one string: the items separated by commas, with a
 * comma or backslash inside an item escaped by a backslash. Lists nest, since
 * an item may itself be such a string.
 */
public class StringArrayString extends StringArray {

    static final char Separator = ',';
    static final char Escape = '\\';

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(Separator);
            }
            String item = strings[i];
            for (int j = 0; j < item.length(); j++) {
                char c = item.charAt(j);
                if (c == Separator || c == Escape) {
                    buffer.append(Escape);
                }
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public void fromString(String s) {
        resetStrings();
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuffer item = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == Escape && i + 1 < s.length()) {
                item.append(s.charAt(++i));
            } else if (c == Separator) {
                addItem(item.toString());
                item.setLength(0);
            } else {
                item.append(c);
            }
        }
        addItem(item.toString());
    }
}
