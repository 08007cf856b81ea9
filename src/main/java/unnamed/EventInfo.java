/*
 * Holds one event parsed by EventCalendar.loadEvents: a name plus lunar and solar date integer
 * arrays, which are stored and returned as the same array references.
 */
package unnamed;

public class EventInfo {
    private String name;
    private int[] lunarDate;
    private int[] solarDate;

    public void setName(String name) {
        this.name = name;
    }

    public void setLunarDate(int[] lunarDate) {
        this.lunarDate = lunarDate;
    }

    public int[] getLunarDate() {
        return lunarDate;
    }

    public void setSolarDate(int[] solarDate) {
        this.solarDate = solarDate;
    }

    public int[] getSolarDate() {
        return solarDate;
    }

    public String getName() {
        return name;
    }
}
