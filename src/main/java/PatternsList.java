/*
 * Lists the song's patterns and leads to the tracks list, the step list, a new pattern or a delete
 * prompt. Every command first records the highlighted row as the selected pattern, so the next
 * screen works on that pattern.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class PatternsList extends List2 implements CommandListener
{
	private Music music;
	
	private Command tracksCommand;
	private Command selectCommand;
	private Command newPatternCommand;
	private Command deleteCommand;
	
	/** Creates a new instance of PatternsList */
	public PatternsList(Music parentMIDlet, int currentPattern)
	{
		super("Patterns");
		music = parentMIDlet;
		
		tracksCommand = new Command("Tracks", Command.EXIT, 1);
		addCommand(tracksCommand);
		
		selectCommand = new Command("Select", Command.OK, 1);
		addCommand(selectCommand);
		// Choosing a row then acts as Select and opens that pattern's step list.
		setSelectCommand(selectCommand);
		
		newPatternCommand = new Command("New Pattern", Command.OK, 1);
		addCommand(newPatternCommand);
		
		deleteCommand = new Command("Delete", Command.OK, 1);
		addCommand(deleteCommand);
		
		setCommandListener(this);
		
		setItems(music.song.GetPatternList(), currentPattern);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		music.song.SetSelectedPattern(getSelectedIndex());
		if (c == newPatternCommand)
		{
			int number = music.song.CreatePattern();
			// CreatePattern returns the new count, so number - 1 is the new pattern's row, e.g. a
			// third pattern is highlighted at row 2.
			setItems(music.song.GetPatternList(), number - 1);
			music.modified = true;
		}
		else if (c == tracksCommand)
		{
			music.Initialize(1, music.song.GetSelectedTrack());
		}
		else if (c == selectCommand)
		{
			music.Initialize(2, 0);
		}
		else if (c == deleteCommand && size() != 1)
		{
			// Reached only with two or more patterns, so the last one is kept; the form is null
			// because pattern names need no instrument names.
			music.display.setCurrent(new DeleteAlert(music, null, false, getSelectedIndex(), 0));
		}
	}
}
