/*
 * Holds one module's settings as two sorted maps keyed by dotted name: values holds the text of
 * each entry and order holds its position in the source file. The typed getters parse the stored
 * text on each call and return the caller's default when the key is missing or cannot be parsed.
 */
package common.config;

import java.util.Iterator;
import java.util.TreeMap;

public class ConfigSettings
{
	protected TreeMap<String,String> values;
	protected TreeMap<String,Integer> order;
	
	public ConfigSettings()
	{
		values = new TreeMap<String,String>();
		order = new TreeMap<String,Integer>();
	}
	
	/**
	 * Keeps the given maps themselves, so later changes are shared with the caller.
	 */
	public ConfigSettings(TreeMap<String,String> values, TreeMap<String,Integer> order)
	{
		this.values = values;
		this.order = order;
	}
	
	public boolean needsToBeSaved()
	{
		// Always true here; BaseConfig.saveConfig leaves out any module for which this returns
		// false.
		return true;
	}
	
	public TreeMap<String,String> getMap()
	{
		return values;
	}
	
	public TreeMap<String,Integer> getOrderMap()
	{
		return order;
	}
	
	public Iterator<String> getKeySetIterator()
	{
		return values.keySet().iterator();
	}
	
	public String getProperty(String key, String def)
	{
		String temp = values.get(key);
		if(temp == null)
			return def;
		return temp;
	}
	
	public int getIntProperty(String key, int def)
	{
		String valueint = values.get(key);
		
		if(valueint == null)
			return def;
		
		try {
			return Integer.parseInt(valueint);
		} catch(Exception e) {
			return def;
		}
	}
	
	public float getFloatProperty(String key, float def)
	{
		String valuefloat = values.get(key);
		
		if(valuefloat == null)
			return def;
		
		try {
			return Float.parseFloat(valuefloat);
		} catch(Exception e) {
			return def;
		}
	}
	
	public boolean getBooleanProperty(String key, boolean def)
	{
		String valuebool = values.get(key);
		
		if(valuebool == null)
			return def;
		
		// Only the exact lowercase "true" or "false" count; "TRUE" or "yes" return def.
		if(valuebool.equals("true"))
			return true;
		if(valuebool.equals("false"))
			return false;
		
		return def;
	}
	
	public void setProperty(String key, String value)
	{
		values.put(key, value);
	}
	
	public void clearProperty(String key)
	{
		values.remove(key);
	}
	
	public int getPropertyOrder(String key)
	{
		// order may be null when built through the two-map constructor; missing entries read as 0.
		if(order == null)
			return 0;
		
		Integer temp = order.get(key);
		if(temp == null)
			return 0;
		
		return temp.intValue();
	}
	
	public void setPropertyOrder(String key, int position)
	{
		order.put(key, new Integer(position));
	}
}
