/*
 * Sends one timeRegion string beside CossRequestBase's fields; its format is neither parsed nor
 * checked here.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AutoSignTimeRequest extends CossRequestBase {
    private String timeRegion;

    public String getTimeRegion() {
        return timeRegion;
    }

    public void setTimeRegion(String timeRegion) {
        this.timeRegion = timeRegion;
    }
}
