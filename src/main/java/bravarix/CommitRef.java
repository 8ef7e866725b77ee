/*
 * Wraps a Git ref name and precomputes its short name, branch name, simple name and, for
 * refs/remotes refs, its remote. Instances come from of, branch or the HEAD, ORIG_HEAD and MASTER
 * constants. Equality and hashing use the full name together with the short name derived from it.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitRef
    implements RefName
{
    @NotNull
    public static final CommitRef HEAD = new CommitRef("HEAD");
    @NotNull
    public static final CommitRef ORIG_HEAD = new CommitRef("ORIG_HEAD");
    @NotNull
    public static final CommitRef MASTER = branch("master");
    @NotNull
    private final String name;
    @NotNull
    private final String shortName;
    @NotNull
    private final String branchName;
    @NotNull
    private final String simpleName;
    @Nullable
    private final String remote;    // remote (name) specifier, null if not a remote branch

    @NotNull
    public static CommitRef of(@NotNull String name)
    {
        // Only HEAD is reused; every other call creates a new instance, which is why equals
        // compares values.
        return "HEAD".equals(name) ? HEAD : new CommitRef(name);
    }

    @NotNull
    public static CommitRef branch(@NotNull String branchName)
    {
        return new CommitRef("refs/heads/" + branchName);
    }

    /**
     * Example: refs/remotes/origin/feature/x gives shortName origin/feature/x, remote origin,
     * branchName feature/x and simpleName x.
     */
    private CommitRef(@NotNull String name)
    {
        this.name = name;
        String prefix = "";
        // The specific prefixes are tested before the generic refs/. A name without any refs/
        // prefix, such as HEAD, keeps shortName and branchName equal to the full name.
        if (name.startsWith("refs/heads/")) prefix = "refs/heads/";
        else if (name.startsWith("refs/remotes/")) prefix = "refs/remotes/";
        else if (name.startsWith("refs/tags/")) prefix = "refs/tags/";
        else if (name.startsWith("refs/")) prefix = "refs/";
        shortName = name.substring(prefix.length());
        String remote = null;
        if (this.name.startsWith("refs/remotes/"))
        {
            int len = shortName.indexOf("/");
            // A remote ref with no further slash, such as refs/remotes/git-svn, gets no remote,
            // and its branchName is the part after refs/remotes/.
            if (len > 0)
            {
                remote = shortName.substring(0, len);
                prefix += remote + "/";
            }
        }
        this.remote = remote;
        branchName = name.substring(prefix.length());

        int last = name.lastIndexOf("/");
        simpleName = last >= 0 ? name.substring(last + 1) : name;
    }

    @Override
    public @NotNull
    String getRefName()
    {
        return name;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode() * 31 + shortName.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass()) return false;
        CommitRef other = (CommitRef)o;
        return name.equals(other.name) && shortName.equals(other.shortName);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("CgCommitRef");
        sb.append("[");
        sb.append(name);
        sb.append(']');
        return sb.toString();
    }

    @NotNull
    public String getFullName()
    {
        return name;
    }

    @NotNull
    public String getShortName()
    {
        return shortName;
    }

    public boolean isBranch()
    {
        return name.startsWith("refs/heads/");
    }

    public boolean isRemote(boolean evenGitSvn)
    {
        // git-svn has no remote part, so the flag lets callers count it as remote anyway.
        if (evenGitSvn && isGitSvnRemote()) return true;
        return remote != null;
    }

    public boolean isGitSvnRemote()
    {
        return name.equals("refs/remotes/git-svn");
    }
}
