package com.altevan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server in a temporary folder with the plug-in loaded from target/classes by its
 * plugin.yml, through the code that loads a jar from plugins/, and types console lines at it.
 */
abstract class ServerTest {
    
    @TempDir
    File folder;
    
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private int mark;
    
    void start(boolean withEconomy) throws Exception {
        mark = text().length();
        Server starting = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8), withEconomy);
        starting.load(new File("target/classes"));
        starting.start();
        server = starting;
    }
    
    /** Runs console lines and returns what was printed since they began. */
    String run(String... lines) throws Exception {
        mark = text().length();
        for (String line : lines) {
            server.console(line);
        }
        return text().substring(mark);
    }
    
    /** Waits for text that an async task prints, and returns what was printed since the last run or start. */
    String await(String expected) throws Exception {
        return awaitUntil(() -> text().substring(mark).contains(expected));
    }
    
    /** Waits until data.yml marks today collected, the last step of a collection. */
    String awaitCollected() throws Exception {
        return awaitUntil(() -> data().contains(LocalDate.now().toString()));
    }
    
    private String awaitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        return text().substring(mark);
    }
    
    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
    
    Path dataFile() {
        return folder.toPath().resolve("plugins/TaxPlugin/data.yml");
    }
    
    String data() throws IOException {
        return Files.readString(dataFile());
    }
    
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }
    
    private String text() {
        return output.toString(StandardCharsets.UTF_8);
    }
}
