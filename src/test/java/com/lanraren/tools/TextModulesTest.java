package com.lanraren.tools;

import static com.lanraren.tools.RunMain.read;
import static com.lanraren.tools.RunMain.run;
import static com.lanraren.tools.RunMain.write;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** setProp, readProp, replace, delLine, delBlock and delXmlBlock, run as a user runs them. */
public class TextModulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setPropSetsOrAddsKeyAndReadPropReadsIt() throws Exception {
        File dir = tmp.getRoot();
        File prop = write(new File(dir, "p.txt"), "a=1\n  b = 2\n");
        run(dir, "-m", "setProp", "-linechar", "n", "b", "3", "=", "p.txt");
        run(dir, "-m", "setProp", "-linechar", "n", "c", "4", "=", "p.txt");
        assertEquals("a=1\n  b =3\nc=4\n", read(prop));
        run(dir, "-m", "readProp", "c", "=", "p.txt", "out.txt");
        assertEquals("4", read(new File(dir, "out.txt")));
    }

    @Test
    public void replaceTextAndRegex() throws Exception {
        File dir = tmp.getRoot();
        File file = write(new File(dir, "r.txt"), "a.b a.b axb");
        run(dir, "-m", "replace", "r.txt", "a.b", "$1");
        assertEquals("$1 $1 axb", read(file));
        run(dir, "-m", "replace", "-regex", "true", "r.txt", "a.b", "z");
        assertEquals("$1 $1 z", read(file));
    }

    @Test
    public void delLineRemovesEachLineHoldingText() throws Exception {
        File dir = tmp.getRoot();
        File file = write(new File(dir, "t.txt"), "one\nkill two\nthree\nkill\n");
        run(dir, "-m", "delLine", "-linechar", "n", "t.txt", "kill");
        assertEquals("one\nthree\n", read(file));
    }

    @Test
    public void delBlockRemovesBlocksAndKeepsFileWithoutEndLine() throws Exception {
        File dir = tmp.getRoot();
        File file = write(new File(dir, "t.txt"), "a\n<b\nx\nb> end\nc\n<b end\nd\n");
        run(dir, "-m", "delBlock", "-linechar", "rn", "t.txt", "<b", "end");
        assertEquals("a\r\nc\r\nd\r\n", read(file));

        write(file, "a\n<b\nx\n");
        run(dir, "-m", "delBlock", "t.txt", "<b", "end");
        assertEquals("a\n<b\nx\n", read(file));
    }

    @Test
    public void delXmlBlockRemovesElementHoldingText() throws Exception {
        File dir = tmp.getRoot();
        File file = write(new File(dir, "s.xml"),
                "<resources>\n<string name=\"a\">A</string>\n<item\n name=\"KEY\"/>\n</resources>\n");
        run(dir, "-m", "delXmlBlock", "-linechar", "n", "s.xml", "KEY");
        assertEquals("<resources>\n<string name=\"a\">A</string>\n</resources>\n", read(file));
        // Text that starts with the tag's '<' removes that element alone.
        write(file, "<a>\n<b x=\"1\"/>\n<c/>\n</a>\n");
        run(dir, "-m", "delXmlBlock", "-linechar", "n", "s.xml", "<b");
        assertEquals("<a>\n<c/>\n</a>\n", read(file));
    }
}
