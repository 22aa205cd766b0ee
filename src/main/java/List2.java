/*
 * An implicit List whose setItems replaces every entry and clamps the selection to the last row,
 * e.g. index 2 of two rows selects 1.
 */
import javax.microedition.lcdui.List;

public class List2 extends List
{
	/** Creates a new instance of List2 */
	public List2(String title)
	{
		super(title, List.IMPLICIT);
	}
	
	public void setItems(String[] items, int selected)
	{
		deleteAll();
		for (int i = 0; i < items.length; i++) append(items[i], null);
		setSelectedIndex(Math.min(selected, items.length - 1), true);
	}
}
