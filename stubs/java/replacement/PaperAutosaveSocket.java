// Replacement for the app's backend server, which can't be had: the WebSocket the test-attempt screen autosaves to (served org.java-websocket).
package replacement;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

/**
 * save_tmp_papers (setting save_tmp_papers_url): TestPaperAttemptFragment sends the running
 * attempt's answers as text frames and reads nothing back; each frame is kept by
 * {@link TestPaperActions#autosave}, so that attempt_paper_temp resumes the attempt from it.
 */
final class PaperAutosaveSocket extends WebSocketServer {

    private final State state;
    private final TestPaperActions papers;

    PaperAutosaveSocket(int port, State state, TestPaperActions papers) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.state = state;
        this.papers = papers;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (state) {
            papers.autosave(message);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("save_tmp_papers: " + ex);
    }

    @Override
    public void onStart() {
    }
}
