/*
 * Runs the SytaDor plug-in end to end inside StandInServer. Each test types command lines as the
 * console or as the player Steve, advances the scheduler by ticks, and then checks the replies,
 * Steve's broadcasts, the plug-in log and the saved config.yml. Every test gets a fresh temporary
 * plugins folder and a new server from start, so the default config is written anew and no state
 * carries over between tests. Timings are counted at 20 ticks a second, so an interval of N
 * seconds fires after N × 20 ticks.
 */
package sytador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the stand-in server loads it: typed lines, ticks, and what was received. */
class SytaDorTest {
    /** The default interval of 60 seconds, in ticks. */
    private static final int MINUTE = 1200;

    @TempDir
    File plugins;
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Builds the server with Steve as the only online player, which loads plugin.yml, creates
        // the plug-in with its data folder at plugins/SytaDor and calls onEnable.
        server = new StandInServer(plugins, "Steve");
    }

    /** What the console receives for the line; steve() gives what Steve receives. */
    private List<String> run(String line) {
        // Both lists are cleared first so the result holds only this line's output. The result is
        // the console's live list, which the next run empties again, so a caller that keeps it
        // past another run must copy it.
        server.console.received.clear();
        steve().clear();
        server.handle(line);
        return server.console.received;
    }

    private List<String> steve() {
        // Index 0 is Steve, because start puts only that player online.
        return server.players.get(0).received;
    }

    /** What Steve receives while the server runs for the ticks. */
    private List<String> steveAfter(int ticks) {
        steve().clear();
        server.tick(ticks);
        return steve();
    }

    private void add(String... messages) {
        for (String message : messages) {
            run("ap add " + message);
        }
    }

    private Path configFile() {
        return plugins.toPath().resolve("SytaDor/config.yml");
    }

    private String config() throws IOException {
        return Files.readString(configFile());
    }

    @Test
    void enableWritesTheDefaultConfigUnlessPresentAndWiresTheCommand() throws Exception {
        // The log holds only the plug-in logger's messages, in order, so the first server's enable
        // messages are all of it.
        assertEquals(List.of("AutoMessages uruchomione co 60 sekund", "SytaDor został włączony!"), server.log);
        assertTrue(config().contains("interval: 60"));
        // The name, its alias and a label with a leading slash all reach the same command, because
        // dispatch strips one leading slash and lowercases the first word.
        for (String label : List.of("automessage", "ap", "/sytador")) {
            assertEquals("§6=== SytaDor - Pomoc ===", run(label).get(0));
        }
        // The second server finds this file in place, so saveDefaultConfig leaves it alone and the
        // interval of 7 is read from it.
        Files.writeString(configFile(), "settings:\n  interval: 7\n");
        assertEquals("AutoMessages uruchomione co 7 sekund", new StandInServer(plugins).log.get(0));
    }

    @Test
    void timerSendsTheMessagesInOrderAndWraps() {
        add("&aPierwsza", "&bDruga");
        // With 1200 ticks to the first run, 1199 ticks send nothing and the 1200th sends the first
        // message.
        assertEquals(List.of(), steveAfter(MINUTE - 1));
        assertEquals(List.of("§aPierwsza"), steveAfter(1));
        // 2400 more ticks give two runs, the second message and then the first again, so the
        // rotation wraps after the last entry.
        assertEquals(List.of("§bDruga", "§aPierwsza"), steveAfter(2 * MINUTE));
        // The log line carries the text with its colour code stripped.
        assertTrue(server.log.contains("Wysłano wiadomość: Pierwsza"));
    }

    @Test
    void randomOrderPicksFromTheList() {
        add("A", "B", "C");
        run("ap random true");
        List<String> received = steveAfter(30 * MINUTE);
        assertEquals(30, received.size());
        assertTrue(List.of("A", "B", "C").containsAll(received));
        List<String> inOrder = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            inOrder.add(List.of("A", "B", "C").get(i % 3));
        }
        // The cycle built above is what in-order sending would give, so a different sequence shows
        // that the order was not followed.
        assertNotEquals(inOrder, received);
    }

    @Test
    void helpListsEverySubcommand() {
        // The copy is needed because run("ap") below clears the same console list; without it both
        // sides would be the same emptied object.
        List<String> help = List.copyOf(run("ap help"));
        assertEquals(15, help.size());
        assertEquals("§e/ap reload§7 - Przeładuj konfigurację", help.get(1));
        assertEquals(help, run("ap"));
    }

    @Test
    void reloadPutsTheFilesValuesInForce() throws Exception {
        Files.writeString(configFile(), "settings:\n  interval: 10\n  random-order: true\nmessages:\n- '&aZ pliku'\n");
        assertEquals(List.of("§aKonfiguracja SytaDor przeładowana!"), run("ap reload"));
        assertEquals("§eInterval: §f10 sekund", run("ap status").get(2));
        assertEquals("§eLosowa kolejność: §aTAK", run("ap status").get(3));
        // After reload the timer uses 10 s = 200 ticks, so the message from the file arrives
        // within 200 ticks.
        assertEquals(List.of("§aZ pliku"), steveAfter(200));
        Files.writeString(configFile(), "settings:\n  enabled: false\nmessages:\n- A\n");
        run("ap reload");
        // With enabled set to false in the file, a reload leaves a full minute silent even though
        // a message is stored.
        assertEquals(List.of(), steveAfter(MINUTE));
    }

    @Test
    void offStopsTheTimerAndOnStartsItAgain() throws Exception {
        add("A");
        assertEquals(List.of("§eSytaDor wyłączony!"), run("ap off"));
        assertTrue(config().contains("enabled: false"));
        assertEquals(List.of(), steveAfter(2 * MINUTE));
        assertEquals(List.of("§aSytaDor włączony!"), run("ap on"));
        assertTrue(config().contains("enabled: true"));
        // Turning the plug-in back on restarts the timer, so the first message comes only after a
        // full minute.
        assertEquals(List.of("A"), steveAfter(MINUTE));
    }

    @Test
    void intervalShowsAndSetsTheSeconds() throws Exception {
        assertEquals("§eAktualny interval: §f60 sekund", run("ap interval").get(0));
        add("A");
        assertEquals(List.of("§aInterval ustawiony na §f10§a sekund"), run("ap interval 10"));
        assertTrue(config().contains("interval: 10"));
        // 10 s is 200 ticks: 199 ticks send nothing and the next one sends.
        assertEquals(List.of(), steveAfter(199));
        assertEquals(List.of("A"), steveAfter(1));
    }

    @Test
    void intervalKeepsItsLowerBoundAndRefusesNonNumbers() throws Exception {
        add("A");
        assertEquals(List.of("§cMinimalny interval to 5 sekund!"), run("ap interval 4"));
        assertEquals(List.of("§cPodaj poprawną liczbę sekund!"), run("ap interval x"));
        // Both rejected values leave the saved interval at its default of 60.
        assertTrue(config().contains("interval: 60"));
        run("ap interval 5");
        // 5 s is accepted as the lower bound and fires after 100 ticks.
        assertEquals(List.of("A"), steveAfter(100));
    }

    @Test
    void randomShowsAndSavesTheSetting() throws Exception {
        assertEquals(List.of("§eLosowa kolejność: §cwyłączona"), run("ap random"));
        assertEquals(List.of("§aLosowa kolejność: §awłączona"), run("ap random tak"));
        assertTrue(config().contains("random-order: true"));
        // Only "true" in any case or "tak" turn the setting on; "yes" saves false.
        run("ap random yes");
        assertTrue(config().contains("random-order: false"));
        run("ap random TRUE");
        assertTrue(config().contains("random-order: true"));
    }

    @Test
    void listShowsZeroBasedIdsWithColours() {
        assertEquals(List.of("§eBrak wiadomości w SytaDor!", "§7Dodaj wiadomość: §e/ap add <wiadomość>"), run("ap list"));
        add("&aA", "B");
        // Ids count from 0, and each message follows a reset code, so its own colour codes start
        // clean.
        assertEquals(List.of("§6=== Lista wiadomości SytaDor (2) ===", "§e0: §r§aA", "§e1: §rB"), run("ap list"));
    }

    @Test
    void addStoresTheWordsRaw() throws Exception {
        assertEquals(List.of("§aDodano wiadomość do SytaDor!"), run("ap add &aWitaj na serwerze!"));
        // SnakeYAML quotes the stored text because it begins with &, an anchor indicator in YAML.
        assertTrue(config().contains("- '&aWitaj na serwerze!'"));
        assertEquals("§cUżycie: §e/ap add <wiadomość>", run("ap add").get(0));
    }

    @Test
    void removeDropsTheMessageWithThatId() throws Exception {
        add("A", "&bB", "C");
        assertEquals(List.of("§aUsunięto wiadomość: §bB"), run("ap remove 1"));
        assertEquals(List.of("§6=== Lista wiadomości SytaDor (2) ===", "§e0: §rA", "§e1: §rC"), run("ap list"));
        for (String id : List.of("-1", "2")) {
            // After the removal two messages remain, so both -1 and 2 are out of range.
            assertEquals(List.of("§cNieprawidłowy ID! Użyj §e/ap list"), run("ap remove " + id));
        }
        assertEquals(List.of("§cPodaj poprawny numer ID!"), run("ap remove x"));
        assertEquals("§cUżycie: §e/ap remove <id>", run("ap remove").get(0));
        // The header plus the two remaining messages make three lines, so the rejected removals
        // changed nothing.
        assertEquals(3, run("ap list").size());
    }

    @Test
    void testBroadcastsWithoutStoring() throws Exception {
        assertEquals(List.of("§aWysłano testową wiadomość SytaDor!"), run("ap test &cUwaga"));
        assertEquals(List.of("§cUwaga"), steve());
        assertTrue(config().contains("messages: []"));
    }

    @Test
    void sendBroadcastsTheStoredMessage() {
        add("A", "&bB");
        assertEquals(List.of("§aWysłano wiadomość o ID 1!"), run("ap send 1"));
        assertEquals(List.of("§bB"), steve());
        for (String id : List.of("-1", "2")) {
            run("ap send " + id);
            // An out-of-range id broadcasts nothing; the console reply is not checked here.
            assertEquals(List.of(), steve());
        }
        assertEquals(List.of("§cPodaj poprawny numer ID!"), run("ap send x"));
    }

    @Test
    void clearEmptiesTheListAndTheTimerSendsNothing() throws Exception {
        add("A");
        assertEquals(List.of("§aWszystkie wiadomości wyczyszczone!"), run("ap clear"));
        assertTrue(config().contains("messages: []"));
        assertEquals(List.of(), steveAfter(MINUTE));
    }

    @Test
    void statusShowsTheStoredSettings() {
        add("A", "B");
        run("ap interval 10");
        run("ap off");
        assertEquals(List.of("§6=== Status SytaDor ===", "§eStatus: §cWYŁĄCZONY", "§eInterval: §f10 sekund",
                "§eLosowa kolejność: §eNIE", "§eLiczba wiadomości: §f2"), run("ap status"));
    }

    @Test
    void playerWithoutPermissionIsRefused() throws Exception {
        for (String line : List.of("Steve: ap add A", "Steve: ap")) {
            run(line);
            // Steve is not an operator, so his permission check fails, and even the bare label is
            // refused.
            assertEquals(List.of("§cBrak uprawnień! (sytador.admin)"), steve());
        }
        assertTrue(config().contains("messages: []"));
    }

    @Test
    void subcommandsMatchInAnyCase() {
        assertEquals(List.of("§cNieznana komenda! Użyj §e/ap help§c lub §e/sytador help"), run("ap foo"));
        assertEquals("§eBrak wiadomości w SytaDor!", run("ap LIST").get(0));
    }

    @Test
    void tabCompletesSubcommandsWordsAndIds() {
        add("A", "B");
        // Subcommands are matched by prefix without regard to case, so "RE" gives both commands
        // that start with re.
        assertEquals(List.of("reload", "remove"), server.complete(server.console, "ap RE"));
        // The trailing space splits into an empty last argument, which every offered value
        // matches.
        assertEquals(List.of("true", "false"), server.complete(server.console, "ap random "));
        assertEquals(List.of("0", "1"), server.complete(server.console, "ap send "));
        // Nothing is offered for the words after add's text.
        assertEquals(List.of(), server.complete(server.console, "ap add x "));
    }

    @Test
    void disableCancelsTheTimer() {
        add("A");
        server.stop();
        assertEquals("SytaDor został wyłączony!", server.log.get(server.log.size() - 1));
        // onDisable cancels the timer, so a minute of ticks broadcasts nothing.
        assertEquals(List.of(), steveAfter(MINUTE));
    }

    @Test
    void rotationSurvivesAShrunkListAndTheFlagIsCheckedAtEachRun() {
        add("A", "B", "C");
        assertEquals(List.of("A", "B"), steveAfter(2 * MINUTE));
        run("ap remove 2");
        // After A and B the next position is 2. Removing id 2 leaves two messages, so the rotation
        // wraps to A instead of failing.
        assertEquals(List.of("A"), steveAfter(MINUTE));
        ((Main) server.plugin).getConfigManager().setEnabled(false);
        // The flag is changed directly, not through a command that would cancel the timer, so this
        // silent minute shows that each run checks the flag itself.
        assertEquals(List.of(), steveAfter(MINUTE));
    }
}
