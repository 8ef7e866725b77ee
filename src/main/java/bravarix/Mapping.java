/*
 * Immutable description of how a line range in one file version corresponds to a range in another,
 * tagged with a MappingKind. Instances are built only through the static factories. creation and
 * similarity leave original null and ignoreLeft false; inPlace carries an optional original range
 * and the ignoreLeft flag; only similarity and withSimilarity set a score. Equality and hashing
 * use kind, both ranges, ignoreLeft and similarity, so two mappings that differ only in original
 * are equal.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Mapping {
    public static Mapping creation(FileRange from, FileRange to) {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Mapping(MappingKind.CREATION, from, to, (FileRange)null, false, (Double)null);
        }
    }

    public static Mapping inPlace(FileRange from, FileRange to, FileRange original, boolean ignoreLeft) {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Mapping(MappingKind.IN_PLACE, from, to, original, ignoreLeft, (Double)null);
        }
    }

    public static Mapping similarity(FileRange from, FileRange to, double similarity) {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Mapping(MappingKind.SIMILARITY, from, to, (FileRange)null, false, similarity);
        }
    }

    /**
     * Copies every field of the given mapping, original included, and replaces only the score, so
     * a mapping of any kind can gain or change a similarity.
     */
    public static Mapping withSimilarity(Mapping mapping, double similarity) {
        if (mapping == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return new Mapping(mapping.kind, mapping.from, mapping.to, mapping.original, mapping.ignoreLeft, similarity);
        }
    }

    /**
     * Compares file, commit and bounds but not position, so two ranges over the same lines with
     * different positions count as the same. Both arguments must be non-null.
     */
    public static boolean isSameRange(FileRange l, FileRange r) {
        return l.start == r.start && l.end == r.end && Objects.equals(l.file, r.file) && Objects.equals(l.commit, r.commit);
    }

    /**
     * Private so that each kind is built only with the matching set of optional fields, through
     * the factories above.
     */
    private Mapping(MappingKind kind, FileRange from, FileRange to, FileRange original, boolean ignoreLeft, Double similarity) {
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.original = original;
            this.ignoreLeft = ignoreLeft;
            // Boxed so that null can mean no score, which equals and hashCode treat differently
            // from a score of 0.0.
            this.similarity = similarity;
        }
    }

    public String toString() {
        // Shows only the source range, as file@commit.
        return this.from.toString();
    }

    public boolean equals(Object anotherObject) {
        if (anotherObject != null && anotherObject.getClass() == this.getClass()) {
            Mapping another = (Mapping)anotherObject;
            return this.kind == another.kind && Objects.equals(this.from, another.from) && Objects.equals(this.to, another.to) && this.ignoreLeft == another.ignoreLeft && Objects.equals(this.similarity, another.similarity);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.kind.hashCode() ^ this.from.hashCode() ^ this.to.hashCode() ^ (this.ignoreLeft ? 1 : 0) ^ (this.similarity != null ? this.similarity.hashCode() : 0);
    }

    public MappingKind getKind() {
        return this.kind;
    }

    @NotNull
    public FileRange getFrom() {
        FileRange result = this.from;
        // Runtime check backing the annotation; the constructor already rejects a null range.
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    @NotNull
    public FileRange getTo() {
        FileRange result = this.to;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    public FileRange getOriginal() {
        return this.original;
    }

    public boolean isIgnoreLeft() {
        return this.ignoreLeft;
    }

    public Double getSimilarity() {
        return this.similarity;
    }

    private final MappingKind kind;
    @NotNull
    private final FileRange from;
    @NotNull
    private final FileRange to;
    private final FileRange original;
    private final boolean ignoreLeft;
    private final Double similarity;
}
