/*
 * Tests ClassSource on two tasks: finding the folder that holds its own class file, and copying
 * entries that match a regular expression from a folder or a jar into a target folder. Copies are
 * named after the expression's first group, and copy returns the total bytes written.
 */
package com.solvora.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ClassSourceTest {

	@Test
	public void findsTheFolderOfItsClass() {
		final File source = ClassSource.getClassSource();
		assertTrue(source.getPath(), new File(source, "ClassSource.class").isFile());
	}

	@Test
	public void copiesFromTheFolderOfItsClass() throws Exception {
		final File source = ClassSource.getClassSource();
		final File to = Files.createTempDirectory("classsource").toFile();
		// The group "(ClassSource)" becomes the target name, so the copy has no .class suffix.
		final long bytes = ClassSource.copy(source, to, "(ClassSource)\\.class");
		final byte[] expected = Files.readAllBytes(new File(source, "ClassSource.class").toPath());
		assertEquals(expected.length, bytes);
		assertArrayEquals(expected, Files.readAllBytes(new File(to, "ClassSource").toPath()));
	}

	@Test
	public void copiesTheResourcesThatAnArchiveNames() throws Exception {
		final File dir = Files.createTempDirectory("classsource").toFile();
		final File zip = new File(dir, "source.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("img/icon16.png"));
			// The entries are written without data, yet the copy is expected to equal the
			// img/icon16.png resource read through ClassSource.classLoader, so that resource must
			// be on the test classpath.
			out.putNextEntry(new ZipEntry("img/icon24.png"));
		}
		final File to = new File(dir, "out");
		to.mkdir();
		final long bytes = ClassSource.copy(zip, to, "img/(icon16)\\.png");
		final byte[] icon = ClassSource.classLoader.getResourceAsStream("img/icon16.png").readAllBytes();
		assertEquals(icon.length, bytes);
		// Only icon16 matches the pattern, so icon24 is not copied.
		assertArrayEquals(new String[] { "icon16" }, to.list());
		assertArrayEquals(icon, Files.readAllBytes(new File(to, "icon16").toPath()));
	}

} // ClassSourceTest
