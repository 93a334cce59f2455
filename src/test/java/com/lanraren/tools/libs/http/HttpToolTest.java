package com.lanraren.tools.libs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanraren.tools.RunMain;
import com.lanraren.tools.libs.http.convert.CovertRuntimeException;
import com.lanraren.tools.libs.http.convert.IConvert;
import com.lanraren.tools.libs.http.httpcore.EErrorCode;
import com.lanraren.tools.libs.http.httpcore.HttpRes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpToolTest {

    private static HttpServer server;
    private static String baseUrl;
    /** What the server last received on /echo: method, raw query, X-Test header, Content-Type, body. */
    private static volatile String received;
    private static final CountDownLatch HOLD_ARRIVED = new CountDownLatch(1);
    private static final CountDownLatch HOLD_RELEASE = new CountDownLatch(1);

    /** Hands the response body as text to onHttpResObject. */
    private static final IConvert READ_TEXT = new IConvert() {
        @Override
        public Object convert(Object obj) {
            try {
                return new String(RunMain.readAll(((HttpRes) obj).getStream()), "UTF-8");
            } catch (Exception e) {
                throw new CovertRuntimeException(e.getMessage());
            }
        }
    };

    static class TextRequest extends BaseRequest {
        Object result;

        TextRequest(String url) {
            super(url);
            setResConvert(READ_TEXT);
        }

        @Override
        protected void onHttpResObject(Object resObject) {
            result = resObject;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String body = new String(RunMain.readAll(exchange.getRequestBody()), "UTF-8");
                    received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                            + exchange.getRequestHeaders().getFirst("X-Test") + " "
                            + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
                    respond(exchange, "got:" + body);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/hold", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                HOLD_ARRIVED.countDown();
                try {
                    HOLD_RELEASE.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                respond(exchange, "late");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void respond(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @AfterClass
    public static void stopServer() {
        HOLD_RELEASE.countDown();
        server.stop(0);
    }

    @Test
    public void synchSendGetWithParamsAndPostWithConvertedBody() {
        TextRequest get = new TextRequest(baseUrl + "/echo");
        get.setUrlParam("a", "1");
        get.setUrlParam("b", "x y&z=\u4e2d");
        get.setReqHeaderParam("X-Test", "h");
        HttpTool.INST.synchSend(get);
        assertEquals(EErrorCode.SUCCESSS, get.getErrorCode());
        assertEquals("GET a=1&b=x+y%26z%3D%E4%B8%AD& h null ", received);
        assertEquals("got:", get.result);

        TextRequest post = new TextRequest(baseUrl + "/echo");
        post.setReqBodyObject(42);
        post.setReqConvert(new IConvert() {
            @Override
            public Object convert(Object obj) {
                return "n=" + obj;
            }
        });
        HttpTool.INST.synchSend(post);
        assertEquals("POST null null text/plain; charset=utf-8 n=42", received);
        assertEquals("got:n=42", post.result);
        assertEquals(200, post.getHttpStatus());
    }

    @Test
    public void asynchSendCallsListenerAndCancelEndsCanceled() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        IHttpListener<TextRequest> listener = new IHttpListener<TextRequest>() {
            @Override
            public void onRequestResponsed(TextRequest request) {
                done.countDown();
            }
        };
        TextRequest echo = new TextRequest(baseUrl + "/echo");
        TextRequest held = new TextRequest(baseUrl + "/hold");
        assertTrue(HttpTool.INST.asynchSend(echo, listener));
        assertTrue(HttpTool.INST.asynchSend(held, listener));
        assertTrue(HOLD_ARRIVED.await(10, TimeUnit.SECONDS));
        assertTrue(HttpTool.INST.cancel(held.getRequestId()));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("got:", echo.result);
        assertEquals(EErrorCode.REQUEST_CANCELED, held.getErrorCode());
    }

    @Test
    public void failuresGiveTheirErrorCodes() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        TextRequest refused = new TextRequest("http://127.0.0.1:" + closedPort + "/");
        HttpTool.INST.synchSend(refused);
        assertEquals(EErrorCode.CONNECT_ERROR, refused.getErrorCode());

        TextRequest badBody = new TextRequest(baseUrl + "/echo");
        badBody.setReqConvert(new IConvert() {
            @Override
            public Object convert(Object obj) {
                throw new CovertRuntimeException("bad");
            }
        });
        received = null;
        HttpTool.INST.synchSend(badBody);
        assertEquals(EErrorCode.PARAMS_CONVERT_ERR, badBody.getErrorCode());
        assertNull(received);
    }
}
