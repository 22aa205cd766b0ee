/*
 * Runs the MIDlet on MicroEmulator's headless device and drives its screens by calling their
 * command listeners directly. Each test starts from the demo step list, reached by cancelling the
 * serial screen. Run fires a command and then waits for a callSerially callback, so the screen
 * change has been processed before the current screen is read. The tests cover key rejection, the
 * locked state, step editing, stopping playback, the demo limits, adding and deleting tracks and
 * patterns, the MIDI bytes, and saving, opening and quitting.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Track;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The program on MicroEmulator's headless device, as the demo */
public class MusicTest
{
	private Music music;
	private TrackList track;
	
	@Before
	public void Start() throws Exception
	{
		// No window is opened, so the tests run without a display.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "Music"});
		music = (Music) MIDletBridge.getCurrentMIDlet();
		while (!(Display.getDisplay(music).getCurrent() instanceof SerialClass)) Thread.sleep(10);
		// Cancel keeps demo mode and lands on the step list of pattern 1, track 1.
		track = (TrackList) Run(music.display.getCurrent(), "Cancel");
	}
	
	private Command Find(Displayable screen, String label) throws Exception
	{
		// Displayable offers no public access to its commands, so getCommands is reached by
		// reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(screen))
		{
			if (((Command) c).getLabel().equals(label)) return (Command) c;
		}
		// A null label matching no command stands for the implicit list's selection.
		return label == null ? List.SELECT_COMMAND : null;
	}
	
	/** Runs a screen's command (null: a list's select); returns the screen shown then */
	private Displayable Run(Displayable screen, String label) throws Exception
	{
		// Fails with the label as message when the screen lacks that command.
		assertNotNull(label, Find(screen, label));
		((CommandListener) screen).commandAction(Find(screen, label), screen);
		// The latch opens once the display has run queued work, and the wait is capped at one
		// second.
		CountDownLatch shown = new CountDownLatch(1);
		music.display.callSerially(shown::countDown);
		shown.await(1, TimeUnit.SECONDS);
		return music.display.getCurrent();
	}
	
	private Displayable Choose(Displayable screen, int index, String label) throws Exception
	{
		((Choice) (screen instanceof Form ? ((Form) screen).get(0) : screen)).setSelectedIndex(index, true);
		return Run(screen, label);
	}
	
	@Test
	public void WrongOrShortKeyIsInvalidAndStaysDemo() throws Exception
	{
		SerialClass serial = new SerialClass(music, false);
		for (String key : new String[] {"001234001234", "12345"})
		{
			((TextField) serial.get(0)).setString(key);
			// Both keys get the same rejection alert.
			assertEquals("Invalid key", Run(serial, "Ok").getTitle());
		}
		assertTrue(music.license.IsDemo());
	}
	
	@Test
	public void UnreadableLicenceLocksAndExitQuits() throws Exception
	{
		// Adding, deleting and re-adding leaves one record with id 2, so License's getRecord(1)
		// fails and the app locks.
		RecordStore store = RecordStore.openRecordStore("License", true);
		store.addRecord(new byte[1], 0, 1);
		store.deleteRecord(1);
		store.addRecord(new byte[1], 0, 1);
		music.startApp();
		while (!(music.display.getCurrent() instanceof SoftwareLocked)) Thread.sleep(10);
		Run(music.display.getCurrent(), "Exit");
		// A null context means Exit ended the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(music));
	}
	
	@Test
	public void ComposeShowsTheStepOnTheTrackScreen() throws Exception
	{
		assertEquals(16, track.size());
		assertEquals("P1 T1 (Piano)", track.getTitle());
		// Row 2 is step 3; UP makes the default 61, but Back drops it, so the row still reads "3
		// -".
		NoteCanvas canvas = (NoteCanvas) Choose(track, 2, "Compose");
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		assertSame(track, Run(canvas, "Back"));
		assertEquals("3 -", track.getString(2));
		canvas = (NoteCanvas) Run(track, "Compose");
		// UP and LEFT turn the default 60 at 100 into 61 at 90, which Ok stores.
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
		assertSame(track, Run(canvas, "Ok"));
		assertEquals("3 C#4 90", track.getString(2));
	}
	
	@Test(timeout = 20000)
	public void PlayStopsByStopOrAtTheEndOfThePattern() throws Exception
	{
		Run(Run(track, "Play"), "Stop");
		Run(track, "Play");
		while (Find(track, "Play") == null) Thread.sleep(100);
		MusicPlayer player = (MusicPlayer) Choose(track, 5, "Play Song");
		// Stopping the song returns to the step list with row 5 still highlighted.
		assertEquals(5, ((TrackList) Run(player, "Stop")).getSelectedIndex());
	}
	
	private Track[] Midi(int track) throws Exception
	{
		// Builds patterns 0 and 1 for one track, or for all with -1, and parses the bytes back
		// with javax.sound.midi.
		return MidiSystem.getSequence(new ByteArrayInputStream(new GenerateMusic(music).CreateMidi(0, 1, track))).getTracks();
	}
	
