// Stand-in for Minecraft's SNBT parser: compounds, lists (typed arrays read as lists), quoted
// and bare strings, numbers with their b/s/L/f/d suffixes and true/false as bytes.
package net.minecraft.nbt;

import java.util.regex.Pattern;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bBsSlL]?");
    private static final Pattern DECIMAL = Pattern.compile(
            "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fFdD]?", Pattern.CASE_INSENSITIVE);

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        Tag tag = new TagParser(reader).readValue();
        reader.skipWhitespace();
        if (!(tag instanceof CompoundTag compound) || reader.canRead()) {
            throw new CommandSyntaxException("Expected a compound tag", reader);
        }
        return compound;
    }

    public Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw new CommandSyntaxException("Expected value", reader);
        char c = reader.peek();
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return new StringTag(reader.readQuotedString());
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected value", reader);
        return typed(word, start);
    }

    private Tag typed(String word, int start) {
        try {
            if (INTEGER.matcher(word).matches()) {
                char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
                String digits = Character.isDigit(suffix) ? word : word.substring(0, word.length() - 1);
                return new NumericTag(switch (suffix) {
                    case 'b' -> Byte.parseByte(digits);
                    case 's' -> Short.parseShort(digits);
                    case 'l' -> Long.parseLong(digits);
                    default -> Integer.parseInt(digits);
                });
            }
            if (DECIMAL.matcher(word).matches()) {
                char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
                return new NumericTag(suffix == 'f' ? (Number) Float.parseFloat(word)
                        : (Number) Double.parseDouble(word));
            }
        } catch (NumberFormatException e) {
            // out of range for its type: read as a string, as the game does
        }
        if (word.equals("true") || word.equals("false")) {
            return new NumericTag((byte) (word.equals("true") ? 1 : 0));
        }
        return new StringTag(word);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'')
                    ? reader.readQuotedString() : reader.readUnquotedString();
            if (key.isEmpty()) throw new CommandSyntaxException("Expected key", reader);
            reader.skipWhitespace();
            reader.expect(':');
            tag.put(key, readValue());
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private ListTag readList() throws CommandSyntaxException {
        reader.expect('[');
        reader.skipWhitespace();
        // The prefix is dropped, so [B;1b,2b] becomes a list of byte tags rather than the game's
        // byte array, and element kinds go unchecked.
        if (reader.getRemaining().matches("(?s)[BIL];.*")) reader.setCursor(reader.getCursor() + 2);
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            list.add(readValue());
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }
}
