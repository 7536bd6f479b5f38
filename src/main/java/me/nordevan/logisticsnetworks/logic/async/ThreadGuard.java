package me.nordevan.logisticsnetworks.logic.async;

/** Checks that work meant for the server thread runs there. */
public final class ThreadGuard {
    private static volatile Thread serverThread;

    private ThreadGuard() {
    }

    /** Marks the calling thread as the server thread; the server tick does this. */
    public static void bindServerThread() {
        serverThread = Thread.currentThread();
    }

    public static void requireServerThread() {
        if (serverThread != null && Thread.currentThread() != serverThread) {
            throw new IllegalStateException("Called off the server thread: " + Thread.currentThread().getName());
        }
    }
}
