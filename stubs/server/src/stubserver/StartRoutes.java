// Stand-in for the app's web hosts: the start-up config, guide and login the start calls.
package stubserver;

class StartRoutes {
    static void register(StubServer s) {}
}
