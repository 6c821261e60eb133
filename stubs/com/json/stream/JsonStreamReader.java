// Stand-in for the JSON library's stream reader: reads JSON text token by token, leniently (single quotes, bare words).
package com.json.stream;

import com.json.core.internal.ReaderAccess;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

public class JsonStreamReader {

    public enum Token {
        BEGIN_OBJECT, END_OBJECT, BEGIN_ARRAY, END_ARRAY, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
    }

    static {
        ReaderAccess.INSTANCE = new NameTokenState();
    }

    protected static final int PEEKED_NONE = 0;
    protected static final int PEEKED_BEGIN_OBJECT = 1;
    protected static final int PEEKED_END_OBJECT = 2;
    protected static final int PEEKED_BEGIN_ARRAY = 3;
    protected static final int PEEKED_END_ARRAY = 4;
    protected static final int PEEKED_TRUE = 5;
    protected static final int PEEKED_FALSE = 6;
    protected static final int PEEKED_NULL = 7;
    protected static final int PEEKED_SINGLE_QUOTED = 8;
    protected static final int PEEKED_DOUBLE_QUOTED = 9;
    protected static final int PEEKED_UNQUOTED = 10;
    protected static final int PEEKED_SINGLE_QUOTED_NAME = 12;
    protected static final int PEEKED_DOUBLE_QUOTED_NAME = 13;
    protected static final int PEEKED_UNQUOTED_NAME = 14;
    protected static final int PEEKED_NUMBER = 15;
    protected static final int PEEKED_EOF = 17;

    private static final int EMPTY_ARRAY = 1;
    private static final int NONEMPTY_ARRAY = 2;
    private static final int EMPTY_OBJECT = 3;
    private static final int DANGLING_NAME = 4;
    private static final int NONEMPTY_OBJECT = 5;
    private static final int EMPTY_DOCUMENT = 6;
    private static final int NONEMPTY_DOCUMENT = 7;

    /** The token looked at but not read yet, one of the PEEKED_ kinds; 0 when none. */
    protected int peeked = PEEKED_NONE;

    private final String in;
    private int pos;
    private int[] stack = new int[32];
    private int stackSize;

