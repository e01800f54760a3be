/*
 * Collects pen samples (x, y, pressure and timestamp) in insertion order and turns them into text
 * or a sample rate. saveToFile and toCsv both write one "x,y,pressure,time" line per point, but
 * only saveToFile empties the list afterward. toXYString keeps only the coordinates. getPoints
 * hands out the live list, so callers share and can change the recorder's state.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TrajectoryRecorder {
    private ArrayList<RecordPoint> points = new ArrayList<>();

    public void clear() {
        this.points.clear();
    }

    public void addPointValues(int x, int y, int pressure, long time) {
        this.points.add(new RecordPoint(x, y, pressure, time));
    }

    public void addPoint(RecordPoint point) {
        this.points.add(point);
    }

    public void saveToFile(String filePath) {
        File file = new File(filePath);
        try {
            // createNewFile simply returns false for an existing file, and FileOutputStream then
            // truncates it, so each save replaces the file's whole content.
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            StringBuffer rypString = new StringBuffer();
            ArrayList<RecordPoint> temps = this.points;
            int size = temps.size();
            for (int i = 0; i < size; i++) {
                RecordPoint cloudPoint = temps.get(i);
                rypString.append(cloudPoint.x + "," + cloudPoint.y + "," + cloudPoint.pressure + "," + cloudPoint.time + "\n");
            }
            fileOutputStream.write(rypString.toString().getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            // The list is cleared only after a successful write; on IOException the points are
            // kept.
            temps.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RecordPoint> getPoints() {
        return this.points;
    }

    public String toCsv() {
        ArrayList<RecordPoint> temps = this.points;
        StringBuffer stringBuffer = new StringBuffer();
        int size = temps.size();
        for (int i = 0; i < size; i++) {
            RecordPoint cloudPoint = temps.get(i);
            stringBuffer.append(cloudPoint.x + "," + cloudPoint.y + "," + cloudPoint.pressure + "," + cloudPoint.time + "\n");
        }
        return stringBuffer.toString();
    }

    public String toXYString() {
        StringBuffer rtString = new StringBuffer();
        for (int i = 0; i < this.points.size(); i++) {
            RecordPoint point = this.points.get(i);
            // Each pair ends with a comma, so points (1,2) and (3,4) give "1,2,3,4,".
            rtString.append(point.x + "," + point.y + ",");
        }
        return rtString.toString();
    }

    public int size() {
        if (this.points == null) {
            return 0;
        }
        return this.points.size();
    }

    // Points per second over the recorded time span
    public int getSampleRate() {
        ArrayList<RecordPoint> temps = this.points;
        int size = temps.size();
        // Two or fewer points return 0 instead of a rate.
        if (size <= 2) {
            return 0;
        }
        // Times are treated as milliseconds: 101 points spanning 500 ms give 1000 * 101 / 500 =
        // 202.
        return (int) ((1000 * size) / (temps.get(size - 1).time - temps.get(0).time));
    }

    /**
     * Inner, non-static class, so each point holds a reference to its recorder. The outer class's
     * exports read its private fields directly.
     */
    public class RecordPoint {
        private int pressure;
        private long time;
        private int x;
        private int y;

        public RecordPoint(int x, int y, int pressure, long time) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            this.time = time;
        }
    }
}
