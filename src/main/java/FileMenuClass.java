/*
 * Offers New song, Open and Exit for the whole song, and leaves either to the track's step list
 * (list 2) or out of the MIDlet. Exit with unsaved changes opens the save form in exit mode, so
 * the app ends there only after a save succeeds.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class FileMenuClass extends List2 implements CommandListener
{
	private Music music;
	private int index;
	
	private Command backCommand;
	
	/** Creates a new instance of FileMenuClass */
	public FileMenuClass(Music parentMIDlet, int returnIndex)
	{
		super("File menu");
		music = parentMIDlet;
		index = returnIndex;
		setItems(new String[] {"New song", "Open", "Exit"}, 0);
		
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == backCommand)
		{
			music.Initialize(2, index);
		}
		else if (getSelectedIndex() == 0)
		{
			// A fresh song with one piano track and one empty pattern, so step 0 of list 2 exists.
			music.song = new Song();
			music.modified = false;
			music.Initialize(2, 0);
		}
		else if (getSelectedIndex() == 1)
		{
			music.display.setCurrent(new FileClass(music, false, 2, index, false));
		}
		else if (music.modified)
		{
			// FileClass quits after its Ok clears modified; its Back returns here to list 2.
			new FileClass(music, true, 2, index, true).SaveFromTrack();
		}
		else
		{
			music.notifyDestroyed();
		}
	}
}
