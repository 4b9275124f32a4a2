/*
 * Checks Main's command-line behaviour end to end: each test starts Main through run in a separate
 * JVM with the given arguments, waits for it to exit, and compares the combined output with
 * expected text. Help, version, the scheme list, parse errors and key installation are covered.
 * Every case goes through run, so every case also expects Main to finish by itself with status 0
 * rather than stay running. The child's user preferences root is set to target/prefs-cli, so
 * anything it stores there stays out of the user's own store.
 */
package com.solvora.mindflayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs Main in a child JVM, as a user would from the command line, and reads what it prints.
 */
public class CommandLineTest {

	@Test
	public void helpAloneListsOptionsAndKeys() throws Exception {
		final String out = run("-H");
		assertTrue(out, out.startsWith("MindFlayer 0.8 (18-Jun-2009)"));
		assertTrue(out, out.contains("-G, --grid"));
		assertTrue(out, out.contains("TAB = pause"));
	}

	@Test
	public void helpOnATopicIsWrappedAtTheMargin() throws Exception {
		// A topic after -H prints the help for that one option, and the short and long spellings
		// must give identical text.
		final String out = run("-H", "g");
		assertEquals(out, run("--help", "geometry"));
		assertTrue(out, out.contains("Format: -g WxH+X+Y\n        --geometry WxH+X+Y"));
		assertTrue(out, out.contains("600x400+60+20"));
		// The split is on newline alone because run has already removed carriage returns; every
		// line must fit within 69 characters.
		for (final String line : out.split("\n")) {
			assertTrue(line, line.length() <= 69);
		}
	}

	@Test
	public void helpOnAnUnknownTopic() throws Exception {
		// An unknown topic is still a normal exit, because run asserts status 0.
		final String out = run("-H", "nosuch");
		assertTrue(out, out.contains("No help for option 'nosuch'"));
	}

	@Test
	public void versionAndSchemeList() throws Exception {
		assertEquals("MindFlayer 0.8 (18-Jun-2009)\n", run("-V"));
		final List<String> schemes = new ArrayList<>();
		// -L must print exactly one "[c] " line per scheme, in the order Style.getColorSchemes
		// returns them, and nothing else.
		for (final String s : Style.getColorSchemes()) {
			schemes.add("[c] " + s);
		}
		assertEquals(schemes, Arrays.asList(run("-L").split("\n")));
	}

	@Test
	public void badCommandLinesGiveUsageAndTheProblem() throws Exception {
		// Each bad command line still exits with status 0 after printing the usage and the
		// specific problem: a range check, an unknown option, a missing value, a lower bound of
		// 0.1, an extra dimension in WxH, and a second value for an option that takes only one.
		assertBad(run("-G", "0"), "the -g/--grid argument must be 1 through 9, not 0");
		assertBad(run("-x"), "Unrecognized argument: -x");
		assertBad(run("-f"), "Missing value for [Parameter: spec=[Argument: -f --fps");
		assertBad(run("-f", "0.01"), "the -f/--fps argument must be 0.1+, not 0.01");
		assertBad(run("-c", "500x300x2"), "Did not expect more than WxH for -c/--canvas");
		assertBad(run("-s", "a", "--scheme=b"), "Not a repeatable value argument: --scheme");
	}

	@Test
	public void installKeyRefusesMissingAndInvalidFiles() throws Exception {
		assertEquals("Cannot install the key: The file was not found (no-such.key)\n",
				run("--install-key", "no-such.key"));
		final File notAKey = File.createTempFile("notakey", ".key");
		notAKey.deleteOnExit();
		Files.write(notAKey.toPath(), "hello".getBytes("UTF-8"));
		// Bytes that are not a key file at all give only the generic failure message.
		assertEquals("Key installation failed!\n", run("--install-key", notAKey.getPath()));
		// The right signature and a record, but a checksum that does not add up.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);
		// DataOutputStream writes in big-endian order, so this file has the same bytes on every
		// platform.
		data.writeBytes("MF1K");
		data.writeByte(0);
		data.writeBytes("FN");
		data.writeShort(-3);
		data.writeBytes("Ann");
		data.writeBytes("CS");
		data.writeLong(12345);
		final File badSum = File.createTempFile("badsum", ".key");
		badSum.deleteOnExit();
		try (FileOutputStream f = new FileOutputStream(badSum)) {
			f.write(bytes.toByteArray());
		}
		// The message is the same as for the plain-text file, so this assertion cannot tell which
		// check rejected the file.
		assertEquals("Key installation failed!\n", run("--install-key", badSum.getPath()));
	}

	private static void assertBad(final String out, final String problem) {
		// Every bad case must print the option list as well as its own problem.
		assertTrue(out, out.contains("Available options are"));
		assertTrue(out, out.contains(problem));
	}

	/**
	 * Main's output, both streams, after checking that it ended by itself with status 0.
	 */
	private static String run(final String... args) throws Exception {
		// The child uses this JVM's own java binary and the classes in target/classes, so the main
		// sources must be compiled before the tests run.
		final List<String> command = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + new File("target/prefs-cli").getAbsolutePath(),
				"-cp", new File("target/classes").getAbsolutePath(),
				"com.solvora.mindflayer.Main"));
		command.addAll(Arrays.asList(args));
		final File out = File.createTempFile("mindflayer", ".out");
		out.deleteOnExit();
		// Both streams go to one temporary file, so their order is kept as Main wrote it, and a
		// full pipe cannot block the child.
		final Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		// A child still running after 30 seconds, for example one that opened a window, is killed
		// and the test fails.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail("still running: " + String.join(" ", args));
		}
		// Carriage returns are removed so that Windows line ends compare equal. Lines starting
		// with "Picked up " are removed because the JVM prints one to stderr when
		// JAVA_TOOL_OPTIONS is set.
		final String text = new String(Files.readAllBytes(out.toPath()), "UTF-8")
				.replace("\r", "").replaceAll("(?m)^Picked up .*\n", "");
		// The output text is the failure message, so a non-zero exit shows what Main printed.
		assertEquals(text, 0, p.exitValue());
		return text;
	}

} // CommandLineTest
