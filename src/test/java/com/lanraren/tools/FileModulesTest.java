/*
 * End-to-end tests that build small file trees in a temporary folder, run one command through
 * RunMain.run against that folder using relative paths, and check the resulting files with
 * RunMain.read.
 */
package com.lanraren.tools;

import static com.lanraren.tools.RunMain.read;
import static com.lanraren.tools.RunMain.run;
import static com.lanraren.tools.RunMain.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** copyFile, moveFile, delFile, genSha1File and mergeRes, run as a user runs them. */
public class FileModulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFileCopiesFileIntoNewFolder() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "a.txt"), "hello");
        // The folder b does not exist beforehand, so the test also covers creating the
        // destination's parent.
        run(dir, "-m", "copyFile", "a.txt", "b/c.txt");
        assertEquals("hello", read(new File(dir, "b/c.txt")));
    }

    @Test
    public void moveFileMovesTreeAndKeepsExistingTargets() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "src/d/x.txt"), "x");
        write(new File(dir, "src/y.txt"), "new");
        write(new File(dir, "dest/y.txt"), "old");
        // First run without -overwrite: dest/y.txt exists, so src/y.txt stays and src survives as
        // a non-empty folder, while src/d moves fully and is deleted.
        run(dir, "-m", "moveFile", "src", "dest");
        assertEquals("x", read(new File(dir, "dest/d/x.txt")));
        assertFalse(new File(dir, "src/d").exists());
        // Without -overwrite true both files stay.
        assertEquals("old", read(new File(dir, "dest/y.txt")));
        assertEquals("new", read(new File(dir, "src/y.txt")));

        // The second run overwrites y.txt, which empties src so that it is deleted as well.
        run(dir, "-m", "moveFile", "-overwrite", "true", "src", "dest");
        assertEquals("new", read(new File(dir, "dest/y.txt")));
        assertFalse(new File(dir, "src").exists());
    }

    @Test
    public void delFileDeletesFoldersAndPassesOverMissingPaths() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "f/g/a.txt"), "a");
        write(new File(dir, "b.txt"), "b");
        // missing comes first to show that a nonexistent path does not stop the paths after it.
        run(dir, "-m", "delFile", "missing", "f", "b.txt");
        // Only the files written above exist in the root, so zero entries means both were deleted.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void genSha1FileHashesOnlyGivenTypes() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "r/a/x.pom"), "abc");
        write(new File(dir, "r/x.jar"), "jar");
        // ".aar;.pom" selects x.pom but not x.jar.
        run(dir, "-m", "genSha1File", "-type", ".aar;.pom", "r");
        // The expected text is the lowercase hex SHA-1 of the three bytes abc, with no newline.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", read(new File(dir, "r/a/x.pom.sha1")));
        assertFalse(new File(dir, "r/x.jar.sha1").exists());
    }

    @Test
    public void mergeResCopiesTreeAndMergesClashingXml() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "from/values/s.xml"), "<resources>\n<b/>\n</resources>\n");
        write(new File(dir, "from/drawable/i.png"), "png");
        write(new File(dir, "to/values/s.xml"), "<resources>\n<a/>\n</resources>\n");
        run(dir, "-m", "mergeRes", "from", "to");
        assertEquals("png", read(new File(dir, "to/drawable/i.png")));
        // Whitespace is removed so the check ignores how the merge lays out lines; the
        // destination's <a/> is expected before the source's <b/>.
        String merged = read(new File(dir, "to/values/s.xml")).replaceAll("\\s+", "");
        assertEquals("<resources><a/><b/></resources>", merged);
        // A bare file name as the destination lands in the working folder.
        run(dir, "-m", "mergeRes", "from/values/s.xml", "s.xml");
        // A single file as the source is expected to be copied unchanged to the bare destination
        // name.
        assertEquals(read(new File(dir, "from/values/s.xml")), read(new File(dir, "s.xml")));
    }
}
