package com.lanraren.tools;

import static com.lanraren.tools.RunMain.run;
import static com.lanraren.tools.RunMain.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** download and downMaven, run as a user runs them against a folder served on 127.0.0.1. */
public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File served;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        served = tmp.newFolder("served");
        // Port 0 lets the system choose a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path maps directly onto the served folder, so /repo/com/... reads
                // served/repo/com/....
                File file = new File(served, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                // A missing file is answered with 404 and a short body, which the transport
                // reports as HTTP_STATUS_ERROR.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void downloadSavesBodyByteForByte() throws Exception {
        // 50000 random bytes from a fixed seed take 48 full 1024-byte copy chunks plus a last
        // chunk of 848 bytes.
        byte[] data = new byte[50000];
        new Random(1).nextBytes(data);
        Files.write(new File(served, "f.bin").toPath(), data);
        File dir = tmp.newFolder("work");
        // The test expects the relative destination got/f.bin to land under dir, with its missing
        // parent folder created.
        run(dir, "-m", "download", baseUrl + "/f.bin", "got/f.bin");
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "got/f.bin").toPath()));
    }

    @Test
    public void downloadOfMissingPathWritesNothing() throws Exception {
        File dir = tmp.newFolder("work");
        String out = run(dir, "-m", "download", baseUrl + "/missing.bin", "m.bin");
        // The command output serves as the assertion message, so a failure shows what the command
        // printed.
        assertFalse(out, new File(dir, "m.bin").exists());
        assertTrue(out, out.contains("HTTP_STATUS_ERROR"));
    }

    @Test
    public void downMavenSavesPomAndArtifactInRepositoryLayout() throws Exception {
        write(new File(served, "repo/com/xx/yy/1.0/yy-1.0.pom"), "pom");
        write(new File(served, "repo/com/xx/yy/1.0/yy-1.0.aar"), "aar");
        File dir = tmp.newFolder("work");
        // -type aar makes the second download fetch .aar instead of the default .jar.
        run(dir, "-m", "downMaven", "-type", "aar", baseUrl + "/repo", "com.xx:yy:1.0", "local");
        assertEquals("pom", RunMain.read(new File(dir, "local/com/xx/yy/1.0/yy-1.0.pom")));
        assertEquals("aar", RunMain.read(new File(dir, "local/com/xx/yy/1.0/yy-1.0.aar")));
    }
}
