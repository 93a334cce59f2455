package com.lanraren.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingOrUnknownCommandListsCommands() throws Exception {
        File dir = tmp.getRoot();
        for (String out : new String[] { RunMain.run(dir), RunMain.run(dir, "-m", "nope", "a") }) {
            assertTrue(out, out.contains("copyFile") && out.contains("proguardRepo") && out.contains("downMaven"));
        }
    }

    @Test
    public void optionWithoutValuePrintsParseError() throws Exception {
        String out = RunMain.run(tmp.getRoot(), "-m", "copyFile", "-o");
        assertTrue(out, out.contains("-A B") && !out.contains("proguardRepo"));
    }
}
