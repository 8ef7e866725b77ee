package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

public class CommitMessages
{
    /**
     * Length limit of short commit message summaries.
     */
    public static final int shortLimit = Settings.getInt("log.commitMessage.shortLimit", 10, 100000, 100);

    public static final int mediumLimit = Settings.getInt("log.commitMessage.mediumLimit", 10, 100000, 4096);

    /**
     * Extracts the first paragraph from the commit message and returns it "stripped", i.e. only
     * single spaces separate the lines, limited to {@link #shortLimit} characters.
     *
     * @return a short summary.
     */
    static public String shortSummary(@NotNull String commitMessage)
    {
        return summarize(commitMessage, shortLimit);
    }

    static public String mediumSummary(@NotNull String commitMessage)
    {
        return summarize(commitMessage, mediumLimit);
    }

    /**
     * Extracts the summary of a commit message (first paragraph).
     *
     * @param commitMessage the commit message
     * @param limit         maximum length
     * @return summary, length not exceeding limit
     */
    static public String summarize(@NotNull String commitMessage, int limit)
    {
        Assertions.assertTrue(limit > 3);

        StringBuilder summary = new StringBuilder(commitMessage.length());
        try
        {
            BufferedReader br = new BufferedReader(new StringReader(commitMessage));
            for (String line = br.readLine(); line != null; line = br.readLine())
            {
                String stripped = StringUtils.strip(line, "", "\t ");
                if (stripped.length() == 0 && summary.length() > 0) break;
                stripped = StringUtils.replace(stripped, "\t", " ");

                if (summary.length() > 0) summary.append(' ');
                summary.append(stripped);
            }
        }
        catch (IOException e)
        {
            throw new ActionException("error parsing: " + commitMessage, e);
        }
        if (summary.length() > limit)
        {
            summary.setLength(limit - 3);
            summary.append("...");
        }
        return summary.toString();
    }
}
