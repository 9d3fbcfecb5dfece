// Stand-in for the app's web hosts: search, keywords, history and channels.
package stubserver;

class SearchRoutes {
    static void register(StubServer s) {}
}
