/*
 * Checks the recursive file listing against a temporary folder tree that holds both matching and
 * non-matching names.
 */
package jp.garvilin.stampic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.garvilin.stampic.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Creates the parent folders first, so nested paths such as one/two/b.jpg can be made.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void listingTakesTheExtensionsFromEverySubfolderOnly() throws Exception {
		File png = file("a.png");
		File jpg = file("one/two/b.jpg");
		File inFolderNamedLikeAnImage = file("c.png/d.jpg");
		file("e.txt");
		file("one/f.PNG");
		file("one/g.jpeg");

		List<String> found = FileUtils.listFilesRecursive(folder.getRoot().getPath(), MainActivity.imageExtensions);
		found.sort(null);
		// The expected list is a.png, c.png/d.jpg and one/two/b.jpg. The folder named c.png is not
		// listed itself, and e.txt, the upper-case f.PNG and g.jpeg are left out.
		assertEquals(Arrays.asList(png.getPath(), inFolderNamedLikeAnImage.getPath(), jpg.getPath()), found);
		// A path that names a file rather than a folder yields an empty list.
		assertEquals(0, FileUtils.listFilesRecursive(png.getPath(), MainActivity.imageExtensions).size());
	}
}
