/*
 * Turns the song into a format-1 Standard MIDI File in memory and plays it through the MIDP media
 * API. CreateMidi writes one MTrk chunk per song track, each starting with a tempo event and a
 * program change, followed by one 96-tick slot per step. The events buffer and the delta counter
 * are fields shared with AddEvent: delta gathers the ticks of rests until the next event is
 * written, then resets to 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GenerateMusic
{
	private Music music;
	private Player player;
	private ByteArrayOutputStream events;
	private int delta;
	
	/** Creates a new instance of GenerateMusic */
	public GenerateMusic(Music parentMIDlet)
	{
		music = parentMIDlet;
	}
	
	public void PlayMusic(int fromPattern, int toPattern, int track)
	{
		Stop();
		try
		{
			player = Manager.createPlayer(new ByteArrayInputStream(CreateMidi(fromPattern, toPattern, track)), "audio/midi");
			player.start();
		}
		catch (Exception e)
		{
			Stop();
		}
	}
	
	public void Stop()
	{
		if (player != null)
		{
			player.close();
			player = null;
		}
	}
	
	/** A Standard MIDI File, 96 ticks a step */
	public byte[] CreateMidi(int fromPattern, int toPattern, int track)
	{
		Song song = music.song;
		int tracks = song.GetTrackCount();
		ByteArrayOutputStream midi = new ByteArrayOutputStream();
		// Microseconds per quarter note: 60000000 / 120 BPM = 500000, written below as three
		// big-endian bytes.
		int tempo = 60000000 / song.GetBPM();
		// Format 1, the track count in one byte, and 96 ticks per quarter note, so each step lasts
		// one quarter note.
		AddChunk(midi, "MThd", new byte[] {0, 1, 0, (byte) tracks, 0, 96});
		for (int t = 0, instruments = 0; t < tracks; t++)
		{
			byte instrument = song.GetInstrument(t);
			// drums on channel 10 (9 here), instruments on the others
			int channel = instrument == -1 ? 9 : instruments + instruments++ / 9;
			events = new ByteArrayOutputStream();
			delta = 0;
			AddEvent(0xFF, 0x51, 3);
			events.write(tempo >> 16);
			events.write(tempo >> 8);
			events.write(tempo);
			// Program change takes one data byte, hence -1 for data2; a drum's -1 becomes program
			// 0.
			AddEvent(0xC0 | channel, Math.max(0, instrument), -1);
			for (int p = fromPattern; p <= toPattern; p++)
			{
				byte[] steps = song.GetSteps(p, t);
				for (int s = 0; s < steps.length; s += 2)
				{
					// Rests, and every track other than the chosen one when track is not -1, still
					// add 96 ticks, so every track ends on the same tick.
					if (steps[s + 1] != 0 && (track == -1 || t == track))
					{
						AddEvent(0x90 | channel, steps[s], steps[s + 1]);
						// A second note-on with velocity 0, one step later, ends the note.
						delta = 96;
						AddEvent(0x90 | channel, steps[s], 0);
					}
					else
					{
						delta += 96;
					}
				}
			}
			AddEvent(0xFF, 0x2F, 0);
			AddChunk(midi, "MTrk", events.toByteArray());
		}
		return midi.toByteArray();
	}
	
	private void AddChunk(ByteArrayOutputStream midi, String type, byte[] data)
	{
		midi.write(type.getBytes(), 0, 4);
		for (int shift = 24; shift >= 0; shift -= 8) midi.write(data.length >> shift);
		midi.write(data, 0, data.length);
	}
	
	private void AddEvent(int status, int data1, int data2)
	{
		// Writes delta as a MIDI variable-length number: higher 7-bit groups carry the 0x80 bit
		// and zero groups are skipped, e.g. 1536 becomes 0x8C 0x00.
		for (int shift = 21; shift > 0; shift -= 7)
		{
			if (delta >> shift != 0) events.write(0x80 | delta >> shift & 0x7F);
		}
		events.write(delta & 0x7F);
		delta = 0;
		events.write(status);
		events.write(data1);
		if (data2 != -1) events.write(data2);
	}
}
