/*
 * Recursive-descent parser with one cursor over the text. sum handles + and -, product handles *
 * and /, and factor handles unary minus, parentheses and digit runs, so * and / bind tighter than
 * + and - and each level groups from the left. Values stay as long with exact arithmetic and are
 * narrowed to int only in evaluate. Overflow in a long operation surfaces as
 * NumberFormatException, the same exception thrown for bad syntax.
 */
package me.nordevan.logisticsnetworks.client.screen;

/** Whole-number arithmetic for typed amounts: + - * / and parentheses, e.g. {@code 64*9}. */
final class ArithmeticExpression {
    private final String text;
    private int at;

    private ArithmeticExpression(String text) {
        this.text = text;
    }

    static boolean accepts(char c) {
        return Character.isDigit(c) || "+-*/() ".indexOf(c) >= 0;
    }

    /** The value; a malformed expression, a division by zero or a result past int range throws. */
    static int evaluate(String expression) {
        ArithmeticExpression parser = new ArithmeticExpression(expression);
        long value;
        try {
            value = parser.sum();
        } catch (ArithmeticException e) {
            throw new NumberFormatException("Amount too large: " + expression);
        }
        parser.skipSpaces();
        // Leftover text after the top-level sum rejects the input, for example "5)" or "5 5". So
        // does a result that parses but does not fit an int: "3000000000" is a valid long but
        // fails the narrowing check.
        if (parser.at != parser.text.length() || value != (int) value) {
            throw new NumberFormatException("Bad amount: " + expression);
        }
        return (int) value;
    }

    private void skipSpaces() {
        while (at < text.length() && text.charAt(at) == ' ') at++;
    }

    private boolean eat(char c) {
        skipSpaces();
        if (at < text.length() && text.charAt(at) == c) {
            at++;
            return true;
        }
        return false;
    }

    private long sum() {
        long value = product();
        while (true) {
            if (eat('+')) value = Math.addExact(value, product());
            else if (eat('-')) value = Math.subtractExact(value, product());
            else return value;
        }
    }

    private long product() {
        long value = factor();
        while (true) {
            if (eat('*')) {
                value = Math.multiplyExact(value, factor());
            } else if (eat('/')) {
                long divisor = factor();
                if (divisor == 0) throw new NumberFormatException("Division by zero");
                // Long division truncates toward zero: "7/2" gives 3 and "-7/2" gives -3.
                value /= divisor;
            } else {
                return value;
            }
        }
    }

    private long factor() {
        if (eat('-')) return -factor();
        if (eat('(')) {
            long value = sum();
            if (!eat(')')) throw new NumberFormatException("Missing ')'");
            return value;
        }
        skipSpaces();
        int start = at;
        while (at < text.length() && Character.isDigit(text.charAt(at))) at++;
        // A literal may have at most 12 digits, which keeps Long.parseLong in range. An empty
        // digit run, as in "*3" or a trailing "+", throws here.
        if (start == at || at - start > 12) throw new NumberFormatException("Expected a number at " + start);
        return Long.parseLong(text.substring(start, at));
    }
}
