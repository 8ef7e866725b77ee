/*
 * A value for an author or committer identity, built from a JGit PersonIdent via of or ofNullable,
 * or directly from its parts. Name, e-mail and date may each be null. equals and hashCode cover
 * these three and the time zone offset, while toString leaves the offset out.
 */
package bravarix;

import java.util.Date;
import java.util.Objects;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Information about an author or a committer: name, e-mail, date and time zone offset.
 *
 */
public class PersonInfo
{
    /**
     * A placeholder identity with "?" as name and e-mail; the two-argument PersonIdent constructor
     * stamps it with the time at which the class is initialised.
     */
    @NotNull
    public static final PersonInfo NOBODY = of(new PersonIdent("?", "?"));

    @NotNull
    static public PersonInfo of(@NotNull PersonIdent personIdent)
    {
        return new PersonInfo(personIdent.getName(), personIdent.getEmailAddress(),
            personIdent.getWhen(), personIdent.getTimeZoneOffset());
    }

    /**
     * Lets callers pass an absent ident straight through without a null check.
     */
    @Contract("null -> null; !null -> !null")
    @Nullable
    static public PersonInfo ofNullable(@Nullable PersonIdent personIdent)
    {
        return personIdent != null
            ? of(personIdent)
            : null;
    }

    @Nullable
    private final String name, email;
    @Nullable
    private final Date when;
    private final int timeZoneOffset;    // in minutes

    public PersonInfo(@Nullable String name, @Nullable String email, @Nullable Date when, int timeZoneOffset)
    {
        this.name = name;
        this.email = email;
        this.when = when;
        this.timeZoneOffset = timeZoneOffset;
    }

    @Override
    public int hashCode()
    {
        // Null fields contribute 0 to the XOR, consistent with the Objects.equals handling of
        // nulls in equals.
        return (name != null ? name.hashCode() : 0) ^ (email != null ? email.hashCode() : 0)
            ^ (when != null ? when.hashCode() : 0) ^ timeZoneOffset;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass()) return false;

        PersonInfo other = (PersonInfo)o;
        return Objects.equals(name, other.name) && Objects.equals(email, other.email)
            && Objects.equals(when, other.when) && timeZoneOffset == other.timeZoneOffset;
    }

    @Override
    public String toString()
    {
        // Null parts print as the text null, for example "null <null> null".
        return name + " <" + email + "> " + when;
    }

    @Nullable
    public String getName()
    {
        return name;
    }

    @Nullable
    public String getEmail()
    {
        return email;
    }

    @Nullable
    public Date getWhen()
    {
        return when;
    }
}
