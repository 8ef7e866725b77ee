/*
 * Supplies avatar images for email addresses to UI targets and downloads them in the background.
 * requestIcon runs on the UI thread and either sets a cached image or sets a placeholder and
 * queues the target. Two maps are guarded by this object's monitor: pendingRequests maps each
 * email to its waiting targets, and pendingEmails maps each target back to its one email. A daemon
 * thread runs processQueue, which waits for queued emails and downloads each image outside the
 * lock. It then caches the image on the UI thread and hands it to the waiting targets.
 */
package bravarix;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.miratra.dock.gui.DpiScaling;
import com.miratra.dock.gui.GuiToolkit;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public final class GravatarCache
{
	private static final Logger logger = LoggerFactory.getLogger("smartgit.gravatarCache");
	private static final String defaultServerUrl = "http://www.gravatar.com/avatar/{0}.jpg?s={1}";

	private final Map imageCache;
	private final Map pendingRequests;
	private final Map pendingEmails;

	private final int iconSize;
	private final Image placeholderImage;
	private final Image fallbackImage;
	private final ProxySettings proxySettings;
	private final ConnectionAgent agent;
	private final Display display;

	private boolean enabled;

	public GravatarCache(ProxySettings proxySettings, ConnectionAgent agent, Display display)
	{
		imageCache = new HashMap();
		pendingRequests = new HashMap();
		pendingEmails = new HashMap();
		enabled = true;
		if (proxySettings == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (agent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (display == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.proxySettings = proxySettings;
		this.agent = agent;
		this.display = display;
		// The icon edge length in pixels comes from the avatar.size setting, with a default scaled
		// by the display's zoom factor; the same size is requested from the server.
		this.iconSize = Settings.getInt("avatar.size", 8, 256, 64 * DpiScaling.getZoomFactor(display));
		Image image = new Image(display, this.iconSize, this.iconSize);
		GuiToolkit.getImageRegistry().registerForDisposal(image);
		this.placeholderImage = image;
		this.fallbackImage = image;
		// Mapping null to the fallback makes a request without an email resolve from the cache at
		// once, so null never reaches the queue or md5.
		this.imageCache.put(null, this.fallbackImage);
		Thread thread = new GravatarFetchThread(this, "gravatar-fetching-thread");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void requestIcon(String email, AvatarTarget target)
	{
		if (target == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		GuiToolkit.assertUiThread();
		if (email != null)
			email = email.toLowerCase(Locale.US);
		String key = email;

		if (!this.enabled)
		{
			logger.debug(() -> "gravatar cache disabled.");
			return;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(() ->
			{
				if (target == null)
				{
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
				}
				return "request to set gravatar for " + key + " on " + ActionDebug.describe(target);
			});
		}

		// A target waits for at most one email. A request for a different email first withdraws
		// the target from the old email's set, which keeps both maps consistent, as the assertions
		// check.
		String pendingEmail = (String) this.pendingEmails.get(target);
		if (pendingEmail != null)
		{
			if (pendingEmail.equals(email))
			{
				logger.debug(() ->
				{
					if (target == null)
					{
						throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
					}
					return "ignore, email already pending on " + ActionDebug.describe(target);
				});
				return;
			}

			logger.debug(() ->
			{
				if (target == null)
				{
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
				}
				return "previous " + pendingEmail + " was pending on " + ActionDebug.describe(target);
			});
			Set requests = (Set) this.pendingRequests.get(pendingEmail);
			Assertions.checkNotNull(requests);
			Assertions.check(requests.remove(target));
			this.pendingEmails.remove(target);
		}

		Image cached = (Image) this.imageCache.get(email);
		if (cached != null)
		{
			logger.debug(() -> "using cached icon for " + key);
			target.setImage(cached);
			return;
		}

		// The placeholder stays until processQueue delivers the image; targets whose download
		// fails keep it.
		target.setImage(this.placeholderImage);
		this.pendingEmails.put(target, email);
		Set requests = (Set) this.pendingRequests.get(email);
		if (requests == null)
		{
			requests = new HashSet();
			this.pendingRequests.put(email, requests);
		}
		requests.add(target);

		if (logger.isDebugEnabled())
		{
			logger.debug(() ->
			{
				if (target == null)
				{
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
				}
				return key + " scheduled on " + ActionDebug.describe(target);
			});
		}

		// Wakes the fetch thread blocked in wait() inside processQueue.
		notifyAll();
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	final void processQueue()
	{
		try
		{
			while (true)
			{
				String email;
				synchronized (this)
				{
					while (this.pendingRequests.isEmpty())
					{
						this.wait();
					}
					email = (String) this.pendingRequests.keySet().iterator().next();
				}

				// While disabled, queued requests are dropped and their targets keep the
				// placeholder.
				if (!this.enabled)
				{
					synchronized (this)
					{
						logger.debug(() -> "gravatar cache disabled; clearing pending requests.");
						this.pendingRequests.clear();
						this.pendingEmails.clear();
					}
				}
				else
				{
					ImageData data = this.downloadImage(email);
					// wait for the UI thread to take the image, so that the email is not picked and fetched again meanwhile
					display.syncExec(() ->
					{
						synchronized (this)
						{
							Image image;
							if (data != null)
							{
								image = new Image(display, data);
								GuiToolkit.getImageRegistry().registerForDisposal(image);
							}
							else
							{
								image = null;
							}

							// A failed download caches the fallback, so further requests for this
							// email are answered from the cache.
							imageCache.put(email, image != null ? image : fallbackImage);
							logger.debug(() -> "cached icon for " + email);
							Set requests = (Set) pendingRequests.get(email);
							if (requests != null)
							{
								for (AvatarTarget target : (Set<AvatarTarget>) requests)
								{
									logger.debug(() -> "set icon for " + email + " on " + ActionDebug.describe(target));
									if (image != null)
										target.setImage(image);

									pendingEmails.remove(target);
								}

								pendingRequests.remove(email);
							}
						}
					});
				}
			}
		}
		catch (InterruptedException e)
		{
			// Interruption during wait() leaves the loop, ending the fetch thread.
			logger.warn("interrupted", e);
		}
	}

	private ImageData downloadImage(String email)
	{
		String url = this.buildImageUrl(email);
		logger.debug(() -> email + " -> " + url);

		if (url == null)
		{
			return null;
		}

		try
		{
			InputStream inputStream = UrlConnections.open(new URL(url), new ConnectionTimeouts(10000, 10000), this.proxySettings, new ConnectionContext(this.agent, GuiToolkit.getMainWindow())).getInputStream();
			Throwable e = null;

			ImageData imageData;
			try
			{
				imageData = new ImageData(inputStream);
			}
			catch (Throwable e1)
			{
				e = e1;
				throw e1;
			}
			finally
			{
				// Closes the stream whether or not decoding succeeded. A close failure after a
				// decoding failure is added as suppressed, so the decoding error is the one
				// rethrown.
				if (inputStream != null)
				{
					if (e != null)
					{
						try
						{
							inputStream.close();
						}
						catch (Throwable e1)
						{
							e.addSuppressed(e1);
						}
					}
					else
					{
						inputStream.close();
					}
				}
			}
			return imageData;
		}
		catch (Exception e)
		{
			// Any failure to connect, read or decode yields null, which processQueue turns into
			// the fallback image.
			logger.warn("could not read " + url, e);
			return null;
		}
	}

	private String buildImageUrl(String email)
	{
		byte[] digest = this.md5(email);
		if (digest == null)
		{
			return null;
		}
		String hex = this.toHex(digest);
		// read at each request: the setting may point at another avatar server
		String serverUrl = Settings.getString("avatar.serverUrl", defaultServerUrl);
		try
		{
			// In the default pattern, {0} receives the MD5 hex digest and {1} the size. The size
			// is passed as a string so MessageFormat inserts it without number formatting such as
			// grouping separators.
			return MessageFormat.format(serverUrl, hex, String.valueOf(this.iconSize));
		}
		catch (IllegalArgumentException e)
		{
			// A malformed configured pattern gives no URL, so the email gets the fallback.
			logger.warn("error formatting " + serverUrl, e);
			return null;
		}
	}

	private String toHex(byte[] bytes)
	{
		StringBuilder builder = new StringBuilder();
		for (byte value : bytes)
		{
			// The arithmetic shift keeps the sign of negative bytes, but appendHexDigit masks to
			// the low four bits. For example, byte 0xAB (-85) gives -6 & 0xF = 10 and then 11,
			// appending "ab".
			this.appendHexDigit(value >> 4, builder);
			this.appendHexDigit(value, builder);
		}

		return builder.toString();
	}

	private void appendHexDigit(int value, StringBuilder builder)
	{
		builder.append("0123456789abcdef".charAt(value & 0xF));
	}

	private static byte[] md5(String text)
	{
		try
		{
			// The address is encoded as CP1252 before hashing; either checked exception yields
			// null and thus no URL.
			return MessageDigest.getInstance("MD5").digest(text.getBytes("CP1252"));
		}
		catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
