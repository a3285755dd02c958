/*
 * A mutable pair that the verifyResult methods use to report an outcome, such as ok or an error
 * text in first. equals and hashCode combine both fields, so equal pairs hash alike.
 */
package app.sdk.request;

public class Pair2 <F, S> {

    public F first;
    public S second;

    public Pair2 (F f, S s) {
        this.first = f;
        this.second = s;
    }

    @Override public boolean equals (Object o2) {
        if (o2 == this)
            return true;
        if (!(o2 instanceof Pair2))
            return false;

        Pair2 p2 = null;
        try {
            p2 = (Pair2) o2;
        } catch (ClassCastException e) {
            return false;
        }

        return this.first.equals(p2.first) && this.second.equals(p2.second);
    }

    @Override public int hashCode() {
        int result = 17;
        result = 31 * result + this.first.hashCode();
        result = 31 * result + this.second.hashCode();
        return result;
    }
}
