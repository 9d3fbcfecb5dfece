// Stand-in for the app's web hosts: starts the server once, before the first test of the run.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }
}
