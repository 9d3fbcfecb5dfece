// Stand-in for the app's web hosts: points, prizes and exchange.
package stubserver;

class PointsRoutes {
    static void register(StubServer s) {}
}
