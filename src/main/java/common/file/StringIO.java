/*
 * All three methods go through TextFile, so reads prefer a classpath resource of that name over a
 * file, and writes replace the file.
 */
package common.file;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Class responsible for reading a file into List of Strings
 * or writing List of Strings to file.
 */
public class StringIO {

	public static List<String> readFileToStrings(String filename) throws IOException {
		TextFile f = new TextFile(filename, TextFile.MODE_READ);
		List<String> list = new Vector<String>();
		
		// Lines are stored without their terminators, one list entry each.
		String line = f.readLine();
		while(line != null){
			list.add(line);		
			line = f.readLine();
		}
		
		f.closeFile();
		return list;
	}
	
	public static String readFileToString(String filename) throws IOException {
		TextFile f = new TextFile(filename, TextFile.MODE_READ);
		String string = "";
		
		String line = f.readLine();
		while(line != null){
			// Each line is followed by a space, so the lines "a" and "b" give "a b " with a
			// trailing space.
			string += line + " ";	
			line = f.readLine();
		}
		
		f.closeFile();
		return string;
	}
	
	public static void writeStringsToFile(String filename, List<String> strings) throws IOException {
		TextFile f = new TextFile(filename, TextFile.MODE_WRITE);
		for(int i=0; i < strings.size(); i++){
			f.writeLine(strings.get(i));
		}
		f.closeFile();
	}
}
