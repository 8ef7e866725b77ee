/*
 * Flattens the tokens of a range of lines into one array, remembering for each token its line and
 * column and for each line the index of its first token. offsets holds one entry per line plus a
 * final entry equal to the token count, so getOffset(line + 1) marks where a line's tokens end.
 * getOffset takes absolute line numbers and subtracts the range start, while getRef takes a flat
 * token index.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

public class TokenIndex {
    private final String[] tokens;
    private final List refs;
    private final List offsets;
    private final int baseIndex;

    public static TokenIndex build(List lines, TextContext tokenizer, int start, int end) {
        List values = new ArrayList();
        List refs = new ArrayList();
        List offsets = new ArrayList();

        for (int i = start; i < end; i++) {
            String line = (String)lines.get(i);
            TokenizedLine tokenizedLine = tokenizer.get(line);
            int[] columns = tokenizedLine.getOffsets();
            String[] tokens = tokenizedLine.getTokens();
            // For example, lines with 2, 0 and 3 tokens give offsets {0, 2, 2, 5}, with the empty
            // line repeating the previous offset.
            offsets.add(refs.size());
            for (int j = 0; j < tokens.length; j++) {
                values.add(tokens[j]);
                refs.add(new TokenRef(i, columns[j]));
            }
        }
        offsets.add(refs.size());

        return new TokenIndex((String[])values.toArray(new String[values.size()]), refs, offsets, start);
    }
    
    private TokenIndex(String[] values, List refs, List offsets, int baseIndex) {
        this.tokens = values;
        this.refs = refs;
        this.offsets = offsets;
        this.baseIndex = baseIndex;
    }
    
    public String[] getTokens() {
        return tokens;
    }

    public TokenRef getRef(int pos) {
        return (TokenRef)refs.get(pos);
    }
    
    public int getOffset(int pos) {
        // Valid line numbers run from start to end, where end maps to the trailing entry; any
        // other number is out of the list's range.
        return (int)offsets.get(pos - baseIndex);
    }
}
