/*
 * Edits the note and velocity of one step. Keys change the working values and paint shows them; Ok
 * stores them into the song and into the track list row, while Back discards them. Both commands
 * return to the same TrackList object rather than a rebuilt one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class NoteCanvas extends Canvas implements CommandListener
{
	private Music music;
	private int step;
	private int note;
	private int velocity;
	private TrackList trackList;
	
	private Command okCommand;
	
	/** Creates a new instance of NoteCanvas */
	public NoteCanvas(Music parentMIDlet, int noteStep, int stepNote, int stepVelocity, boolean drum, TrackList list)
	{
		music = parentMIDlet;
		step = noteStep;
		note = stepNote;
		velocity = stepVelocity;
		trackList = list;
		setTitle((drum ? "Drum" : "Note") + " " + (step + 1));
		
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}
	
	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString(Song.GetNoteName(note) + ", velocity " + velocity, 2, 2, Graphics.TOP | Graphics.LEFT);
	}
	
	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		// UP and DOWN move the note by a semitone and RIGHT and LEFT move the velocity by 10, each
		// clamped to 0 to 127; e.g. 60 at 100 becomes 61 at 90, shown as C#4. Velocity 0 leaves
		// the step a rest.
		note = Math.max(0, Math.min(127, note + (action == UP ? 1 : action == DOWN ? -1 : 0)));
		velocity = Math.max(0, Math.min(127, velocity + (action == RIGHT ? 10 : action == LEFT ? -10 : 0)));
		repaint();
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == okCommand)
		{
			// SetNote changes only the song's working copy and returns the step's new label, which
			// replaces that row.
			trackList.set(step, music.song.SetNote(step, note, velocity), null);
			music.modified = true;
		}
		music.display.setCurrent(trackList);
	}
}
