/*
 * Tests that ReplaceStrict.main, given a folder, finds files in nested subfolders and changes
 * STRICT to OPTIONAL three lines below the bootstrap iuProperties line. Each test writes UTF-8
 * files under a temporary folder, runs main, then reads the files back and compares them.
 */
package p2.fixup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplaceStrictTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Creates the nested parent folders, so the tool must look below the root folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void relaxesStrictThreeLinesBelowBootstrapInNestedProfile() throws Exception {
		// The ü characters check that non-ASCII bytes survive unchanged, and the second STRICT
		// under 'other' must stay as it is.
		String profile = "<profile id='Grüße'>\n"
				+ "<iuProperties id='bootstrap' version='1.0.0'>\n"
				+ "<properties size='1'>\n"
				+ "<!-- ü -->\n"
				+ "<property name='lock' value='STRICT'/>\n"
				+ "<iuProperties id='other' version='2.0.0'>\n"
				+ "<properties size='1'>\n"
				+ "<!-- ü -->\n"
				+ "<property name='lock' value='STRICT'/>\n";
		File file = write("a/b/profile.xml", profile);

		ReplaceStrict.main(new String[] { folder.getRoot().getPath() });

		// replaceFirst changes only the bootstrap entry, which comes first in the text.
		assertEquals(profile.replaceFirst("STRICT", "OPTIONAL"), read(file));
	}

	@Test
	public void leavesFilesWithNothingToRelaxUntouched() throws Exception {
		File noBootstrap = write("noBootstrap.xml", "x\nvalue='STRICT'\n");
		String crlf = "a\r\n<iuProperties id='bootstrap' version='1.0.0'>\r\nb\r\n";
		File crlfFile = write("crlf.xml", crlf);

		ReplaceStrict.main(new String[] { folder.getRoot().getPath() });
		// main must also return normally when given no arguments.
		ReplaceStrict.main(new String[0]);

		assertEquals("x\nvalue='STRICT'\n", read(noBootstrap));
		assertEquals(crlf, read(crlfFile));
		// No leftover file named with a "tmp" suffix may remain.
		assertFalse(new File(crlfFile.getPath() + "tmp").exists());
	}
}
