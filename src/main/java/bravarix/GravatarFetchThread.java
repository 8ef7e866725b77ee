package bravarix;

/**
 * Background thread that processes the queued gravatar requests.
 */
class GravatarFetchThread extends Thread
{
	final GravatarCache cache;

	GravatarFetchThread(GravatarCache cache, String name)
	{
		super(name);
		this.cache = cache;
	}

	@Override
	public void run()
	{
		cache.processQueue();
	}
}
