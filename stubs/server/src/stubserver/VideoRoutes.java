// Stand-in for the app's web hosts: video cards, comments and related lists.
package stubserver;

class VideoRoutes {
    static void register(StubServer s) {}
}
