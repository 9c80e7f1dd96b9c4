package org.ralvatix.directionplatemaker.model;

/**
 * One saved plate: its name, file path, thumbnail path and time. selected only holds list
 * selection state and is false by default.
 */
public class PlateRecord
{
	private String name;
	private String path;
	private String thumbnail;
	private long time;
	private boolean selected;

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

	public void setSelected(boolean selected)
	{
		this.selected = selected;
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

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
