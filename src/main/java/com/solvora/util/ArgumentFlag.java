package com.solvora.util;

/**
 * An ArgumentFlag is used by an Argument instance to describe its usage. When no ArgumentFlag is
 * given (null), the argument is a flag without a value that may occur only once.
 * <ul><li>
 * REPEATABLE - A flag without a value that may occur multiple times; each occurrence becomes a
 * separate parameter.
 * </li>
 * <li>
 * INCREMENTABLE - A flag without a value whose repeated occurrences are merged into a single
 * parameter that counts them (as in "-vvv" for successively higher verbosities).
 * </li>
 * <li>
 * MULTIVALUE - An argument with a value that may occur multiple times; each value is listed as a
 * separate parameter.
 * </li>
 * <li>
 * SINGLEVALUE - An argument with a value that may occur only once; a repeated occurrence is an
 * error.
 * </li></ul>
 */
public enum ArgumentFlag {
	/**
	 * Argument.isFlag() treats REPEATABLE and INCREMENTABLE (and a null flag) as taking no value,
	 * while SINGLEVALUE and MULTIVALUE take one.
	 */
	REPEATABLE,
	INCREMENTABLE,
	SINGLEVALUE,
	MULTIVALUE,;
} // ArgumentFlag
