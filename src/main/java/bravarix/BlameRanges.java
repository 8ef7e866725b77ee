/*
 * Builds the display labels for a blame view from a set of BlameInfo entries: shortened author
 * names, age or date labels padded to one common width, and the distinct commits sorted by author
 * date. forRevisions is the only way to get a filled instance, and it attaches that instance to
 * every BlameInfo before filling it. getShortAuthor and getDateLabel map a full author name or an
 * exact Date back to the label computed here. Each instance takes its id from one static counter
 * shared by all instances, and renewId draws a fresh one.
 */
package bravarix;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Additional help to get the author and commitTime
 */
public final class BlameRanges {

    /**
     * Read once when the class loads; when false, shortenAuthor returns every name unchanged.
     */
    private final static boolean shortAuthors = Settings.getBoolean("blame.shortAuthors", true);
    /**
     * When false, formatAge returns the supplied DateFormat output instead of a relative age.
     */
    private final static boolean shortDates = Settings.getBoolean("blame.shortDates", true);

    /**
     * Pre-incremented by the constructor and by renewId, so the first id handed out is 1 and no id
     * is handed out twice by this class.
     */
    private static long idCounter = 0;

    /**
     * Splits on spaces and dots; a single word is returned whole, otherwise the upper-cased first
     * character of each word is kept if it is a letter or digit, e.g. "ann b. lee" gives "ABL". If
     * the split yields no words the result is the empty string.
     */
    @NotNull
    public static String shortenAuthor(@NotNull String authorName) {
        if (!shortAuthors) {
            return authorName;
        }
        List<String> words = StringUtils.split(authorName, " .", false);
        if (words.size() == 1) {
            return words.get(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.length() == 0) {
                continue;
            }
            char c = word.charAt(0);
            if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Runs two passes: the first finds the widest age label among the revisions' file versions,
     * the second fills the author and date lookups with labels padded to that width. t0 is taken
     * once so that every age is measured from the same instant.
     */
    public static BlameRanges forRevisions(
            @NotNull Collection<BlameInfo> revisions,
            @NotNull CommitSource commitSource,
            @NotNull DateFormat dateFormat) {

        Set<CommitInfo> commitInfos = new HashSet<>();
        long t0 = System.currentTimeMillis();
        int dateLabelSize = 0;
        for (BlameInfo revInfo : revisions) {
            FileVersion version = revInfo.getFileVersion();
            if (version == null) {
                continue;
            }
            CommitSource source = version.getEffectiveNode();
            if (source == null) {
                continue;
            }
            Date commitDate = source.getCommitInfo().getAuthorDate();
            if (commitDate == null) {
                continue;
            }
            // Only revisions with a file version, a source node and an author date count toward
            // the width.
            dateLabelSize = Math.max(dateLabelSize, formatAge(commitDate, dateFormat, t0).length());
        }
        BlameRanges result = new BlameRanges(commitSource);
        // Attached before the lookups are filled, so every BlameInfo holds the same instance that
        // is populated below.
        revisions.forEach((BlameInfo info) -> info.setRanges(result));
        for (BlameInfo revInfo : revisions) {
            CommitInfo comment = revInfo.getCommitInfo();
            if (comment == null) {
                continue;
            }
            // The set collapses a commit shared by several revisions into one entry.
            commitInfos.add(comment);
            String authorName = comment.getAuthorName();
            if (authorName != null) {
                String shortAuthor = shortenAuthor(authorName);
                result.authorNames.add(shortAuthor);
                // Keyed by the full name; two authors whose names shorten to the same initials
                // share one entry in authorNames.
                result.shortAuthorMap.put(authorName, shortAuthor);
            }
            Date commitDate = comment.getAuthorDate();
            if (commitDate != null) {
                // Padded to the widest label seen so far so the labels line up in a column, e.g.
                // "5d" padded to width 3 when "12h" was the widest. The width only ever grows, so
                // later labels are padded to at least this one.
                String dateLabel = StringUtils.pad(formatAge(commitDate, dateFormat, t0),
                        dateLabelSize, 0, ' ');
                result.dateLabels.add(dateLabel);
                result.dateLabelMap.put(commitDate, dateLabel);
                dateLabelSize = Math.max(dateLabelSize, dateLabel.length());
            }
        }
        result.entries.addAll(commitInfos);
        // Orders by author date using ByteArrays.compare. When either date is null the result of
        // compareObjects is negated, which reverses whatever placement that method gives to null
        // dates.
        Collections.sort(result.entries, (CommitInfo a, CommitInfo b) -> {
            Date commitDateA = a.getAuthorDate();
            Date commitDateB = b.getAuthorDate();
            if (commitDateA == null || commitDateB == null) {
                return -ByteArrays.compareObjects(commitDateA, commitDateB);
            }
            return ByteArrays.compare(commitDateA, commitDateB);
        });
        return result;
    }

    /**
     * Has a null source and no labels, so hasAuthors and hasDates both return false.
     */
    public static BlameRanges empty() {
        return new BlameRanges(null);
    }

    /**
     * Distinct commits, sorted by author date once forRevisions completes.
     */
    private final List<CommitInfo> entries = new ArrayList<>();

    /**
     * The TreeSet keeps the short names sorted and unique.
     */
    @NotNull
    private final SortedSet<String> authorNames = new TreeSet<>();

    /**
     * Sorted and unique, so equal labels from different commits appear once.
     */
    @NotNull
    private final SortedSet<String> dateLabels = new TreeSet<>();

    @NotNull
    private final Map<String, String> shortAuthorMap = new HashMap<>();

    @NotNull
    private final Map<Date, String> dateLabelMap = new HashMap<>();

    /**
     * Null only for instances made by empty().
     */
    private final CommitSource source;

    private BlameRanges(CommitSource source) {
        this.source = source;
        this.id = ++idCounter;
    }

    private long id;

    public List<CommitInfo> getEntries() {
        // A read-only view over the live list, not a copy.
        return Collections.unmodifiableList(entries);
    }

    public Collection<String> getAuthorNames() {
        return Collections.unmodifiableCollection(authorNames);
    }

    public String getShortAuthor(String authorName) {
        // Returns null for any name that forRevisions did not see.
        return shortAuthorMap.get(authorName);
    }

    public boolean hasAuthors() {
        return !authorNames.isEmpty();
    }

    public Collection<String> getDateLabels() {
        return Collections.unmodifiableCollection(dateLabels);
    }

    public String getDateLabel(Date date) {
        // Keyed by Date equality, so only the exact same instant finds a label.
        return dateLabelMap.get(date);
    }

    public boolean hasDates() {
        return !dateLabels.isEmpty();
    }

    public CommitSource getSource() {
        return source;
    }

    public long getId() {
        return id;
    }

    void renewId() {
        // Moves the id to the next counter value; the old id is not reused by this class.
        this.id = ++idCounter;
    }

    /**
     * Expresses t0 minus date in the largest unit whose whole count is nonzero: seconds, minutes,
     * hours, days, or 365-day years, always truncating. Example: 90,000,000 ms is 90,000 s, then
     * 1,500 m, then 25 h, then 1 d, and 0 years, so the result is "1d".
     */
    private static String formatAge(Date date, DateFormat dateFormat, long t0) {
        if (!shortDates) {
            return dateFormat.format(date);
        }
        long ms = t0 - date.getTime();
        String sign = "";
        // Dates after t0 give a negative difference; the sign is kept apart so the units are
        // computed on the magnitude.
        if (ms < 0) {
            sign = "-";
            ms *= -1;
        }
        long result = ms / 1000;
        long s = result;
        result /= 60;
        // Anything under a minute, including exactly 0, is shown in seconds, e.g. "0s".
        if (result == 0) {
            return sign + s + "s";
        }
        long m = result;
        result /= 60;
        if (result == 0) {
            return sign + m + "m";
        }
        long h = result;
        result /= 24;
        if (result == 0) {
            return sign + h + "h";
        }
        long d = result;
        result /= 365;
        if (result == 0) {
            return sign + d + "d";
        }
        // Years are truncated, so 730 days gives "2Y" and 729 days gives "1Y".
        return sign + result + "Y";
    }
}
