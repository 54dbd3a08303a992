/*
 * Holds a name, a value and a display label as plain strings that start empty, plus one static
 * list shared by every caller.
 */
package unnamed;

import java.util.ArrayList;

public class Label
{
	public String name = "";
	String value = "", label = "";
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * getInstances returns this list itself, so all callers add to and read from the same list.
	 */
	static ArrayList<Label> instances = new ArrayList<Label>();
	
	public static ArrayList<Label> getInstances()
	{
		return instances;
	}
}
