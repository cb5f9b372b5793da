/*
 * Line-oriented text file opened for exactly one of read, write or append; the mode decides
 * whether reader or writer is set, and calls for the other direction throw IOException.
 */
package common.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFile
{
	public static final int MODE_WRITE = 0;
	public static final int MODE_READ = 1;
	public static final int MODE_APPEND = 2;
	
	private String fileName;
	private int mode;
	
	private BufferedReader reader = null;
	private BufferedWriter writer = null;
	
	public TextFile(String name, int mod) throws IOException
	{
		this.fileName = name;
		this.mode = mod;
		
		if(mode == MODE_WRITE)
			writer = new BufferedWriter(new FileWriter(this.fileName));
		else if(mode == MODE_APPEND)
			writer = new BufferedWriter(new FileWriter(this.fileName, true));
		else if(mode == MODE_READ) {
			// Read mode looks for a classpath resource of that name first and uses the file system
			// only when none exists.
			InputStream in = ResourceLoader.openResource(fileName);
			if(in != null)
				reader = new BufferedReader(new InputStreamReader(in));
			else
				reader = new BufferedReader(new FileReader(this.fileName));
		} else
			throw new IOException("Invalid file mode");
	}
	
	public String readLine() throws IOException
	{
		if(reader != null)
			return reader.readLine();
		else
			throw new IOException("Not a readable file");
	}
	
	public void writeLine(String data) throws IOException
	{
		if(writer != null)
		{
			writer.write(data);
			writer.newLine();
			// Flushing after every line hands each line to the file at once, at the cost of one
			// write per line.
			writer.flush();
		}
		else
			throw new IOException("Not a writable file");
	}
	
	public void closeFile() throws IOException
	{
		if(writer != null)
			writer.close();
		// Closes whichever of writer or reader the mode opened.
		if(reader != null)
			reader.close();
	}
}
