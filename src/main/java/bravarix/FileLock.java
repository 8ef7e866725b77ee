package bravarix;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * An exclusive lock of the operating system on a marker file, held for the life of the process once obtained.
 */
public class FileLock {
	/** Keeps the obtained locks reachable: a collected channel closes its file, which gives the lock up. */
	private static final Set<java.nio.channels.FileLock> HELD = ConcurrentHashMap.newKeySet();

	private final File file;
	private java.nio.channels.FileLock lock;

	public FileLock(@NotNull final File file) {
		this.file = file;
	}

	/**
	 * @param wait whether to block until the lock is free
	 * @return whether the lock is held now
	 */
	public synchronized boolean tryLock(final boolean wait) {
		if (lock != null) {
			return true;
		}
		try {
			final FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
			lock = wait ? channel.lock() : channel.tryLock();
			if (lock == null) {
				channel.close();
			}
			else {
				HELD.add(lock);
			}
			return lock != null;
		}
		catch (IOException | OverlappingFileLockException e) {
			return false;
		}
	}
}
