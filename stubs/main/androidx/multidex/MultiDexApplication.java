/* Stand-in for androidx.multidex (not served): on a JVM all classes sit in one class path, so it is a plain Application. */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
