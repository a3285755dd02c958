/*
 * Mutable holder for two strings, first and second, exposed both as public fields and through
 * getters and setters.
 */
package app.pay.order2;

public class StringPair {

    public String first;

    public String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
