/**
 * Sleeps the given milliseconds on its own thread, then tells the TrackList to stop unless Stop
 * came first; volatile makes that call visible across threads.
 */
public class PlayTimer implements Runnable
{
	private TrackList trackList;
	private int time;
	private volatile boolean stopped;
	
	/** Creates a new instance of PlayTimer */
	public PlayTimer(TrackList list, int ms)
	{
		trackList = list;
		time = ms;
	}
	
	public void run()
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e)
		{
		}
		if (!stopped) trackList.StopSong();
	}
	
	public void Stop()
	{
		stopped = true;
	}
}
