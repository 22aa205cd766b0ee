/*
 * Saves the current song to a MIDP record store, or opens one from it, then either quits or
 * returns to the given list screen. The store's name is a fixed prefix plus the song name. Save
 * mode shows a name field and open mode a list of stored names with the prefix stripped;
 * commandAction tells the two apart by whether nameField is set. The bytes from Song.GetBytes live
 * in record 1 of the store, and a successful save or open clears the MIDlet's modified flag.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class FileClass extends Form implements CommandListener
{
	/** Keeps songs' record stores apart from the licence's */
	private static final String PREFIX = "Song ";
	
	private Music music;
	private int list;
	private int index;
	private boolean exit;
	
	private TextField nameField;
	private ChoiceGroup songGroup;
	private Command okCommand;
	
	/** Creates a new instance of FileClass */
	public FileClass(Music parentMIDlet, boolean saveSong, int returnList, int returnIndex, boolean exitAfter)
	{
		super(saveSong ? "Save song" : "Open song");
		music = parentMIDlet;
		list = returnList;
		index = returnIndex;
		exit = exitAfter;
		
		if (saveSong)
		{
			// 32 minus the 5-character prefix leaves 27 characters, so prefix plus name stays
			// within MIDP's 32-character limit on record store names.
			nameField = new TextField("Name", "", 32 - PREFIX.length(), TextField.ANY);
			append(nameField);
		}
		else
		{
			songGroup = new ChoiceGroup("Songs", ChoiceGroup.EXCLUSIVE);
			String[] stores = RecordStore.listRecordStores();
			for (int i = 0; stores != null && i < stores.length; i++)
			{
				if (stores[i].startsWith(PREFIX)) songGroup.append(stores[i].substring(PREFIX.length()), null);
			}
			append(songGroup);
		}
		
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}
	
	public void SaveFromTrack()
	{
		music.display.setCurrent(this);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		try
		{
			if (c == okCommand && nameField != null)
			{
				byte[] bytes = music.song.GetBytes();
				RecordStore store = RecordStore.openRecordStore(PREFIX + nameField.getString(), true);
				// A new store is empty, so the song becomes record 1; an existing store has record
				// 1 overwritten, so saving under a used name replaces that song.
				if (store.getNumRecords() == 0)
				{
					store.addRecord(bytes, 0, bytes.length);
				}
				else
				{
					store.setRecord(1, bytes, 0, bytes.length);
				}
				store.closeRecordStore();
				music.modified = false;
			}
			else if (c == okCommand && songGroup.size() > 0)
			{
				RecordStore store = RecordStore.openRecordStore(PREFIX + songGroup.getString(songGroup.getSelectedIndex()), false);
				music.song = new Song(store.getRecord(1));
				store.closeRecordStore();
				music.modified = false;
			}
			// Quitting needs a cleared flag, so Back on a save-and-exit form leaves modified set
			// and returns to the list instead.
			if (exit && !music.modified)
			{
				music.notifyDestroyed();
			}
			else
			{
				music.Initialize(list, index);
			}
		}
		catch (Exception e)
		{
			// Any failure to open, read or write a store lands here and shows the error alert
			// instead of changing screens.
			music.RecordStoreAlert();
		}
	}
}
