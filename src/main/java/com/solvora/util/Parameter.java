package com.solvora.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * A command-line parameter, produced by parse() from a set of Argument specifications.
 * <ul>
 * <li>An argument beginning with a double dash is a long-form argument; its value may follow an
 * equals sign or a colon (as in --name=value).</li>
 * <li>An argument beginning with a single dash holds one or more short-form arguments, which may
 * be grouped into a single token (as in -abc).</li>
 * <li>An argument that takes a value but doesn't carry one receives the next command-line argument
 * that isn't itself an argument.</li>
 * <li>Everything after "--", and any value not claimed by an argument, is collected as extra.</li>
 * <li>Repeated occurrences are handled as described by ArgumentFlag.</li>
 * </ul>
 * All problems found while parsing are reported together in a single IllegalArgumentException.
 */
public class Parameter {
	/**
	 * Set at most once, and only for value-taking arguments. count is set to 1 on creation and
	 * raised by increment() only for INCREMENTABLE flags.
	 */
	private String value;
	private int count;
	private final Argument arg;

	public static void main(String[] args) {
		final Argument[] spec;
		final List<String> extra;

		spec = new Argument[] {
			new Argument('n', "name", ArgumentFlag.MULTIVALUE),
			new Argument('a', "age", ArgumentFlag.SINGLEVALUE),
			new Argument('s', "sex", ArgumentFlag.SINGLEVALUE),
			new Argument('v', "verbose", ArgumentFlag.INCREMENTABLE),
			new Argument('R', "recurse"),
			new Argument('x', null, ArgumentFlag.REPEATABLE),
		};
		extra = new ArrayList<String>();

		try {
			final Parameter[] params;

			params = Parameter.parse(args, spec, extra);

			System.out.println(params.length + " parameters parsed:");
			for(Parameter p: params) {
				System.out.println(p.toString());
			}

			if(!extra.isEmpty()) {
				System.out.println("Extra stuff:");
				for(String s: extra) {
					System.out.println(s);
				}
			}
		} catch(IllegalArgumentException x) {
			System.out.println(x.getMessage());
		}
	} // main()

	public Parameter(Argument arg) {
		this.arg = arg;

		if(arg == null) {
			throw new IllegalArgumentException("Must provide a reference Argument");
		}
	} // Parameter()

	/**
	 * Matches by identity with the spec Argument and returns the first hit, or null.
	 */
	public static Parameter find(Argument arg, Parameter[] parameters) {
		for(Parameter p: parameters) {
			if(p.getType() == arg) {
				return p;
			}
		}

		return null;
	} // find()

