// Stand-in for the app's web hosts: one endpoint, computing its reply from the request and the data.
package stubserver;

public interface Route {
    Reply handle(Request req) throws Exception;
}
