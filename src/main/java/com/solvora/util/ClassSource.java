package com.solvora.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This utility class finds the JAR file or directory from which the class loader loaded this class,
 * and copies resources out of such a source.
 */
public class ClassSource {
	/**
	 * Used both to locate this class's own .class resource and to read every resource that copy()
	 * writes out.
	 */
	public static final ClassLoader classLoader = ClassSource.class.getClassLoader();

	public static File getClassSource() {
		// The resource URL is in one of the following forms:
		// Directory: file:/path/to/classes/com/solvora/util/ClassSource.class
		// JAR file: jar:file:/path/to/library.jar!/com/solvora/util/ClassSource.class
		final URL base;

		// The URL of this class's own .class file shows whether it was loaded from a JAR or from a
		// directory.
		base = classLoader.getResource("com/solvora/util/ClassSource.class");

		if(base != null) {
			final String testName;

			testName = base.toString();
			try {
				String jarName;

				// Decoding turns escapes back into plain characters before a File is built. For
				// example, "a%20b.jar" becomes "a b.jar". A '+' is escaped first, because URLDecoder
				// would turn it into a space, and in a URL it stands for itself.
				jarName = URLDecoder.decode(testName.replace("+", "%2B"), "UTF-8");

				if(jarName.startsWith("jar:file:")) {
					int bangPos;

					bangPos = jarName.indexOf("!");

					if(bangPos > -1) {
						// 9 is the length of "jar:file:". So "jar:file:/p/lib.jar!/com/..." yields
						// "/p/lib.jar".
						jarName = jarName.substring(9, bangPos);

						return new File(jarName);
					} else { // This could happen with a JAR reference that isn't in the correct form
						throw new IllegalStateException("Unrecognized file-within-jar format (" + jarName + ")");
					}
				} else if(jarName.startsWith("file:")) {
					int lastSlashPos;

					// Only the final component "ClassSource.class" is removed. The result is the
					// directory holding the class file (".../com/solvora/util"), not the
					// classpath root.
					lastSlashPos = jarName.lastIndexOf("/");

					if(lastSlashPos > -1) {
						// Strip the "file:" prefix and trim off the last component, which will be a file:
						jarName = jarName.substring(5, lastSlashPos);
					}

					return new File(jarName);
				} else {
					throw new IllegalStateException("Unrecognized resource name format (" + jarName + ")");
				}
			} catch(UnsupportedEncodingException x) {
				throw new IllegalStateException("Cannot decode the URL provided by the ClassLoader (" + base + ")");
			}
		} else {
			throw new IllegalStateException("ClassLoader doesn't know ClassSource.class");
		}
	} // getClassSource()

	/**
	 * A null pattern copies every entry under its own name. Otherwise an entry is copied only when
	 * the whole name matches, and capture group 1 becomes the output name. Pattern.compile throws
	 * PatternSyntaxException for bad syntax.
	 */
	public static long copy(File source, File destination, String pattern) throws IOException, PatternSyntaxException {
		Pattern regex;

		if(pattern == null) {
			return copy(source, destination, (Pattern)null, 0);
		}

		regex = Pattern.compile(pattern);

		return copy(source, destination, regex, 1);
	} // copy()

	/**
	 * Reads the first 8 bytes: the magic number, then the minor and major version. It returns
	 * "major.minor". For example, bytes 4..7 of 00 03 00 2D give "45.3".
	 */
	public static String getClassVersion(Class cl) throws IOException {
		final String name;
		final InputStream is;
		final byte[] header;
		int inBuffer;

		name = cl.getName().replace('.', '/') + ".class";
		is = cl.getClassLoader().getResourceAsStream(name);
		header = new byte[8]; // Minimum number of bytes needed
		inBuffer = 0;

		// read() may return fewer bytes than requested, so the loop continues until 8 bytes arrive
		// or the stream ends.
		while(inBuffer < header.length) {
			final int n;

			n = is.read(header, inBuffer, header.length - inBuffer);
			if(n < 0) {
				break;
			}
			inBuffer += n;
		} // while

		is.close();

		if(inBuffer < header.length) {
			throw new IllegalArgumentException("Not a proper class (" + name + ")");
		}

		// Check for Java's magic number:
		if(word(header[0], header[1]) != 0xCAFE || word(header[2], header[3]) != 0xBABE) {
			throw new IllegalArgumentException("Not a valid class (" + name + ")");
		}

		{
			final int minor, major;

			minor = word(header[4], header[5]);
			major = word(header[6], header[7]);

			return major + "." + minor;
		}
	} // getClassVersion()