    /**
     * The whole input is read into one string here before any token is parsed, whereas the
     * library's reader pulls characters through a small buffer as tokens are asked for.
     */
    public JsonStreamReader(Reader reader) {
        try {
            in = IOUtils.toString(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        push(EMPTY_DOCUMENT);
    }

    public void beginObject() {
        expect(PEEKED_BEGIN_OBJECT, Token.BEGIN_OBJECT);
        push(EMPTY_OBJECT);
    }

    public void endObject() {
        expect(PEEKED_END_OBJECT, Token.END_OBJECT);
        stackSize--;
    }

    public void beginArray() {
        expect(PEEKED_BEGIN_ARRAY, Token.BEGIN_ARRAY);
        push(EMPTY_ARRAY);
    }

    public void endArray() {
        expect(PEEKED_END_ARRAY, Token.END_ARRAY);
        stackSize--;
    }

    public boolean hasNext() {
        int p = peeked == PEEKED_NONE ? peekKeyword(this) : peeked;
        return p != PEEKED_END_OBJECT && p != PEEKED_END_ARRAY && p != PEEKED_EOF;
    }

    public String nextName() {
        int p = peeked == PEEKED_NONE ? peekKeyword(this) : peeked;
        String name;
        if (p == PEEKED_DOUBLE_QUOTED_NAME) {
            name = readQuoted('"');
        } else if (p == PEEKED_SINGLE_QUOTED_NAME) {
            name = readQuoted('\'');
        } else if (p == PEEKED_UNQUOTED_NAME) {
            name = readLiteral();
        } else {
            throw syntaxError("Expected a name but was " + currentToken());
        }
        peeked = PEEKED_NONE;
        return name;
    }

    public String nextString() {
        int p = peeked == PEEKED_NONE ? peekKeyword(this) : peeked;
        String value;
        if (p == PEEKED_DOUBLE_QUOTED) {
            value = readQuoted('"');
        } else if (p == PEEKED_SINGLE_QUOTED) {
            value = readQuoted('\'');
        } else if (p == PEEKED_UNQUOTED || p == PEEKED_NUMBER) {
            value = readLiteral();
        } else {
            throw syntaxError("Expected a string but was " + currentToken());
        }
        peeked = PEEKED_NONE;
        return value;
    }

    public boolean nextBoolean() {
        int p = peeked == PEEKED_NONE ? peekKeyword(this) : peeked;
        if (p != PEEKED_TRUE && p != PEEKED_FALSE) {
            throw syntaxError("Expected a boolean but was " + currentToken());
        }
        readLiteral();
        peeked = PEEKED_NONE;
        return p == PEEKED_TRUE;
    }

    public void nextNull() {
        expect(PEEKED_NULL, Token.NULL);
        readLiteral();
    }

    public double nextDouble() {
        return Double.parseDouble(nextString());
    }

    /**
     * Only integer text parses here, so "1.0" or "1e3" throws NumberFormatException, whereas the
     * library's reader falls back to the double value and returns 1 or 1000 when that value is
     * whole.
     */
    public long nextLong() {
        return Long.parseLong(nextString());
    }

    /** The kind of the next token. */
    public Token currentToken() {
        switch (peeked == PEEKED_NONE ? peekKeyword(this) : peeked) {
            case PEEKED_BEGIN_OBJECT:
                return Token.BEGIN_OBJECT;
            case PEEKED_END_OBJECT:
                return Token.END_OBJECT;
            case PEEKED_BEGIN_ARRAY:
                return Token.BEGIN_ARRAY;
            case PEEKED_END_ARRAY:
                return Token.END_ARRAY;
            case PEEKED_SINGLE_QUOTED_NAME:
            case PEEKED_DOUBLE_QUOTED_NAME:
            case PEEKED_UNQUOTED_NAME:
                return Token.NAME;
            case PEEKED_TRUE:
            case PEEKED_FALSE:
                return Token.BOOLEAN;
            case PEEKED_NULL:
                return Token.NULL;
            case PEEKED_NUMBER:
                return Token.NUMBER;
            case PEEKED_EOF:
                return Token.END_DOCUMENT;
            default:
                return Token.STRING;
        }
    }

    /** 1 for the first line. */
    public int getCurrentLine() {
        int line = 1;
        for (int k = 0; k < pos; k++) {
            if (in.charAt(k) == '\n') {
                line++;
            }
        }
        return line;
    }

    /** 1 for the first column. */
    public int getColumn() {
        return pos - in.lastIndexOf('\n', pos - 1);
    }

    /** Looks at the next token: sets and returns the reader's peeked kind. */
    protected static int peekKeyword(JsonStreamReader r) {
        int scope = r.stack[r.stackSize - 1];
        if (scope == EMPTY_ARRAY) {
            r.stack[r.stackSize - 1] = NONEMPTY_ARRAY;
        } else if (scope == NONEMPTY_ARRAY) {
            int c = r.nextNonWhitespace();
            if (c == ']') {
                return r.peeked = PEEKED_END_ARRAY;
            }
            // A semicolon between elements, an "=" after a name and a second top-level value are
            // taken here every time, whereas the library's reader accepts them only after it is
            // set lenient and throws otherwise.
            if (c != ',' && c != ';') {
                throw r.syntaxError("Unterminated array");
            }
        } else if (scope == EMPTY_OBJECT || scope == NONEMPTY_OBJECT) {
            r.stack[r.stackSize - 1] = DANGLING_NAME;
            int c = r.nextNonWhitespace();
            if (scope == NONEMPTY_OBJECT) {
                if (c == '}') {
                    return r.peeked = PEEKED_END_OBJECT;
                }
                if (c != ',' && c != ';') {
                    throw r.syntaxError("Unterminated object");
                }
                c = r.nextNonWhitespace();
            }
            if (c == '"') {
                return r.peeked = PEEKED_DOUBLE_QUOTED_NAME;
            }
            if (c == '\'') {
                return r.peeked = PEEKED_SINGLE_QUOTED_NAME;
            }
            if (c == '}' && scope == EMPTY_OBJECT) {
                return r.peeked = PEEKED_END_OBJECT;
            }
            r.pos--;
            if (c == -1 || !isLiteral((char) c)) {
                throw r.syntaxError("Expected name");
            }
            return r.peeked = PEEKED_UNQUOTED_NAME;
        } else if (scope == DANGLING_NAME) {
            r.stack[r.stackSize - 1] = NONEMPTY_OBJECT;
            int c = r.nextNonWhitespace();
            // Only a bare "=" is taken here, whereas the library's reader also skips a ">" right
            // after it; here "a=>1" gives the unquoted value ">1" for the name a, where the
            // library gives 1.
            if (c != ':' && c != '=') {
                throw r.syntaxError("Expected ':'");
            }
        } else if (scope == EMPTY_DOCUMENT) {
            r.stack[r.stackSize - 1] = NONEMPTY_DOCUMENT;
        } else if (scope == NONEMPTY_DOCUMENT) {
            if (r.nextNonWhitespace() == -1) {
                return r.peeked = PEEKED_EOF;
            }
            r.pos--;
        }
        int c = r.nextNonWhitespace();
        switch (c) {
            case ']':
                if (scope == EMPTY_ARRAY) {
                    return r.peeked = PEEKED_END_ARRAY;
                }
                throw r.syntaxError("Unexpected value");
            case '\'':
                return r.peeked = PEEKED_SINGLE_QUOTED;
            case '"':
                return r.peeked = PEEKED_DOUBLE_QUOTED;
            case '[':
                return r.peeked = PEEKED_BEGIN_ARRAY;
            case '{':
                return r.peeked = PEEKED_BEGIN_OBJECT;
            case -1:
                throw r.syntaxError("End of input");
            default:
                r.pos--;
        }
        int start = r.pos;
        int end = start;
        while (end < r.in.length() && isLiteral(r.in.charAt(end))) {
            end++;
        }
        if (end == start) {
            throw r.syntaxError("Expected value");
        }
        String word = r.in.substring(start, end);
        if ("true".equals(word)) {
            return r.peeked = PEEKED_TRUE;
        }
        if ("false".equals(word)) {
            return r.peeked = PEEKED_FALSE;
        }
        if ("null".equals(word)) {
            return r.peeked = PEEKED_NULL;
        }
        return r.peeked = word.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?") ? PEEKED_NUMBER : PEEKED_UNQUOTED;
    }

    private void expect(int kind, Token token) {
        int p = peeked == PEEKED_NONE ? peekKeyword(this) : peeked;
        if (p != kind) {
            throw syntaxError("Expected " + token + " but was " + currentToken());
        }
        peeked = PEEKED_NONE;
    }

    private void push(int scope) {
        if (stackSize == stack.length) {
            stack = Arrays.copyOf(stack, stackSize * 2);
        }
        stack[stackSize++] = scope;
    }

    private int nextNonWhitespace() {
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            if (!Character.isWhitespace(c)) {
                return c;
            }
        }
        return -1;
    }

    private static boolean isLiteral(char c) {
        return "{}[]:,;='\"/\\#".indexOf(c) < 0 && !Character.isWhitespace(c);
    }

    /** Reads up to the closing quote; the opening one is read already. */
    private String readQuoted(char quote) {
        StringBuilder sb = new StringBuilder();
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                if (pos >= in.length()) {
                    break;
                }
                char e = in.charAt(pos++);
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        if (pos + 4 > in.length()) {
                            throw syntaxError("Unterminated escape");
                        }
                        sb.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        throw syntaxError("Unterminated string");
    }

    private String readLiteral() {
        int start = pos;
        while (pos < in.length() && isLiteral(in.charAt(pos))) {
            pos++;
        }
        return in.substring(start, pos);
    }

    private IllegalStateException syntaxError(String message) {
        return new IllegalStateException(message + " at line " + getCurrentLine() + " column " + getColumn());
    }
}
