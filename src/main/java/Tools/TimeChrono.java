/*
 * Serializable named timer holding a start time, read from the clock in milliseconds when the
 * object is built unless set later, and an end value d; difference gives d minus start, and the
 * other helpers turn a millisecond span into whole hours, minutes and seconds for an hh : mm : ss
 * string.
 */
package Tools;

import java.io.Serializable;

public class TimeChrono implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private long startTime = System.currentTimeMillis();
    private long d;

    public TimeChrono() {
        super();
    }

    public TimeChrono(String name, long expiredDate) {
        this();
        this.name = name;
        this.d = expiredDate;
    }

    @Override
    public String toString() {
        return name;
    }

    public String printMe() {
        return "name=" + name + ", d=" + d + ", startTime=" + startTime;
    }

    public float getNbMinutes(long val) {
        return val / 60;
    }

    public float getNbHours(long val) {
        return val / 60 / 60;
    }

    /**
     * Long division happens before widening to float, so 1999 gives 1.0, not 1.999.
     */
    public float getSeconds(long val) {
        return val / 1000;
    }

    public long difference() {
        return d - startTime;
    }

    /**
     * For 3725000 ms: 3725 s gives hours 1, minutes 125/60 = 2 and seconds 5, printed as 01 : 02 :
     * 05.
     */
    public String getRunTime(long val) {
        return String.format("%02d", hours(val)) + " : " + String.format("%02d", minutes(val)) + " : "
                + String.format("%02d", seconds(val));
    }

    public int hours(long val) {
        return (int) (getSeconds(val) / 3600);
    }

    public int minutes(long val) {
        return (int) ((getSeconds(val) % 3600) / 60);
    }

    public int seconds(long val) {
        return (int) (getSeconds(val) % 60);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getD() {
        return d;
    }

    public void setD(long d) {
        this.d = d;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
