/*
 * Finds named resources on the classpath; image loading falls back to a file path when no resource
 * is found.
 */
package common.file;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class ResourceLoader
{
	public static InputStream openResource(String name)
	{
		// The leading "/" makes name relative to the classpath root rather than to this package;
		// the result is null if nothing is found.
		return ResourceLoader.class.getResourceAsStream("/" + name);
	}
	
	public static ImageIcon openImageResource(String name)
	{		
		try{
			InputStream in = openResource(name);
			
			BufferedInputStream buff  = null;
			
			if(in != null)
				buff = new BufferedInputStream(in);
			else
				buff = new BufferedInputStream(new FileInputStream(name));
			
			// Reads to the end, as available() may be smaller than the full resource.
			byte[] barr = buff.readAllBytes();
			
			buff.close();
			
			return new ImageIcon(barr);
		} catch(IOException ex) { 
			ex.printStackTrace(); 
			// A read failure is printed and gives null instead of an exception.
			return null;
		}
	}
}
