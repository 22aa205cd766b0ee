/*
 * Starts playing every pattern of the song with all tracks as soon as it is built. Its Stop
 * command closes the player and rebuilds the list screen it came from at the saved index.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MusicPlayer extends Form implements CommandListener
{
	private Music music;
	private int list;
	private int index;
	
	private GenerateMusic generator;
	
	/** Creates a new instance of MusicPlayer */
	public MusicPlayer(Music parentMIDlet, int pattern, int track, int returnList, int returnIndex)
	{
		super("Play Song");
		music = parentMIDlet;
		list = returnList;
		index = returnIndex;
		
		addCommand(new Command("Stop", Command.STOP, 1));
		setCommandListener(this);
		
		generator = new GenerateMusic(music);
		generator.PlayMusic(0, music.song.GetPatternList().length - 1, -1);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		generator.Stop();
		music.Initialize(list, index);
	}
}
