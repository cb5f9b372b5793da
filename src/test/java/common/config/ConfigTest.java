/*
 * Writes config text into a temporary directory and reads it with DefaultConfig. It then checks
 * the typed settings of each module, the order the keys were read in, and that saving and
 * rereading gives the same maps. A module opens with <!name-- and closes with -->, nested blocks
 * prefix their keys with the block names joined by dots, and line and block comments are skipped.
 * The second test expects a block or a module left open to raise ConfigSyntaxException.
 */
package common.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigTest {
	@TempDir
	Path dir;

	private String write(String name, String text) throws IOException {
		// Returns the path as a string, because DefaultConfig and openConfig take a file name.
		return Files.writeString(dir.resolve(name), text).toString();
	}

	@Test
	public void readsTypedSettingsInOrderAndSavesThem() throws Exception {
		DefaultConfig config = new DefaultConfig(write("a.cfg", String.join("\n",
			"// outside any module",
			"<!server-- ",
			"\tport = 4000",
			"\tratio = 0.5",
			"\turl = jdbc:mysql://localhost/db?user=x",
			"\t// ignored = 1",
			"\t/* ignored = 2",
			"\t   ignored = 3 */",
			"\tlimits {",
			"\t\tusers = 8",
			"\t\tinner {",
			"\t\t\tdebug = true",
			"\t\t}",
			"\t}",
			"\tbad = x1",
			"\tlimits-max = 9", // sorts between "limits" and "limits.users"
			"-->",
			"<!client--",
			"\tname = Zoe",
			"-->")));
		ConfigSettings server = config.getSettings("server");
		assertEquals(4000, server.getIntProperty("port", 0));
		assertEquals(0.5f, server.getFloatProperty("ratio", 0));
		assertEquals("jdbc:mysql://localhost/db?user=x", server.getProperty("url", null));
		assertEquals(8, server.getIntProperty("limits.users", 0));
		assertTrue(server.getBooleanProperty("limits.inner.debug", false));
		assertNull(server.getProperty("ignored", null));
		// x1 parses as neither an int nor a float, so each getter is expected to return the
		// default it was given.
		assertEquals(7, server.getIntProperty("bad", 7));
		assertEquals(1.5f, server.getFloatProperty("bad", 1.5f));
		assertTrue(server.getBooleanProperty("port", true));
		assertEquals(7, server.getIntProperty("missing", 7));
		assertEquals("Zoe", config.getSettings("client").getProperty("name", null));

		// Block names take their own positions. The consecutive 3 and 4 for limits and
		// limits.users show that the order follows reading, so limits-max, read after bad, is not
		// counted between them even though it sorts there.
		String[] readingOrder = {"port", "ratio", "url", "limits", "limits.users", "limits.inner", "limits.inner.debug", "bad"};
		for (int i = 0; i < readingOrder.length; i++)
			assertEquals(i, server.getPropertyOrder(readingOrder[i]));

		String saved = dir.resolve("saved.cfg").toString();
		config.saveConfig(saved);
		DefaultConfig reread = new DefaultConfig(saved);
		// Comparing the whole maps checks that saving and rereading keeps every key and value of
		// both modules.
		assertEquals(server.getMap(), reread.getSettings("server").getMap());
		assertEquals(config.getSettings("client").getMap(), reread.getSettings("client").getMap());
	}

	@Test
	public void unclosedBlockOrModuleIsASyntaxError() throws Exception {
		String unclosedBlock = write("block.cfg", "<!server--\nblock {\nx = 1\n-->\n");
		String unclosedModule = write("module.cfg", "<!server--\nx = 1\n");
		assertThrows(ConfigSyntaxException.class, () -> new DefaultConfig().openConfig(unclosedBlock));
		assertThrows(ConfigSyntaxException.class, () -> new DefaultConfig().openConfig(unclosedModule));
	}
}
