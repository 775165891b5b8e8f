// Stand-in for the support library's Fragment, only so javac can read AndPermission 2.0.0-rc4's
// with(android.support.v4.app.Fragment) overload; the app never makes one.
package android.support.v4.app;

public class Fragment {
}
