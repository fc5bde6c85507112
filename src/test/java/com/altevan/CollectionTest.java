/*
 * Drives the daily collection through console commands and checks balances, the summary lines and
 * whether data.yml marks the day collected. Collection finishes off the command thread, so each
 * test waits on printed text or on today's date in data.yml before reading balances. Restarts
 * trigger the run that the plug-in schedules at start-up.
 */
package com.altevan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class CollectionTest extends ServerTest {
    
    @Test
    void collectMovesEachAmountIntoTheTaxAccount() throws Exception {
        // An amount for a player who has no economy account.
        Files.createDirectories(dataFile().getParent());
        // A random UUID that never joined has no economy account, so it becomes one of the
        // failures.
        Files.writeString(dataFile(), "vergi_miktarlari:\n  " + UUID.randomUUID() + ": 5.0\n");
        start(true);
        // Tax gets its own 30 before it becomes the tax account; the totals show it is neither
        // charged nor counted, since 150.5 is Ali's 100 plus Bob's 50.5.
        run("join Ali", "join Bob", "quit Bob", "join Cem", "join Tax", "give Ali 200", "give Bob 60",
                "tax set Tax 30", "tax account Tax", "tax set Ali 100", "tax set Bob 50.5", "tax set Cem 20");
        run("tax collect");
        String collected = awaitCollected();
        assertTrue(collected.contains("[Ali] Your daily tax of 100.0 has been collected!"), collected);
        assertTrue(collected.contains("[Tax] Total collected: 150.5") && collected.contains("[Tax] Successful: 2 players")
                && collected.contains("[Tax] Failed: 2 players"), collected);
        String balances = run("balance Ali", "balance Bob", "balance Cem", "balance Tax");
        // Cem started with 0 and could not pay 20, so his balance stays 0.0.
        assertTrue(balances.contains("Ali: 100.0") && balances.contains("Bob: 9.5") && balances.contains("Cem: 0.0")
                && balances.contains("Tax: 150.5"), balances);
        assertTrue(collected.contains("Daily tax collection completed"), collected);
    }
    
    @Test
    void guardsMoveNoMoneyAndLeaveTheDayOpen() throws Exception {
        start(true);
        run("join Ali", "join Tax", "give Ali 100", "tax set Ali 10", "tax collect");
        await("Tax account is not set! Cannot collect taxes.");
        run("tax remove Ali", "tax account Tax", "tax collect");
        await("No players with tax amounts set.");
        stop();
        // Without an economy both the start-up run and the explicit collect stop at the economy
        // check.
        start(false);
        run("tax set Ali 10", "tax collect");
        await("Economy not found! Cannot collect taxes.");
        String unchanged = run("balance Ali", "balance Tax", "tax status");
        assertTrue(unchanged.contains("Ali: 100.0") && unchanged.contains("Tax: 0.0") && unchanged.contains("Today's Tax: Not Collected"), unchanged);
        stop();
        // With the economy back, the start-up run charges the 10 the guards left unpaid, which
        // shows the day stayed open.
        start(true);
        String later = run("balance Ali", "balance Tax");
        assertTrue(later.contains("Ali: 90.0") && later.contains("Tax: 10.0"), later);
    }
    
    @Test
    void confirmCollectsAgainOnACollectedDay() throws Exception {
        start(true);
        run("join Ali", "join Tax", "give Ali 100", "tax account Tax", "tax set Ali 10", "tax collect");
        awaitCollected();
        // A plain collect on a collected day charges nothing; only the confirm form charges again,
        // giving 80 and 20.
        assertTrue(run("tax collect", "balance Ali").contains("Ali: 90.0"));
        run("tax collect confirm");
        await("Daily tax collection completed");
        String balances = run("balance Ali", "balance Tax");
        assertTrue(balances.contains("Ali: 80.0") && balances.contains("Tax: 20.0"), balances);
    }
    
    @Test
    void twoCollectsAtOnceChargeOnce() throws Exception {
        start(true);
        run("join Ali", "join Tax", "give Ali 100", "tax account Tax", "tax set Ali 10", "tax collect", "tax collect");
        // stop waits for async tasks, so both collects have ended before the restart, whose
        // start-up run then finds the day marked.
        stop();
        start(true);
        assertTrue(run("balance Ali").contains("Ali: 90.0"));
    }
    
    @Test
    void startUpChargesOncePerDay() throws Exception {
        start(true);
        run("join Ali", "join Tax", "give Ali 100", "tax account Tax", "tax set Ali 10");
        stop();
        // The first restart's run charges 10; the second restart on the same day charges nothing.
        start(true);
        assertTrue(run("balance Ali").contains("Ali: 90.0"));
        stop();
        start(true);
        assertTrue(run("balance Ali", "balance Tax").contains("Ali: 90.0"));
    }
}
