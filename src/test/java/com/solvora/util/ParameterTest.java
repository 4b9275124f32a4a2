/*
 * Tests Parameter.parse against four Arguments with different flag types. It covers grouped short
 * flags that take their values from the following words in order, long forms with = or : values,
 * and a double dash that ends the options. It also checks that every problem is gathered into one
 * exception message.
 */
package com.solvora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParameterTest {

	private final Argument name = new Argument('n', "name", ArgumentFlag.MULTIVALUE);
	private final Argument age = new Argument('a', "age", ArgumentFlag.SINGLEVALUE);
	private final Argument verbose = new Argument('v', "verbose", ArgumentFlag.INCREMENTABLE);
	private final Argument recurse = new Argument('R', "recurse");
	private final Argument[] spec = { name, age, verbose, recurse };

	@Test
	public void groupedFlagsTakeTheirValuesInOrder() {
		final List<String> extra = new ArrayList<>();
		// In "-vnav", n and a take "Bob" and "30" in that order, v counts twice, and the words
		// after -R go to extra.
		final Parameter[] p = Parameter.parse(
				new String[] { "-vnav", "Bob", "30", "-R", "left", "over" }, spec, extra);
		assertEquals("Bob", Parameter.find(name, p).getValue());
		assertEquals("30", Parameter.find(age, p).getValue());
		assertEquals(2, Parameter.find(verbose, p).getCount());
		assertEquals(recurse, Parameter.find(recurse, p).getType());
		assertEquals(Arrays.asList("left", "over"), extra);
	}

	@Test
	public void longFormsCarryTheirValues() {
		final Parameter[] p = Parameter.parse(
				new String[] { "--name=a:b", "--age:7", "--name", "Ann" }, spec, null);
		assertEquals("a:b", p[0].getValue());
		assertEquals("7", p[1].getValue());
		assertEquals("Ann", p[2].getValue());
	}

	@Test
	public void doubleDashEndsTheOptions() {
		final List<String> extra = new ArrayList<>();
		final Parameter[] p = Parameter.parse(
				new String[] { "--name", "--", "-x", "-R" }, spec, extra);
		assertEquals(1, p.length);
		assertEquals("-x", p[0].getValue());
		assertEquals(Arrays.asList("-R"), extra);
		assertNull(Parameter.find(recurse, p));
	}

	@Test
	public void allProblemsInOneMessage() {
		try {
			Parameter.parse(new String[] { "-a", "1", "--age=2", "-q", "-RR", "--recurse=yes", "-n" },
					spec, null);
			fail();
		} catch (final IllegalArgumentException x) {
			// Seven words give five problems: age given a second time, the unknown -q, R repeated,
			// a value given to the plain flag recurse, and -n left without a value at the end.
			assertEquals("5 problems occurred:\n"
					+ "Not a repeatable value argument: --age=2\n"
					+ "Unrecognized argument: -q\n"
					+ "Not a repeatable flag argument: -R\n"
					+ "Parameter is a flag: [Argument: -R --recurse]\n"
					+ "Missing value for [Parameter: spec=[Argument: -n --name, flagType=MULTIVALUE]]",
					x.getMessage());
		}
	}

} // ParameterTest
