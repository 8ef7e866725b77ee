/*
 * Expands ${name} variables in text and splits command lines into arguments. expand copies text,
 * replacing each ${key} with the resolver's string, and throws ParseException for unterminated,
 * empty, nested or unknown variables. splitCommandLine breaks text at unquoted spaces, treating a
 * double quote as a prefix for the next character. Each token goes through flushToken, where a
 * token that is exactly one variable may become several arguments from the list resolver.
 */
package bravarix;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class VariableExpander
{

    public static String expand(final String text, final ValueConverter resolver) throws ParseException
    {
        final StringBuilder buffer = new StringBuilder(text.length());
        // index marks the first character not yet copied. For example, with x resolving to "1",
        // "a${x}b" copies "a", appends "1", resumes at "b" and gives "a1b".
        int index = 0;
        int startIndex = text.indexOf("${");
        while (startIndex >= 0)
        {

            if (index < startIndex)
            {
                buffer.append(text.substring(index, startIndex));
            }

            // The search starts after "${", so the first "}" after the opener closes the variable.
            final int endIndex = text.indexOf("}", startIndex + "${".length());
            if (endIndex < 0)
            {
                throw new ParseException(
                        "Variable expression '" + text.substring(startIndex) + "' not finished!",
                        startIndex);
            }

            final String key = text.substring(startIndex + "${".length(), endIndex);
            if (key.length() == 0)
            {
                throw new ParseException("Empty variables are not allowed.", startIndex);
            }
            else if (key.contains("${"))
            {
                throw new ParseException("Nested variables are not supported!", startIndex);
            }
            else
            {

                String value = null;
                // Without a resolver, every variable counts as unknown.
                if (resolver != null)
                    value = (String)resolver.convert(key);

                if (value == null)
                {
                    throw new ParseException("Unknown variable '" + key + "'!", startIndex);
                }
                else
                {
                    buffer.append(value);
                }
            }

            index = endIndex + "}".length();
            startIndex = text.indexOf("${", index);
        }

        // The text after the last variable is copied unchanged. A stray "}" with no "${" in front
        // of it is copied literally.
        if (index < text.length())
        {
            buffer.append(text.substring(index));
        }

        return buffer.toString();
    }

    @NotNull
    public static List splitCommandLine(@NotNull final String text, final ValueConverter resolver, final ValueConverter listResolver) throws ParseException
    {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final List result = new ArrayList();
        // quoted keeps spaces inside the current token. escape means the previous character was a
        // '"' whose meaning is not settled yet.
        boolean quoted = false;
        boolean escape = false;

        final StringBuilder token = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            // The character after a quote is always consumed here. For example, "a b" c (with
            // quotes around a b) gives the arguments "a b" and "c".
            if (escape)
            {
                escape = false;

                // a quote followed by another quote is a literal quote, otherwise it toggles quoting
                if (c != '"')
                {
                    quoted = !quoted;
                }
                // A space right after a quote ends the token, which is how a closing quote
                // followed by a space ends a quoted argument.
                if (c != ' ')
                {
                    token.append(c);
                }
                else
                {
                    flushToken(token, result, resolver, listResolver);
                }
            }
            else if (c == '"')
            {
                escape = true;
            }
            else if (c == ' ' && !quoted)
            {
                flushToken(token, result, resolver, listResolver);
            }
            else
            {
                token.append(c);
            }
        }

        // The last token is flushed here. A quote at the very end is dropped without toggling
        // quoting.
        flushToken(token, result, resolver, listResolver);

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    private static void flushToken(final StringBuilder token, @NotNull final List result, final ValueConverter resolver,
                                   final ValueConverter listResolver) throws ParseException
    {
        // Empty tokens are skipped, so runs of spaces never produce empty arguments.
        if (token.length() == 0)
            return;

        final String part = token.toString();
        // A token that expandToken did not handle is expanded as plain text and added as one
        // argument.
        if (!expandToken(part, result, resolver, listResolver))
        {
            result.add(expand(part, resolver));
        }
        // The builder is cleared so the next token starts empty.
        token.setLength(0);
    }

    private static boolean expandToken(final String part, @NotNull final List result, final ValueConverter resolver,
                                       final ValueConverter listResolver) throws ParseException
    {
        // The token is handled directly when it has no variable marks, or when it is exactly one
        // "${key}". lastIndexOf being 0 rules out a second opener, and the first "}" being the
        // last character rules out trailing text.
        final int start = part.lastIndexOf("${");
        final int end = part.indexOf("}");
        if (start >= 0 || end >= 0)
        {
            if (start == 0 && end == part.length() - "}".length())
            {
                final String key = part.substring("${".length(), end);
                String value = null;
                if (resolver != null)
                    value = (String)resolver.convert(key);

                // A string value gives one argument. Otherwise a list value gives one argument per
                // element. For example, "${files}" mapped to [a, b] gives "a" and "b".
                if (value != null)
                {
                    result.add(value);
                    return true;
                }
                else
                {
                    List values = null;
                    if (listResolver != null)
                        values = (List)listResolver.convert(key);

                    if (values != null)
                    {
                        result.addAll(values);
                        return true;
                    }

                    throw new ParseException("Unknown variable '" + key + "'!", 0);
                }
            }

            // Mixed tokens such as "-o${out}" go back to flushToken for expand.
            return false;
        }
        else
        {
            // Text with no variable marks is added unchanged.
            result.add(part);
            return true;
        }
    }
}
