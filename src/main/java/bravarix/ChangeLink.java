/*
 * Ties one changed file to exactly one explanation, either a line mapping or a match problem. It
 * is an immutable value with field-wise equality, so links can be compared and used as selection
 * targets.
 */
package bravarix;

import java.util.Objects;

public class ChangeLink {
    public ChangeLink(ChangeSet change, Mapping mapping, MatchIssue conflict) {
        if (change == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // Exclusive or: passing both mapping and conflict, or neither, fails the assertion.
            Assertions.isTrue((mapping != null) ^ (conflict != null));
            this.change = change;
            this.mapping = mapping;
            this.conflict = conflict;
        }
    }

    public boolean equals(Object anotherObject) {
        if (anotherObject != null && anotherObject.getClass() == this.getClass()) {
            ChangeLink another = (ChangeLink)anotherObject;
            return Objects.equals(this.change, another.change) && Objects.equals(this.mapping, another.mapping) && Objects.equals(this.conflict, another.conflict);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // change is non-null by the constructor check, so only the two optional parts need null
        // guards.
        return this.change.hashCode() ^ (this.mapping != null ? this.mapping.hashCode() : 0) ^ (this.conflict != null ? this.conflict.hashCode() : 0);
    }

    public String toString() {
        // Shows the file path followed by whichever of mapping or conflict is set, in brackets.
        return this.change.getPath() + "[" + (this.mapping != null ? this.mapping : this.conflict) + "]";
    }

    public ChangeSet getChange() {
        return this.change;
    }

    public Mapping getMapping() {
        return this.mapping;
    }

    public MatchIssue getConflict() {
        return this.conflict;
    }

    private final ChangeSet change;
    private final Mapping mapping;
    private final MatchIssue conflict;
}
