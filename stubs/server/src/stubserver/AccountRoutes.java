// Stand-in for the app's web hosts: accounts: register, checks, login and cookies.
package stubserver;

class AccountRoutes {
    static void register(StubServer s) {}
}
