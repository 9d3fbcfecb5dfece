// Stand-in for the app's web hosts: update versions and pushes.
package stubserver;

class UpdateRoutes {
    static void register(StubServer s) {}
}
