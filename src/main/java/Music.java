/*
 * The MIDlet holds the Display, Song, License and unsaved-changes flag that every screen reads or
 * replaces, and chooses the first screen from the licence state. Initialize is the common way back
 * to a list: 0 opens the patterns list, 1 the tracks list, and any other value the step list of
 * the selected track.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Music extends MIDlet
{
	public Display display;
	public Song song = new Song();
	public License license;
	public boolean modified;
	
	public void startApp()
	{
		display = Display.getDisplay(this);
		license = new License();
		if (license.IsLocked())
		{
			display.setCurrent(new SoftwareLocked(this));
		}
		else if (license.IsDemo())
		{
			display.setCurrent(new SerialClass(this, false));
		}
		else
		{
			// A licensed start goes straight to the step list at step 0.
			Initialize(2, 0);
		}
	}
	
	public void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
	}
	
	public void Initialize(int list, int selected)
	{
		display.setCurrent(list == 0 ? new PatternsList(this, selected)
			: list == 1 ? new TracksList(this, selected) : new TrackList(this, selected));
	}
	
	public void RecordStoreAlert()
	{
		display.setCurrent(new Alert("Error", "Could not write the record store", null, AlertType.ERROR));
	}
}
