package se.zaltero.android.nativemint;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server (stubs/server, standin.StandInServer) for the tests, once per JVM, in
 * a process of its own on port 443, unless something already listens there. Use it as
 * {@code @ClassRule public static final StandIn SERVER = new StandIn();}. Its log is
 * target/standin/server.log.
 */
public final class StandIn extends ExternalResource {

    @Override
    protected void before() throws Exception {
        start();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void start() throws Exception {
        if (listening())
            return;
        File log = new File("target/standin/server.log");
        log.getParentFile().mkdirs();
        String java = ProcessHandle.current().info().command().orElse("java");
        final Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.StandInServer")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            if (!server.isAlive())
                throw new IllegalStateException("The stand-in server stopped; see " + log.getAbsolutePath());
            Thread.sleep(100);
        }
    }
}
