package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandServerTest {
	@TempDir
	Path configDir;

	@Test
	void pingAndBlameRequestReachTheRunningInstanceOverLoopback() throws Exception {
		final AppPaths paths = AppPaths.create("2", configDir.toFile());
		final CommandServer server = SingleInstance.startServer(paths, new DefaultMailSource());
		server.register(new PingCommand());
		final String[][] received = new String[1][];
		server.register(new ArgumentsCommand(4) {
			@Override
			public String getName() {
				return "blame";
			}

			@Override
			public void execute(final java.util.List args) {
				received[0] = (String[]) args.toArray(new String[0]);
			}
		});

		assertTrue(CommandClient.send(server.getPort(), "ping", new String[] {""}));
		assertFalse(CommandClient.send(server.getPort(), "unknown", new String[0]));

		final BlameRequest request = BlameRequest.create("/repo/file.txt", "UTF-8", "abc123", 7);
		assertTrue(SingleInstance.sendBlameRequest(request, paths));
		assertArrayEquals(new String[] {"/repo/file.txt", "UTF-8", "abc123", "7"}, received[0]);
		final BlameRequest parsed = BlameRequest.parse(received[0]);
		assertEquals("abc123", parsed.getCommit());
		assertEquals(7, parsed.getLineNumber());
	}

	@Test
	void aSecondInstanceDoesNotGetTheLock() {
		final File lockFile = SingleInstance.getLockFile(AppPaths.create("2", configDir.toFile()));
		assertTrue(new InstanceLock(lockFile).acquire(true, false));
		assertFalse(new InstanceLock(lockFile).acquire(true, true));
	}

	@Test
	void blameRequestRules() {
		assertThrows(IllegalArgumentException.class, () -> BlameRequest.create("f", "no-such-charset", null, null));
		final BlameRequest empty = BlameRequest.parse(BlameRequest.toArguments(BlameRequest.create(null, null, null, null)));
		assertNull(empty.getFileName());
		assertNull(empty.getLineNumber());
		assertNull(BlameRequest.parse(new String[] {"f", "", "", "x"}));
	}
}
