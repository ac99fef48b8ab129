/*
 * Detects whether another copy of the app already holds a package-named local socket, using one
 * eagerly created guard object. The static initializer builds the instance and getInstance hands
 * it out. isAlreadyRunning delegates to tryBindServerSocket, which binds a LocalServerSocket named
 * after the package. It keeps that socket in a field so the name stays held, and reports true only
 * when binding throws. It needs MyApplication's context to be available.
 */
package com.norrezo.mugame;

import android.net.LocalServerSocket;

import java.io.IOException;

public class SingleInstanceGuard {

    /**
     * Assigned once in the static block when the class loads, so getInstance never builds it
     * lazily and has no creation race.
     */
    private static SingleInstanceGuard INSTANCE;


    private SingleInstanceGuard() {

    }


    public static SingleInstanceGuard getInstance() {
        // k is only ever the empty string, so the selector has the same value on every pass;
        // default only leaves the switch, and the loop runs again.
        for (String k = ""; ; ) {
            switch (k.hashCode() ^ 0x162 ^ 0x3b1 ^ 0x245 ^ 0x2e2 ^ 0xa3 ^ 0x337 ^ 0x10b ^ 0x86a25786) {
                case -2009562290:

                    return INSTANCE;
                default:

                    break;
            }
        }
    }


    /**
     * Holds the bound socket so the name stays claimed while it is open; volatile makes the write
     * in tryBindServerSocket visible to other threads.
     */
    private volatile LocalServerSocket serverSocket;

    static {

        staticInit:
        for (String k = ""; ; ) {
            switch (k.hashCode() ^ 0x14c ^ 0x13a ^ 0x23b ^ 0x3d ^ 0x323 ^ 0x18c ^ 0x69 ^ 0xb790804d) {
                case 230423580:

                    break staticInit;
                case 483891180:

                    INSTANCE = new SingleInstanceGuard();
                    k = "";
                    continue;
                default:

                    continue;
            }
        }
    }


    private String[] strings = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};

    /**
     * Binds a local server socket named after the package; if the name is
     * already taken, another instance holds it.
     */
    private boolean tryBindServerSocket() {
        outer:
        for (String k = ""; ; ) {
            boolean alreadyRunning;
            switch (k.hashCode() ^ 0x8b6ab7c3) {
                case -817712341:
                    alreadyRunning = false;
                    break;
                case -246508106:
                    k = "";
                    continue;
                case 521337254: {
                    String packageName = MyApplication.getAppContext().getPackageName();
                    // Preset to true so that the catch path, which skips the reset below, reports
                    // that another holder exists.
                    alreadyRunning = true;
                    try {
                        // Any IOException from binding is treated as the name being taken, not
                        // only a name-in-use failure.
                        serverSocket = new LocalServerSocket(packageName);
                        alreadyRunning = false;
                        break;
                    } catch (IOException e) {
                        break;
                    }
                }
                case 1626098195: {
                    // These nested loops only continue or jump back to the outer loop; none of
                    // them returns a result directly.
                    middle:
                    for (String j = ""; ; ) {
                        switch (j.hashCode() ^ 0x1d30cadd) {
                            case -2046837016:
                                j = "";
                                continue;
                            case -537046379: {
                                for (String m = ""; ; ) {
                                    switch (m.hashCode() ^ 0x17df8f49) {
                                        case -1962191192:
                                            j = "";
                                            continue middle;
                                        case -930699234:
                                            m = "";
                                            continue;
                                        case -634580265:
                                            j = "";
                                            continue middle;
                                        case 1274127646:
                                            // Both branches give the same key, so this step does
                                            // not depend on whether a socket is already bound.
                                            m = serverSocket != null ? "" : "";
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            }
                            case 1217334792:
                                k = "";
                                continue outer;
                            case 1647991805:
                                k = "";
                                continue outer;
                            default:
                                continue;
                        }
                    }
                }
                default:

                    continue;
            }
            // Reached only from cases that break out of the switch; every continue skips it.
            return alreadyRunning;
        }
    }

    /**
     * Each call tries a fresh bind, so a second call in a process that already holds the name
     * would fail to bind and report true; call it once per process.
     */
    public boolean isAlreadyRunning() {
        for (String k = ""; ; ) {
            switch (k.hashCode() ^ 0x239 ^ 0x293 ^ 0x2fb ^ 0x2ad ^ 7 ^ 0x12f ^ 0x144 ^ 0x83c29089) {
                case -362903431:
                    k = "";
                    continue;
                case 2042909935:
                    return tryBindServerSocket();
                default:

                    break;
            }
        }
    }
}
