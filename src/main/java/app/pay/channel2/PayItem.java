/*
 * Holds one entry inside a PayChannel: a typed value plus display text, a type code, a list of
 * amount tiers, a validity window and an extra string.
 */
package app.pay.channel2;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment item, child of PayChannel.
 *
 * @param <T> Element type of the wrapped element object.
 */
public class PayItem<T> {

    public T value;

    public String name, hint, title, subtitle;

    public int type;

    public List<Long> tiers;

    public long startTime, endTime;
    public String extra;

    /**
     * The defaults make an item valid from time 0 with no end (Long.MAX_VALUE), so isMo9PayValid
     * accepts it unless an end time is set. The hint and extra strings start empty and tiers
     * starts as an empty list rather than null.
     */
    public PayItem() {
        hint = "";
        type = 0;
        startTime = 0L;
        endTime = Long.MAX_VALUE;
        tiers = new ArrayList<Long>(1);
        extra = "";
    }

    public T getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long l) {
        startTime = l;
    }

    public void setValue(T t) {
        value = t;
    }

    public void setChannelKey(String msg) {
    }

    public void setTiers(List<Long> lst) {
        tiers = lst;
    }

    public String getExtra() {
        return extra;
    }

    public void setEndTime(long l) {
        endTime = l;
    }

    public void setExtra(String msg) {
        extra = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setHint(String s) {
        hint = s;
    }

    public String getHint() {
        return hint;
    }

    public void setSubtitle(String s) {
        subtitle = s;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Long> getTiers() {
        return tiers;
    }
}
