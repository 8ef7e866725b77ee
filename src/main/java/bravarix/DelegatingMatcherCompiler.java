package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Base of pattern compilers that adjust a pattern and hand it to another compiler.
 */
public abstract class DelegatingMatcherCompiler implements MatcherCompiler {
	@NotNull
	private final MatcherCompiler delegate;

	protected DelegatingMatcherCompiler(@NotNull final MatcherCompiler delegate) {
		this.delegate = delegate;
	}

	@Override
	@NotNull
	public Matcher compile(@NotNull final String pattern) {
		return delegate.compile(pattern);
	}
}
