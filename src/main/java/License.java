/*
 * Reads the licence key once, from record 1 of the "License" record store, when it is constructed.
 * No record means demo mode, and a record store error while reading marks the app locked. SetKeyOk
 * appends the key and leaves demo mode.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class License
{
	private String key;
	private boolean locked;
	
	/** Creates a new instance of License */
	public License()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("License", true);
			if (store.getNumRecords() > 0) key = new String(store.getRecord(1));
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			locked = true;
		}
	}
	
	public boolean IsDemo()
	{
		return key == null;
	}
	
	public boolean IsLocked()
	{
		return locked;
	}
	
	public void SetKeyOk(String newKey) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore("License", true);
		store.addRecord(newKey.getBytes(), 0, newKey.length());
		store.closeRecordStore();
		key = newKey;
	}
}
