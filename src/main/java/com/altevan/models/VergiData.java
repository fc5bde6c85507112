/*
 * Holds one player's tax record: a fixed UUID and name, a changeable amount, and the date of the
 * last collection. isVergiGuncel reports whether that date is today.
 */
package com.altevan.models;

import java.time.LocalDate;
import java.util.UUID;

public class VergiData {
    private final UUID playerUUID;
    private final String playerName;
    private double vergiMiktari;
    private LocalDate sonVergiTarihi;
    
    public VergiData(UUID playerUUID, String playerName, double vergiMiktari) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.vergiMiktari = vergiMiktari;
        // A null date means no collection has been recorded for this player.
        this.sonVergiTarihi = null;
    }

    public VergiData(UUID playerUUID, String playerName, double vergiMiktari, LocalDate sonVergiTarihi) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.vergiMiktari = vergiMiktari;
        this.sonVergiTarihi = sonVergiTarihi;
    }
    
    public UUID getPlayerUUID() {
        return playerUUID;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public double getVergiMiktari() {
        return vergiMiktari;
    }
    
    public void setVergiMiktari(double vergiMiktari) {
        this.vergiMiktari = vergiMiktari;
    }
    
    public LocalDate getSonVergiTarihi() {
        return sonVergiTarihi;
    }
    
    public void setSonVergiTarihi(LocalDate sonVergiTarihi) {
        this.sonVergiTarihi = sonVergiTarihi;
    }
 
    /**
     * A null date gives false. Otherwise it compares with today's date in the system default time
     * zone, so a record dated yesterday returns false after midnight.
     */
    public boolean isVergiGuncel() {
        if (sonVergiTarihi == null) return false;
        return sonVergiTarihi.equals(LocalDate.now());
    }
}