	/**
	 * Tokens are handled in order. A value-taking argument without an inline value is queued, and
	 * the oldest queued one receives the next plain token. For example, "-na Bob 30" gives
	 * name=Bob and age=30. Problems are collected rather than stopping the parse.
	 */
	public static Parameter[] parse(String[] args, Argument[] spec, List<String> extra) {
		List<String> issues;
		Queue<Parameter> pending;
		List<Parameter> result;
		boolean acceptFlags;

		issues = new ArrayList<String>();
		pending = new LinkedList<Parameter>();
		result = new ArrayList<Parameter>();
		acceptFlags = true; // Cleared once "--" is encountered

		for(int i = 0; i < args.length; i++) {
			final String arg;

			arg = args[i];
			// An empty string is never an argument. A lone "-" enters the short branch but
			// produces nothing.
			if(acceptFlags && !arg.isEmpty() && arg.charAt(0) == '-') {
				// After "--", tokens still fill queued parameters first. For example, "--name --
				// -x" sets name to "-x", and only then does extra receive tokens.
				if(arg.equals("--")) { // Everything that follows is treated as a plain value
					acceptFlags = false;
				} else if(arg.length() > 2 && arg.charAt(1) == '-') {// Long form argument has double-dash before any characters
					try {
						final Parameter p;

						p = parse(arg, spec, result);
						// Flags and inline values are already complete. A null return means an
						// INCREMENTABLE occurrence was merged into an earlier parameter.
						if(p != null && !p.isReady()) {
							pending.offer(p);
						}
					} catch(IllegalArgumentException x) { // Long-form arguments will throw this if no match was found
						issues.add(x.getMessage());
					} catch(IllegalStateException x) {
						issues.add(x.getMessage());
					}
				} else { // Short-form compaction of each single-char argument into a String (maybe only a single char), one at a time, iterating
					int j;
					int len;

					len = arg.length();

					j = 1;
					while(j < len) {
						final String a;

						// Each character is parsed as its own "-c". For example, "-vvx" is handled
						// as -v, -v, -x.
						a = "-" + arg.charAt(j);
						try {
							final Parameter p;

							p = parse(a, spec, result);
							if(p != null && !p.isReady()) {
								pending.offer(p);
							}
						} catch(IllegalArgumentException x) { // Thrown if no match was found
							if(len == 2) { // Original argument had only one char after -
								issues.add(x.getMessage());
							} else {
								issues.add(x.getMessage() + ", part of argument compaction '" + arg + "'");
							}
						} catch(IllegalStateException x) {
							issues.add(x.getMessage());
						}

						++j;
					} // while(last char not reached)
				}
			} else if(pending.isEmpty()) { // Extra value found, that is not preceded by a flag or argument name
				if(extra != null) {
					extra.add(arg);
				}
			} else {
				final Parameter p;
				// First in, first out: values go to queued parameters in the order those
				// parameters appeared.
				p = pending.remove();
				p.setValue(arg);
			}
		} // for(each argument in args[])

		// A parameter still waiting here had no plain token left to take as its value.
		if(!pending.isEmpty()) {
			for(Parameter p: pending) {
				issues.add("Missing value for " + p);
			}
		}

		// One exception carries every problem, so either all arguments parse cleanly or nothing is
		// returned. The header reads "A problem occurred:" or "3 problems occurred:".
		if(!issues.isEmpty()) {
			final StringBuilder sb;
			final int count;

			sb = new StringBuilder();
			count = issues.size();
			sb.append((count==1?"A":""+count) + " problem" + (count==1?"":"s")).append(" occurred:");
			for(String s: issues) {
				sb.append('\n').append(s);
			}

			throw new IllegalArgumentException(sb.toString());
		}

		{
			final Parameter[] ret;

			ret = new Parameter[ result.size() ];
			result.toArray(ret);

			return ret;
		}
	} // parse()

	// ---- Non-public static methods ------------------------------------------------------------

