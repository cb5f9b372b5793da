/*
 * Exercises the common.file helpers against a JUnit temporary directory. It covers TextFile in its
 * write, append and read modes, StringIO line lists, a file copy with its CRC, and image loading
 * from the classpath, from a plain file and from a named pipe. The classpath test writes into the
 * working directory and deletes that file in finally, so a failed assertion leaves nothing behind.
 */
package common.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FilesTest {
	@TempDir
	Path dir;

	@Test
	public void textFileWritesAppendsAndReads() throws IOException {
		String name = dir.resolve("text.txt").toString();
		TextFile out = new TextFile(name, TextFile.MODE_WRITE);
		out.writeLine("one");
		out.closeFile();
		TextFile append = new TextFile(name, TextFile.MODE_APPEND);
		append.writeLine("two");
		append.closeFile();
		TextFile in = new TextFile(name, TextFile.MODE_READ);
		assertEquals("one", in.readLine());
		assertEquals("two", in.readLine());
		assertNull(in.readLine());
		in.closeFile();
		// A mode number other than the named constants is expected to raise IOException.
		assertThrows(IOException.class, () -> new TextFile(name, 3));

		List<String> lines = List.of("first line", "", "third line");
		StringIO.writeStringsToFile(name, lines);
		// The empty middle line has to survive the round trip as an empty string.
		assertEquals(lines, StringIO.readFileToStrings(name));
	}

	@Test
	public void classpathResourceWinsOverAFileOfTheSameName() throws IOException {
		Path file = Path.of("textfile.txt");
		Files.writeString(file, "from the disk\n");
		try {
			// The copy on the test classpath is expected to be read, not the file just written to
			// the working directory.
			assertEquals(List.of("from the classpath"), StringIO.readFileToStrings("textfile.txt"));
		} finally {
			Files.delete(file);
		}
	}

	@Test
	public void copyAndCrc() throws IOException {
		String from = Files.writeString(dir.resolve("digits"), "123456789").toString();
		String to = dir.resolve("copy").toString();
		FileFunctions.copyFile(from, to);
		assertEquals("123456789", Files.readString(Path.of(to)));
		// 0xCBF43926 is the standard CRC-32 check value for the ASCII digits 123456789.
		assertEquals(0xCBF43926L, FileCrc.getFileCrc(to));
	}

	@Test
	public void imagesOpenFromTheClasspathAFileAndAPipe() throws Exception {
		assertEquals(2, ResourceLoader.openImageResource("dot.png").getIconWidth());
		Path file = dir.resolve("copy.png");
		Files.copy(ResourceLoader.openResource("dot.png"), file);
		assertEquals(3, ResourceLoader.openImageResource(file.toString()).getIconHeight());
		// A name found neither on the classpath nor on disk is expected to give null rather than
		// an exception.
		assertNull(ResourceLoader.openImageResource("missing.png"));

		// A pipe has only part of the image available when it is opened.
		Path pipe = dir.resolve("pipe.png");
		// mkfifo needs a Unix-like system. waitFor makes sure the pipe exists before the writer
		// thread opens it.
		new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
		byte[] image = Files.readAllBytes(file);
		// Opening a FIFO for writing blocks until a reader opens it. The writer then sends 10
		// bytes, pauses 200 ms and sends the rest, so the loader first sees only part of the
		// image.
		new Thread(() -> {
			try (FileOutputStream out = new FileOutputStream(pipe.toFile())) {
				out.write(image, 0, 10);
				out.flush();
				Thread.sleep(200);
				out.write(image, 10, image.length - 10);
			} catch (Exception e) { }
		}).start();
		assertEquals(3, ResourceLoader.openImageResource(pipe.toString()).getIconHeight());
	}
}
