/*
 * Asks for confirmation before removing one track or one pattern from the shared song, then
 * rebuilds the list screen it came from. The prompt names the item from the track list or the
 * pattern list at the given index. The track list needs the InstrumentForm for instrument names.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class DeleteAlert extends Alert implements CommandListener
{
	private Music music;
	private boolean track;
	private int index;
	private int list;
	
	private Command yesCommand;
	
	/** Creates a new instance of DeleteAlert */
	public DeleteAlert(Music parentMIDlet, InstrumentForm form, boolean deleteTrack, int deleteIndex, int returnList)
	{
		super("Delete", "Delete " + (deleteTrack ? parentMIDlet.song.GetTrackList(form) : parentMIDlet.song.GetPatternList())[deleteIndex] + "?",
			null, AlertType.CONFIRMATION);
		music = parentMIDlet;
		track = deleteTrack;
		index = deleteIndex;
		list = returnList;
		// FOREVER keeps the prompt up until Yes or No is chosen, instead of closing on a timer.
		setTimeout(Alert.FOREVER);
		
		yesCommand = new Command("Yes", Command.OK, 1);
		addCommand(yesCommand);
		addCommand(new Command("No", Command.BACK, 1));
		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == yesCommand)
		{
			if (track)
			{
				music.song.DeleteTrack(index);
			}
			else
			{
				music.song.DeletePattern(index);
			}
			music.modified = true;
		}
		// Runs for Yes and No alike; after a deletion the index may be past the end, which
		// List2.setItems clamps to the last row.
		music.Initialize(list, index);
	}
}