	private static Parameter parse(String arg, Argument[] spec, List<Parameter> result) {
		// Resolves one "-c" or "--name[=value]" token against spec, enforces the repetition rules,
		// and appends the new parameter to result. Throws IllegalArgumentException when nothing
		// matches and IllegalStateException on a rule violation.
		final boolean isLong, isShort;
		Argument flagRef;
		Parameter paramRef;

		isLong = arg.length() > 2 && arg.charAt(1) == '-';
		isShort = arg.length() < 3 || arg.charAt(1) != '-';
		flagRef = null;
		paramRef = null;

		if(isShort) {
			final char c;

			c = arg.charAt(1);

			for(Argument a: spec) {
				if(a.matches(c)) {
					flagRef = a;
					break;
				}
			} // for(all arguments in spec)
		} else {
			// The value of a long-form argument may follow an equals sign or a colon
			final int eq, colon, sep;

			eq = arg.indexOf("=");
			colon = arg.indexOf(":");
			// When both separators occur, the first one wins. For example, "--name=a:b" gives the
			// value "a:b", and "--name:a=b" gives "a=b".
			sep = eq == -1 ? colon : colon == -1 ? eq : Math.min(eq, colon);

			{
				final String longArg;

				longArg = sep == -1 ? arg : arg.substring(0, sep);

				for(Argument a: spec) {
					if(a.matches(longArg)) {

						// An inline value on a value-less flag is rejected.
						if(sep > -1) {
							if(a.isFlag()) {
								throw new IllegalStateException("Parameter is a flag: " + a);
							}
							paramRef = new Parameter(a);
							// "--name=" sets an empty, non-null value, so the parameter counts as
							// ready and is not queued.
							paramRef.setValue(arg.substring(sep+1));
						}
						flagRef = a;
						break;
					}
				} // for(all arguments in spec)
			}
		}

		if(flagRef != null) {
			// Rules are defined by the Argument class and enforced here: a repeated occurrence is
			// merged into the previous count, allowed, or rejected.
			if(flagRef.isIncrementable()) {
				// The first occurrence falls through and is created with count 1. Later ones bump
				// that count and add nothing.
				for(Parameter prev: result) {
					if(prev.getType() == flagRef) {
						prev.increment();
						// Previous reference is all that is needed; do not add to result[]
						return null;
					}
				}
			} else if(flagRef.isMultiValue()) {
				// Any number of occurrences allowed
			} else if(flagRef.isSingleValue()) {
				// result holds everything parsed so far, including earlier characters of the same
				// compacted token.
				for(Parameter prev: result) {
					if(prev.getType() == flagRef) {
						throw new IllegalStateException("Not a repeatable value argument: " + arg);
					}
				}
			} else if(flagRef.isRepeatable()) {
				// Any number of occurrences allowed
			} else { // null => flag that may occur only once
				for(Parameter prev: result) {
					if(prev.getType() == flagRef) {
						throw new IllegalStateException("Not a repeatable flag argument: " + arg);
					}
				}
			}

			// paramRef already exists when a long argument carried an inline value.
			if(paramRef == null) {
				paramRef = new Parameter(flagRef);
			}
			paramRef.count = 1;
		}

		if(paramRef != null) {
			result.add(paramRef);

			return paramRef;
		}

		// Reached only when no spec entry matched the token.
		throw new IllegalArgumentException("Unrecognized argument: " + arg);
	} // parse()

	// ---- Public methods -----------------------------------------------------------------------

	/**
	 * Returns the Argument that this parameter was parsed for.
	 *
	 * @return The Argument passed into the Parameter constructor.
	 */
	public Argument getType() {
		return (arg);
	} // getType()

	/**
	 * Returns the value supplied for this parameter; must not be called if the argument is a flag.
	 *
	 * @return The value supplied, or null if no value was supplied.
	 */
	public String getValue() {
		if(arg.isFlag()) {
			throw new IllegalStateException("Parameter is a flag: " + this);
		}

		return value;
	} // getValue()

	/**
	 * For an incrementable flag, the same flag may occur more than once, and each occurrence
	 * increases the count (as for escalating verbosity).
	 *
	 * @return The number of times that this flag occurred.
	 */
	public int getCount() {
		if(!arg.isFlag()) {
			throw new IllegalStateException("Parameter is not a flag: " + this);
		}

		if(!arg.isIncrementable()) {
			throw new IllegalStateException("Parameter is not an incrementable flag: " + this);
		}

		return count;
	} // getCount()

	@Override
	public String toString() {
		final StringBuilder sb;

		sb = new StringBuilder();

		sb.append("[Parameter: spec=").append(arg.toString());

		if(arg.isFlag()) {
			if(arg.isIncrementable()) {
				sb.append(", count=" + count);
			}
		} else if(value != null) {
			sb.append(", value=" + value);
		}

		sb.append("]");

		return sb.toString();
	} // toString()

	// ---- Non-public methods -------------------------------------------------------------------

	private void setValue(String value) {
		if(arg.isFlag()) {
			throw new IllegalStateException("Parameter is a flag: " + this);
		}

		// A value may be set only once, whether inline or from a following token.
		if(this.value != null) {
			throw new IllegalStateException("Value already set on " + this);
		}

		this.value = value;
	} // setValue()

	private void increment() {
		if(!arg.isFlag()) {
			throw new IllegalStateException("Parameter is not a flag: " + this);
		}

		if(!arg.isIncrementable()) {
			throw new IllegalStateException("Parameter is not an incrementable flag: " + this);
		}

		++count;
	} // increment()

	private boolean isReady() {
		// Flags need no value. A value-taking parameter is ready once a value, even an empty one,
		// has been set.
		return arg.isFlag() || value != null;
	} // isReady()

} // class Parameter
