/*
 * Lets the user pick one of 16 instrument groups for the song's selected track, and turns stored
 * instrument bytes back into names. The group index times 8 is stored as the track's program
 * number, GetName divides by 8 again, and -1 marks a drum track.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InstrumentForm extends Form implements CommandListener
{
	private static final String[] NAMES = {"Piano", "Celesta", "Organ", "Guitar", "Bass", "Violin", "Strings", "Trumpet",
		"Sax", "Piccolo", "Lead", "Pad", "Rain", "Sitar", "Bells", "Effects"};
	
	private Music music;
	private int list;
	private int index;
	
	private ChoiceGroup instrumentGroup;
	private Command okCommand;
	
	/** Creates a new instance of InstrumentForm */
	public InstrumentForm(Music parentMIDlet, int returnList, int returnIndex)
	{
		super("Instrument");
		music = parentMIDlet;
		list = returnList;
		index = returnIndex;
		// With returnList 0 the form gets no choices or commands; such an instance is usable only
		// for GetName.
		if (list == 0) return;
		
		instrumentGroup = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, NAMES, null);
		// A drum's -1 / 8 is 0 in Java, so a drum track preselects Piano.
		instrumentGroup.setSelectedIndex(music.song.GetInstrument() / 8, true);
		append(instrumentGroup);
		
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}
	
	public String GetName(byte instrument)
	{
		return instrument == -1 ? "Drum" : NAMES[instrument / 8];
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == okCommand)
		{
			// Example: Violin at index 5 stores program 40.
			music.song.SetInstrument((byte) (instrumentGroup.getSelectedIndex() * 8));
			music.modified = true;
		}
		music.Initialize(list, index);
	}
}
