/*
 * Holds the whole song in memory as one byte array per track, plus the selection and a working
 * copy of one pattern's steps. UpdateTrack loads that copy for the selected pattern and track, and
 * GetItem, GetNote and SetNote read or change it. UpdatePattern writes it back, so edits stay out
 * of the stored track until then. Patterns span every track: creating or deleting one grows or
 * shrinks each track by 32 bytes.
 */
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class Song
{
	private int patterns;
	/** One byte[] a track: its instrument, then note and velocity of each step, 16 steps a pattern; GetBytes: the number of patterns, then the tracks */
	private Vector tracks = new Vector();
	private int selectedPattern;
	private int selectedTrack;
	/**
	 * 32-byte working copy, null until UpdateTrack first runs.
	 */
	private byte[] track;
	
	/** Creates a new instance of Song */
	public Song()
	{
		// The track must exist first so CreatePattern appends the pattern's 32 bytes to it: 1
		// byte, then 33.
		CreateTrack((byte) 0);
		CreatePattern();
	}
	
	/** Creates a new instance of Song from the bytes of GetBytes */
	public Song(byte[] bytes)
	{
		// One unsigned count byte, then tracks of 1 + 32 * patterns bytes each; e.g. 2 patterns
		// and 2 tracks give 65-byte tracks, 131 bytes in all.
		patterns = bytes[0] & 0xFF;
		for (int i = 1; i < bytes.length; i += 1 + 32 * patterns)
		{
			byte[] data = new byte[1 + 32 * patterns];
			System.arraycopy(bytes, i, data, 0, data.length);
			tracks.addElement(data);
		}
	}
	
	public byte[] GetBytes()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(patterns);
		for (int t = 0; t < tracks.size(); t++) bytes.write(GetTrack(t), 0, GetTrack(t).length);
		return bytes.toByteArray();
	}
	
	private byte[] GetTrack(int track)
	{
		return (byte[]) tracks.elementAt(track);
	}
	
	public byte[] GetSteps(int pattern, int track)
	{
		byte[] steps = new byte[32];
		// Step s of the pattern keeps its note at 2s and its velocity at 2s + 1.
		System.arraycopy(GetTrack(track), 1 + 32 * pattern, steps, 0, 32);
		return steps;
	}
	
	public String[] UpdateTrack()
	{
		track = GetSteps(selectedPattern, selectedTrack);
		String[] items = new String[16];
		for (int s = 0; s < 16; s++) items[s] = GetItem(s);
		return items;
	}
	
	public void UpdatePattern()
	{
		System.arraycopy(track, 0, GetTrack(selectedTrack), 1 + 32 * selectedPattern, 32);
	}
	
	private String GetItem(int step)
	{
		// Example: step 2 holding 61 at 90 reads "3 C#4 90"; velocity 0 reads "3 -".
		return (step + 1) + (track[2 * step + 1] == 0 ? " -" : " " + GetNoteName(track[2 * step]) + " " + track[2 * step + 1]);
	}
	
	public static String GetNoteName(int note)
	{
		// Each pitch class has a two-character slot, trimmed for naturals; the octave is note / 12
		// - 1, so 60 is C4.
		return "C C#D D#E F F#G G#A A#B ".substring(note % 12 * 2, note % 12 * 2 + 2).trim() + (note / 12 - 1);
	}
	
	public sTrack GetNote(int step, boolean drum)
	{
		// An empty step offers a starting value: 36 at 100 for drums, 60 at 100 otherwise.
		return track[2 * step + 1] == 0 ? new sTrack(drum ? 36 : 60, 100) : new sTrack(track[2 * step], track[2 * step + 1]);
	}
	
	public String SetNote(int step, int note, int velocity)
	{
		track[2 * step] = (byte) note;
		track[2 * step + 1] = (byte) velocity;
		return GetItem(step);
	}
	
	public byte GetInstrument()
	{
		return GetInstrument(selectedTrack);
	}
	
	public byte GetInstrument(int track)
	{
		return GetTrack(track)[0];
	}
	
	public void SetInstrument(byte instrument)
	{
		GetTrack(selectedTrack)[0] = instrument;
	}
	
	public int GetSelectedTrack()
	{
		return selectedTrack;
	}
	
	public void SetSelectedTrack(int track)
	{
		selectedTrack = track;
	}
	
	public int GetSelectedPattern()
	{
		return selectedPattern;
	}
	
	public void SetSelectedPattern(int pattern)
	{
		selectedPattern = pattern;
	}
	
	public int GetPatternLng(int pattern)
	{
		return 16;
	}
	
	public int GetBPM()
	{
		return 120;
	}
	
	public String GetTrackTitle()
	{
		return "P" + (selectedPattern + 1) + " T" + (selectedTrack + 1);
	}
	
	public int GetTrackCount()
	{
		return tracks.size();
	}
	
	public String[] GetTrackList(InstrumentForm form)
	{
		String[] items = new String[tracks.size()];
		for (int t = 0; t < items.length; t++) items[t] = (t + 1) + " " + form.GetName(GetInstrument(t));
		return items;
	}
	
	public String[] GetPatternList()
	{
		String[] items = new String[patterns];
		for (int p = 0; p < patterns; p++) items[p] = "Pattern " + (p + 1);
		return items;
	}
	
	public boolean OkCreateInstrument(boolean instrument, boolean demo)
	{
		int count = 0;
		// Counts instrument tracks when instrument is true, drum tracks otherwise. Demo allows 2
		// instruments and 1 drum; the full version never limits drums and stops instruments at 15.
		for (int t = 0; t < tracks.size(); t++) count += (GetInstrument(t) != -1) == instrument ? 1 : 0;
		// drums share MIDI channel 10, instruments take the other 15
		return demo ? count < (instrument ? 2 : 1) : !instrument || count < 15;
	}
	
	public int CreateTrack(byte instrument)
	{
		byte[] data = new byte[1 + 32 * patterns];
		data[0] = instrument;
		tracks.addElement(data);
		// The new count is also the new track's 1-based number.
		return tracks.size();
	}
	
	public void DeleteTrack(int track)
	{
		tracks.removeElementAt(track);
		// Selection goes back to track 0 so it stays in range.
		selectedTrack = 0;
	}
	
	public int CreatePattern()
	{
		for (int t = 0; t < tracks.size(); t++)
		{
			// The added 32 bytes stay zero, so every step of the new pattern is a rest.
			byte[] data = new byte[GetTrack(t).length + 32];
			System.arraycopy(GetTrack(t), 0, data, 0, data.length - 32);
			tracks.setElementAt(data, t);
		}
		return ++patterns;
	}
	
	public void DeletePattern(int pattern)
	{
		for (int t = 0; t < tracks.size(); t++)
		{
			byte[] data = new byte[GetTrack(t).length - 32];
			// Keeps the instrument byte and the earlier patterns, then joins the later ones on;
			// removing pattern 1 of 3 copies bytes 0-32, then source bytes 65-96.
			System.arraycopy(GetTrack(t), 0, data, 0, 1 + 32 * pattern);
			System.arraycopy(GetTrack(t), 33 + 32 * pattern, data, 1 + 32 * pattern, data.length - 1 - 32 * pattern);
			tracks.setElementAt(data, t);
		}
		patterns--;
		// Selection goes back to pattern 0 so it stays in range.
		selectedPattern = 0;
	}
}
