/*
 * Starts the plug-in on a missing or partial data.yml and checks that it writes its sections and
 * answers both /tax and /vergi.
 */
package com.altevan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    
    @Test
    void enabledPluginCreatesDataYmlAndAnswersTaxAndVergi() throws Exception {
        start(true);
        assertTrue(data().contains("vergi_miktarlari"));
        String tax = run("tax status");
        assertTrue(tax.contains("=== Tax Plugin Status ===") && tax.contains("Tax Account: Not Set"), tax);
        assertTrue(run("vergi status").contains("=== Tax Plugin Status ==="));
    }
    
    @Test
    void dataYmlWithoutItsSectionsIsCompleted() throws Exception {
        Files.createDirectories(dataFile().getParent());
        // Only the account key is present; list still reports no amounts once the file is
        // completed on load.
        Files.writeString(dataFile(), "vergi_hesap: ''\n");
        start(true);
        assertTrue(run("tax list").contains("No tax amounts have been set yet."));
    }
}
