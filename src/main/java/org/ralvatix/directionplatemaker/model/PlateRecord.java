package org.ralvatix.directionplatemaker.model;

/**
 * One saved plate: its name, file path, month label and time. firstOfMonth marks the first plate
 * of its month in the list and is false by default.
 */
public class PlateRecord
{
	private String name;
	private String path;
	private String month;
	private long time;
	private boolean firstOfMonth;

	public String getName()
	{
		return name;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setFirstOfMonth(boolean firstOfMonth)
	{
		this.firstOfMonth = firstOfMonth;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public long getTime()
	{
		return time;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public boolean isFirstOfMonth()
	{
		return firstOfMonth;
	}
}
