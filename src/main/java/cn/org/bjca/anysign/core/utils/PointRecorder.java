/*
 * Collects handwriting sample points, each with x, y, pen width and timestamp, in insertion order
 * and turns them into text. Points enter through addPoint, and clear empties the list. dumpText
 * writes one "x,y,width,time" line per point, the format that StrokeRenderView parses. PointEntry
 * also holds static helpers that report Java heap and native heap figures.
 */
package cn.org.bjca.anysign.core.utils;

import android.os.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * 功能说明：坐标集合类
 */
public final class PointRecorder {

    /**
     * Insertion order is kept and serves as the stroke order in every export below.
     */
    private ArrayList<PointEntry> entries;

    public PointRecorder() {
        entries = new ArrayList<PointEntry>();
    }
 
    public static class PointEntry {

        private int x;
        private int y;
        private int width;
        private long time;
        private PointRecorder owner;

        public PointEntry() {
        }

        public PointEntry(PointRecorder owner, int x, int y, int width, long time) {
            this.owner = owner;
            this.x = x;
            this.y = y;
            this.width = width;
            this.time = time;
        }

        /**
         * Caches the Runtime in a soft reference; each helper fetches Runtime.getRuntime() again
         * when the cache is empty or has been cleared.
         */
        private static SoftReference<Runtime> runtimeRef;

        public static long totalMemory2() {
            if (runtimeRef == null || runtimeRef.get() == null) {
                Runtime rt = Runtime.getRuntime();
                runtimeRef = new SoftReference<>(rt);
            }

            Runtime rt = runtimeRef.get();
            return rt.totalMemory();
        }

        public static long usedMemory() {
            if (runtimeRef == null || runtimeRef.get() == null) {
                Runtime rt = Runtime.getRuntime();
                runtimeRef = new SoftReference<Runtime>(rt);
            }

            Runtime rt = runtimeRef.get();
            // Used heap is the allocated total minus its free part, so heap not yet allocated up
            // to maxMemory is not counted.
            return rt.totalMemory() - rt.freeMemory();
        }

        public static long maxMemory2() {
            if (runtimeRef == null || runtimeRef.get() == null) {
                Runtime rt = Runtime.getRuntime();
                runtimeRef = new SoftReference<Runtime>(rt);
            }
            Runtime rt = runtimeRef.get();
            return rt.maxMemory();
        }

        public static long nativeHeapAllocated() {
            // The native heap figures come straight from android.os.Debug.
            return Debug.getNativeHeapAllocatedSize();
        }

        public static long nativeHeapFree() {
            return Debug.getNativeHeapFreeSize();
        }
    }

    public final void clear() {
        entries.clear();
    }

    public final void addPoint(int x, int y, int width, long time) {
        entries.add(new PointEntry(this, x, y, width, time));
    }

    private void addEntry(PointEntry entry) {
        entries.add(entry);
    }

    public final String dumpText() {
        ArrayList<PointEntry> pentries = entries;
        StringBuffer buffer = new StringBuffer();
        for (Iterator<PointEntry> iter = pentries.iterator(); iter.hasNext();) {
            PointEntry entry = iter.next();
            buffer.append(entry.x + "," + entry.y + "," + entry.width + "," + entry.time + "\n");
        }

        return buffer.toString();
    }

    /**
     * Writes the same text as dumpText to path, creating the file if needed and overwriting any
     * content, using the platform default charset. The list is emptied only after a successful
     * write, so on an IOException the points are kept.
     */
    private void saveToFile(String path) {
        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            ArrayList<PointEntry> entries = this.entries;
            StringBuffer buffer = new StringBuffer();
            for (Iterator<PointEntry> iter = entries.iterator(); iter.hasNext();) {
                PointEntry entry = iter.next();
                buffer.append(entry.x + "," + entry.y + "," + entry.width + "," + entry.time + "\n");
            }
            out.write(buffer.toString().getBytes());
            out.flush();
            out.close();
            entries.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<PointEntry> getEntries() {
        return entries;
    }

    /**
     * Produces only the coordinates as "x,y," pairs with a trailing comma: points (1,2) and (3,4)
     * give "1,2,3,4,".
     */
    private String toPairString() {
        ArrayList<PointEntry> entries = this.entries;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            PointEntry entry = entries.get(i);
            buffer.append(entry.x + "," + entry.y + ",");
        }

        return buffer.toString();
    }

    private int getCount() {
        if (entries == null)
            return 0;
        return entries.size();
    }
    
    /**
     * Points per time unit across the recorded span: count times 1000, divided by the time between
     * the first and last point, truncated to an int. For example, 101 points over 500 ms give 202
     * per second. Two points or fewer give 0.
     */
    private int getSampleRate() {
    	ArrayList<PointEntry> entries = this.entries;
    	int count = entries.size();
    	if (count > 2) {
    		return (int)(1000 * count / (entries.get(count - 1).time - entries.get(0).time));
    	}
    	else {
    		return 0;
    	}
    }
}
