package com.solvora.util;

/**
 * Specifies a single command-line argument. An argument has a short form (a single character, e.g.
 * '-v'), a long form (e.g. '--verbose'), or both; at least one of the two must be given. The
 * optional ArgumentFlag describes whether the argument is a flag or takes a value, and how repeated
 * occurrences are treated.
 *
 * @see ArgumentFlag
 */
public class Argument {
	private final Character shortKey;
	private final String longKey;
	private final ArgumentFlag flagType;

	public Argument(Character shortKey, String longKey) {
		this(shortKey, longKey, null);
	}

	public Argument(Character shortKey, String longKey, ArgumentFlag flagType) {
		this.shortKey = shortKey;
		// The long key is stored with its "--" prefix so that matches(String) can compare whole
		// tokens. For example, "verbose" is stored as "--verbose".
		this.longKey = longKey == null ? null : "--" + longKey;
		this.flagType = flagType;

		// This tests the constructor parameters. At least one key must be non-null.
		if(shortKey == null && longKey == null) {
			throw new IllegalArgumentException("Both shortKey and longKey must not be null");
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb;

		sb = new StringBuilder();
		sb.append("[Argument: ");

		if(shortKey == null) {
			sb.append(longKey);
		} else if(longKey == null) {
			sb.append("-" + shortKey);
		} else {
			// Present both keys:
			sb.append("-" + shortKey).append(' ').append(longKey);
		}

		if(flagType != null) {
			sb.append(", flagType=" + flagType);
		}

		sb.append("]");

		return sb.toString();
	}

	// ---- Package-private methods -------------------------------------------------------------

	boolean matches(char key) {
		// A null shortKey never matches. The null test comes first so that unboxing shortKey for
		// the comparison cannot throw.
		return shortKey != null && key == shortKey;
	}

	boolean matches(String key) {
		// The key must include the "--" prefix. An Argument without a long key never matches,
		// because equals(null) is false.
		return key.equals(longKey);
	} // matches()

	boolean isFlag() {
		// A null flagType counts as a value-less flag.
		return flagType == ArgumentFlag.INCREMENTABLE || flagType == ArgumentFlag.REPEATABLE || flagType == null;
	}

	boolean isIncrementable() {
		return flagType == ArgumentFlag.INCREMENTABLE;
	}

	boolean isMultiValue() {
		return flagType == ArgumentFlag.MULTIVALUE;
	}

	boolean isSingleValue() {
		return flagType == ArgumentFlag.SINGLEVALUE;
	}

	boolean isRepeatable() {
		return flagType == ArgumentFlag.REPEATABLE;
	}

} // Argument
