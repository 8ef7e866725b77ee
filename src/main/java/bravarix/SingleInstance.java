/*
 * Keeps one running instance of the application reachable over a local socket. startServer binds a
 * socket, guards the publishing of its port with lock files next to a port file in the settings
 * folder, writes the port there and starts a CommandServer. Later launches read that port and send
 * "blame", "exit" or "ping" through CommandClient. On Windows the port file is named after the
 * user; elsewhere it is named "port".
 */
package bravarix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnnecessaryLocalVariable")
public final class SingleInstance {
    public static boolean sendBlameRequest(@NotNull BlameRequest request, @NotNull AppPaths storage) {
        try {
            Integer port = readPort(storage);
            // A failure to read the port or to send the request is printed and reported as false.
            return CommandClient.send(port, "blame", BlameRequest.toArguments(request));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void sendExitRequest(AppPaths storage) {
        try {
            // If the exit request fails with an IOException, a ping is tried instead, and any
            // error from it is dropped.
            CommandClient.sendWithTimeout(readPort(storage), "exit", 0, new String[] {""});
        } catch (IOException e) {
            try {
                sendPingRequest(storage);
            } catch (Exception ee) {
                // ignored
            }
        }
    }

    public static File getLockFile(AppPaths storage) {
        return new File(getLockDir(storage), "_lock_");
    }

    public static CommandServer startServer(@NotNull AppPaths storage, @NotNull MailSource mailSource) throws IOException {
        Logger logger = getLogger();
        File portFile = getPortFile(storage);
        ServerSocket socket = bindAndPublish(portFile);
        // A null socket means a lock was already held or the port could not be written; in that
        // case no server is started and null is returned.
        if (socket == null) {
            logger.warn("Couldn't create socket, probably another process is already running?");
            return null;
        }
        logger.info("Server is connected to " + socket.getLocalPort() + ".");

        File postLockFile = new File(portFile.getPath() + ".lock");
        // A further ".lock" file is locked after publishing, and its result is not checked.
        new FileLock(postLockFile).tryLock(false);

        CommandServer server = new CommandServer(socket, mailSource, logger);
        server.start();
        return server;
    }

    private static void sendPingRequest(AppPaths storage) {
        try {
            CommandClient.send(readPort(storage), "ping", new String[] {""});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getLockDir(AppPaths storage) {
        File file = storage.getSettingsRoot();
        if (!file.isDirectory()) {
            // A settings folder that cannot be created trips the assertion.
            Assertions.check(file.mkdirs());
        }
        return file;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static int readPort(AppPaths storage) throws IOException {
        File portFile = getPortFile(storage);
        try (BufferedReader reader = new BufferedReader(new FileReader(portFile))){
            // The first line must hold a decimal port, and a missing or non-numeric line becomes
            // an IOException that names the file.
            return Integer.parseInt(reader.readLine());
        } catch (NumberFormatException e) {
            throw new IOException("no port in " + portFile, e);
        }
    }

    private static File getPortFile(AppPaths storage) {
        if (Platform.isWindows()) {
            return new File(getLockDir(storage), SystemInfo.getUserName() + ".port");
        } else {
            return new File(getLockDir(storage), "port");
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static ServerSocket bindAndPublish(File portFile) throws IOException {
        ServerSocket socket = CommandClient.openServerSocket(4332);
        File preLockFile = new File(portFile.getPath() + ".prelock");
        // Only the process that gets the ".prelock" lock goes on to write the port file; any other
        // closes its socket and returns null.
        boolean created = new FileLock(preLockFile).tryLock(false);
        if (!created) {
            socket.close();
            return null;
        }
        try {
           // The port file is overwritten with the socket's actual local port on a single line.
           try(PrintWriter writer = new PrintWriter(new FileWriter(portFile))) {
               writer.println(socket.getLocalPort());
           }
        } catch (IOException e) {
            getLogger().warnException(e.getMessage(), e);
            socket.close();
            return null;
        }
        File postLockFile = new File(portFile.getPath() + ".postlock");
        // The ".postlock" lock must also be acquired before the socket is handed back; failing
        // that, the socket is closed.
        created = new FileLock(postLockFile).tryLock(false);
        if (!created) {
            socket.close();
            return null;
        }
        return socket;
    }

    private static Logger getLogger() {
        return LoggerFactory.getLogger("bravarix.server");
    }
}
