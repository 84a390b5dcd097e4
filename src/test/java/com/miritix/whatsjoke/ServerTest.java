/*
 * Runs the app against a local JokeServer process started per test on a free port. Each test gives
 * the server a latest and a minimum version and seeds like counts through command 257 posts. It
 * then starts the app and waits for what the app stores or shows.
 */
package com.miritix.whatsjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;

/** Jobs 12 to 14, against the API server stand-in, started here as its README says. */
public class ServerTest extends AppTestBase {
    /**
     * startServer replaces this field, so a test that starts a second server destroys the first
     * one itself before doing so.
     */
    private Process server;
    private int port;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void likeStoresTheCountTheServerAnswers() throws Exception {
        startServer("1.0", "1.0");
        Activity main = startApp();
        View row = rows(main.getWindow().getDecorView()).get(0);
        final int id = jokeId(title(row));
        // The stored value must be the server's count, not a local increment. With read at 5,
        // answered is 16. The loop posts 15 likes and the click's own like makes the server answer
        // 16, while read plus one would be 6.
        final long answered = jokeColumn(id, "read") + 11;
        for (int i = 0; i < answered - 1; i++) {
            post("{\"cmd\":257,\"data\":{\"id\":" + id + "}}");
        }
        row.findViewById(R.id.detail_like).performClick();
        assertTrue(await(() -> jokeColumn(id, "read") == answered));
        assertEquals(1, jokeColumn(id, "fav"));
    }

    @Test
    public void countsSyncTwoSecondsAfterStartAcrossPages() throws Exception {
        startServer("1.0", "1.0");
        // Twelve ids with one like each span two pages of the server's ten-entry command 258
        // answer: ids 1 to 10 with next 11, then ids 11 and 12 with next 0.
        for (int id = 1; id <= 12; id++) {
            post("{\"cmd\":257,\"data\":{\"id\":" + id + "}}");
        }
        // Joke 13 gets no like, so the server holds no count for it and its stored value must stay
        // as read here.
        long untouched = jokeColumn(13, "read");
        startApp();
        idle(2000);
        assertTrue(await(() -> jokeColumn(1, "read") == 1 && jokeColumn(12, "read") == 1));
        for (int id = 1; id <= 12; id++) {
            assertEquals(1, jokeColumn(id, "read"));
        }
        assertEquals(untouched, jokeColumn(13, "read"));
        assertNull(latestPopup());
    }

    @Test
    public void olderVersionGetsOptionalPromptAndBelowMinimumTheForcedOne() throws Exception {
        // The server answers res 2 to a version below latest but not below minimum, and res 3
        // below minimum. The Later or Exit text tells the two prompts apart.
        startServer("1.1", "1.0");
        Activity main = startApp();
        idle(2000);
        assertTrue(await(() -> latestPopup() != null));
        View optional = latestPopup().getContentView();
        assertEquals("Later", text(optional, R.id.later_text));
        assertTrue(text(optional, R.id.content).contains("1.1"));
        optional.findViewById(R.id.submit).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
        server.destroy();

        resetApp();
        startServer("1.2", "1.1");
        main = startApp();
        idle(2000);
        assertTrue(await(() -> latestPopup() != null && latestPopup().isShowing()));
        View forced = latestPopup().getContentView();
        assertEquals("Exit", text(forced, R.id.later_text));
        forced.findViewById(R.id.later_layout).performClick();
        assertTrue(main.isFinishing());
    }

    private void startServer(String latest, String minimum) throws Exception {
        // Port 0 takes a free port from the system, and the socket closes at the end of the block
        // so the child process can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/JokeServer.java", String.valueOf(port), latest, minimum)
                .redirectErrorStream(true).redirectOutput(new File("target/jokeserver.log")).start();
        // There are up to 300 tries 100 ms apart, about thirty seconds, for the child JVM to
        // compile the source and listen. A refused connection throws IOException and waits.
        for (int i = 0; i < 300; i++) {
            try {
                if (((HttpURLConnection) new URL("http://localhost:" + port + "/apps/api/").openConnection()).getResponseCode() == 200) {
                    System.setProperty("whatsjoke.api.host", "localhost:" + port);
                    wifiOn();
                    return;
                }
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the server did not start");
    }

    private void post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/apps/api/").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The server reads only form field BF and answers 400 to a body it doesn't know, so
            // the 200 check catches a malformed command.
            out.write(("BF=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
