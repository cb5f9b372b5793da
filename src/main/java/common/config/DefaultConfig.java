/*
 * Concrete BaseConfig that lets callers list, look up and replace module settings by name.
 */
package common.config;

import common.log.StaticLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class DefaultConfig extends BaseConfig
{	
	public DefaultConfig()
	{
		
	}
	
	public DefaultConfig(String filename) throws FileNotFoundException, IOException
	{
		// Syntax errors are logged, not thrown, so the modules read before the error, including
		// the partly read one, stay in blockSettings.
		try {
			StaticLog.append("Properties, opening " + filename + "...");
			openConfig(filename);
		} catch(ConfigSyntaxException cse) {
			StaticLog.append("Properties: " + cse.getMessage());
		}
	}
	
	public Iterator getSettingsIterator()
	{
		return blockSettings.keySet().iterator();
	}
	
	public ConfigSettings getSettings(String key)
	{
		return blockSettings.get(key);
	}
	
	public void putSettings(String key, ConfigSettings settings)
	{
		blockSettings.put(key, settings);
	}
}
