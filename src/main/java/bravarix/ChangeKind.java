package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Kind of change. For example in a diff, a diff entry knows what kind of change was done to a file
 * (e.g. copied, modified or renamed).
 *
 */
public final class ChangeKind
{
    public static final ChangeKind ADD = new ChangeKind("A");
    public static final ChangeKind COPY = new ChangeKind("C");
    public static final ChangeKind DELETE = new ChangeKind("D");
    public static final ChangeKind MODIFY = new ChangeKind("M");
    public static final ChangeKind MODE_CHANGE = new ChangeKind("m");
    public static final ChangeKind RENAME = new ChangeKind("R");
    public static final ChangeKind NONE = new ChangeKind("N");


    @NotNull
    private final String code;

    private ChangeKind(@NotNull String code)
    {
        this.code = code;
    }

    @Override
    @NotNull
    public String toString()
    {
        return code;
    }
}
