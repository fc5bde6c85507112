/*
 * Exercises each /tax subcommand from the console, as a player with or without op, and through tab
 * completion, checking the printed replies and data.yml. A server with the economy starts before
 * each test. "as" runs a line for an online player, "tab" prints completions, and data.yml is read
 * directly to see what was stored under each player's name-derived UUID.
 */
package com.altevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaxCommandTest extends ServerTest {
    
    @BeforeEach
    void startServer() throws Exception {
        start(true);
    }
    
    @Test
    void helpShowsAdminLinesOnlyToTaxAdminHolders() throws Exception {
        // Oz joins with op and sees the admin lines; Ali joins without op.
        run("join Ali", "join Oz op");
        String console = run("tax");
        assertTrue(console.contains("/tax collect [confirm]") && console.contains("/tax status"), console);
        // An unknown subcommand prints the same help as no subcommand.
        assertEquals(console, run("tax foo"));
        assertTrue(run("as Oz tax").contains("[Oz] /tax collect [confirm]"));
        String player = run("as Ali tax");
        assertTrue(player.contains("[Ali] /tax status") && !player.contains("/tax collect"), player);
    }
    
    @Test
    void playerWithoutTaxAdminIsRefusedAndNothingChanges() throws Exception {
        run("join Ali", "join Bob");
        String before = data();
        // Every admin subcommand, read-only list and check included, is refused to a player
        // without the admin permission.
        for (String subCommand : List.of("collect", "account Bob", "set Bob 5", "remove Bob", "list", "check Bob")) {
            assertTrue(run("as Ali tax " + subCommand).contains("[Ali] You don't have permission to use this command!"), subCommand);
        }
        // data.yml is unchanged, so a refused command writes nothing.
        assertEquals(before, data());
    }
    
    @Test
    void accountTakesOnlineAndOfflinePlayersWhoJoined() throws Exception {
        run("join Ali", "join Bob", "quit Bob");
        assertTrue(run("tax account Ali").contains("Tax account set to Ali!"));
        assertTrue(data().contains("vergi_hesap: " + uuid("Ali")));
        // Bob has quit but joined before, so he is found and marked offline; a name that never
        // joined is refused.
        assertTrue(run("tax account Bob").contains("Tax account set to Bob (offline)!"));
        assertTrue(run("tax account Nobody").contains("Player not found: Nobody"));
        assertTrue(run("tax account").contains("Usage: /tax account <player_name>"));
        assertTrue(data().contains("vergi_hesap: " + uuid("Bob")));
    }
    
    @Test
    void setStoresAmountsUnderTheUuidAndRefusesBadInput() throws Exception {
        run("join Ali", "join Bob", "quit Bob", "join Tax", "tax account Tax");
        assertTrue(run("tax set Ali 100").contains("Tax amount for Ali set to 100.0!"));
        // Zero is accepted, with a warning.
        String zero = run("tax set Bob 0");
        assertTrue(zero.contains("Warning: Tax amount set to 0!") && zero.contains("Tax amount for Bob (offline) set to 0.0!"), zero);
        String data = data();
        assertTrue(data.contains(uuid("Ali") + ": 100.0") && data.contains(uuid("Bob") + ": 0.0"), data);
        assertTrue(run("tax set Ali -5").contains("Tax amount cannot be negative!"));
        assertTrue(run("tax set Ali abc").contains("Invalid amount! Please enter a number."));
        // The tax account itself cannot be given an amount.
        assertTrue(run("tax set Tax 5").contains("Cannot set tax amount! Tax is the tax account."));
        assertTrue(run("tax set Ali").contains("Usage: /tax set <player_name> <amount>"));
        assertTrue(run("tax set Nobody 5").contains("Player not found: Nobody"));
        // None of the refused inputs changed data.yml.
        assertEquals(data, data());
    }
    
    @Test
    void aNameIsNotTakenForAnOnlinePlayerWhoseNameStartsWithIt() throws Exception {
        // Bob is offline and Bobby online; a lookup that matched online names by prefix would pick
        // Bobby instead of Bob.
        run("join Bob", "quit Bob", "join Bobby", "tax set Bobby 7");
        assertTrue(run("tax set Bob 10").contains("Tax amount for Bob (offline) set to 10.0!"));
        run("tax account Bob", "tax remove Bob");
        String data = data();
        // The account line ends after Bob's UUID with no colon, so the last check only rules out
        // an amount entry for Bob.
        assertTrue(data.contains("vergi_hesap: " + uuid("Bob")) && data.contains(uuid("Bobby") + ": 7.0") && !data.contains(uuid("Bob") + ":"), data);
    }
    
    @Test
    void removeTakesTheEntryOutOfTheListAndDataYml() throws Exception {
        run("join Ali", "tax set Ali 100");
        assertTrue(run("tax remove Ali").contains("Tax amount for Ali has been removed!"));
        assertTrue(run("tax list").contains("No tax amounts have been set yet."));
        // Removing deletes the key rather than storing zero.
        assertFalse(data().contains(uuid("Ali")));
    }
    
    @Test
    void listShowsEachEntryAndTheTotals() throws Exception {
        run("join Ali", "join Bob", "quit Bob", "tax set Ali 100", "tax set Bob 50.5");
        String list = run("tax list");
        // Online state is read when the list is printed: Ali is online and Bob has quit.
        assertTrue(list.contains("Ali [Online] : 100.0") && list.contains("Bob [Offline] : 50.5"), list);
        assertTrue(list.contains("Total Daily Tax: 150.5") && list.contains("Online Players: 1") && list.contains("Offline Players: 1"), list);
    }
    
    @Test
    void statusNeedsNoPermission() throws Exception {
        run("join Ali", "join Tax", "tax account Tax", "tax set Ali 100");
        String status = run("as Ali tax status");
        // A player without admin rights can read status, and the account is shown with its online
        // state.
        assertTrue(status.contains("[Ali] Tax Account: Tax [Online]") && status.contains("Players with Tax Amount Set: 1")
                && status.contains("Total Daily Tax: 100.0") && status.contains("Today's Tax: Not Collected"), status);
    }
    
    @Test
    void checkShowsStateAmountAndTaxAccount() throws Exception {
        // Tax quits before becoming the account, so check reports it offline with no amount of its
        // own.
        run("join Ali", "join Tax", "quit Tax", "tax account Tax", "tax set Ali 100");
        String ali = run("tax check Ali");
        assertTrue(ali.contains("Player Status: Online") && ali.contains("Tax Amount: 100.0 (daily)") && ali.contains("Tax Account: No"), ali);
        String tax = run("tax check Tax");
        assertTrue(tax.contains("Player Status: Offline") && tax.contains("Tax Amount: Not Set") && tax.contains("Tax Account: Yes"), tax);
        assertTrue(run("tax check Nobody").contains("This player has never joined the server."));
    }
    
    @Test
    void joiningPlayersAreToldTheirTaxOrThatTheyAreTheTaxAccount() throws Exception {
        run("join Ali", "join Tax", "join Cem", "quit Ali", "quit Tax", "quit Cem", "tax set Ali 100", "tax account Tax");
        assertTrue(run("join Ali").contains("[Ali] [Tax] Your daily tax amount: 100.0"));
        assertTrue(run("join Tax").contains("[Tax] [Tax] You are the tax account!"));
        // Cem has neither an amount nor the account role, so joining sends him no message.
        assertFalse(run("join Cem").contains("[Cem]"));
    }
    
    @Test
    void tabCompletionOffersWhatTheSenderMayUse() throws Exception {
        run("join Ali", "join Albert", "quit Albert", "join Tax", "tax account Tax");
        // The console holds every permission, so both subcommands starting with "c" are offered.
        assertEquals(List.of("collect", "check"), complete("tax c"));
        // A player without the admin permission is offered only status.
        assertTrue(run("tab Ali tax ").contains("[Ali] Completions: [status]"));
        assertEquals(List.of("confirm"), complete("tax collect "));
        List<String> names = complete("tax check ");
        // check offers every player who has joined, whether online or not.
        assertTrue(names.size() == 3 && names.containsAll(List.of("Ali", "Albert", "Tax")), names.toString());
        List<String> taxable = complete("tax set ");
        // set leaves out the tax account.
        assertTrue(taxable.size() == 2 && taxable.containsAll(List.of("Ali", "Albert")), taxable.toString());
        // Matching ignores case: "alb" gives Albert and excludes Ali.
        assertEquals(List.of("Albert"), complete("tax remove alb"));
    }
    
    /**
     * Takes the text between the first "[" and the last "]" and splits it on ", "; an empty
     * completion list would yield one empty string.
     */
    private List<String> complete(String line) throws Exception {
        String printed = run("tab console " + line);
        return List.of(printed.substring(printed.indexOf('[') + 1, printed.lastIndexOf(']')).split(", "));
    }
    
    @Test
    void dataSurvivesARestartAndKeysThatAreNotUuidsAreSkipped() throws Exception {
        run("join Ali", "join Tax", "tax account Tax", "tax set Ali 100");
        stop();
        // Adds an amount entry whose key is not a UUID, ahead of Ali's.
        Files.writeString(dataFile(), data().replace("vergi_miktarlari:", "vergi_miktarlari:\n  not-a-uuid: 5.0"));
        start(true);
        // The plug-in logs the bad key on load and skips it, so the count stays 1.
        assertTrue(await("Geçersiz UUID: not-a-uuid").contains("Geçersiz UUID: not-a-uuid"));
        String status = run("tax status");
        assertTrue(status.contains("Tax Account: Tax") && status.contains("Players with Tax Amount Set: 1")
                && status.contains("Total Daily Tax: 100.0"), status);
    }
}
