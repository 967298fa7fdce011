package com.taltato.library.ble.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One record read from the watch (heart rate, steps, sport, sleep...): its time, the device, the
 * ability (record kind) id and the data, with whether the app has uploaded it yet.
 */
@Entity
public class ExeciseConfig {
    @PrimaryKey(autoGenerate = true)
    private long id;
    @NonNull
    private String startTime;
    private String devId;
    private String abilityId;
    private boolean isUpLoad;
    private String datas;
    private boolean hasGps;
    private String fileName;

    public ExeciseConfig(@NonNull String startTime, String devId, String abilityId, boolean isUpLoad, String datas,
                         boolean hasGps, String fileName) {
        this.startTime = startTime;
        this.devId = devId;
        this.abilityId = abilityId;
        this.isUpLoad = isUpLoad;
        this.datas = datas;
        this.hasGps = hasGps;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getStartTime() {
        return startTime;
    }

    public String getDevId() {
        return devId;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public boolean isUpLoad() {
        return isUpLoad;
    }

    public String getDatas() {
        return datas;
    }

    public boolean isHasGps() {
        return hasGps;
    }

    public String getFileName() {
        return fileName;
    }
}
