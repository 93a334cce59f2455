package com.lanraren.tools;

import static com.lanraren.tools.RunMain.read;
import static com.lanraren.tools.RunMain.run;
import static com.lanraren.tools.RunMain.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** zipIn, zipOut and proguardRepo, run as a user runs them. */
public class ZipModulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String entries(File zip) throws Exception {
        ZipFile zipFile = new ZipFile(zip);
        List<String> names = new ArrayList<String>();
        for (ZipEntry entry : Collections.list(zipFile.entries())) {
            names.add(entry.getName());
        }
        zipFile.close();
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void zipInWritesFolderUnderPathAndZipOutTakesItBack() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "lib/a.txt"), "A");
        write(new File(dir, "lib/sub/b.txt"), "B");
        run(dir, "-m", "zipIn", "out/z.zip", "libs/x", "lib");
        assertEquals("[libs/x/a.txt, libs/x/sub/b.txt]", entries(new File(dir, "out/z.zip")));

        run(dir, "-m", "zipOut", "out/z.zip", "libs/x", "back");
        assertEquals("A", read(new File(dir, "back/a.txt")));
        assertEquals("B", read(new File(dir, "back/sub/b.txt")));
        run(dir, "-m", "zipOut", "out/z.zip", "libs/x/sub/b.txt", "one.txt");
        assertEquals("B", read(new File(dir, "one.txt")));
        run(dir, "-m", "zipOut", "out/z.zip", "", "all");
        assertEquals("A", read(new File(dir, "all/libs/x/a.txt")));
    }

    @Test
    public void proguardRepoZipsUnderItsOwnName() throws Exception {
        File dir = tmp.getRoot();
        write(new File(dir, "repo/com/a.pom"), "pom");
        new File(dir, "repo/empty").mkdirs();
        run(dir, "-m", "proguardRepo", "repo", "r.zip");
        assertEquals("[repo/com/a.pom, repo/empty/]", entries(new File(dir, "r.zip")));
    }
}
