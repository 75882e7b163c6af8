package atc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.MinecraftServer;

/** Runs the plugin as the stand-in server loads it, from plugin.yml in target/classes. */
class MainTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private MinecraftServer server;

	@BeforeEach
	void load() throws Exception {
		// The stream flushes automatically and writes UTF-8, so the section signs in colour codes
		// come back unchanged when the output is decoded in run.
		server = new MinecraftServer(Path.of("target/classes"), new PrintStream(printed, true, StandardCharsets.UTF_8));
	}

	private String run(String... lines) {
		// Cleared first so the returned text holds only what these lines printed, not earlier
		// output such as the enabling message.
		printed.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Enables before anyone joins, so each player arrives through the join event;
	 * enableGivesWordListsToPlayersAlreadyOnline covers the reverse order.
	 */
	private void enableWith(String... names) {
		server.enable();
		for (String name : names) {
			run("join " + name);
		}
	}

	private List<String> tab(String name, String typed) {
		String shown = run(name + " tab /atc " + typed).trim();
		// The reply looks like "[Steve] tab: Abandon, Ability", which gives [Abandon, Ability]; an
		// empty reply gives an empty list rather than a list holding one empty word.
		String words = shown.substring(shown.indexOf("tab:") + 4).trim();
		return words.isEmpty() ? List.of() : List.of(words.split(", "));
	}

	/**
	 * Expects a non-empty word; charAt(0) throws on an empty string.
	 */
	private static boolean capitalised(String word) {
		return Character.isUpperCase(word.charAt(0));
	}

	@Test
	void enableGivesWordListsToPlayersAlreadyOnline() {
		run("join Alex");
		// Alex is online before the plugin is enabled, so this checks that enabling also serves
		// players who have already joined.
		server.enable();
		assertTrue(tab("Alex", "Ab").containsAll(List.of("Abandon", "Ability")));
		assertTrue(tab("Alex", "the ab").contains("abandon"));
	}

	@Test
	void joinGreetsAndGivesWordLists() {
		server.enable();
		assertEquals("[Steve] §aThis server uses §b§lAutoTabComplete.\n[Steve] /atchelp §afor more information\n",
				run("join Steve"));
		assertTrue(tab("Steve", "Ab").contains("Abandon"));
	}

	@Test
	void atchelpPrintsThreeLines() {
		enableWith("Steve");
		String[] lines = run("Steve /atchelp").split("\n");
		assertEquals(3, lines.length);
		assertTrue(lines[0].contains("AutoTabComplete §ais a quick way"));
		assertTrue(lines[2].endsWith("Toggle with §b§l/atcrec"));
	}

	@Test
	void atcChatsTheWordsAndRecordsTheLastOne() {
		enableWith("Steve", "Alex");
		String chat = run("Steve /atc Hello tiger");
		assertTrue(chat.contains("[Steve] <Steve> Hello tiger\n"));
		assertTrue(chat.contains("[Alex] <Steve> Hello tiger\n"));
		assertTrue(tab("Steve", "hello tig").contains("tiger"));
		// Recording is kept per player, so Steve's chat teaches the word to Steve only.
		assertFalse(tab("Alex", "hello tig").contains("tiger"));

		run("Steve /atc hi Zorblax");
		// The capitalised word is offered where a capital is expected, but not after "hi", where
		// the suggestions are lower case.
		assertEquals(List.of("Zorblax"), tab("Steve", "zorb"));
		assertEquals(List.of(), tab("Steve", "hi zorb"));

		// A bare /atc prints nothing at all: no chat and no usage line.
		assertEquals("", run("Steve /atc"));
		assertEquals("[console] §cOnly a player can use §b§lAutoTabComplete\n", run("console /atc hi"));
	}

	@Test
	void tabOffersWordsByPlaceAndRecordsTheWordBefore() {
		enableWith("Steve");
		List<String> first = tab("Steve", "ABAND");
		assertTrue(first.contains("Abandon"));
		assertTrue(first.stream().allMatch(MainTest::capitalised));

		List<String> afterPeriod = tab("Steve", "the end. ab");
		assertTrue(afterPeriod.contains("Abandon"));
		assertTrue(afterPeriod.stream().allMatch(MainTest::capitalised));

		List<String> within = tab("Steve", "the ab");
		assertTrue(within.contains("abandon"));
		assertFalse(within.stream().anyMatch(MainTest::capitalised));

		// A trailing space ends the word before it, and that word gets recorded; the replies to
		// these two calls are not checked.
		tab("Steve", "Quuxly ");
		tab("Steve", "quuxer ");
		// Case decides the list: "Quuxly" is offered only at the start of a sentence and "quuxer"
		// only within one.
		assertEquals(List.of("Quuxly"), tab("Steve", "quux"));
		assertEquals(List.of("quuxer"), tab("Steve", "a quux"));
	}

	@Test
	void atcrecTurnsRecordingOffAndOn() {
		enableWith("Steve");
		assertEquals("[Steve] §b§lAutoTabComplete recording §ais §cnow off\n", run("Steve /atcrec"));
		run("Steve /atc zebrafish");
		// With recording off, the chatted word is not learned, so nothing matches.
		assertEquals(List.of(), tab("Steve", "a zebra"));

		assertEquals("[Steve] §b§lAutoTabComplete recording §ais now on\n", run("Steve /atcrec"));
		run("Steve /atc zebrafish");
		assertEquals(List.of("zebrafish"), tab("Steve", "a zebra"));

		assertEquals("[console] §cOnly a player can perform this command\n", run("console /atcrec"));
	}
}