	/**
	 * A plain file is opened as a ZIP archive; anything else is listed as a directory, one level
	 * only. An archive's content is read through classLoader by entry name, not from the archive
	 * itself, and a directory's through a class loader rooted at it, by file name. Returns 0 when
	 * listFiles() yields null.
	 */
	public static long copy(File source, File destination, Pattern pattern, int group) throws IOException {
		if(source.isFile()) {
			final ZipFile zf;
			final Enumeration zenum;
			int total;

			zf = new ZipFile(source);
			try {
				zenum = zf.entries();
				total = 0;

				while(zenum.hasMoreElements()) {
					final ZipEntry ze;
					final String cName;

					ze = (ZipEntry)zenum.nextElement();
					cName = ze.getName();

					if(pattern == null) {
						// Names ending in "/" are directory entries; copyResource creates them
						// instead of copying.
						total += copyResource(classLoader, cName, destination, cName);
					} else {
						final Matcher match;

						match = pattern.matcher(cName);

						if(match.matches()) {
							total += copyResource(classLoader, cName, destination, match.group(group));
						}
					}
				} // while
			} finally {
				zf.close();
			}

			return total;
		} else { // Directory
			final File[] classes;
			final ClassLoader dirLoader;

			classes = source.listFiles();
			dirLoader = new URLClassLoader(new URL[] { source.toURI().toURL() }, null);

			if(classes != null) {
				int total;

				total = 0;
				for(int i = 0; i < classes.length; i++) {
					final String cName;

					// In directory mode the file's own name is used, so a pattern must match that
					// name.
					cName = classes[i].getName();

					if(pattern == null) {
						total += copyResource(dirLoader, cName, destination, cName);
					} else {
						final Matcher match;

						match = pattern.matcher(cName);

						if(match.matches()) {
							total += copyResource(dirLoader, cName, destination, match.group(group));
						}
					}
				} // for

				return total;
			}
		}

		return 0;
	} // copy()

	// ---- NON-PUBLIC METHODS -------------------------------------------------------------------

	private ClassSource() {}

	private static int unsigned(byte n) {
		// Maps a signed byte to 0..255. For example, -1 becomes 255 and -54 becomes 202.
		return n < 0 ? 256 + n : n;
	} // unsigned()

	private static int word(byte hi, byte lo) {
		// Big-endian 16-bit value. For example, 0xCA and 0xFE give 0xCAFE.
		return unsigned(hi) * 0x100 + unsigned(lo);
	} // word()

	// ---- NON-PUBLIC STATIC METHODS ------------------------------------------------------------

	private static long copyResource(ClassLoader cl, String resourceName, File outPath, String outFilename) throws IOException {
		final File out;
		final InputStream fIn;
		final BufferedInputStream iStream;
		final OutputStream fOut;
		final BufferedOutputStream oStream;
		final byte[] buf;
		long total;
		int inBuffer;

		out = new File(outPath, outFilename);
		// A directory entry only creates the directory, including any missing parents, and counts
		// as 0 bytes.
		if(resourceName.endsWith("/")) { // Directory path
			out.mkdirs();
			return 0;
		}

		fIn = cl.getResourceAsStream(resourceName);
		iStream = new BufferedInputStream(fIn);
		try {
			fOut = new FileOutputStream(out);
			oStream = new BufferedOutputStream(fOut);
			try {
				buf = new byte[4096];
				total = 0;

				// The total returned is the number of bytes written for this resource.
				while((inBuffer = iStream.read(buf)) > -1) {
					oStream.write(buf, 0, inBuffer);
					total += inBuffer;
				}
				oStream.flush();
			} finally {
				oStream.close();
			}
		} finally {
			iStream.close();
		}

		return total;
	} // copyResource()

} // ClassSource
