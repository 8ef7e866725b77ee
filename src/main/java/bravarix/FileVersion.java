package bravarix;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One line version inside the blame graph. Revisions in which the line is unchanged share it. It links
 * to the version at its position in the older revision (origin), to the version where its text was
 * introduced (originating) and to the version it replaced.
 */
public final class FileVersion {

	@NotNull
	private final byte[] bytes;
	@Nullable
	private final Charset charset;
	private CommitSource node;
	private Revision revision;
	private FileVersion origin;
	private Revision originRevision;
	private FileVersion originatingVersion;
	private Revision originatingRevision;
	private FileVersion replacedVersion;
	private Revision replacedRevision;
	private boolean deleted;
	private boolean replacement;
	private boolean alive = true;

	FileVersion(@NotNull byte[] bytes, @Nullable Charset charset) {
		this.bytes = bytes;
		this.charset = charset;
	}

	@NotNull
	public byte[] getBytes() {
		return bytes;
	}

	/** The text, in the charset detected for the revision, else in the given one. */
	@NotNull
	public String decode(@NotNull Charset fallback) {
		return new String(bytes, charset != null ? charset : fallback);
	}

	/** The file revision the version was created in. */
	public CommitSource getNode() {
		return node;
	}

	public Revision getRevision() {
		return revision;
	}

	public void setNode(@NotNull CommitSource node, @NotNull Revision revision) {
		this.node = node;
		this.revision = revision;
	}

	@Nullable
	public FileRevision getKind() {
		return node != null ? node.getId() : null;
	}

	/** The file revision the line is attributed to: where its text was introduced. */
	@Nullable
	public CommitSource getEffectiveNode() {
		return originatingVersion != null ? originatingVersion.getNode() : node;
	}

	@Nullable
	public FileVersion getOrigin() {
		return origin;
	}

	@Nullable
	public Revision getOriginRevision() {
		return originRevision;
	}

	public void setOrigin(@NotNull FileVersion origin, @NotNull Revision originRevision) {
		this.origin = origin;
		this.originRevision = originRevision;
	}

	@Nullable
	public FileVersion getOriginatingVersion() {
		return originatingVersion;
	}

	@Nullable
	public Revision getOriginatingRevision() {
		return originatingRevision;
	}

	@Nullable
	public FileVersion getReplacedVersion() {
		return replacedVersion;
	}

	@Nullable
	public Revision getReplacedRevision() {
		return replacedRevision;
	}

	/** The replaced link only marks the place of an inserted line, no line it replaced. */
	public boolean isDeleted() {
		return deleted;
	}

	public void setLineage(@Nullable FileVersion originatingVersion, @Nullable Revision originatingRevision,
			@Nullable FileVersion replacedVersion, @Nullable Revision replacedRevision, boolean deleted) {
		this.originatingVersion = originatingVersion;
		this.originatingRevision = originatingRevision;
		this.replacedVersion = replacedVersion;
		this.replacedRevision = replacedRevision;
		this.deleted = deleted;
	}

	/** The line replaced a line of the older revision (as opposed to being added). */
	public boolean isReplacement() {
		return replacement;
	}

	public void setReplacement(boolean replacement) {
		this.replacement = replacement;
	}

	public boolean isAlive() {
		return alive;
	}

	void kill() {
		alive = false;
	}
}
