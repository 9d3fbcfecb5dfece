// Stand-in for the app's web hosts: the pages the app's web screens call.
package stubserver;

class WebRoutes {
    static void register(StubServer s) {}
}
