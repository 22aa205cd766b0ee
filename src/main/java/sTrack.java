public class sTrack
{
	public int note;
	public int velocity;
	
	/** Creates a new instance of sTrack */
	public sTrack(int stepNote, int stepVelocity)
	{
		note = stepNote;
		velocity = stepVelocity;
	}
}
