/*
 * Start/end index pair ordered by start position. The constructor rejects a negative start or an
 * end before the start.
 */
package cn.org.bjca.anysign.android.api.core;

public class IndexObj implements Comparable<IndexObj> {

    public IndexObj(int star, int end) {
        this.start = star;
        this.end = end;
        // Equal start and end pass, for example (3,3). setStart and setEnd assign without running
        // this check.
        if (start <= -1 || end < start) {
            throw new IllegalArgumentException("index is not valid!");
        }
    }

    @Override
    public int compareTo(IndexObj another) {
        return this.getStart() - another.getStart();
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    private int start;
    private int end;


}