	private String Event(Track track, int index)
	{
		byte[] message = track.get(index).getMessage().getMessage();
		// Formats one event as tick, status and data bytes, e.g. "0 192 40".
		return track.get(index).getTick() + " " + (message[0] & 0xFF) + " " + message[1] + (message.length > 2 ? " " + message[2] : "");
	}
	
	@Test
	public void TracksListKeepsTheDemoLimitsAndBothListsAddSelectAndDelete() throws Exception
	{
		TracksList tracks = (TracksList) Run(track, "Tracks");
		Run(tracks, "New Instrument");
		Run(tracks, "New Drum");
		// In demo mode the third instrument and the second drum are refused with alerts.
		assertTrue(((Alert) Run(tracks, "New Instrument")).getString().startsWith("Only 2 tracks"));
		assertTrue(((Alert) Run(tracks, "New Drum")).getString().startsWith("Only 1 drum"));
		Song song = new Song();
		// One piano plus 14 more makes 15 instrument tracks, the full limit, while drums stay
		// allowed.
		for (int t = 1; t < 15; t++) song.CreateTrack((byte) 0);
		assertFalse(song.OkCreateInstrument(true, false));
		assertTrue(song.OkCreateInstrument(false, false));
		// Deletes the second instrument, then sets the first to group 4, Bass.
		tracks = (TracksList) Choose(Choose(Run(Choose(tracks, 1, "Delete"), "Yes"), 0, "Select Instrument"), 4, "Ok");
		assertEquals("1 Bass", tracks.getString(0));
		assertEquals("2 Drum", tracks.getString(1));
		// Only the drum is left, and a further Delete leaves a one-row tracks list.
		tracks = (TracksList) Run(Run(Choose(tracks, 0, "Delete"), "Yes"), "Delete");
		assertEquals(1, tracks.size());
		PatternsList patterns = (PatternsList) Run(Run(tracks, "Patterns"), "New Pattern");
		track = (TrackList) Run(patterns, "Select");
		// New Pattern highlighted row 1, and the only track left is the drum.
		assertEquals("P2 T1 (Drum)", track.getTitle());
		// The last Delete meets PatternsList's single-pattern guard and does nothing.
		patterns = (PatternsList) Run(Run(Choose(Run(track, "Patterns"), 0, "Delete"), "Yes"), "Delete");
		assertEquals(1, patterns.size());
	}
	
	@Test
	public void SongPlaysAsMidiAndOpensAgainAfterSaveAndNew() throws Exception
	{
		// Step 2 gets the default 60 at 100.
		Run(Choose(track, 1, "Compose"), "Ok");
		track = (TrackList) Choose(Run(track, "Instrument"), 5, "Ok");
		assertEquals("P1 T1 (Violin)", track.getTitle());
		// Exit with unsaved changes opens the save form instead of quitting.
		assertEquals("Save song", Choose(Run(track, "File menu"), 2, null).getTitle());
		PatternsList patterns = (PatternsList) Run(Run(music.display.getCurrent(), "Back"), "Patterns");
		TracksList tracks = (TracksList) Run(Run(patterns, "New Pattern"), "Tracks");
		// The drum becomes track 2, edited on pattern 2, whose first step gets 36 at 100.
		track = (TrackList) Choose(Run(tracks, "New Drum"), 1, "Select");
		Run(Run(track, "Compose"), "Ok");
		Form save = (Form) Run(track, "Save");
		// Program change on channel 0 to 40, Violin's 5 * 8.
		assertEquals("0 192 40", Event(Midi(-1)[0], 1));
		// The note starts at tick 96, after the rest at step 1, and ends with velocity 0 at 192.
		assertEquals("96 144 60 100", Event(Midi(-1)[0], 2));
		assertEquals("192 144 60 0", Event(Midi(-1)[0], 3));
		// 153 is note-on on channel 9; tick 1536 = 16 steps * 96, the first step of pattern 2.
		assertEquals("1536 153 36 100", Event(Midi(-1)[1], 2));
		// With only track 0 playing, track 1 holds just tempo, program change and end of track.
		assertEquals(3, Midi(0)[1].size());
		((TextField) save.get(0)).setString("Tune");
		track = (TrackList) Run(save, "Ok");
		assertFalse(music.modified);
		byte[] saved = music.song.GetBytes();
		track = (TrackList) Choose(Run(track, "File menu"), 0, null);
		// A new song starts with empty steps.
		assertEquals("1 -", track.getString(0));
		track = (TrackList) Run(Choose(Run(track, "File menu"), 1, null), "Ok");
		// Opening the first stored song restores exactly the saved bytes.
		assertArrayEquals(saved, music.song.GetBytes());
		Choose(Run(track, "File menu"), 2, null);
		// Exit with nothing unsaved ends the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(music));
	}
}
