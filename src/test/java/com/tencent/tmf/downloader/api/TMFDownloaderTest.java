/*
 * Tests TMFDownloader against an HttpServer on the loopback interface that answers every ranged
 * GET with a 206 slice of a fixed 10000-byte array and records each Range header in ranges. setUp
 * starts the server and initialises the downloader with three tasks, one retry and a "dl" folder
 * under the app's files directory. The tests start downloads, pump the main looper through await
 * (where the downloader's callbacks land) and then compare the saved file and the recorded ranges.
 * tearDown stops the server.
 */
package com.tencent.tmf.downloader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ioa.Start;
import com.tencent.tmf.downloader.api.config.TMFDownloaderConfig;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import framework.BuildInfo;
import framework.FrameworkHost;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * The TMF downloader against a ranged HTTP server on this machine: a file split into byte ranges,
 * and a paused download resumed after the bytes it had saved.
 */
@RunWith(Start.Runner.class)
public class TMFDownloaderTest {
    /**
     * Filled with a pattern in setUp so that any byte written to the wrong offset changes the
     * file.
     */
    private final byte[] content = new byte[10000];
    /**
     * Server threads append while the test thread reads, so a copy-on-write list is used.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            // The value is truncated to a byte: index 1 gives 38, and index 10 gives 317, which
            // wraps to 61.
            content[i] = (byte) (i * 31 + 7);
        }
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg.bin", exchange -> {
            // The handler relies on every request carrying a Range header of the form
            // bytes=start-end or bytes=start-.
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // The -1 limit keeps the trailing empty string, so "bytes=0-" splits into ["0",""],
            // and an empty end means the last byte, 9999.
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? content.length - 1 : Integer.parseInt(bounds[1]);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            // The body length is end - start + 1, so bytes=3334-6666 sends 3333 bytes.
            exchange.sendResponseHeaders(206, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                // in slices, slowly enough for a pause to land mid-way
                for (int at = start; at <= end; at += 500) {
                    // The last slice is shortened: for 0-3333, the slice at 3000 writes 334 bytes.
                    out.write(content, at, Math.min(500, end + 1 - at));
                    out.flush();
                    // At 20 ms per 500 bytes, the whole file takes about 400 ms, which leaves time
                    // to pause after 3000 bytes.
                    Thread.sleep(20);
                }
            } catch (InterruptedException | java.io.IOException e) {
                // the client went away (a pause)
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // what the application sets up before any download
        FrameworkHost.FrameworkHostHolder.instance.info = new BuildInfo();
        dir = new File(app.getFilesDir(), "dl");
        dir.mkdirs();
        // The builder sets three download tasks, one retry and the "dl" folder as the target for
        // finished files and their .temp files.
        TMFDownloader.init(new TMFDownloaderConfig.Builder(app).configDownloadTaskSize(3)
                .configRetryTimes(1).configFileDownloadDir(dir.getAbsolutePath()).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.bin";
    }

    /** Runs the main looper, where the callbacks arrive, until the download ends. */
    private TMFDownloadResponse await(List<TMFDownloadResponse> seen) throws InterruptedException {
        // The loop polls about 500 times, 20 ms apart, plus idle time, and it ignores every status
        // other than COMPLETED and FAILED.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (TMFDownloadResponse r : seen) {
                if (r.status == Status.COMPLETED || r.status == Status.FAILED) {
                    return r;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("download did not end");
    }

    @Test
    public void splitsTheFileIntoRanges() throws Exception {
        List<TMFDownloadResponse> seen = new CopyOnWriteArrayList<>();
        TMFDownloader.get().download(url()).taskCount(3).targetFileName("a.bin").observe(seen::add).start();

        TMFDownloadResponse done = await(seen);
        assertEquals(Status.COMPLETED, done.status);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // The first request asks for the whole file from byte 0. 10000 split into three gives the
        // ranges 0-3333 (3334 bytes), 3334-6666 and 6667-9999. Exactly four requests means there
        // was no retry.
        assertEquals("bytes=0-", ranges.get(0));
        assertTrue(ranges.containsAll(Arrays.asList("bytes=0-3333", "bytes=3334-6666", "bytes=6667-9999")));
        assertEquals(4, ranges.size());
    }

    @Test
    public void aPausedDownloadResumesAfterItsSavedBytes() throws Exception {
        List<TMFDownloadResponse> seen = new CopyOnWriteArrayList<>();
        int id = TMFDownloader.get().download(url()).taskCount(1).targetFileName("b.bin").observe(seen::add).start();
        File temp = new File(dir, "b.bin.temp");
        // The test waits up to about 5 s for the temp file to reach 3000 bytes, so the pause falls
        // partway through the transfer.
        for (int i = 0; i < 500 && temp.length() < 3000; i++) {
            Thread.sleep(10);
        }
        TMFDownloader.get().pause(id);
        // The looper is pumped until the latest callback reports PAUSED, and the temp file must
        // still exist after the pause.
        for (int i = 0; i < 500 && (seen.isEmpty() || seen.get(seen.size() - 1).status != Status.PAUSED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(temp.exists());

        // The list is cleared so that await only sees responses from the resumed run.
        seen.clear();
        TMFDownloader.get().resume(id);
        assertEquals(Status.COMPLETED, await(seen).status);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        String resumed = ranges.get(ranges.size() - 1);
        // The start of the last Range must be at least 3000 and its end must be 9999, which shows
        // that the resume continued after the saved bytes instead of starting again at 0.
        int from = Integer.parseInt(resumed.substring("bytes=".length(), resumed.indexOf('-')));
        assertTrue(ranges.toString(), from >= 3000 && resumed.endsWith("-9999"));
    }
}
