/*
 * Reads and writes a text configuration of named modules, each opened by a line starting "<!" and
 * ended by a line holding "-->", with "key = value" lines and nested "name {" ... "}" blocks
 * inside. openConfig finds module headers and hands each one to doModuleConfig, which flattens the
 * nesting into dotted keys such as "outer.inner.key" in one ConfigSettings per module. saveConfig
 * walks the same blockSettings map, and writeConfigModule rebuilds the nesting from the dotted
 * keys and the block markers.
 */
package common.config;

import common.file.TextFile;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class BaseConfig
{
	/**
	 * Stored as the value of a block's own dotted name, which marks it as a block so that
	 * writeConfigModule opens a "{" for it.
	 */
	public static final String BLOCK_IDENTIFIER = "{BLOCK}";
	
	/**
	 * Maps each module name to its flattened settings; it is sorted, so saveConfig writes modules
	 * in name order.
	 */
	protected TreeMap<String,ConfigSettings> blockSettings;
	
	
	public BaseConfig()
	{
		blockSettings = new TreeMap<String,ConfigSettings>();
	}
	
	public void openConfig(String filename) throws IOException, ConfigSyntaxException
	{
		TextFile in = new TextFile(filename, TextFile.MODE_READ);
		
		try {
			for(String quickLine = in.readLine() ; quickLine != null ; quickLine = in.readLine())
			{
				if(quickLine.startsWith("<!"))
				{
					String moduleName = quickLine.trim();
					// Drops "<!" and the last two characters, so "<!server--" gives "server".
					moduleName = moduleName.substring(2, moduleName.length()-2);
					// doModuleConfig reads up to and including the "-->" line, so scanning resumes
					// after the module.
					doModuleConfig(moduleName,in);
				}
			}
		} finally {
			in.closeFile();
		}
	}
	
	public void saveConfig(String filename) throws IOException
	{
		TextFile out = new TextFile(filename, TextFile.MODE_WRITE);
		
		String key;
		Iterator<String> it = blockSettings.keySet().iterator();
		
		while(it.hasNext())
		{
			key = it.next();
			ConfigSettings settings = blockSettings.get(key);
			if(!settings.needsToBeSaved())
				continue;
			
			out.writeLine("<!" + key + "--");
			writeConfigModule(settings, out);
			out.writeLine("-->");
		}
		
		out.closeFile();
	}
	
	/**
	 * writes a module, given the ConfigSettings object provided.
	 * can be overridden to write BlockSettings objects in a modified
	 * format without duplicating a lot of code. 
	 */
	protected void writeConfigModule(ConfigSettings item, TextFile out) throws IOException
	{
		if(item != null)
		{
			int oldDepth = 0;
			int currentDepth = 0;
			int cDepth;
			String depS = "";
			String key;
			// Sorted with the dot below every other character, so a block's children follow it
			// directly, before a sibling such as "block-x".
			TreeSet<String> keys = new TreeSet<String>(Comparator.comparing((String k) -> k.replace('.', '\0')));
			item.getKeySetIterator().forEachRemaining(keys::add);
			Iterator<String> it2 = keys.iterator();
			while(it2.hasNext())
			{
				key = it2.next();
				String value = item.getProperty(key, null);
				if(value == null)
					continue;
				
				// depS caches the indent; oldDepth starts at 0, so the first key always builds it.
				cDepth = calculateConfigDepth(key);
				if(cDepth != oldDepth)
					depS = getDepthString(cDepth);
				
				// Closes every open block at this depth or deeper before writing a sibling or a
				// shallower key; this relies on a block's children following it.
				while(cDepth <= currentDepth)
				{
					out.writeLine(getDepthString(currentDepth) + "}");
					currentDepth--;
				}
				
				// Example: block "a", "a.b" = "1" and "c" = "2" write "\ta {" and "\t\tb = 1",
				// then "\t}" closes "a" before "\tc = 2".
				if(value.equals(BLOCK_IDENTIFIER)) {
					out.writeLine(depS + eraseModuleNames(key) + " {");
					currentDepth = cDepth;
				} else {
					out.writeLine(depS + eraseModuleNames(key) + " = " + value);
				}
				
				oldDepth = cDepth;
			}
			
			while(1 <= currentDepth)
			{
				out.writeLine(getDepthString(currentDepth) + "}");
				currentDepth--;
			}
		}
	}
	
	/**
	 * Counts the dots plus one, so "x" is 1 and "a.b.c" is 3; this is also the indent in tabs.
	 */
	private int calculateConfigDepth(String block)
	{
		int depth = 1;
		int index;
		
		index = block.indexOf(".");
		while(index != -1)
		{
			depth++;
			index = block.indexOf(".", index + 1);
		}
		
		return depth;
	}
	
	private String getDepthString(int i)
	{
		String finalS = "";
		
		for(int x = 0 ; x < i ; x++)
		{
			finalS += "\t";
		}
		
		return finalS;
	}
	
	/**
	 * Returns the part after the last dot, so "a.b.c" gives "c"; a name without dots comes back
	 * whole.
	 */
	private String eraseModuleNames(String name)
	{
		int last = -1;
		String foundS = "";
		
		while(true)
		{
			foundS = name.substring(last + 1, name.length());
			
			last = name.indexOf(".", last + 1);
			if(last == -1)
				break;
		}
		
		return foundS;
	}
	
	private void doModuleConfig(String module, TextFile in) throws ConfigSyntaxException, IOException
	{
		ConfigSettings current = blockSettings.get(module);
		
		if(current == null)
		{
			current = new ConfigSettings();
			blockSettings.put(module, current);
		}
		
		String temp = "";
		boolean inComment = false;
		String prefix = "";
		int order = 0;
		
		// The test runs before each read, so the line holding "-->" is itself parsed before the
		// loop ends.
		while(temp.indexOf("-->") == -1)
		{
			String quickLine = in.readLine();
			
			if(quickLine == null)
				throw new ConfigSyntaxException("EOF reached before end of server module!");
			
			temp = quickLine.trim();
			
			if(temp.indexOf("/*") != -1)
				inComment = true;
			
			if(!temp.startsWith("//"))
			{
				// "=" is checked before "{" and "}", so "k = {" stores "{" as a plain value.
				if(temp.indexOf("=") != -1 && !inComment)
				{
					// Everything after the first "=" is the value, so "k = a=b" stores "a=b".
					String key = temp.split("=")[0].trim();
					String value = "";
					if(temp.split("=", 2).length > 1)
						value = temp.split("=", 2)[1].trim();
					current.setProperty(prefix + key, value);
					current.setPropertyOrder(prefix + key, order++);
				}
				else if(temp.indexOf("{") != -1 && !inComment)
				{
					String key = prefix + temp.replaceAll("\\{", "").trim();
					current.setProperty(key, BLOCK_IDENTIFIER);
					current.setPropertyOrder(key, order++);
					prefix = key + ".";
				} 
				else if(temp.indexOf("}") != -1 && !inComment)
				{
					// strip the innermost block name from the prefix
					int secondLastDot = -1;
					// Example: prefix "a.b." has dots at 1 and 3, so secondLastDot is 1 and the
					// prefix becomes "a."; "a." becomes "", and an empty prefix stays empty.
					int lastDot = prefix.indexOf(".");
					int nextDot = prefix.indexOf(".", lastDot+1);
					
					while(nextDot != -1)
					{
						secondLastDot = lastDot;
						lastDot = nextDot;
						nextDot = prefix.indexOf(".", lastDot+1);
					}
					
					prefix = prefix.substring(0, secondLastDot + 1);
				}
			}
			
			if(temp.indexOf("*/") != -1)
				inComment = false;
		}
		
		// A non-empty prefix means some "{" had no matching "}" before "-->".
		if(prefix.length() > 0)
			throw new ConfigSyntaxException("Unclosed block in server module!");
	}
}
